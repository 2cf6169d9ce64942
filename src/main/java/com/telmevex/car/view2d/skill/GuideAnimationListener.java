/*
 * Only the end of the animation matters; start and repeat do nothing. The animating flag is
 * cleared before the next step is chosen, so showGuide or setToolsEnabled see the animation as
 * finished.
 */
package com.telmevex.car.view2d.skill;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Ends the unlock ring's animation: the ring leaves its container and the controls unlock, or the
 * guide moves on.
 */
final class GuideAnimationListener implements Animation.AnimationListener{
	
	private final ToolsEnhance enhance;
	private final ViewGroup container;
	private final View ring;
	
	GuideAnimationListener(ToolsEnhance enhance, ViewGroup container, View ring){
		this.enhance = enhance;
		this.container = container;
		this.ring = ring;
	}
	
	@Override
	public void onAnimationStart(Animation animation){
	}
	
	@Override
	public void onAnimationRepeat(Animation animation){
	}
	
	@Override
	public void onAnimationEnd(Animation animation){
		// Posted, as the container may still be drawing its children.
		container.post(new Runnable(){
			@Override
			public void run(){
				container.removeView(ring);
			}
		});
		enhance.animating = false;
		// In instruction mode the controls stay as they are and the guide advances; otherwise the
		// controls are turned back on.
		if(enhance.instructionMode){
			enhance.showGuide();
		}else{
			enhance.setToolsEnabled(true);
		}
	}
}
