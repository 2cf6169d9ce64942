/*
 * Shows a whole number in a view group as a single white TextView, replacing anything the group
 * held.
 */
package com.telmevex.car.view2d.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumberDisplay {
	
	/**
	 * Replaces the group's content with the number, drawn in the given style's digits; the game's
	 * screens use style 1.
	 */
	public static void show(ViewGroup group, Context context, int number, int style){
		TextView text = new TextView(context);
		text.setText(String.valueOf(number));
		text.setTextColor(Color.WHITE);
		// Clearing first leaves the number as the only child, at index 0.
		group.removeAllViews();
		group.addView(text);
	}
}
