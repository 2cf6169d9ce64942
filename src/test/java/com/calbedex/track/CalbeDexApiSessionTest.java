/*
 * Checks the CalbeDex session lifecycle against a local StatServer and the persisted SessionCache.
 * A session left over from a previous run is ended with onlinetime 0 before the new one starts. A
 * start records sessionStartTime and sessionKey and persists them. An end sends its online time,
 * then clears both the start time and the cache entry. Exit and the shutdown hook each end a
 * running session exactly once.
 */
package com.calbedex.track;

import static com.calbedex.track.StatTesting.PORT;
import static com.calbedex.track.StatTesting.await;
import static com.calbedex.track.StatTesting.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbedex.server.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexApiSessionTest {
	
	private static void assertHas(String line, String... fields) {
		for (String field : fields) {
			assertTrue(line, line.contains(field));
		}
	}
	
	private static void awaitRecordedStart() throws InterruptedException {
		// Starts are handled asynchronously; sessionStartTime is set only once the start has been
		// processed.
		await(() -> CalbeDexAPI.INSTANCE.sessionStartTime != null);
	}
	
	private static void awaitConfirmedEnd() throws InterruptedException {
		// A null cache entry means the end was handled and the saved session removed.
		await(() -> SessionCache.getInstance().getSessionInfo() == null);
	}
	
	@Test
	public void sessionsAreRepairedStartedAndEndedOnce() throws Exception {
		StatServer server = new StatServer(PORT);
		try {
			Context context = RuntimeEnvironment.getApplication();
			// the last run's session was never confirmed ended
			SessionCache.init(context);
			SessionCache.getInstance().saveSessionInfo("5", "old-key");
			CalbeDexAPI.initApi(context, "game-key", "cid-3");
			
			CalbeDexAPI.onSessionStartEvent(5);
			// The stat/session prefix matches both session_start and session_end. The two lines
			// therefore arrive in send order, with the old session's end first.
			List<String> sessions = await(server, "stat/session", 2);
			// int11 carries the session key; here it is the key saved for the unfinished run.
			assertHas(sessions.get(0), "stat/session_end", "int11=old-key", "pid=5", "onlinetime=0");
			awaitRecordedStart();
			String key = CalbeDexAPI.INSTANCE.sessionKey;
			assertHas(sessions.get(1), "stat/session_start", "int11=" + key, "pid=5", "cid=cid-3");
			// the recorded session outlives the cache object
			SessionCache.init(context);
			assertEquals("5", SessionCache.getInstance().getSessionInfo().pid);
			assertEquals(key, SessionCache.getInstance().getSessionInfo().int11);
			
			CalbeDexAPI.onSessionEndEvent(30);
			assertHas(await(server, "stat/session_end", 2).get(1), "onlinetime=30", "int11=" + key);
			awaitConfirmedEnd();
			assertNull(CalbeDexAPI.INSTANCE.sessionStartTime);
			
			CalbeDexAPI.onSessionStartEvent(Collections.<String, Object>singletonMap("level", 4));
			assertHas(await(server, "stat/session_start", 2).get(1), "level=4", "pid=5");
			awaitRecordedStart();
			CalbeDexAPI.onSessionEndEvent(Collections.<String, Object>singletonMap("onlinetime", 12));
			assertHas(await(server, "stat/session_end", 3).get(2), "onlinetime=12");
			awaitConfirmedEnd();
			
			// leaving the game ends the recorded session once, with its online time
			CalbeDexAPI.onSessionStartEvent(5);
			awaitRecordedStart();
			// Moves the start back by 95400 ms. The reported onlinetime=95 shows that milliseconds
			// are turned into whole seconds, truncated.
			CalbeDexAPI.INSTANCE.sessionStartTime -= 95400;
			CalbeDexAPI.onExitEvent(context);
			assertHas(await(server, "stat/session_end", 4).get(3), "onlinetime=95", "pid=5");
			// The second exit finds no recorded session and sends nothing.
			CalbeDexAPI.onExitEvent(context);
			assertEquals(4, settled(server, "stat/session_end").size());
			
			// and so does the shutdown hook
			CalbeDexAPI.onSessionStartEvent(5);
			awaitRecordedStart();
			// The hook runs twice, but only the first run has a session to end.
			new ShutdownHook().run();
			new ShutdownHook().run();
			assertEquals(5, settled(server, "stat/session_end").size());
			// There is one session_start per onSessionStartEvent call, four in all; repairing and
			// ending never start a session.
			assertEquals(4, server.received.stream().filter(line -> line.startsWith("stat/session_start")).count());
		} finally {
			server.stop();
		}
	}
}
