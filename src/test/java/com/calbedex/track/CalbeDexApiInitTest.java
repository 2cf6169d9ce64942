/*
 * Checks the CalbeDex SDK's start-up against a local StatServer. Calls made before a valid initApi
 * are logged and never sent. A full initApi posts the device's hardware codes once to s/ua_e and
 * stores six of them in the hardware_info_key preferences. Later action reports carry those codes
 * plus the values from the app map. A report is also dropped when no network is active.
 */
package com.calbedex.track;

import static com.calbedex.track.StatTesting.PORT;
import static com.calbedex.track.StatTesting.await;
import static com.calbedex.track.StatTesting.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.calbedex.server.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexApiInitTest {
	
	/**
	 * These are the six preference keys the hardware step fills. Each must be non-empty and must
	 * appear in the report as field=value.
	 */
	private static final String[] HARDWARE = {"device_brand", "device_model", "resolution", "os", "os_version",
			"operators"};
	
	@Test
	public void initFetchesTheHardwareCodesOnceAndReportsCarryThem() throws Exception {
		StatServer server = new StatServer(PORT);
		try {
			Context context = RuntimeEnvironment.getApplication();
			// refused before a good initApi: no context, or no key
			CalbeDexAPI.onActionReportEvent(1);
			CalbeDexAPI.initApi(null, "game-key");
			CalbeDexAPI.initApi(context, "");
			CalbeDexAPI.onActionReportEvent(2);
			// Exactly two warnings are expected, one for each report attempted before a valid
			// initApi.
			assertEquals(2, ShadowLog.getLogsForTag("DsTrackstat").stream()
					.filter(log -> log.msg.contains("forget to invoke initApi")).count());
			assertTrue(settled(server, "").isEmpty());
			
			Map<String, Object> app = new HashMap<String, Object>();
			app.put(CalbeDexAPI.OP_MAP_KEY_APP_VERSION, "2.1");
			app.put(CalbeDexAPI.OP_MAP_KEY_CHANNEL_ID, "shop");
			app.put(CalbeDexAPI.OP_MAP_KEY_GPAK, "pak");
			// worldid is passed as an Integer and gid as a String; the report later contains
			// worldid=3 and no gid field.
			app.put(CalbeDexAPI.OP_MAP_KEY_WORLDID, 3);
			app.put(CalbeDexAPI.OP_MAP_KEY_GID, "4");
			CalbeDexAPI.initApi(context, "game-key", "tag", app);
			String posted = await(server, "s/ua_e", 1).get(0);
			HardwareBean device = CalbeDexAPI.INSTANCE.hardware;
			// The posted line joins brand, model, resolution, the literal android, the OS version
			// and the operator, in that order.
			assertTrue(posted, posted.contains("p=" + device.device_brand + "," + device.device_model + ","
					+ device.resolution + ",android," + device.os_version + "," + device.operators));
			
			SharedPreferences prefs = context.getSharedPreferences("hardware_info_key", Context.MODE_PRIVATE);
			// The preferences fill in asynchronously, so the test waits for all six keys before
			// reporting.
			await(() -> prefs.getAll().size() == 6);
			CalbeDexAPI.onActionReportEvent(9);
			String report = await(server, "stat/action", 1).get(0);
			for (String field : HARDWARE) {
				assertFalse(prefs.getString(field, "").isEmpty());
				assertTrue(report, report.contains(field + "=" + prefs.getString(field, null)));
			}
			for (String field : new String[]{"action_id=9", "consumerkey=game-key", "cid=shop", "app_version=2.1",
					"gpak=pak", "worldid=3", "sdk_version=1.0", "network=mobile"}) {
				assertTrue(report, report.contains(field));
			}
			// gid must be a number
			assertFalse(report, report.contains("gid="));
			// There is still only one hardware post, so the action report did not fetch the codes
			// again.
			assertEquals(1, settled(server, "s/ua_e").size());
			
			// no network, no report
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
			CalbeDexAPI.onActionReportEvent(10);
			assertEquals(1, settled(server, "stat/action").size());
		} finally {
			server.stop();
		}
	}
}
