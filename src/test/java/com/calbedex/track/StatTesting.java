/*
 * Helpers that drive the SDK's queued work and read what the StatServer received. The condition
 * form of await idles the main looper between polls. The server form of await waits for a number
 * of requests. settled waits a fixed time, for checks that requests did not arrive.
 */
package com.calbedex.track;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedex.server.StatServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK's queued work against the stat server stand-in, on the port the app's manifest
 * names.
 */
final class StatTesting {
	
	static final int PORT = 18765;
	
	/**
	 * Matching is by prefix, so stat/session matches both session_start and session_end.
	 */
	static List<String> received(StatServer server, String path) {
		List<String> lines = new ArrayList<String>();
		for (String line : server.received) {
			if (line.startsWith(path)) {
				lines.add(line);
			}
		}
		return lines;
	}
	
	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 tries at 20 ms each make the ten-second limit.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
	
	/**
	 * The requests to the path, once there are count of them.
	 */
	static List<String> await(StatServer server, String path, int count) throws InterruptedException {
		await(() -> received(server, path).size() >= count);
		return received(server, path);
	}
	
	/**
	 * The requests to the path after the queued work has had time to run.
	 */
	static List<String> settled(StatServer server, String path) throws InterruptedException {
		// 15 rounds of 20 ms, about 0.3 s, run before counting; absence checks rely only on this
		// delay.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return received(server, path);
	}
}
