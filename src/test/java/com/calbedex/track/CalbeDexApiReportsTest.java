/*
 * Sends each CalbeDex report method through a local StatServer and checks the path and fields of
 * every request. Before any pid is registered, consume, action and error reports fail a local
 * check, are logged and are not sent. After onRegisterEvent, the pid rides on later requests. A
 * single hardware report follows from the session thread.
 */
package com.calbedex.track;

import static com.calbedex.track.StatTesting.PORT;
import static com.calbedex.track.StatTesting.await;
import static com.calbedex.track.StatTesting.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbedex.server.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexApiReportsTest {
	
	/**
	 * The value is copied into a HashMap so the params map is mutable, unlike singletonMap.
	 */
	private static Map<String, Object> map(String key, Object value) {
		return new HashMap<String, Object>(Collections.singletonMap(key, value));
	}
	
	private static void assertLast(StatServer server, String path, int count, String... fields)
			throws InterruptedException {
		// get(count - 1) is the newest request to the path; with count 2 it skips the first
		// register.
		String line = await(server, path, count).get(count - 1);
		for (String field : fields) {
			assertTrue(line, line.contains(field));
		}
		// sdk_version=2.0 and cid=shop come from the last two arguments of initApi.
		assertTrue(line, line.contains("sdk_version=2.0") && line.contains("cid=shop"));
	}
	
	@Test
	public void eachReportReachesTheServerWithItsParams() throws Exception {
		StatServer server = new StatServer(PORT);
		try {
			Context context = RuntimeEnvironment.getApplication();
			CalbeDexAPI.initApi(context, "game-key", "shop", "2.0");
			
			// no pid yet: checked locally, logged and not sent
			CalbeDexAPI.onConsumeEvent(map("item", "nitro"));
			CalbeDexAPI.onActionReportEvent(null);
			CalbeDexAPI.onErrorReportEvent(null, null);
			// The stat/ prefix covers every report path at once.
			assertTrue(settled(server, "stat/").isEmpty());
			assertEquals(3, ShadowLog.getLogsForTag("DsTrackstat").stream()
					.filter(log -> log.msg.startsWith("local check fail")).count());
			
			CalbeDexAPI.onRegisterEvent(map("pid", 8));
			assertLast(server, "stat/register", 1, "pid=8");
			// A bare int pid gives the same pid field as a map; every later report carries this 7.
			CalbeDexAPI.onRegisterEvent(7);
			assertLast(server, "stat/register", 2, "pid=7");
			// once a pid is set, the session thread sends the hardware report, once
			assertLast(server, "stat/hardware", 1, "pid=7", "device_brand=1");
			
			CalbeDexAPI.onConsumeEvent(map("item", "nitro"));
			assertLast(server, "stat/consume", 1, "item=nitro", "pid=7");
			CalbeDexAPI.onRechargeEvent(map("amount", 6));
			assertLast(server, "stat/recharge", 1, "amount=6", "pid=7");
			CalbeDexAPI.onReportEvent(map("action_id", 77));
			assertLast(server, "stat/report", 1, "action_id=77");
			CalbeDexAPI.onActionReportEvent(3);
			assertLast(server, "stat/action", 1, "action_id=3");
			CalbeDexAPI.onActionReportEvent(4, map("m1", 10));
			assertLast(server, "stat/action", 2, "action_id=4", "m1=10");
			CalbeDexAPI.onErrorReportEvent(5, map("code", 500));
			assertLast(server, "stat/error_log", 1, "action_id=5", "code=500");
			CalbeDexAPI.onPathReportEvent(context, "level-2");
			assertLast(server, "stat/path", 1, "path_id=level-2", "pid=7");
			// After all the other reports there is still exactly one hardware request.
			assertEquals(1, settled(server, "stat/hardware").size());
		} finally {
			server.stop();
		}
	}
}
