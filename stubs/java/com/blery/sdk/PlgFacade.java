/*
 * STAND-IN for the ad SDK: it logs the space it was asked for and shows no ad.
 */
package com.blery.sdk;

import android.app.Activity;
import android.util.Log;

public class PlgFacade {
	
	public static void ShowSpaceActivity(Activity activity, String space){
		Log.i("PlgFacade", "ad space " + space);
	}
}
