/*
 * Click handler that calls showGuide on its ToolsEnhance, whichever view was clicked.
 */
package com.telmevex.car.view2d.skill;

import android.view.View;

/**
 * Closing a guide dialog moves the guide on.
 */
final class GuideStepListener implements View.OnClickListener{
	
	private final ToolsEnhance enhance;
	
	GuideStepListener(ToolsEnhance enhance){
		this.enhance = enhance;
	}
	
	@Override
	public void onClick(View v){
		enhance.showGuide();
	}
}
