/*
 * Runs the skill screen's guide, started by the instruction extra, through its eight steps.
 * Dialogs alternate with steps that enable and flash exactly one control, and two upgrades are
 * bought along the way. After each step the test checks which controls are enabled and which ring
 * is visible. After each enhance it checks the gold and the levels. The guide ends with every
 * control enabled and instructionMode cleared.
 */
package com.telmevex.car.view2d.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.realspeed.nightracing.R;
import com.telmevex.car.view2d.init2d.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsEnhanceGuideTest {
	
	/**
	 * These are all the clickable controls of the screen: the family icons, the tools, the big
	 * skill, back and enhance.
	 */
	private static final int[] CONTROLS = {R.id.imageMissle, R.id.missleToolsAccImg, R.id.missleToolsRangeImg,
			R.id.missleToolsDoubleImg, R.id.missleToolsCoolImg, R.id.imageMine, R.id.mineToolsStopImg,
			R.id.mineToolsEarnImg, R.id.mineToolsCoolImg, R.id.imageShield, R.id.shieldToolsLongImg,
			R.id.shieldToolsAbsorbImg, R.id.shieldToolsCoolImg, R.id.imageAcc, R.id.accToolsLongImg,
			R.id.accToolsCoolImg, R.id.bigSkillImg, R.id.back, R.id.detailEnhance};
	
	private ToolsEnhance activity;
	
	/**
	 * Only the given control is enabled; 0 for none.
	 */
	private void assertOnlyEnabled(int enabled) {
		for (int id : CONTROLS) {
			// On failure, the message names the control by its resource entry name.
			assertEquals(activity.getResources().getResourceEntryName(id), id == enabled,
					activity.findViewById(id).isEnabled());
		}
	}
	
	/**
	 * Checks the guide dialog on screen, then confirms it.
	 */
	private void confirmGuideDialog(int message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's layout is read by position: child 0 is the message and child 1 the confirm
		// button.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(message), ((TextView) content.getChildAt(0)).getText().toString());
		content.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
	}
	
	private void tap(int id) {
		activity.findViewById(id).performClick();
		// Idling runs posted work, such as the unlock ring and the next guide step, before the
		// next check.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void theGuideRunsItsEightStepsThroughTwoUpgrades() {
		activity = Robolectric.buildActivity(ToolsEnhance.class,
				new Intent().putExtra("instruction", true)).setup().get();
		// Opening the screen writes a PlgFacade log entry first, and that entry contains
		// selectcar.
		assertTrue(ShadowLog.getLogsForTag("PlgFacade").get(0).msg.contains("selectcar"));
		
		// step 1: a dialog, everything locked, back ignored
		assertOnlyEnabled(0);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		confirmGuideDialog(R.string.enhance_guid2);
		
		// step 2: Multiple fire flashes
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enhance_missle_double_circel).getVisibility());
		assertOnlyEnabled(R.id.missleToolsDoubleImg);
		tap(R.id.missleToolsDoubleImg);
		// The tap also shows the tapped tool's detail, even during the guide.
		assertEquals("Multiple fire", ((TextView) activity.findViewById(R.id.detailTitleText)).getText().toString());
		
		// step 3: a dialog
		assertOnlyEnabled(0);
		confirmGuideDialog(R.string.enhance_guid3);
		
		// step 4: enhance flashes
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enhance_enhance_circel).getVisibility());
		assertOnlyEnabled(R.id.detailEnhance);
		tap(R.id.detailEnhance);
		assertEquals(1, GameData.getInstance().multiFireLevel);
		// 150000 starting gold minus 10000 for the first level gives 140000.
		assertEquals(140000, GameData.getInstance().money);
		
		// step 5: once the ring ends, Fuel enrichment flashes
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.enhance_enhance_circel).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enhance_acc_long_circel).getVisibility());
		assertOnlyEnabled(R.id.accToolsLongImg);
		tap(R.id.accToolsLongImg);
		
		// step 6: enhance flashes again
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enhance_enhance_circel).getVisibility());
		assertOnlyEnabled(R.id.detailEnhance);
		tap(R.id.detailEnhance);
		assertEquals(1, GameData.getInstance().accLongLevel);
		// A second 10000 gives 130000, so both first levels cost the same.
		assertEquals(130000, GameData.getInstance().money);
		
		// step 7: the last dialog
		assertOnlyEnabled(0);
		confirmGuideDialog(R.string.enhance_guid4);
		
		// step 8: every control is back, back flashes and leaves
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enhance_back_circel).getVisibility());
		for (int id : CONTROLS) {
			assertTrue(activity.findViewById(id).isEnabled());
		}
		// With instructionMode cleared, ToolClickListener no longer locks the controls after a
		// tap.
		assertFalse(activity.instructionMode);
		tap(R.id.back);
		assertTrue(activity.isFinishing());
	}
}
