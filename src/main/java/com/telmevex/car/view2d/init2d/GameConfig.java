/*
 * Holds a single global switch, read and written directly as a static field.
 */
package com.telmevex.car.view2d.init2d;

public class GameConfig {
	
	/**
	 * While set, leaving a screen does not pause the engine.
	 */
	public static boolean debugMode = false;
}
