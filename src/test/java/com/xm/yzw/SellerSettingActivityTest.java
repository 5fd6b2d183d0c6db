/*
 * Exercises the seller settings screen: cache size display and clearing, the rate, about and
 * feedback rows, and logging out. Each test gets its own server from Backend.start, which tearDown
 * stops. Dialog actions go through confirm, which reads the latest AlertDialog, so it must be
 * called right after the click that opens that dialog.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.homeframent.CustomFBActivity;
import com.xm.myutil.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class SellerSettingActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Answers the AlertDialogUtil shown last: checks its text and presses 确定. */
	private static void confirm(String content) {
		// Relies on the dialog's layout having alert_content and btn_confirm. Only the most
		// recently shown dialog is answered.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(content, ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void clearCacheEmptiesTheCacheDir() throws Exception {
		// Writes a 2048-byte file into the app's disk cache dir before the activity is built, so
		// the screen measures it on creation. 2048 / 1024 gives the 2.00KB that is expected.
		File dir = new File(FileUtils.getDiskCacheDir(RuntimeEnvironment.getApplication()));
		FileOutputStream out = new FileOutputStream(new File(dir, "img.cache"));
		out.write(new byte[2048]);
		out.close();
		Activity a = Robolectric.buildActivity(SellerSettingActivity.class).setup().get();
		assertEquals("v1.0", text(a, R.id.tv_current_code));
		assertEquals("2.00KB", text(a, R.id.tv_cache));
		// No login happens in this test, so the log-out button stays hidden. In
		// logOutEndsTheSession a logged-in buyer makes it visible.
		assertEquals(View.GONE, a.findViewById(R.id.bt_cancel_login).getVisibility());

		a.findViewById(R.id.seller_rlayout_clearcache).performClick();
		confirm("确定要清除缓存？");
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		// After clearing, the size is re-read as 0B. A second clear then takes the empty-cache
		// branch and toasts that no cache is left instead of reporting success.
		assertEquals("0B", text(a, R.id.tv_cache));
		a.findViewById(R.id.seller_rlayout_clearcache).performClick();
		confirm("确定要清除缓存？");
		assertEquals("已经没有缓存了哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateAboutAndFeedbackRows() throws Exception {
		// Rating needs a logged-in user because the test afterwards checks that user's score on
		// the server.
		Backend.login("buyer", "123456");
		Activity a = Robolectric.buildActivity(SellerSettingActivity.class).setup().get();
		a.findViewById(R.id.seller_rlayout_grade).performClick();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.solbedor.activity", market.getDataString());
		// The score change reaches the server asynchronously, so the test polls until the buyer's
		// score reads 210.
		Backend.waitFor(() -> server.state().user("buyer").score == 210);

		a.findViewById(R.id.seller_rlayout_about).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The about screen is started with the string extra kind set to "1".
		assertEquals("1", about.getStringExtra("kind"));
		a.findViewById(R.id.seller_rlayout_feedback).performClick();
		assertEquals(CustomFBActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		String token = Backend.login("buyer", "123456");
		Activity a = Robolectric.buildActivity(SellerSettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_cancel_login).getVisibility());
		a.findViewById(R.id.bt_cancel_login).performClick();
		confirm("确定退出登录？");
		// Confirming finishes the screen and clears the local login flag before the next assert.
		// Ending the session on the server happens later, which is why the token lookup is polled.
		assertTrue(a.isFinishing());
		assertFalse(AppInfomation.isLoging(a));
		// The token returned by login stops resolving to a user once the server has handled the
		// log-out.
		Backend.waitFor(() -> server.state().userByToken(token) == null);
	}
}
