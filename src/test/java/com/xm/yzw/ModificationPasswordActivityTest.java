/*
 * Tests the password change screen for the buyer account, which setUp logs in before each test.
 * open() starts the screen through UIHelper and builds it from the captured intent. submit() fills
 * the old, new and confirm fields and clicks save. The test checks a local mismatch check, a
 * server-side refusal of a wrong old password, and a successful change that the server stores and
 * accepts at the next login.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.UIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModificationPasswordActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Backend.login("buyer", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity open() {
		Application app = RuntimeEnvironment.getApplication();
		UIHelper.startModificationPasswordActivity(app);
		// Building from the captured intent gives the activity whatever extras UIHelper puts on
		// it.
		return Robolectric.buildActivity(ModificationPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static void submit(Activity a, String oldPw, String newPw, String okPw) {
		((EditText) a.findViewById(R.id.et_old_pw)).setText(oldPw);
		((EditText) a.findViewById(R.id.et_new_pw)).setText(newPw);
		((EditText) a.findViewById(R.id.et_new_ok_pw)).setText(okPw);
		a.findViewById(R.id.bt_data_sava).performClick();
	}

	@Test
	public void wrongOldPasswordIsRefusedRightOneChangesIt() throws Exception {
		Activity a = open();
		submit(a, "123456", "abcdef", "abcdeg");
		// The toast is checked with no wait, which shows the mismatch is caught before any request
		// is sent.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		submit(a, "654321", "abcdef", "abcdef");
		Backend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		submit(a, "123456", "abcdef", "abcdef");
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", server.state().user("buyer").password);
		// A non-empty token from logging in with the new password confirms the server took the
		// change.
		assertTrue(Backend.login("buyer", "abcdef").length() > 0);
	}
}
