/*
 * Drives the seller contact-data screen under Robolectric against a server that Backend.start
 * launches before each test and tearDown stops after it. Each save call fills one field and
 * presses save, so the next call sees the prompt for the next missing field. Once name, QQ and
 * email are all set, the test waits for the screen to finish and then checks the last broadcast
 * and the profile stored on the server.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SellerRegisterDataActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A field of 0 presses save without typing anything. A null toast skips the toast check, which
	 * the final save uses because it completes asynchronously.
	 */
	private static void save(Activity a, int field, String text, String toast) {
		if (field != 0) ((EditText) a.findViewById(field)).setText(text);
		a.findViewById(R.id.bt_seller_sava).performClick();
		if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachFieldIsAskedForThenTheDataIsSaved() throws Exception {
		Backend.login("seller", "123456");
		Activity a = Robolectric.buildActivity(SellerRegisterDataActivity.class).setup().get();
		save(a, 0, null, "请输入联系人姓名");
		save(a, R.id.seller_data_name, "李四", "请输入QQ号码");
		save(a, R.id.seller_data_qq, "123456789", "请输入邮箱地址");
		// Name and QQ alone are not enough to save, so the screen must still be open before the
		// email is entered.
		assertFalse(a.isFinishing());
		save(a, R.id.seller_data_emails, "lisi@shop.example", null);
		// The successful save finishes the screen only after the server replies, so the test polls
		// instead of asserting at once.
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked: it needs action com.xm.tab and int extra tag 0,
		// and the -1 default would expose a missing extra.
		assertEquals("com.xm.tab", sent.get(sent.size() - 1).getAction());
		assertEquals(0, sent.get(sent.size() - 1).getIntExtra("tag", -1));
		Map<String, String> p = AccountApi.of(server.state()).profile(server.state().user("seller"));
		// The three stored profile values are joined with spaces so that one assert compares them
		// all.
		assertEquals("李四 123456789 lisi@shop.example", p.get("contacts") + " " + p.get("qq") + " " + p.get("email"));
	}
}
