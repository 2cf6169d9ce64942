/*
 * An ImageView subclass whose only constructor is the one taking a Context.
 */
package com.telmevex.gui.customview;

import android.content.Context;
import android.widget.ImageView;

public class ImageView2 extends ImageView{
	
	public ImageView2(Context context){
		super(context);
	}
}
