package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.XSharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The start: SplashActivity, then MainActivity. Also the README's start command
 * (mvn -B test -Dtest=AppStartTest): it starts the stand-in backend, then the app pointed at it,
 * prints the activity shown and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void splashOpensMainActivityAfter800ms() throws Exception {
		StandInServer server = Backend.start();
		System.out.println("stand-in backend: " + server.baseUrl());
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// setup() itself lets a few frames' milliseconds pass
		ShadowLooper.idleMainLooper(799 - (SystemClock.uptimeMillis() - start), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// isFirst is still unset here, so the default of true comes back.
		assertTrue(XSharedPreferencesUtils.getBoolean(splash, "isFirst", true));

		// This last millisecond reaches 800 ms, when the splash's delayed start is due.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertFalse(XSharedPreferencesUtils.getBoolean(splash, "isFirst", true));
		assertFalse(XSharedPreferencesUtils.getBoolean(splash, "isDebug", true));

		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// the 首页 tab fills its feed from the stand-in
		Backend.waitFor(() -> ((ListView) main.findViewById(R.id.mListview)).getAdapter().getCount() > 3);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		System.out.println("shown: " + main.getClass().getName());
		View root = main.getWindow().getDecorView();
		// GraphicsMode NATIVE makes draw produce real pixels, so the PNG shows the rendered
		// screen.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	@Test
	public void tabBroadcastSelectsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.tab0).isSelected());
		// A tag of 2 must select tab2 and deselect tab0, which starts out selected.
		main.sendBroadcast(new Intent("com.xm.tab").putExtra("tag", 2));
		ShadowLooper.idleMainLooper();
		assertTrue(main.findViewById(R.id.tab2).isSelected());
		assertFalse(main.findViewById(R.id.tab0).isSelected());
	}
}
