/*
 * Checks that the seller info screen loads the logged-in seller's data from the server, that it
 * opens phone editing in another screen, and that edited contact fields are saved and read back by
 * a fresh screen. open builds the activity and blocks until the asynchronous load has filled the
 * name field, so later reads see server data.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SellerUserInfoActivityTest {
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

	/** Opens the screen and waits for the info to fill it. */
	private static Activity open() throws InterruptedException {
		Activity a = Robolectric.buildActivity(SellerUserInfoActivity.class).setup().get();
		// The name field shows the account name only after the load returns. The test relies on
		// the other fields being filled by then too.
		Backend.waitFor(() -> text(a, R.id.tv_info_name).equals("seller"));
		return a;
	}

	@Test
	public void infoEditedAndReadBack() throws Exception {
		Backend.login("seller", "123456");
		Activity a = open();
		assertEquals("13800000000", text(a, R.id.tv_info_phone));
		assertEquals("王小明 800100200 seller@shop.example",
				text(a, R.id.et_info_contact) + " " + text(a, R.id.et_info_qq) + " " + text(a, R.id.et_info_emails));
		// The phone row does not edit in place: it starts ModPhoneCodeActivity with the title
		// passed in the phonetitle extra.
		a.findViewById(R.id.seller_rl_phone).performClick();
		Intent phone = shadowOf(a).getNextStartedActivity();
		assertEquals(ModPhoneCodeActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals("修改手机", phone.getStringExtra("phonetitle"));

		((TextView) a.findViewById(R.id.et_info_contact)).setText("赵六");
		((TextView) a.findViewById(R.id.et_info_qq)).setText("55667788");
		((TextView) a.findViewById(R.id.et_info_emails)).setText("zhao@shop.example");
		// Save sends the three edited fields. The screen finishes only after the server replies,
		// so the test waits for that before checking the toast.
		a.findViewById(R.id.bt_info_sava).performClick();
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// A second screen built after the save reloads from the server, so matching values prove
		// that the edit was stored and not only shown.
		Activity again = open();
		assertEquals("赵六 55667788 zhao@shop.example",
				text(again, R.id.et_info_contact) + " " + text(again, R.id.et_info_qq) + " " + text(again, R.id.et_info_emails));
	}
}
