package com.xm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.solbedor.activity.R;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.yzw.LoginActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Shared by the job tests: starts the stand-in backend, points the app at it, logs in through LoginActivity. */
public final class Backend {

	/** Starts the stand-in on a free port and sets yzw.server to it. */
	public static StandInServer start() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash on a fixed one.
		StandInServer server = StandInServer.start(0);
		// Must be set before any activity sends its first request.
		System.setProperty("yzw.server", server.baseUrl());
		return server;
	}

	/** Runs the main looper until the condition holds (background HTTP answers arrive on it); at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies from background threads are posted to the main looper and only take effect
			// once it runs.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a result arriving just in time
			// still passes.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Logs in as the user through the login screen; returns the token the app stored. */
	public static String login(String username, String password) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishes only after the server accepts; the token is read after that.
		waitFor(() -> login.isFinishing());
		return XSharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", "");
	}
}
