/*
 * Runs the skill-upgrade screen: it lays out four skill families (missile, mine, shield,
 * acceleration), each with a base icon and upgrade icons, and shows a detail panel for whichever
 * icon was picked last. The level of every upgrade lives in the shared GameData singleton;
 * getToolLevel and setToolLevel map a view id to its level field, and showDetail and
 * refreshToolViews read those fields to fill the text, the level dots and the icons. A single
 * click listener, bound in onCreate, drives selection and purchase through the package-private
 * helpers here, which use toolView and pendingCost as shared state. When started with the
 * "instruction" extra, the screen disables all controls and steps a guided tour forward through
 * showGuide, one step per call.
 */
package com.telmevex.car.view2d.skill;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blery.sdk.PlgFacade;
import com.realspeed.nightracing.R;
import com.telmevex.car.main.BaseActivity;
import com.telmevex.car.view2d.dialog.GuideDialog;
import com.telmevex.car.view2d.init2d.GameConfig;
import com.telmevex.car.view2d.init2d.GameData;
import com.telmevex.car.view2d.widget.NumberDisplay;
import com.telmevex.gui.customview.DensityUtil;
import com.telmevex.gui.customview.ImageView2;
import com.telmevex.woo3d.engine.EngineHolder;

/**
 * Activity for upgrading skills; the screen must be inflated by initLayout before any helper that
 * calls findViewById is used, which onCreate guarantees by calling it first.
 */
public class ToolsEnhance extends BaseActivity{
	
	/**
	 * Guide steps in the order showGuide handles them; guideStep starts at step 1 and showGuide
	 * adds one after each call, so the steps run strictly in sequence.
	 */
	private static int GUIDE_STEP_1 = 1;
	private static int GUIDE_STEP_2 = 2;
	private static int GUIDE_STEP_3 = 3;
	private static int GUIDE_STEP_4 = 4;
	private static int GUIDE_STEP_5 = 5;
	private static int GUIDE_STEP_6 = 6;
	private static int GUIDE_STEP_7 = 7;
	private static int GUIDE_STEP_8 = 8;
	
	/**
	 * Highest level an upgrade can reach; levels are shown as "n/5", a level equal to this value
	 * selects the "highest rating" text, and levels 1 to 5 pick the five level-dot drawables.
	 */
	static final int MAX_LEVEL = 5;
	
	private static final String KAMIKAZE_NAME = "Kamikaze";
	
	private static final String MULTI_FIRE_NAME = "Multiple fire";
	
	private static final String HAWKEYE_NAME = "Hawkeye";
	
	private static final String FAST_LOADING_NAME = "Fast loading";
	
	private static final String MISSILE_NAME = "Missile";
	
	/**
	 * Descriptions are HTML passed to Html.fromHtml, which renders the br tags as line breaks and
	 * the font tag as coloured label text.
	 */
	private static final String MISSILE_DESC = 
		"Track attack in front of the enemy, so that it hits the stagnation in place for some time after launch." +
		"<br><br><font color=#ebb80a>Tips:</font>" + 
		"Re-emitted in the missile range, the attention of the enemy shield.";
	
	/**
	 * Positional arguments: 1 is the current trigger chance in percent, 2 the next level's chance,
	 * 3 the price; %% prints a literal percent sign after the number.
	 */
	private static final String ACC_CHANCE_DESC = 
		"When hit the opponent, have a chance to trigger the acceleration effect." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$d%%The probability of triggering." +
		"<br><br><font color=#ebb80a>next level:</font>%2$d%%The probability of triggering."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	/**
	 * Variant used at the top level: only the current chance is filled in and the price line is
	 * dropped.
	 */
	private static final String ACC_CHANCE_MAX_DESC = 
		"When hit the opponent, have a chance to trigger the acceleration effect." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$d%%The probability of triggering." +
		"<br><br>Currently has the highest rating.";
	
	/**
	 * Positional arguments: 1 and 3 are missile counts, 2 and 4 are stop times in seconds with one
	 * decimal, 5 is the price, for the current and next level in turn.
	 */
	private static final String MULTI_FIRE_DESC = 
		"Launch multiple missile attacks on opponents." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$d hair Missile,Opponent stagnation%2$.1f second." +
		"<br><br><font color=#ebb80a>next level:</font>%3$d hair Missile,Opponent stagnation%4$.1f second."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%5$d W gold.";
			
	private static final String MULTI_FIRE_MAX_DESC = 
		"Launch multiple missile attacks on opponents." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$d hair Missile,Opponent stagnation%2$.1f seconde." +
		"<br><br>Currently has the highest rating.";
	
	/**
	 * Positional arguments: current range, next range and price, all integers.
	 */
	private static final String MISSILE_RANGE_DESC =
		"Increase the missile's range." +
		"<br><br><font color=#ebb80a>Current Level:</font>Range%1$d." +
		"<br><br><font color=#ebb80a>next level:</font>Range%2$d."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String MISSILE_RANGE_MAX_DESC = 
		"Increase the missile's range." +
		"<br><br><font color=#ebb80a>Current Level:</font>A range of %1$d meters." +
		"<br><br>Currently has the highest rating.";
	
	/**
	 * Cooldown texts take seconds as floats formatted with one decimal, so a value of 2.5f prints
	 * as "2.5".
	 */
	private static final String MISSILE_COOL_DESC = 
		"Reduce missile cooldown." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f seconde."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String MISSILE_COOL_MAX_DESC = 
		"Reduce missile cooldown." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br>Currently has the highest rating.";
	
	private static final String MINE_NAME = "Mines";
	
	private static final String MINE_DESC = 
		"Launch mine back, blocking the enemy's rear." +
		"<br><br><font color=#ebb80a>Tips:</font>" + 
		"After more than an enemy vehicle, firing mines immediately, to ensure a high hit rate.";
	
	private static final String EXPLOSIVES_EXPERT_NAME = "Explosives experts";
	
	/**
	 * Same three-argument layout as the other duration upgrades: current seconds, next seconds,
	 * price.
	 */
	private static final String MINE_STOP_DESC = 
		"Mines might strengthen, increase dead time when the opponent was mined." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f seconde." +
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String MINE_STOP_MAX_DESC = 
		"Mines might strengthen, increase dead time when the opponent was mined." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br>Currently has the highest rating.";
	
	private static final String ROBBERS_EXPERT_NAME = "Robbers expert";
	
	/**
	 * Five arguments: current chance percent, current coin amount, next chance percent, next coin
	 * amount, price.
	 */
	private static final String MINE_EARN_DESC = 
		"When mine hit the opponent, have a chance to plunder money." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$d%%Chances to get %2$d gold." +
		"<br><br><font color=#ebb80a>next level:</font>%3$d%%Chances to get %4$d gold."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%5$d W gold.";
	
	private static final String MINE_EARN_MAX_DESC =
		"When mine hit the opponent, have a chance to plunder money." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$d%%Chances to get %2$d gold." +
		"<br><br>Currently has the highest rating.";
	
	private static final String BRAY_EXPERT_NAME = "Bray expert";
	
	private static final String MINE_COOL_DESC = 
		"Reduce the cooldown of landmines." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f seconde."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String MINE_COOL_MAX_DESC = 
		"Reduce the cooldown of landmines." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f seconde." +
		"<br><br>Currently has the highest rating.";
		
	private static final String SHIELD_NAME = "Defense";
	
	private static final String SHIELD_DESC = 
		"Ignoring all enemy attacks for the duration." +
		"<br><br><font color=#ebb80a>Tips:</font>" + 
		"After the 'enemy targeted,' the sight appears timely release; released close to the end.";
	
	private static final String HIGH_HARD_ALLOY_NAME = "High-hard alloy";
	
	private static final String SHIELD_LONG_DESC = 
		"Increases defense duration." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f seconde." +
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f seconde."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String SHIELD_LONG_MAX_DESC =
		"Increases defense duration." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f seconde." +
		"<br><br>Currently has the highest rating.";
	
	private static final String BIOLOGICAL_ALLOY_NAME = "Biological alloy";
	
