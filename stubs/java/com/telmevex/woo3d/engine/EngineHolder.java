/*
 * STAND-IN for the game's 3D engine, which is not rebuilt here: it only keeps its paused state.
 */
package com.telmevex.woo3d.engine;

public class EngineHolder {
	
	private static final EngineHolder INSTANCE = new EngineHolder();
	
	private boolean paused = false;
	
	public static EngineHolder getInstance(){
		return INSTANCE;
	}
	
	public void pause(){
		paused = true;
	}
	
	public void resume(){
		paused = false;
	}
	
	public boolean isPaused(){
		return paused;
	}
}
