package com.telmevex.car.main;

import android.app.Activity;

/**
 * The game's screens extend this Activity.
 */
public class BaseActivity extends Activity{
}