	/**
	 * Counts are integers: current number of absorbed attacks, next number, price.
	 */
	private static final String SHIELD_ABSORB_DESC = 
		"Absorb all attacks and relies instead on increasing the number of attacks similar props." +
		"<br><br><font color=#ebb80a>Current Level:</font>Absorption %1$d attacks." +
		"<br><br><font color=#ebb80a>next level:</font>Absorption %2$d attacks."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String SHIELD_ABSORB_MAX_DESC = 
		"Absorb all attacks and relies instead on increasing the number of attacks similar props." +
		"<br><br><font color=#ebb80a>Current Level:</font>Absorption %1$d attacks." +
		"<br><br>Currently has the highest rating.";
	
	private static final String REORGANIZATION_NAME = "Re-organization";
	
	private static final String SHIELD_COOL_DESC = 
		"Reduce defensive cooldown." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f second."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String SHIELD_COOL_MAX_DESC = 
		"Reduce defensive cooldown." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br>Currently has the highest rating.";
	
	private static final String ACCELERATED_NAME = "Accelerated";
	
	private static final String ACC_DESC = 
		"Open liquid nitrogen acceleration system, a powerful burst of speed instantly." +
		"<br><br><font color=#ebb80a>Tips:</font>" + 
		"Cooling time one to use immediately; after being hit by enemy use may counteract the effect of stagnation.";
	
	private static final String FUEL_ENRICHMENT_NAME = "Fuel enrichment";
	
	private static final String ACC_LONG_DESC = 
		"Increasing the duration of the acceleration." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." + 
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f second."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String ACC_LONG_MAX_DESC =
		"Increasing the duration of the acceleration." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br>Currently has the highest rating";
	
	private static final String FAST_IGNITION_NAME = "Fast ignition";
	
	/**
	 * Fixed text with no format arguments, shown for the large skill icon.
	 */
	private static final String IRRESISTIBLE_FORCE_DESC =
		"After using props, all the enemy vehicles were trapped in the sky, unable to carry out any action, duration 5 seconds.";
	
	private static final String THUNDERBALL_NAME = "Thunderball";
	
	private static final String ACC_COOL_DESC = 
		"Reduce accelerated cooling time." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." + 
		"<br><br><font color=#ebb80a>next level:</font>%2$.1f second."+
		"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.";
	
	private static final String ACC_COOL_MAX_DESC = 
		"Reduce accelerated cooling time." +
		"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
		"<br><br>Currently has the highest rating.";
	
	/**
	 * Sums an integer base read from a string resource with the array entries picked by the two
	 * acceleration levels, then multiplies by 60; for example a base of 10 with entries 2 and 3
	 * gives (10 + 2 + 3) * 60 = 900. A base string that is not an integer makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public static int getAccDuration(Context context){
		int duration = 0;
		duration += Integer.parseInt(context.getResources().getString(R.string.time_acc));
		// Each level is used directly as an index, so every resource array needs one entry for
		// each level that GameData can hold, from 0 up to MAX_LEVEL.
		duration+=context.getResources().getIntArray(R.array.time_acc_long)[GameData.getInstance().accLongLevel];
		duration+=context.getResources().getIntArray(R.array.time_acc_cool)[GameData.getInstance().accCoolLevel];
		// The multiplication comes last, so it scales the whole sum rather than a single term.
		duration = duration*60;
		return duration;
	}
	
	/**
	 * Same shape as getAccDuration: a base value plus one array entry per mine level, times 60.
	 * The mine cool level indexes R.array.time_mine_cool.
	 */
	public static int getMineDuration(Context context){
		// Starts from zero and adds four terms: the base string and the entries for the stop, earn
		// and cool levels.
		int duration = 0;
		duration += Integer.parseInt(context.getResources().getString(R.string.time_mine));
		duration+=context.getResources().getIntArray(R.array.time_mine_stop)[GameData.getInstance().mineStopLevel];
		duration+=context.getResources().getIntArray(R.array.time_mine_earn)[GameData.getInstance().mineEarnLevel];
		duration+=context.getResources().getIntArray(R.array.time_mine_cool)[GameData.getInstance().mineCoolLevel];
		// With a base of 8 and entries 1, 0 and 2 the result is 11 * 60 = 660.
		duration=duration*60;
		return duration;
	}
	
	/**
	 * Missile total with five terms: the base plus one entry for each of the four missile upgrade
	 * levels, then times 60.
	 */
	public static int getMissileDuration(Context context){
		int duration = 0;
		duration+=Integer.parseInt(context.getResources().getString(R.string.time_missle));
		duration+=context.getResources().getIntArray(R.array.time_missle_acc)[GameData.getInstance().missileAccLevel];
		duration+=context.getResources().getIntArray(R.array.time_missle_double)[GameData.getInstance().multiFireLevel];
		duration+=context.getResources().getIntArray(R.array.time_missle_range)[GameData.getInstance().missileRangeLevel];
		duration+=context.getResources().getIntArray(R.array.time_missle_cool)[GameData.getInstance().missileCoolLevel];
		duration=duration*60;
		return duration;
	}
	
	/**
	 * Shield total: the base plus entries for the long, absorb and cool levels, then times 60.
	 */
	public static int getShieldDuration(Context context){
		int duration = 0;
		duration+=Integer.parseInt(context.getResources().getString(R.string.time_shild));
		duration+=context.getResources().getIntArray(R.array.time_shield_stop)[GameData.getInstance().shieldLongLevel];
		duration+=context.getResources().getIntArray(R.array.time_shield_absorb)[GameData.getInstance().shieldAbsorbLevel];
		duration+=context.getResources().getIntArray(R.array.time_shield_cool)[GameData.getInstance().shieldCoolLevel];
		duration=duration*60;
		return duration;
	}
	
