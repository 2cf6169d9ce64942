/*
 * A lazily created process-wide singleton whose public fields callers read and change directly.
 * Every tool level starts at 0 and money at 150000.
 */
package com.telmevex.car.view2d.init2d;

/**
 * The player's progress, holding a new player's starting values.
 */
public class GameData {
	
	private static GameData instance;
	
	public int missileAccLevel = 0;
	public int multiFireLevel = 0;
	public int missileRangeLevel = 0;
	public int missileCoolLevel = 0;
	public int mineStopLevel = 0;
	public int mineEarnLevel = 0;
	public int mineCoolLevel = 0;
	public int shieldLongLevel = 0;
	public int shieldAbsorbLevel = 0;
	public int shieldCoolLevel = 0;
	public int accLongLevel = 0;
	public int accCoolLevel = 0;
	
	/**
	 * Skill points per family: missile, mine, shield, acceleration.
	 */
	public int[] skillPoints = new int[4];
	
	public int money = 150000;
	
	public int cupNum = 0;
	
	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized GameData getInstance(){
		if(instance == null){
			instance = new GameData();
		}
		return instance;
	}
}
