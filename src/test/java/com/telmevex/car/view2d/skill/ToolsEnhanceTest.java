/*
 * Exercises the skill-upgrade screen as a new player. It covers selecting each tool, family and
 * the big skill, and the detail each one shows. It covers buying a level with enough gold, without
 * enough, and at the top level. It also covers leaving, the store button, the duration sums built
 * from levels, and pausing the engine on leave. Each test resets the GameData singleton and the
 * SkillStats tables before it builds the activity.
 */
package com.telmevex.car.view2d.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.realspeed.nightracing.R;
import com.telmevex.car.view2d.init2d.GameConfig;
import com.telmevex.car.view2d.init2d.GameData;
import com.telmevex.woo3d.engine.EngineHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsEnhanceTest {
	
	private ActivityController<ToolsEnhance> controller;
	private ToolsEnhance activity;
	
	/**
	 * Each test starts from a new player's progress.
	 */
	@Before
	public void newPlayer() throws Exception {
		// Nulling GameData's private static instance by reflection makes getInstance start from
		// defaults again, as the 150000 gold in the later tests shows.
		Field instance = GameData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Every static SkillStats field of SkillStats is refreshed, so values left by an earlier
		// test do not carry over.
		for (Field stats : SkillStats.class.getDeclaredFields()) {
			if (stats.getType() == SkillStats.class) {
				((SkillStats) stats.get(null)).refresh();
			}
		}
		// The controller is kept so the engine test can pause and resume the same activity.
		controller = Robolectric.buildActivity(ToolsEnhance.class).setup();
		activity = controller.get();
	}
	
	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling lets posted work, such as the unlock ring, run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	/**
	 * Reads the number that the money and cup groups hold as their only child.
	 */
	private String shown(int groupId) {
		return ((TextView) ((ViewGroup) activity.findViewById(groupId)).getChildAt(0)).getText().toString();
	}
	
	@Test
	public void selectingShowsTitleValuesPriceAndMovesTheHighlight() {
		// Each row gives the icon, its highlight block, the title, the current-level text and the
		// next-level text.
		Object[][] tools = {
				{R.id.missleToolsAccImg, R.id.missleToolsAccBlockSelected, "Kamikaze", "10%The probability", "15%"},
				{R.id.missleToolsRangeImg, R.id.missleToolsRangeBlockSelected, "Hawkeye", "Range100", "Range120"},
				{R.id.missleToolsDoubleImg, R.id.missleToolsDoubleBlockSelected, "Multiple fire", "1 hair Missile,Opponent stagnation1.5", "2 hair Missile,Opponent stagnation2.0"},
				{R.id.missleToolsCoolImg, R.id.missleToolsCoolBlockSelected, "Fast loading", "10.0 second", "9.5 second"},
				{R.id.mineToolsStopImg, R.id.mineToolsStopBlockSelected, "Explosives experts", "2.0 second", "2.5 second"},
				{R.id.mineToolsEarnImg, R.id.mineToolsEarnBlockSelected, "Robbers expert", "5%Chances to get 50 gold", "10%Chances to get 100 gold"},
				{R.id.mineToolsCoolImg, R.id.mineToolsCoolBlockSelected, "Bray expert", "12.0 second", "11.0 second"},
				{R.id.shieldToolsLongImg, R.id.shieldToolsLongBlockSelected, "High-hard alloy", "3.0 second", "3.5 second"},
				{R.id.shieldToolsAbsorbImg, R.id.shieldToolsAbsorbBlockSelected, "Biological alloy", "Absorption 1 attack", "Absorption 2 attack"},
				{R.id.shieldToolsCoolImg, R.id.shieldToolsCoolBlockSelected, "Re-organization", "15.0 second", "14.0 seconde"},
				{R.id.accToolsLongImg, R.id.accToolsLongBlockSelected, "Fuel enrichment", "2.0second", "2.5second"},
				{R.id.accToolsCoolImg, R.id.accToolsCoolBlockSelected, "Fast ignition", "10.0 Second", "9.0 Second"},
		};
		// Kamikaze is selected when the screen opens, so its block starts as the previous
		// highlight.
		int previousBlock = R.id.missleToolsAccBlockSelected;
		for (Object[] tool : tools) {
			click((Integer) tool[0]);
			String detail = text(R.id.detailDescrip);
			assertEquals(tool[2], text(R.id.detailTitleText));
			assertTrue(detail, detail.contains("Current Level:" + tool[3]));
			assertTrue(detail, detail.contains(":" + tool[4]));
			// At level 0 the price text starts with 1 and pendingCost is 10000 for every tool.
			assertTrue(detail, detail.contains("prices:1"));
			assertEquals(10000, activity.pendingCost);
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.detailIconLevel).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.detailEnhance).getVisibility());
			// For the first row the old and new block are the same, so only later rows check that
			// the old block is hidden.
			if (previousBlock != (Integer) tool[1]) {
				assertEquals(View.INVISIBLE, activity.findViewById(previousBlock).getVisibility());
			}
			assertEquals(View.VISIBLE, activity.findViewById((Integer) tool[1]).getVisibility());
			previousBlock = (Integer) tool[1];
		}
		
		// Families and the big skill show a title, but the enhance button is hidden for them.
		Object[][] families = {
				{R.id.imageMissle, R.id.imageMissleBlock, "Missile"},
				{R.id.imageMine, R.id.imageMineBlock, "Mines"},
				{R.id.imageShield, R.id.imageShieldBlock, "Defense"},
				{R.id.imageAcc, R.id.imageAccBlock, "Accelerated"},
				{R.id.bigSkillImg, R.id.bigSkillBlockSelected, "An irresistible force"},
		};
		for (Object[] family : families) {
			click((Integer) family[0]);
			assertEquals(family[2], text(R.id.detailTitleText));
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.detailEnhance).getVisibility());
			assertEquals(View.INVISIBLE, activity.findViewById(previousBlock).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById((Integer) family[1]).getVisibility());
			previousBlock = (Integer) family[1];
		}
		
		// At level 2 the level icon appears, the current text is the third entry, 15% for 150
		// gold, and pendingCost becomes 20000.
		activity.setToolLevel(activity.findViewById(R.id.mineToolsEarnImg), 2);
		click(R.id.mineToolsEarnImg);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.detailIconLevel).getVisibility());
		assertTrue(text(R.id.detailDescrip).contains("Current Level:15%Chances to get 150 gold"));
		assertEquals(20000, activity.pendingCost);
	}
	
	@Test
	public void enhanceTakesTheGoldRaisesTheLevelAndPlaysTheRing() {
		click(R.id.missleToolsRangeImg);
		// The tool's layout sits two parents above the icon. Its container is where the ring view
		// is added while the animation plays.
		View layout = (View) activity.findViewById(R.id.missleToolsRangeImg).getParent().getParent();
		ViewGroup container = (ViewGroup) layout.getParent();
		int children = container.getChildCount();
		
		// The click is made without idling so the state while the ring plays can be checked before
		// it ends.
		activity.findViewById(R.id.detailEnhance).performClick();
		assertEquals(140000, GameData.getInstance().money);
		assertEquals(1, GameData.getInstance().missileRangeLevel);
		assertEquals("1/5", text(R.id.missleToolsRangeValue));
		// The gold shown is redrawn at once, not only on resume.
		assertEquals("140000", shown(R.id.money));
		assertTrue(text(R.id.detailDescrip).contains("Current Level:Range120"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.detailIconLevel).getVisibility());
		assertTrue(activity.animating);
		// The ring is exactly one extra child of the container while it plays.
		assertEquals(children + 1, container.getChildCount());
		assertFalse(activity.findViewById(R.id.missleToolsAccImg).isEnabled());
		// clicks are ignored while the ring plays
		activity.findViewById(R.id.detailEnhance).performClick();
		assertEquals(140000, GameData.getInstance().money);
		
		// the ring's animation runs with the main looper's frames
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.animating);
		// When the ring ends it is removed and the controls are enabled again.
		assertEquals(children, container.getChildCount());
		assertTrue(activity.findViewById(R.id.missleToolsAccImg).isEnabled());
		assertTrue(activity.findViewById(R.id.detailEnhance).isEnabled());
	}
	
	@Test
	public void enhanceWithoutEnoughGoldShowsTheShortageAndChangesNothing() {
		// This is one gold short of the 10000 first-level price.
		GameData.getInstance().money = 9999;
		// Kamikaze is still the selection, so this tries to buy its first level.
		click(R.id.detailEnhance);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Gold shortage!", shadowOf(dialog).getMessage().toString());
		assertEquals(9999, GameData.getInstance().money);
		assertEquals(0, GameData.getInstance().missileAccLevel);
		assertFalse(activity.animating);
		
		// Confirming the dialog only closes it; no gold moves.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(9999, GameData.getInstance().money);
	}
	
	@Test
	public void enhanceAtTheTopLevelChangesNothing() {
		// Level 5 is the top that the x/5 counters show. enhanceTool therefore returns before the
		// gold check, and no dialog appears.
		activity.setToolLevel(activity.findViewById(R.id.missleToolsAccImg), 5);
		click(R.id.missleToolsAccImg);
		click(R.id.detailEnhance);
		assertEquals(5, GameData.getInstance().missileAccLevel);
		assertEquals(150000, GameData.getInstance().money);
		assertFalse(activity.animating);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// At the top level the detail says so instead of naming a next level.
		assertTrue(text(R.id.detailDescrip).contains("Currently has the highest rating"));
	}
	
	@Test
	public void backLeavesAndStoreStays() {
		// Buys Kamikaze's first level, taking gold from 150000 to 140000, so the store click can
		// be shown to leave the gold alone.
		click(R.id.detailEnhance);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.topBar);
		// The store button is the last child of the top bar.
		View store = bar.getChildAt(bar.getChildCount() - 1);
		assertEquals("Store", ((TextView) store).getText().toString());
		store.performClick();
		assertFalse(activity.isFinishing());
		assertEquals(140000, GameData.getInstance().money);
		
		click(R.id.back);
		assertTrue(activity.isFinishing());
		
		// A fresh activity checks onBackPressed directly, without the click listener.
		ToolsEnhance second = Robolectric.buildActivity(ToolsEnhance.class).setup().get();
		second.onBackPressed();
		assertTrue(second.isFinishing());
	}
	
	@Test
	public void familyDurationsFollowTheLevels() {
		GameData data = GameData.getInstance();
		assertFalse(ToolsEnhance.hasAnyUpgrade());
		// With every level at 0 the missile family lasts only its base 6 minutes, 360 seconds.
		assertEquals(6 * 60, ToolsEnhance.getMissileDuration(activity));
		data.missileAccLevel = 1;
		data.multiFireLevel = 2;
		data.missileRangeLevel = 3;
		data.missileCoolLevel = 4;
		data.mineStopLevel = 5;
		data.mineEarnLevel = 1;
		data.mineCoolLevel = 2;
		data.shieldLongLevel = 3;
		data.shieldAbsorbLevel = 4;
		data.shieldCoolLevel = 5;
		data.accLongLevel = 2;
		data.accCoolLevel = 3;
		assertTrue(ToolsEnhance.hasAnyUpgrade());
		// base + Kamikaze + Multiple fire + Hawkeye + Fast loading entries, in minutes
		assertEquals((6 + 1 + 4 + 2 + 3) * 60, ToolsEnhance.getMissileDuration(activity));
		// Each duration is its family's base plus one table entry per tool at that tool's level,
		// times 60.
		assertEquals((5 + 5 + 2 + 2) * 60, ToolsEnhance.getMineDuration(activity));
		assertEquals((4 + 3 + 4 + 6) * 60, ToolsEnhance.getShieldDuration(activity));
		assertEquals((3 + 2 + 6) * 60, ToolsEnhance.getAccDuration(activity));
		// A tool reports its family's duration, and a family icon reports 0.
		assertEquals(ToolsEnhance.getAccDuration(activity),
				activity.getToolDuration(activity.findViewById(R.id.accToolsCoolImg)));
		assertEquals(0, activity.getToolDuration(activity.findViewById(R.id.imageAcc)));
		
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		// Density times 11 plus a half, then truncated, rounds to the nearest pixel.
		assertEquals((int) (density * 11 + 0.5f), ToolsEnhance.dpToPx(activity, 11));
	}
	
	@Test
	public void leavingPausesTheEngineUnlessDebugAndReturningRedraws() {
		// The engine starts resumed so that a pause can be observed.
		EngineHolder.getInstance().resume();
		GameConfig.debugMode = true;
		controller.pause();
		// In debug mode, leaving the screen does not pause the engine.
		assertFalse(EngineHolder.getInstance().isPaused());
		
		controller.resume();
		// Regaining focus clears debugMode, so the next pause does pause the engine.
		activity.onWindowFocusChanged(true);
		assertFalse(GameConfig.debugMode);
		GameData.getInstance().money = 1234;
		GameData.getInstance().cupNum = 7;
		controller.pause();
		assertTrue(EngineHolder.getInstance().isPaused());
		
		controller.resume();
		// Resume redraws the gold and cups from GameData.
		assertEquals("1234", shown(R.id.money));
		assertEquals("7", shown(R.id.cup_num));
		activity.onWindowFocusChanged(true);
		// Regaining focus outside debug mode leaves the engine paused.
		assertTrue(EngineHolder.getInstance().isPaused());
	}
}
