/*
 * Reads the display density, the dp-to-pixel scale, from the context's resources.
 */
package com.telmevex.gui.customview;

import android.content.Context;

public class DensityUtil {
	
	public static float getDensity(Context context){
		return context.getResources().getDisplayMetrics().density;
	}
}
