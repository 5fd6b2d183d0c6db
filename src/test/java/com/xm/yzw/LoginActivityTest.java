/*
 * Checks login against the server started for each test. Backend.login stores the session where
 * XSharedPreferencesUtils and AppInfomation.isLoging can read it from any Context. A wrong
 * password typed on LoginActivity shows the server's message as a toast, and the screen stays open
 * with no session stored.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.XSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginStoresTheSession() throws Exception {
		String token = Backend.login("buyer", "123456");
		// The activity is only created, not set up; it serves as a Context for reading
		// preferences.
		Activity any = Robolectric.buildActivity(MainActivity.class).get();
		assertEquals(server.state().user("buyer").token, token);
		// kind and score are stored as strings in preferences, so they are compared as "1" and
		// "200".
		assertEquals("1", XSharedPreferencesUtils.getString(any, "kind", ""));
		assertEquals("200", XSharedPreferencesUtils.getString(any, "score", ""));
		assertTrue(AppInfomation.isLoging(any));
	}

	@Test
	public void wrongPasswordToastsTheServersMessage() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("buyer");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.bt_login).performClick();
		// The toast text is the server's error message.
		Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(AppInfomation.isLoging(login));
	}
}
