/*
 * Each tool is a static SkillStats built from a supplier that reads its level field in GameData,
 * plus up to three optional tables. refresh copies the supplied level into a cached level, which
 * the getCurrent methods use, while liveLevel reads GameData afresh. The level-taking getters just
 * index a table. A table the tool was built without is null, so its getters cannot be used on that
 * tool.
 */
package com.telmevex.car.view2d.skill;

import com.telmevex.car.view2d.init2d.GameData;

import java.util.function.IntSupplier;

/**
 * One stats object per tool, with its tables per level: rates as fractions, amounts (ranges in
 * metres, missile or attack counts, coins), durations in milliseconds, an entry for each level from
 * 0 to 5; and prices in ten-thousands of gold, one for each level from 0 to 4. The current values
 * follow the tool's level in GameData as of the last refresh().
 */
public final class SkillStats {
	
	/**
	 * One price per level, 0 to 4, shared by every tool, so the level argument alone decides it.
	 * Example: getPrice(2) returns 2, which is 20000 gold.
	 */
	private static final int[] PRICES = {1, 1, 2, 2, 3};
	
	static final SkillStats missileAcc = new SkillStats(() -> GameData.getInstance().missileAccLevel,
			new float[]{0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f}, null, null);
	static final SkillStats missileRange = new SkillStats(() -> GameData.getInstance().missileRangeLevel,
			null, new int[]{100, 120, 140, 160, 180, 200}, null);
	/**
	 * Its amounts are missile counts and its durations the stop time a hit causes;
	 * GameRangeHolder.missile reads these durations through its second table.
	 */
	static final SkillStats multiFire = new SkillStats(() -> GameData.getInstance().multiFireLevel,
			null, new int[]{1, 2, 2, 3, 3, 4}, new int[]{1500, 2000, 2500, 3000, 3500, 4000});
	static final SkillStats missileCool = new SkillStats(() -> GameData.getInstance().missileCoolLevel,
			null, null, new int[]{10000, 9500, 9000, 8500, 8000, 7500});
	static final SkillStats mineStop = new SkillStats(() -> GameData.getInstance().mineStopLevel,
			null, null, new int[]{2000, 2500, 3000, 3500, 4000, 4500});
	/**
	 * The only tool with both rates and amounts: level 3, for example, gives rate 0.20 and 200
	 * coins.
	 */
	static final SkillStats mineEarn = new SkillStats(() -> GameData.getInstance().mineEarnLevel,
			new float[]{0.05f, 0.10f, 0.15f, 0.20f, 0.25f, 0.30f}, new int[]{50, 100, 150, 200, 250, 300}, null);
	static final SkillStats mineCool = new SkillStats(() -> GameData.getInstance().mineCoolLevel,
			null, null, new int[]{12000, 11000, 10000, 9000, 8000, 7000});
	static final SkillStats shieldLong = new SkillStats(() -> GameData.getInstance().shieldLongLevel,
			null, null, new int[]{3000, 3500, 4000, 4500, 5000, 5500});
	static final SkillStats shieldAbsorb = new SkillStats(() -> GameData.getInstance().shieldAbsorbLevel,
			null, new int[]{1, 2, 3, 4, 5, 6}, null);
	static final SkillStats shieldCool = new SkillStats(() -> GameData.getInstance().shieldCoolLevel,
			null, null, new int[]{15000, 14000, 13000, 12000, 11000, 10000});
	static final SkillStats accLong = new SkillStats(() -> GameData.getInstance().accLongLevel,
			null, null, new int[]{2000, 2500, 3000, 3500, 4000, 4500});
	static final SkillStats accCool = new SkillStats(() -> GameData.getInstance().accCoolLevel,
			null, null, new int[]{10000, 9000, 8000, 7000, 6000, 5000});
	
	private final IntSupplier levelSource;
	private final float[] rates;
	private final int[] amounts;
	private final int[] durations;
	private int level;
	
	private SkillStats(IntSupplier levelSource, float[] rates, int[] amounts, int[] durations){
		this.levelSource = levelSource;
		this.rates = rates;
		this.amounts = amounts;
		this.durations = durations;
		// Building a tool reads its level at once, which calls GameData.getInstance and so creates
		// the player's data if it does not exist yet.
		refresh();
	}
	
	/**
	 * Takes the tool's current level from GameData.
	 */
	void refresh(){
		level = levelSource.getAsInt();
	}
	
	/**
	 * The tool's level in GameData now, whether or not refresh() has run since it changed.
	 */
	int liveLevel(){
		return levelSource.getAsInt();
	}
	
	int getPrice(int level){
		return PRICES[level];
	}
	
	float getRate(int level){
		return rates[level];
	}
	
	/**
	 * getRange, getCount and getCoins all read the same amounts table; the right one to call
	 * depends only on what the tool's amounts mean.
	 */
	int getRange(int level){
		return amounts[level];
	}
	
	int getCount(int level){
		return amounts[level];
	}
	
	int getCoins(int level){
		return amounts[level];
	}
	
	int getDuration(int level){
		return durations[level];
	}
	
	/**
	 * These read at the cached level, so after GameData changes they stay on the old level until
	 * refresh runs. Example: missileCool raised from level 0 to 1 still reports 10000 rather than
	 * 9500 until then.
	 */
	int getCurrentCount(){
		return amounts[level];
	}
	
	int getCurrentCoins(){
		return amounts[level];
	}
	
	float getCurrentRate(){
		return rates[level];
	}
	
	int getCurrentDuration(){
		return durations[level];
	}
}
