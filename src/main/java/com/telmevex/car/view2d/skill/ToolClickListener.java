/*
 * Handles every click on the skill-upgrade screen. Clicks are ignored while the unlock animation
 * plays, and back and enhance get their own handling. Any other view becomes the selection, and
 * its highlight and detail are shown. Enhancing checks the selected view's level and the gold
 * against the pending cost. It then spends the gold, raises the level, redraws, and locks the
 * controls until the animation ends.
 */
package com.telmevex.car.view2d.skill;

import android.view.View;

import com.realspeed.nightracing.R;
import com.telmevex.car.view2d.init2d.GameData;

/**
 * The screen's one click listener: back, enhance, and the selection of a tool, a family icon or the
 * big skill.
 */
final class ToolClickListener implements View.OnClickListener{
	
	private final ToolsEnhance enhance;
	
	ToolClickListener(ToolsEnhance enhance){
		this.enhance = enhance;
	}
	
	@Override
	public void onClick(View v){
		// Every click is dropped while animating is set, back and enhance included.
		if(enhance.animating){
			return;
		}
		if(v.getId() == R.id.back){
			enhance.onBackPressed();
		}else if(v.getId() == R.id.detailEnhance){
			enhanceTool(enhance.toolView);
		}else{
			// The old selection's highlight is hidden before toolView changes; otherwise two
			// highlights would show.
			enhance.hideBlock(enhance.toolView);
			enhance.toolView = v;
			enhance.showBlock();
			enhance.showDetail(v);
			// In the guide the tapped view was the one the step enabled: lock it again and go on.
			if(enhance.instructionMode){
				enhance.setToolsEnabled(false);
				enhance.showGuide();
			}
		}
	}
	
	/**
	 * Family icons and the big skill are not tools, and a tool at MAX_LEVEL stays there. The guide
	 * moves on when the unlock ring ends, in GuideAnimationListener.
	 */
	private void enhanceTool(View tool){
		int level = enhance.getToolLevel(tool);
		if(enhance.getToolNameById(tool) == null || level >= ToolsEnhance.MAX_LEVEL){
			return;
		}
		if(GameData.getInstance().money < enhance.pendingCost){
			enhance.showGoldShortageDialog();
			return;
		}
		// The level is checked first, so gold is never taken at the top level.
		GameData.getInstance().money -= enhance.pendingCost;
		enhance.setToolLevel(tool, level + 1);
		enhance.refreshToolViews(tool);
		enhance.showDetail(tool);
		// The controls stay locked until the animation's end enables them again.
		enhance.setToolsEnabled(false);
		enhance.playUnlockAnimation();
	}
}
