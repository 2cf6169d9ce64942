/*
 * Pairs two SkillStats tables and reads them at the live level, so values follow GameData at once
 * without a refresh. getRange and getLongDuration read the first table. getStopDuration and
 * getCoolDuration both read the second table's durations and differ only in name. Example: with
 * multiFireLevel 2, missile.getStopDuration() returns 2500.
 */
package com.telmevex.car.view2d.skill;

/**
 * The live values of the tool families, read from the tables at the tools' current levels in
 * GameData: the missile's range and the stop time it causes, the mine's stop time, the shield's and
 * the acceleration's long and cool times.
 */
public final class GameRangeHolder {
	
	static final GameRangeHolder missile = new GameRangeHolder(SkillStats.missileRange, SkillStats.multiFire);
	/**
	 * mine has no first table, so only the second-table getters apply to it.
	 */
	static final GameRangeHolder mine = new GameRangeHolder(null, SkillStats.mineStop);
	static final GameRangeHolder shield = new GameRangeHolder(SkillStats.shieldLong, SkillStats.shieldCool);
	static final GameRangeHolder accStats = new GameRangeHolder(SkillStats.accLong, SkillStats.accCool);
	
	/**
	 * The missile's range, the shield's or acceleration's long time.
	 */
	private final SkillStats first;
	/**
	 * The stop time a missile or mine causes, the shield's or acceleration's cool time.
	 */
	private final SkillStats second;
	
	private GameRangeHolder(SkillStats first, SkillStats second){
		this.first = first;
		this.second = second;
	}
	
	int getRange(){
		return first.getRange(first.liveLevel());
	}
	
	int getStopDuration(){
		return second.getDuration(second.liveLevel());
	}
	
	int getLongDuration(){
		return first.getDuration(first.liveLevel());
	}
	
	int getCoolDuration(){
		return second.getDuration(second.liveLevel());
	}
}