	/**
	 * Converts density-independent pixels to pixels and rounds by adding 0.5 before the int cast
	 * truncates; at density 1.5, 11 dp gives 16.5 + 0.5 = 17. The rounding only works this way for
	 * non-negative inputs.
	 */
	static public int dpToPx(Context c, float dp) {
	    return (int) (c.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * The currently selected tool icon; onCreate sets it to the missile acceleration icon, and
	 * showBlock and playUnlockAnimation read it, so it must be set before either runs.
	 */
	View toolView = null;
	
	/**
	 * Set to true when the unlock animation starts; it is package-visible, so other classes in
	 * this package can read it or clear it.
	 */
	boolean animating = false;
	
	/**
	 * Cost of the next upgrade of the tool shown in the detail panel, in the same unit as
	 * GameData.money; showDetail sets it to the displayed price times 10000 and leaves it
	 * unchanged for base skills and for tools at the top level.
	 */
	int pendingCost = 0;
	
	/**
	 * True while the guided tour runs; it comes from the intent in onCreate and is cleared at the
	 * last guide step.
	 */
	boolean instructionMode = false;
	/**
	 * Next guide step that showGuide will run; it holds one past the last step shown.
	 */
	private int guideStep = GUIDE_STEP_1;
	
	/**
	 * Maps an upgrade icon to the total of its skill family, so all upgrades in one family give
	 * the same value; base icons, the large skill icon and any other id fall through and return 0.
	 */
	int getToolDuration(View toolView){
		int resourceId = toolView.getId();
		int result = 0;
		switch(resourceId){
		case R.id.missleToolsAccImg:
		case R.id.missleToolsRangeImg:
		case R.id.missleToolsDoubleImg:
		case R.id.missleToolsCoolImg: result = getMissileDuration(this); break;
		case R.id.mineToolsEarnImg:
		case R.id.mineToolsStopImg:
		case R.id.mineToolsCoolImg: result = getMineDuration(this); break;
		case R.id.shieldToolsLongImg:
		case R.id.shieldToolsAbsorbImg:
		case R.id.shieldToolsCoolImg: result = getShieldDuration(this); break;
		case R.id.accToolsLongImg:
		case R.id.accToolsCoolImg: result = getAccDuration(this); break;
		}
		// Still 0 when the switch matched no case.
		return result;
	}
	
	/**
	 * Takes points from one of four per-family counters: index 0 for missile, 1 for mine, 2 for
	 * shield and 3 for acceleration upgrades.
	 */
	void deductSkillPoints(View toolView, int deduct){
		int resourceId = toolView.getId();
		switch(resourceId){
		case R.id.missleToolsAccImg:
		case R.id.missleToolsRangeImg:
		case R.id.missleToolsDoubleImg:
		case R.id.missleToolsCoolImg: 
			// The deduction happens only when the balance is strictly greater than the amount:
			// with 6 points and a deduction of 5 the balance becomes 1, while with exactly 5 it
			// stays 5. An unmatched id changes nothing.
			if(GameData.getInstance().skillPoints[0] > deduct){
				GameData.getInstance().skillPoints[0] -= deduct;
			}
			break;
		case R.id.mineToolsEarnImg:
		case R.id.mineToolsStopImg:
		case R.id.mineToolsCoolImg: 
			if(GameData.getInstance().skillPoints[1] > deduct){
				GameData.getInstance().skillPoints[1] -= deduct;
			}
			break;
		case R.id.shieldToolsLongImg:
		case R.id.shieldToolsAbsorbImg:
		case R.id.shieldToolsCoolImg: 
			if(GameData.getInstance().skillPoints[2] > deduct){
				GameData.getInstance().skillPoints[2] -= deduct;
			}
			break;
		case R.id.accToolsLongImg:
		case R.id.accToolsCoolImg: 
			if(GameData.getInstance().skillPoints[3] > deduct){
				GameData.getInstance().skillPoints[3] -= deduct;
			}
			break;
		}
	}
	
	/**
	 * Returns the display name of an upgrade icon, or null for base icons and any other id, so
	 * callers must handle null.
	 */
	String getToolNameById(View toolView){
		String result = null;
		switch(toolView.getId()){
		case (R.id.missleToolsAccImg): result = KAMIKAZE_NAME; break;
		case (R.id.missleToolsRangeImg): result = HAWKEYE_NAME; break;
		case (R.id.missleToolsDoubleImg): result = MULTI_FIRE_NAME; break;
		case (R.id.missleToolsCoolImg): result = FAST_LOADING_NAME; break;
		case (R.id.mineToolsStopImg): result = EXPLOSIVES_EXPERT_NAME; break;
		case (R.id.mineToolsEarnImg): result = ROBBERS_EXPERT_NAME; break;
		case (R.id.mineToolsCoolImg): result = BRAY_EXPERT_NAME; break;
		case (R.id.shieldToolsLongImg): result = HIGH_HARD_ALLOY_NAME; break;
		case (R.id.shieldToolsAbsorbImg): result = BIOLOGICAL_ALLOY_NAME; break;
		case (R.id.shieldToolsCoolImg): result = REORGANIZATION_NAME; break;
		case (R.id.accToolsLongImg): result = FUEL_ENRICHMENT_NAME; break;
		case (R.id.accToolsCoolImg): result = FAST_IGNITION_NAME; break;
		}
		return result;
	}
	
	/**
	 * Reads the GameData level field that matches the icon; ids without an upgrade return 0, the
	 * same value as an upgrade that was never bought.
	 */
	int getToolLevel(View toolView){
		int toolLevel = 0;
		switch(toolView.getId()){
		case (R.id.missleToolsAccImg): toolLevel = GameData.getInstance().missileAccLevel; break;
		case (R.id.missleToolsRangeImg): toolLevel = GameData.getInstance().missileRangeLevel; break;
		case (R.id.missleToolsDoubleImg): toolLevel = GameData.getInstance().multiFireLevel; break;
		case (R.id.missleToolsCoolImg): toolLevel = GameData.getInstance().missileCoolLevel; break;
		case (R.id.mineToolsEarnImg): toolLevel = GameData.getInstance().mineEarnLevel; break;
		case (R.id.mineToolsStopImg): toolLevel = GameData.getInstance().mineStopLevel; break;
		case (R.id.mineToolsCoolImg): toolLevel = GameData.getInstance().mineCoolLevel; break;
		case (R.id.shieldToolsLongImg): toolLevel = GameData.getInstance().shieldLongLevel; break;
		case (R.id.shieldToolsAbsorbImg): toolLevel = GameData.getInstance().shieldAbsorbLevel; break;
		case (R.id.shieldToolsCoolImg): toolLevel = GameData.getInstance().shieldCoolLevel; break;
		case (R.id.accToolsLongImg): toolLevel = GameData.getInstance().accLongLevel; break;
		case (R.id.accToolsCoolImg): toolLevel = GameData.getInstance().accCoolLevel; break;
		}
		return toolLevel;
	}
	
	/**
	 * Maps an icon, including the base icons and the large skill icon, to the id of the highlight
	 * view shown when it is selected; -1 marks an id with no highlight, and showBlock and
	 * hideBlock check for it.
	 */
	private int getToolBlockId(View v){
		int result = -1;
		int elementId = v.getId();
		switch(elementId){
		case R.id.imageMissle: result = R.id.imageMissleBlock;break;
		case R.id.missleToolsAccImg: result = R.id.missleToolsAccBlockSelected;break;
		case R.id.missleToolsDoubleImg: result = R.id.missleToolsDoubleBlockSelected;break;
		case R.id.missleToolsRangeImg: result = R.id.missleToolsRangeBlockSelected;break;
		case R.id.missleToolsCoolImg: result = R.id.missleToolsCoolBlockSelected;break;
		case R.id.imageMine: result = R.id.imageMineBlock;break;
		case R.id.mineToolsStopImg: result = R.id.mineToolsStopBlockSelected;break;
		case R.id.mineToolsEarnImg: result = R.id.mineToolsEarnBlockSelected;break;
		case R.id.mineToolsCoolImg: result = R.id.mineToolsCoolBlockSelected;break;
		case R.id.imageShield: result = R.id.imageShieldBlock;break;
		case R.id.shieldToolsLongImg: result = R.id.shieldToolsLongBlockSelected;break;
		case R.id.shieldToolsAbsorbImg: result = R.id.shieldToolsAbsorbBlockSelected;break;
		case R.id.shieldToolsCoolImg: result = R.id.shieldToolsCoolBlockSelected;break;
		case R.id.imageAcc: result = R.id.imageAccBlock;break;
		case R.id.accToolsLongImg: result = R.id.accToolsLongBlockSelected;break;
		case R.id.accToolsCoolImg: result = R.id.accToolsCoolBlockSelected;break;
		case R.id.bigSkillImg: result = R.id.bigSkillBlockSelected;break;
		}
		return result;
	}
	
	/**
	 * Switches all 19 interactive views together: the 17 skill icons plus the back button and the
	 * enhance button. The guide disables them all and then re-enables single views one step at a
	 * time.
	 */
	void setToolsEnabled(boolean enable){
		findViewById(R.id.imageMissle).setEnabled(enable);
		findViewById(R.id.missleToolsAccImg).setEnabled(enable);
		findViewById(R.id.missleToolsRangeImg).setEnabled(enable);
		findViewById(R.id.missleToolsDoubleImg).setEnabled(enable);
		findViewById(R.id.missleToolsCoolImg).setEnabled(enable);
		findViewById(R.id.imageMine).setEnabled(enable);
		findViewById(R.id.mineToolsStopImg).setEnabled(enable);
		findViewById(R.id.mineToolsEarnImg).setEnabled(enable);
		findViewById(R.id.mineToolsCoolImg).setEnabled(enable);
		findViewById(R.id.imageShield).setEnabled(enable);
		findViewById(R.id.shieldToolsLongImg).setEnabled(enable);
		findViewById(R.id.shieldToolsAbsorbImg).setEnabled(enable);
		findViewById(R.id.shieldToolsCoolImg).setEnabled(enable);
		findViewById(R.id.imageAcc).setEnabled(enable);
		findViewById(R.id.accToolsLongImg).setEnabled(enable);
		findViewById(R.id.accToolsCoolImg).setEnabled(enable);
		findViewById(R.id.bigSkillImg).setEnabled(enable);
		findViewById(R.id.back).setEnabled(enable);
		findViewById(R.id.detailEnhance).setEnabled(enable);
	}
	
	/**
	 * True when at least one of the 12 upgrade levels is above zero, which means at least one
	 * upgrade has been bought or set; false when every level is zero or below.
	 */
	public static boolean hasAnyUpgrade() {
		if (GameData.getInstance().missileAccLevel > 0
				|| GameData.getInstance().multiFireLevel > 0
				|| GameData.getInstance().missileRangeLevel > 0
				|| GameData.getInstance().missileCoolLevel > 0
				|| GameData.getInstance().mineStopLevel > 0
				|| GameData.getInstance().mineEarnLevel > 0
				|| GameData.getInstance().mineCoolLevel > 0
				|| GameData.getInstance().accCoolLevel > 0
				|| GameData.getInstance().accLongLevel > 0
				|| GameData.getInstance().shieldLongLevel > 0
				|| GameData.getInstance().shieldAbsorbLevel > 0
				|| GameData.getInstance().shieldCoolLevel > 0)
			return true;
		return false;
	}
	
	/**
	 * Copies the look of the selected icon into the detail panel: the icon's own background
	 * becomes the detail icon, and the background of its first sibling in the parent becomes the
	 * panel backdrop. The tool's parent must be a ViewGroup, or the cast fails.
	 */
	private void showDetailBackground(View toolsView){
		View detailBg = findViewById(R.id.detailImageBG);
		ImageView detailIcon = (ImageView)findViewById(R.id.detailIcon);
		ViewGroup toolsViewGroup = (ViewGroup)toolsView.getParent();
		int childCount = toolsViewGroup.getChildCount();
		View childView = null;
		// first sibling that is not the tool itself
		for(int i=0; i<childCount; i++){
			View child = toolsViewGroup.getChildAt(i);
			if(child != toolsView){
				childView = child;
				break;
			}
		}
		// With no sibling, for example when the icon is alone in its parent, the backdrop is
		// cleared instead of keeping the previous tool's image.
		if(childView != null){
			detailBg.setBackgroundDrawable(childView.getBackground());
		}else{
			detailBg.setBackgroundDrawable(null);
		}
		detailIcon.setBackgroundDrawable(toolsView.getBackground());
	}
	
	/**
	 * Fills the detail panel for the clicked icon. Each upgrade case shows the current value, and
	 * below the top level it also shows the next value and the price and stores that price in
	 * pendingCost. Base skills and the large skill show fixed text and hide the enhance button.
	 */
	final void showDetail(View v){
		TextView detailText = (TextView)findViewById(R.id.detailDescrip);
		View detailEnhance = findViewById(R.id.detailEnhance);
		TextView titleView = (TextView)findViewById(R.id.detailTitleText);
		View titleDot = findViewById(R.id.detailIconLevel);
		// Level-dot drawables indexed by level minus one: level 1 uses lv1 and level 5 uses lv5,
		// while level 0 hides the dot instead.
		int[] levelTipsIcon=new int[MAX_LEVEL];
		levelTipsIcon[0]=R.drawable.item_notice_lv1;
		levelTipsIcon[1]=R.drawable.item_notice_lv2;
		levelTipsIcon[2]=R.drawable.item_notice_lv3;
		levelTipsIcon[3]=R.drawable.item_notice_lv4;
		levelTipsIcon[4]=R.drawable.item_notice_lv5;
		// The enhance button is reset to visible, clickable and the normal image on every call,
		// because a base-skill case shown before may have hidden it; each case below then adjusts
		// it.
		detailEnhance.setBackgroundResource(R.drawable.task_tool_enhance);
		detailEnhance.setVisibility(View.VISIBLE);
		detailEnhance.setClickable(true);
		switch(v.getId()){
			// Base skills cannot be upgraded, so the enhance button is hidden and made
			// non-clickable and the level dot is hidden.
			case R.id.imageMissle: {
				showDetailBackground(v);
				titleView.setText(MISSILE_NAME);
				detailText.setText(Html.fromHtml(MISSILE_DESC));
				detailEnhance.setVisibility(View.INVISIBLE);
				detailEnhance.setClickable(false);
				titleDot.setVisibility(View.INVISIBLE);
				break;
			} 
			// Pattern shared by every upgrade case: the current value comes from a live stats
			// object, the next value and price from SkillStats at level + 1 and at the current
			// level, and the text is formatted before Html.fromHtml renders it.
			case R.id.missleToolsAccImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				// A rate is scaled to a whole percent by truncation: a rate of 0.257 gives 25.
				int currRate = (int)(100 * SkillStats.missileAcc.getRate(toolsLevel));		
				Log.i("skill","currRate"+currRate);
				String descrip;
				// At MAX_LEVEL there is no next level, so the text with only the current value is
				// used and pendingCost keeps its previous value.
				if(toolsLevel==MAX_LEVEL){
					descrip = String.format(ACC_CHANCE_MAX_DESC,currRate);
				}else{
					int nextRate = (int)(100 * SkillStats.missileAcc.getRate(toolsLevel + 1));
					int payNum = SkillStats.missileAcc.getPrice(toolsLevel);
					descrip = String.format(ACC_CHANCE_DESC,currRate, nextRate, payNum);
					// The displayed price is scaled to money units: a price of 3 stores 30000.
					this.pendingCost = payNum * 10000; 
				}
				detailText.setText(Html.fromHtml(descrip));
				// At the top level the enhance button stays visible and clickable and only
				// switches to the disabled image; any purchase check for that state happens in the
				// click handling.
				if(toolsLevel >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(KAMIKAZE_NAME);
				// A level of 0 hides the dot; levels 1 to MAX_LEVEL show the matching icon from
				// levelTipsIcon.
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.missleToolsRangeImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The range is an integer read from GameRangeHolder and printed as-is.
				int currRange = GameRangeHolder.missile.getRange();
				Log.i("skill","currRange="+currRange);
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("Increase the missile's range." +
							"<br><br><font color=#ebb80a>Current Level:</font>Range %1$d m." +
							"<br><br>Currently has the highest rating.",currRange);
				}else{
					int nextRange = SkillStats.missileRange.getRange(toolsLevel + 1);
					int payNum = SkillStats.missileRange.getPrice(toolsLevel);
					descrip = String.format(MISSILE_RANGE_DESC,currRange, nextRange,payNum);
					this.pendingCost = payNum * 10000; 
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(HAWKEYE_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.missleToolsDoubleImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				int currNum = SkillStats.multiFire.getCurrentCount();
				String descrip;
				// Durations arrive in milliseconds and are divided by 1000f for display: 2500
				// becomes 2.5 seconds.
				float currSec = GameRangeHolder.missile.getStopDuration()/1000f;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("Launch multiple missile attacks on opponents." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$d hair Missile,Opponent stagnation%2$.1f second." +
							"<br><br>Currently has the highest rating.",currNum,currSec);
				}else{
					int nextNum = SkillStats.multiFire.getCount(toolsLevel + 1);
					float nextSec = SkillStats.multiFire.getDuration(toolsLevel + 1)/1000f;
					int payNum = SkillStats.multiFire.getPrice(toolsLevel);
					descrip = String.format(MULTI_FIRE_DESC,currNum,currSec, nextNum,nextSec, payNum);
					this.pendingCost = payNum * 10000; 
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(MULTI_FIRE_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.missleToolsCoolImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				// The current cooldown comes from SkillStats for the current level, while the next
				// one is looked up for level + 1.
				float currSec = SkillStats.missileCool.getCurrentDuration()/1000f;
				String descrip;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format(MISSILE_COOL_MAX_DESC,currSec);
				}else{
					float nextSec = SkillStats.missileCool.getDuration(toolsLevel + 1)/1000f;
					int payNum = SkillStats.missileCool.getPrice(toolsLevel);
					descrip = String.format("Reduce missile cooldown." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br><font color=#ebb80a>next level:</font>%2$.1f second."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.",currSec, nextSec, payNum);
					this.pendingCost = payNum * 10000; 
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(FAST_LOADING_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.imageMine : {
				showDetailBackground(v);
				detailText.setText(Html.fromHtml(MINE_DESC));
				detailEnhance.setVisibility(View.INVISIBLE);
				detailEnhance.setClickable(false);
				titleView.setText(MINE_NAME);
				titleDot.setVisibility(View.INVISIBLE);
				break;
			}
			case R.id.mineToolsStopImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The current stop time comes from GameRangeHolder's mine stats and the next one
				// from SkillStats at level + 1.
				float currSec = GameRangeHolder.mine.getStopDuration()/1000f;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format(MINE_STOP_MAX_DESC,currSec);
				}else{
					float nextSec = SkillStats.mineStop.getDuration(toolsLevel + 1) / 1000f;
					int payNum = SkillStats.mineStop.getPrice(toolsLevel);
					descrip = String.format("Mines might strengthen, increase dead time when the opponent was mined." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br><font color=#ebb80a>next level:</font>%2$.1f second." +
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.",currSec, nextSec, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(EXPLOSIVES_EXPERT_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.mineToolsEarnImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				// Truncated to a whole percent as in the missile acceleration case; the coin
				// amount is used unchanged.
				int currChance = (int)(100 * SkillStats.mineEarn.getCurrentRate());
				int currNum = SkillStats.mineEarn.getCurrentCoins();
				String descrip;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("When mine hit the opponent, have a chance to plunder money." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$d%%Chances to get %2$d gold coins." +
							"<br><br>Currently has the highest rating.",currChance, currNum);
				}else{
					int nextChance = (int)(100 * SkillStats.mineEarn.getRate(toolsLevel + 1));
					int nextNum = SkillStats.mineEarn.getCoins(toolsLevel + 1);
					int payNum = SkillStats.mineEarn.getPrice(toolsLevel);
					descrip = String.format("When mine hit the opponent, have a chance to plunder money." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$d%%Chances to get %2$d gold coins." +
							"<br><br><font color=#ebb80a>next level:</font>%3$d%%Chances to get %4$d gold coins."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%5$d W gold.",currChance, currNum, nextChance, nextNum, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(ROBBERS_EXPERT_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.mineToolsCoolImg : {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				if(toolsLevel == MAX_LEVEL){
					// Unlike most other cases, the current value here is read from SkillStats at
					// the current level rather than from a live stats object.
					float currSec = SkillStats.mineCool.getDuration(toolsLevel) / 1000f;
					descrip = String.format("Reduce the cooldown of landmines." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br>Currently has the highest rating.",currSec);
				}else{
					float currSec = SkillStats.mineCool.getDuration(toolsLevel) / 1000f;
					float nextSec = SkillStats.mineCool.getDuration(toolsLevel + 1) / 1000f;
					int payNum = SkillStats.mineCool.getPrice(toolsLevel);
					descrip = String.format("Reduce the cooldown of landmines." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br><font color=#ebb80a>next level:</font>%2$.1f second."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.",currSec, nextSec, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(BRAY_EXPERT_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			
			//shield
			case R.id.imageShield: {
				// The shield base text is written inline and is not the SHIELD_DESC constant.
				showDetailBackground(v);
				detailText.setText(Html.fromHtml("Ignoring all enemy attacks for the duration." +
						"<br><br><font color=#ebb80a>Tips:</font>" + 
						"After the 'enemy targeting' of sight appear timely release; released close to the end."));
				detailEnhance.setVisibility(View.INVISIBLE);
				detailEnhance.setClickable(false);
				titleView.setText(SHIELD_NAME);
				titleDot.setVisibility(View.INVISIBLE);
				break;
			}
			case R.id.shieldToolsLongImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The shield duration comes from GameRangeHolder in milliseconds and is converted
				// to seconds for the one-decimal format.
				float currShieldDuraM = GameRangeHolder.shield.getLongDuration() / 1000f;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("Increases defense duration." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br>Currently has the highest rating.", currShieldDuraM);
				}else{
					float nextShieldDuraM = SkillStats.shieldLong.getDuration(toolsLevel + 1) / 1000f;
					int payNum = SkillStats.shieldLong.getPrice(toolsLevel) ;
					descrip = String.format("Increases defense duration." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br><font color=#ebb80a>next level:</font>%2$.1f second."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d W gold.", currShieldDuraM, nextShieldDuraM, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(HIGH_HARD_ALLOY_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.shieldToolsAbsorbImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The absorb count is an integer and is shown without conversion.
				int currCount = SkillStats.shieldAbsorb.getCurrentCount();
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("Absorb all attacks and relies instead on increasing the number of attacks similar props." +
							"<br><br><font color=#ebb80a>Current Level:</font>Absorption of %1$d attacks." +
							"<br><br>Currently has the highest rating.", currCount);
				}else{
					int nextCount = SkillStats.shieldAbsorb.getCount(toolsLevel + 1);
					int payNum = SkillStats.shieldAbsorb.getPrice(toolsLevel);
					descrip = String.format("Absorb all attacks and relies instead on increasing the number of attacks similar props." +
							"<br><br><font color=#ebb80a>Current Level:</font>Absorption %1$d attack." +
							"<br><br><font color=#ebb80a>next level:</font>Absorption %2$d attack."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$dw gold.", currCount, nextCount, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(BIOLOGICAL_ALLOY_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.shieldToolsCoolImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The shield cooldown is converted from milliseconds to seconds like the other
				// durations.
				float currShieldCoolM = GameRangeHolder.shield.getCoolDuration() / 1000f;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("Reduce defensive cooldown." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1fSecond." +
							"<br><br>Currently has the highest rating.", currShieldCoolM);
				}else{
					float nextShieldCoolM = SkillStats.shieldCool.getDuration(toolsLevel + 1) / 1000f;
					int payNum = SkillStats.shieldCool.getPrice(toolsLevel);
					descrip = String.format("Reduce defensive cooldown." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f second." +
							"<br><br><font color=#ebb80a>next level:</font>%2$.1f seconde."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$dw gold.", currShieldCoolM, nextShieldCoolM, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(REORGANIZATION_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.imageAcc:{
				showDetailBackground(v);
				detailText.setText(Html.fromHtml(ACC_DESC));
				detailEnhance.setVisibility(View.INVISIBLE);
				detailEnhance.setClickable(false);
				titleView.setText(ACCELERATED_NAME);
				titleDot.setVisibility(View.INVISIBLE);
				break;
			}
			case R.id.accToolsLongImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The acceleration duration comes from GameRangeHolder.accStats; the text at the
				// top level uses the ACC_LONG_MAX_DESC constant.
				float accLongDuration = GameRangeHolder.accStats.getLongDuration() / 1000f;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format(ACC_LONG_MAX_DESC, accLongDuration);
				}else{
					float nextAccDuration = SkillStats.accLong.getDuration(toolsLevel + 1) / 1000f;
					int payNum = SkillStats.accLong.getPrice(toolsLevel) ;
					descrip = String.format("Increasing the duration of the acceleration." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1fsecond." + 
							"<br><br><font color=#ebb80a>next level:</font>%2$.1fsecond."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$dw gold.", accLongDuration, nextAccDuration, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(FUEL_ENRICHMENT_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			case R.id.accToolsCoolImg: {
				showDetailBackground(v);
				int toolsLevel = this.getToolLevel(v);
				String descrip;
				// The acceleration cooldown follows the same millisecond-to-second conversion.
				float accCoolDuration = GameRangeHolder.accStats.getCoolDuration() / 1000f;
				if(toolsLevel == MAX_LEVEL){
					descrip = String.format("Reduce accelerated cooling time." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1fsecond." +
							"<br><br>Currently has the highest rating.", accCoolDuration);
				}else{
					float nextAccCoolDuration = SkillStats.accCool.getDuration(toolsLevel + 1) / 1000f;
					int payNum = SkillStats.accCool.getPrice(toolsLevel);
					descrip = String.format("Reduce accelerated cooling time." +
							"<br><br><font color=#ebb80a>Current Level:</font>%1$.1f Second." + 
							"<br><br><font color=#ebb80a>Next Level:</font>%2$.1f Second."+
							"<br><br><font color=#ebb80a>Strengthening prices:</font>%3$d Million gold.", accCoolDuration, nextAccCoolDuration, payNum);
					this.pendingCost = payNum * 10000;
				}
				detailText.setText(Html.fromHtml(descrip));
				if(this.getToolLevel(v) >= MAX_LEVEL){
					detailEnhance.setBackgroundResource(R.drawable.enhance_disable);
				}
				titleView.setText(FAST_IGNITION_NAME);
				if(toolsLevel<=0){
					titleDot.setVisibility(View.INVISIBLE);
				}else{
					titleDot.setVisibility(View.VISIBLE);
					titleDot.setBackgroundResource(levelTipsIcon[toolsLevel-1]);
				}
				break;
			}
			// The large skill has a fixed title and text and, like the base skills, no enhance
			// button or level dot.
			case R.id.bigSkillImg: {
				showDetailBackground(v);
				titleView.setText("An irresistible force");
				detailText.setText(Html.fromHtml(IRRESISTIBLE_FORCE_DESC));
				detailEnhance.setVisibility(View.INVISIBLE);
				detailEnhance.setClickable(false);
				titleDot.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Draws GameData.cupNum into the cup_num container through NumberDisplay; onResume calls it so
	 * the count is current each time the screen returns.
	 */
	private void refreshCupNum(){
		NumberDisplay.show((ViewGroup)findViewById(R.id.cup_num),
					getApplicationContext(),GameData.getInstance().cupNum, 1);
	}
	
	/**
	 * Redraws the icon, highlight block and "level/MAX_LEVEL" label of upgrade icons from
	 * GameData. A null argument redraws all twelve, while a view redraws only the matching icon;
	 * an unmatched view redraws nothing but still refreshes the money.
	 */
	final void refreshToolViews(View v){
		ImageView imageView,blockView;
		TextView textView;
		ImageView imageViewLevel;
		//MissileAcc
		if(v == null || v.getId() == R.id.missleToolsAccImg){
			imageView = (ImageView)findViewById(R.id.missleToolsAccImg);
			blockView = (ImageView)findViewById(R.id.missleToolsAccBlock);
			textView = (TextView)findViewById(R.id.missleToolsAccValue);
			imageViewLevel = (ImageView)findViewById(R.id.missleToolsAccValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().missileAccLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.missle_acc_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().missileAccLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.green_block);
				imageView.setBackgroundResource(R.drawable.missle_acc_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().missileAccLevel + "/" + MAX_LEVEL);
			}
		}
		
		//MissileRange
		if(v == null || v.getId() == R.id.missleToolsRangeImg){
			imageView = (ImageView)findViewById(R.id.missleToolsRangeImg);
			blockView = (ImageView)findViewById(R.id.missleToolsRangeBlock);
			textView = (TextView)findViewById(R.id.missleToolsRangeValue);
			imageViewLevel = (ImageView)findViewById(R.id.missleToolsRangeValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().missileRangeLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.missle_range_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().missileRangeLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.yellow_block);
				imageView.setBackgroundResource(R.drawable.missle_range_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().missileRangeLevel + "/" + MAX_LEVEL);
			}
		}
		
		//MissileDouble
		if(v == null || v.getId() == R.id.missleToolsDoubleImg){
			imageView = (ImageView)findViewById(R.id.missleToolsDoubleImg);
			blockView = (ImageView)findViewById(R.id.missleToolsDoubleBlock);
			textView = (TextView)findViewById(R.id.missleToolsDoubleValue);
			imageViewLevel = (ImageView)findViewById(R.id.missleToolsDoubleValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().multiFireLevel < 0){
				blockView.setImageResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setImageResource(R.drawable.missle_double_disable); 
				textView.setVisibility(View.GONE);
				imageViewLevel.setVisibility(View.GONE);
			}else if(GameData.getInstance().multiFireLevel == 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.missle_double_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().multiFireLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.yellow_block);
				imageView.setBackgroundResource(R.drawable.missle_double_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().multiFireLevel + "/" + MAX_LEVEL);
			}
		}
		
		//MissileCool
		if(v == null || v.getId() == R.id.missleToolsCoolImg){
			imageView = (ImageView)findViewById(R.id.missleToolsCoolImg);
			blockView = (ImageView)findViewById(R.id.missleToolsCoolBlock);
			textView = (TextView)findViewById(R.id.missleToolsCoolValue);
			imageViewLevel = (ImageView)findViewById(R.id.missleToolsCoolValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().missileCoolLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.gray_shorter_cooling); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().missileCoolLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_dark);
				imageView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_light); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().missileCoolLevel + "/" + MAX_LEVEL);
			}
		}
		
		//MineStop
		if(v == null || v.getId() == R.id.mineToolsStopImg){
			imageView = (ImageView)findViewById(R.id.mineToolsStopImg);
			blockView = (ImageView)findViewById(R.id.mineToolsStopBlock);
			textView = (TextView)findViewById(R.id.mineToolsStopValue);
			imageViewLevel = (ImageView)findViewById(R.id.mineToolsStopValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().mineStopLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.mine_stop_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().mineStopLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.green_block);
				imageView.setBackgroundResource(R.drawable.mine_stop_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().mineStopLevel + "/" + MAX_LEVEL);
			}
		}
		
		//MineEarn
		if(v == null || v.getId() == R.id.mineToolsEarnImg){
			imageView = (ImageView)findViewById(R.id.mineToolsEarnImg);
			blockView = (ImageView)findViewById(R.id.mineToolsEarnBlock);
			textView = (TextView)findViewById(R.id.mineToolsEarnValue);
			imageViewLevel = (ImageView)findViewById(R.id.mineToolsEarnValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().mineEarnLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.mine_earn_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().mineEarnLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.yellow_block);
				imageView.setBackgroundResource(R.drawable.mine_earn_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().mineEarnLevel + "/" + MAX_LEVEL);
			}
		}
		
		//MineCool
		if(v == null || v.getId() == R.id.mineToolsCoolImg){
			imageView = (ImageView)findViewById(R.id.mineToolsCoolImg);
			blockView = (ImageView)findViewById(R.id.mineToolsCoolBlock);
			textView = (TextView)findViewById(R.id.mineToolsCoolValue);
			imageViewLevel = (ImageView)findViewById(R.id.mineToolsCoolValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().mineCoolLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.gray_shorter_cooling); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().mineCoolLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_dark);
				imageView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_light); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().mineCoolLevel + "/" + MAX_LEVEL);
			}
		}
		
		//ShieldLong
		if(v == null || v.getId() == R.id.shieldToolsLongImg){
			imageView = (ImageView)findViewById(R.id.shieldToolsLongImg);
			blockView = (ImageView)findViewById(R.id.shieldToolsLongBlock);
			textView = (TextView)findViewById(R.id.shieldToolsLongValue);
			imageViewLevel = (ImageView)findViewById(R.id.shieldToolsLongValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().shieldLongLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.shield_long_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().shieldLongLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.green_block);
				imageView.setBackgroundResource(R.drawable.shield_long_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().shieldLongLevel + "/" + MAX_LEVEL);
			}
		}
		
		//ShieldAbsorb
		if(v == null || v.getId() == R.id.shieldToolsAbsorbImg){
			imageView = (ImageView)findViewById(R.id.shieldToolsAbsorbImg);
			blockView = (ImageView)findViewById(R.id.shieldToolsAbsorbBlock);
			textView = (TextView)findViewById(R.id.shieldToolsAbsorbValue);
			imageViewLevel = (ImageView)findViewById(R.id.shieldToolsAbsorbValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().shieldAbsorbLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.shield_absorb_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().shieldAbsorbLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.yellow_block);
				imageView.setBackgroundResource(R.drawable.shield_absorb_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().shieldAbsorbLevel + "/" + MAX_LEVEL);
			}
		}
		
		//ShieldCool
		if(v == null || v.getId() == R.id.shieldToolsCoolImg){
			imageView = (ImageView)findViewById(R.id.shieldToolsCoolImg);
			blockView = (ImageView)findViewById(R.id.shieldToolsCoolBlock);
			textView = (TextView)findViewById(R.id.shieldToolsCoolValue);
			imageViewLevel = (ImageView)findViewById(R.id.shieldToolsCoolValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().shieldCoolLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.gray_shorter_cooling); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().shieldCoolLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_dark);
				imageView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_light); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().shieldCoolLevel + "/" + MAX_LEVEL);
			}
		}
		
		//AccLong
		if(v == null || v.getId() == R.id.accToolsLongImg){
			imageView = (ImageView)findViewById(R.id.accToolsLongImg);
			blockView = (ImageView)findViewById(R.id.accToolsLongBlock);
			textView = (TextView)findViewById(R.id.accToolsLongValue);
			imageViewLevel = (ImageView)findViewById(R.id.accToolsLongValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().accLongLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.acc_long_disable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().accLongLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(R.drawable.green_block);
				imageView.setBackgroundResource(R.drawable.acc_long_enable); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().accLongLevel + "/" + MAX_LEVEL);
			}
		}
		
		//AccCool
		if(v == null || v.getId() == R.id.accToolsCoolImg){
			imageView = (ImageView)findViewById(R.id.accToolsCoolImg);
			blockView = (ImageView)findViewById(R.id.accToolsCoolBlock);
			textView = (TextView)findViewById(R.id.accToolsCoolValue);
			imageViewLevel = (ImageView)findViewById(R.id.accToolsCoolValueBG);
			//根据工具的级别显示相应图片
			if(GameData.getInstance().accCoolLevel <= 0){
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_disabled_light);
				imageView.setBackgroundResource(R.drawable.gray_shorter_cooling); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().accCoolLevel + "/" + MAX_LEVEL);
			}else{
				blockView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_dark);
				imageView.setBackgroundResource(com.google.android.gms.R.drawable.common_signin_btn_icon_focus_light); 
				textView.setVisibility(View.VISIBLE);
				imageViewLevel.setVisibility(View.VISIBLE);
				textView.setText(GameData.getInstance().accCoolLevel + "/" + MAX_LEVEL);
			}
		}
		// Money is refreshed after every redraw, so a purchase that changes both a level and
		// GameData.money shows both changes.
		refreshMoney();
	}
	
	/**
	 * Shows the highlight for the current toolView; it uses the field rather than a parameter, so
	 * toolView must already point at the selected icon.
	 */
	final void showBlock(){
		int toolBlockId = getToolBlockId(toolView);
		if(toolBlockId >= 0){
			findViewById(toolBlockId).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the highlight of the view passed in, typically the previously selected icon, before
	 * another one is selected.
	 */
	final void hideBlock(View v){
		int toolBlockId = getToolBlockId(v);
		if(toolBlockId >= 0){
			findViewById(toolBlockId).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Does nothing; store calls it and so has no effect.
	 */
	final void onEmpty(){
	}
	
	public void store(View v){
		onEmpty();
	}
	
	/**
	 * Runs the current guide step and then advances guideStep. Steps 1, 3 and 7 open a GuideDialog
	 * whose GuideStepListener receives this activity; steps 2, 4, 5, 6 and 8 make a pulsing circle
	 * visible and enable only the view the player should press next.
	 */
	final void showGuide(){
		ImageView missleDoubleCircle = (ImageView)findViewById(R.id.enhance_missle_double_circel);
		ImageView accLongCircle = (ImageView)findViewById(R.id.enhance_acc_long_circel);
		
		// Each call handles exactly one step; a guideStep past step 8 matches no branch but is
		// still incremented.
		if(guideStep == GUIDE_STEP_1){
			GuideDialog stepDialog = new GuideDialog(this);
			stepDialog.setStepListener(new GuideStepListener(this));
			stepDialog.setMessage(getResources().getString(R.string.enhance_guid2)).show();
		}else if(guideStep == GUIDE_STEP_2){
			// Step 2 enables only the multi-fire icon, since every other control was disabled when
			// the guide started.
			Animation flickerAnimation = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);
			missleDoubleCircle.setVisibility(View.VISIBLE);
			missleDoubleCircle.setAnimation(flickerAnimation);
			this.findViewById(R.id.missleToolsDoubleImg).setEnabled(true);
		}else if(guideStep == GUIDE_STEP_3){
			ImageView enhanceCircle = (ImageView)findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.INVISIBLE);
			enhanceCircle.clearAnimation();
					
			GuideDialog stepDialog = new GuideDialog(this);
			stepDialog.setStepListener(new GuideStepListener(this));
			stepDialog.setMessage(getResources().getString(R.string.enhance_guid3)).show();
		}else if(guideStep == GUIDE_STEP_4){
			Animation flickerAnimation = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);
			ImageView enhanceCircle = (ImageView)findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.VISIBLE);
			enhanceCircle.setAnimation(flickerAnimation);
			this.findViewById(R.id.detailEnhance).setEnabled(true);
		}else if(guideStep == GUIDE_STEP_5){
			ImageView enhanceCircle = (ImageView)findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.INVISIBLE);
			enhanceCircle.clearAnimation();
					
			Animation flickerAnimation = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);
			accLongCircle.setVisibility(View.VISIBLE);
			accLongCircle.setAnimation(flickerAnimation);
			this.findViewById(R.id.accToolsLongImg).setEnabled(true);
		}else if(guideStep == GUIDE_STEP_6){
			Animation flickerAnimation = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);
			ImageView enhanceCircle = (ImageView)findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.VISIBLE);
			enhanceCircle.setAnimation(flickerAnimation);
			this.findViewById(R.id.detailEnhance).setEnabled(true);
		}else if(guideStep == GUIDE_STEP_7){
			ImageView enhanceCircle = (ImageView)findViewById(R.id.enhance_enhance_circel);
			enhanceCircle.setVisibility(View.INVISIBLE);
			enhanceCircle.clearAnimation();
			
			GuideDialog stepDialog = new GuideDialog(this);
			stepDialog.setStepListener(new GuideStepListener(this));
			stepDialog.setMessage(getResources().getString(R.string.enhance_guid4)).show();
		}else if(guideStep == GUIDE_STEP_8){
			ImageView backCircle = (ImageView)findViewById(R.id.enhance_back_circel);
			Animation flickerAnimation = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);
			backCircle.setVisibility(View.VISIBLE);
			backCircle.setAnimation(flickerAnimation);
			
			// Re-enabling every control and clearing instructionMode here also lets onBackPressed
			// finish the activity from now on.
			this.setToolsEnabled(true);
			instructionMode = false;
		}
		// Incremented after the branch, so guideStep equals the step that runs on the next call.
		guideStep++;
	}
	
	/**
	 * Overlays a light-ring image on the selected tool and animates it. It walks three levels up
	 * from toolView (tool, button, layout, container), so the tool must be nested that deep, and
	 * the layout's parameters must be RelativeLayout parameters or the cast fails.
	 */
	final void playUnlockAnimation(){
		ViewGroup button = (ViewGroup)toolView.getParent();
		ViewGroup layout = (ViewGroup)button.getParent();
		ViewGroup container = (ViewGroup)layout.getParent();
		// Copies the layout's margins into new parameters so the ring lines up with the tool's
		// layout inside the container.
		RelativeLayout.LayoutParams layout_params = 
				(RelativeLayout.LayoutParams)layout.getLayoutParams();
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)layout_params);
		// Keeps only the RIGHT_OF anchor of the original rules; the array holds the anchor's view
		// id, or 0 when there is none.
		params.addRule(RelativeLayout.RIGHT_OF, layout_params.getRules()[RelativeLayout.RIGHT_OF]);
		// Offsets the ring 6 dp left and 10 dp up; at density 2.0 a left margin of 100 becomes 88
		// and a top margin of 50 becomes 30.
		params.setMargins((int)(layout_params.leftMargin - 6f * DensityUtil.getDensity(this)), 
					(int)(layout_params.topMargin - 10f * DensityUtil.getDensity(this)), 0, 0);
		ImageView lightCycle = new ImageView2(this);
		lightCycle.setImageResource(R.drawable.light_cycle);
		
		// The ring is added to the container, not to the tool, so it can extend past the tool's
		// own bounds.
		container.addView(lightCycle, params);
		
		Animation lockFadeOut = 
				AnimationUtils.loadAnimation(this, R.anim.enhance_change);
		
		// GuideAnimationListener gets the container and the ring, so it has what it needs to act
		// when the animation ends.
		lockFadeOut.setAnimationListener(new GuideAnimationListener(this,container,lightCycle));
		lightCycle.startAnimation(lockFadeOut);
		
		// The flag is raised after the animation has been started.
		this.animating = true;
	}
	
	/**
	 * Shows a simple alert with a single confirm button handled by GoldShortageListener.
	 */
	final void showGoldShortageDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Gold shortage!");
		builder.setPositiveButton("confirm", new GoldShortageListener(this));
		builder.create().show();
	}
	
	/**
	 * Redraws money and cups each time the screen returns to the foreground, since both are read
	 * from GameData.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		refreshMoney();
		refreshCupNum();
	}
	
	/**
	 * Writes a new level for the given icon into GameData and then calls refresh on that upgrade's
	 * SkillStats entry, so the stats are refreshed after the stored level has changed. An id
	 * without an upgrade changes nothing.
	 */
	final void setToolLevel(View view, int level){
		switch(view.getId()){
		case (R.id.missleToolsAccImg): GameData.getInstance().missileAccLevel = level;
			SkillStats.missileAcc.refresh(); 
			break;
		case (R.id.missleToolsRangeImg): GameData.getInstance().missileRangeLevel = level;
			SkillStats.missileRange.refresh(); 
			break;
		case (R.id.missleToolsDoubleImg): GameData.getInstance().multiFireLevel = level;
			SkillStats.multiFire.refresh(); 
			break;
		case (R.id.missleToolsCoolImg): GameData.getInstance().missileCoolLevel = level;
			SkillStats.missileCool.refresh(); 
			break;
		case (R.id.mineToolsStopImg): GameData.getInstance().mineStopLevel = level;
			SkillStats.mineStop.refresh(); 
			break;
		case (R.id.mineToolsEarnImg): GameData.getInstance().mineEarnLevel = level;
			SkillStats.mineEarn.refresh(); 
			break;
		case (R.id.mineToolsCoolImg): GameData.getInstance().mineCoolLevel = level;
			SkillStats.mineCool.refresh(); 
			break;
		case (R.id.shieldToolsAbsorbImg): GameData.getInstance().shieldAbsorbLevel = level;
			SkillStats.shieldAbsorb.refresh(); 
			break;
		case (R.id.shieldToolsCoolImg): GameData.getInstance().shieldCoolLevel = level;
			SkillStats.shieldCool.refresh(); 
			break;
		case (R.id.shieldToolsLongImg): GameData.getInstance().shieldLongLevel = level;
			SkillStats.shieldLong.refresh(); 
			break;
		case (R.id.accToolsCoolImg): GameData.getInstance().accCoolLevel = level;
			SkillStats.accCool.refresh(); 
			break;
		case (R.id.accToolsLongImg): GameData.getInstance().accLongLevel = level;
			SkillStats.accLong.refresh(); 
			break;
		}
	}
	
	/**
	 * Draws GameData.money into the money container; the layout must have a LinearLayout with that
	 * id or the cast fails.
	 */
	private void refreshMoney() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.money);
		NumberDisplay.show(layout,getApplicationContext(), 
                GameData.getInstance().money, 1);
	}

	/**
	 * Back is ignored while the guide runs, so the tour cannot be left halfway.
	 */
	@Override
	public void onBackPressed() {
		// Back works outside the guide or once guideStep has reached step 8, which is after step 7
		// has run, so the player can leave while the last hint is showing.
		if(instructionMode == false || guideStep == GUIDE_STEP_8){
			finish();	
		} 
	}
	
	/**
	 * 初始化布局
	 */
	private void initLayout(){
		// Must run before any findViewById call in this class, which otherwise would find nothing.
		setContentView(R.layout.tools_enhance);
	}
	/**
	 * The order of setup matters: the layout is inflated, all icons are drawn, listeners are
	 * bound, the default tool is selected and its detail and highlight are shown, and only then is
	 * the guide started if requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化页面布局
		initLayout();
		
		// 刷新道具
		this.refreshToolViews(null);		
		// A single ToolClickListener instance serves every clickable view.
		bindClickListeners();
		
		// 获取页面中默认道具
		this.toolView = findViewById(R.id.missleToolsAccImg);
		// Showing the default detail also sets pendingCost to the default tool's price, unless it
		// is already at the top level.
		showDetail(toolView);
		// Runs after toolView is assigned, because showBlock reads the field.
		showBlock();
		
		// The guide is started only when the launching intent carries the boolean extra
		// "instruction" set to true; a missing extra defaults to false.
		this.instructionMode = getIntent().getBooleanExtra("instruction", false);
		if(instructionMode){
			this.setToolsEnabled(false);
			showGuide();
			// Called only in guide mode, after the first guide step has been shown.
			PlgFacade.ShowSpaceActivity(this, "selectcar");
		}
	}
	
	/**
	 * Binds one listener to the same 19 views that setToolsEnabled switches, so both lists must be
	 * kept in step when a control is added.
	 */
	private void bindClickListeners(){
		//绑定触屏方法
		ToolClickListener clickListener = new ToolClickListener(this);
		//bind OnClickListener to drawable areas
		findViewById(R.id.imageMissle).setOnClickListener(clickListener);
		findViewById(R.id.missleToolsAccImg).setOnClickListener(clickListener);
		findViewById(R.id.missleToolsRangeImg).setOnClickListener(clickListener);
		findViewById(R.id.missleToolsDoubleImg).setOnClickListener(clickListener);
		findViewById(R.id.missleToolsCoolImg).setOnClickListener(clickListener);
		findViewById(R.id.imageMine).setOnClickListener(clickListener);
		findViewById(R.id.mineToolsStopImg).setOnClickListener(clickListener);
		findViewById(R.id.mineToolsEarnImg).setOnClickListener(clickListener);
		findViewById(R.id.mineToolsCoolImg).setOnClickListener(clickListener);
		findViewById(R.id.imageShield).setOnClickListener(clickListener);
		findViewById(R.id.shieldToolsLongImg).setOnClickListener(clickListener);
		findViewById(R.id.shieldToolsAbsorbImg).setOnClickListener(clickListener);
		findViewById(R.id.shieldToolsCoolImg).setOnClickListener(clickListener);
		findViewById(R.id.imageAcc).setOnClickListener(clickListener);
		findViewById(R.id.accToolsLongImg).setOnClickListener(clickListener);
		findViewById(R.id.accToolsCoolImg).setOnClickListener(clickListener);
		findViewById(R.id.bigSkillImg).setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.detailEnhance).setOnClickListener(clickListener);
	}
	
	/**
	 * The shared engine is paused before the base class handles the pause, unless
	 * GameConfig.debugMode is set.
	 */
	@Override
	protected void onPause() {
		if (!GameConfig.debugMode) {
			EngineHolder.getInstance().pause();
		}
		super.onPause();
	}

	/**
	 * On gaining focus, resume is called on the shared engine only when isPaused returns false,
	 * and debugMode is then cleared, so the debug skip in onPause applies only until the window
	 * next gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!EngineHolder.getInstance().isPaused()) {
				EngineHolder.getInstance().resume(); 	
			}
			// Cleared on every focus gain, whether or not the engine was resumed.
			GameConfig.debugMode = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
