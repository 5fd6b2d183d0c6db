/*
 * Tests phone binding and then a phone change through ModPhoneCodeActivity for a logged-in buyer.
 * open() starts the screen with a phonetitle extra, checks that the title shows, and requests a
 * code for the typed number, waiting for the sent toast. confirm() types a code and saves. Correct
 * codes are read from the codes map that ContactApi keeps in the server state, keyed by phone
 * number.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ContactApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModPhoneCodeActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen as the 601 dialog / profile rows do, asks for a code for phone. */
	private Activity open(String title, String phone) throws Exception {
		// The phonetitle extra is the text the screen shows in tv_phones_num, as checked on the
		// next line.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModPhoneCodeActivity.class).putExtra("phonetitle", title);
		Activity a = Robolectric.buildActivity(ModPhoneCodeActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) a.findViewById(R.id.tv_phones_num)).getText().toString());
		((EditText) a.findViewById(R.id.et_phones_nums)).setText(phone);
		// Clearing earlier toasts makes the wait below match this request's toast rather than one
		// from an earlier open().
		ShadowToast.reset();
		a.findViewById(R.id.bt_get_code).performClick();
		Backend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	private void confirm(Activity a, String code) {
		((EditText) a.findViewById(R.id.et_phones_code)).setText(code);
		a.findViewById(R.id.bt_data_sava).performClick();
	}

	@Test
	public void bindsWithTheSmsCodeThenChangesIt() throws Exception {
		Backend.login("buyer", "123456");
		Activity bind = open("绑定手机", "13912345678");
		// A wrong code keeps the screen open and leaves the stored phone as the empty string.
		confirm(bind, "000000");
		Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertEquals("", server.state().user("buyer").phone);

		confirm(bind, ContactApi.of(server.state()).codes.get("13912345678"));
		Backend.waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13912345678", server.state().user("buyer").phone);

		// The same screen, opened with a different title for an already-bound account, replaces
		// the stored phone.
		Activity change = open("修改手机", "13700001111");
		confirm(change, ContactApi.of(server.state()).codes.get("13700001111"));
		Backend.waitFor(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13700001111", server.state().user("buyer").phone);
	}
}
