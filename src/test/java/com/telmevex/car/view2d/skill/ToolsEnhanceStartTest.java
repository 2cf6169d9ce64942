/*
 * Starts the app the way a launcher does, by resolving the package's launch intent to its activity
 * class. It renders the laid-out window into a bitmap file. It then checks that the screen is
 * ToolsEnhance in a new player's state: every counter at 0/5, 150000 gold and 0 cups. Kamikaze,
 * the first tool, must be selected, with its detail and highlight shown.
 */
package com.telmevex.car.view2d.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.realspeed.nightracing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the launcher intent opens the skill-upgrade screen, drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ToolsEnhanceStartTest {
	
	/**
	 * These are the twelve tool counters, each shown as level/5.
	 */
	private static final int[] COUNTERS = {R.id.missleToolsAccValue, R.id.missleToolsRangeValue,
			R.id.missleToolsDoubleValue, R.id.missleToolsCoolValue, R.id.mineToolsStopValue, R.id.mineToolsEarnValue,
			R.id.mineToolsCoolValue, R.id.shieldToolsLongValue, R.id.shieldToolsAbsorbValue,
			R.id.shieldToolsCoolValue, R.id.accToolsLongValue, R.id.accToolsCoolValue};
	
	@Test
	public void launcherOpensTheScreenWithItsTilesAndKamikaze() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass fails at once if the launch component is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		
		View root = activity.getWindow().getDecorView();
		// setup has laid out the decor view, so its size is the whole screen's.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality value 100 has no effect on PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen drawn to " + png.getAbsolutePath());
		
		assertTrue(activity instanceof ToolsEnhance);
		for (int id : COUNTERS) {
			assertEquals("0/5", ((TextView) activity.findViewById(id)).getText().toString());
		}
		assertEquals("150000", text(activity.findViewById(R.id.money)));
		assertEquals("0", text(activity.findViewById(R.id.cup_num)));
		assertEquals("Kamikaze", ((TextView) activity.findViewById(R.id.detailTitleText)).getText().toString());
		// The description shows Kamikaze's level-0 value.
		assertTrue(((TextView) activity.findViewById(R.id.detailDescrip)).getText().toString().contains("10%The probability"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.missleToolsAccBlockSelected).getVisibility());
	}
	
	/**
	 * Money and cups are shown as a group whose first child holds the text.
	 */
	private static String text(View group) {
		return ((TextView) ((ViewGroup) group).getChildAt(0)).getText().toString();
	}
}
