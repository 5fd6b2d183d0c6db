package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the exchange / lottery open it: UIHelper.startAddRessActivity. */
	private Activity open() {
		Application app = RuntimeEnvironment.getApplication();
		UIHelper.startAddRessActivity(app);
		// UIHelper starts the screen from the application, so the intent is taken from the
		// application's shadow and then used to build the activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
	}

	private static void pick(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the item at that index in the newest dialog; each area level opens a new dialog,
		// so three picks in a row give province, city and district.
		shadowOf(d).clickOnItem(item);
	}

	@Test
	public void savedAddressShowsWhenReopened() throws Exception {
		Backend.login("buyer", "123456");
		Activity a = open();
		((EditText) a.findViewById(R.id.et_recipients)).setText("张三");
		a.findViewById(R.id.rl_arer).performClick();
		pick(2); // 广东省
		pick(1); // 深圳市
		pick(2); // 南山区
		assertEquals("广东省 深圳市 南山区", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
		((EditText) a.findViewById(R.id.et_address)).setText("科技园1号");
		a.findViewById(R.id.bt_seller_sava).performClick();
		// Saving finishes the activity once the backend answers, so waiting here puts the toast
		// check after the save.
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		Activity again = open();
		// The reopened screen fills its fields asynchronously, so the test waits for the recipient
		// before reading the other fields.
		Backend.waitFor(() -> "张三".equals(((EditText) again.findViewById(R.id.et_recipients)).getText().toString()));
		assertEquals("广东省 深圳市 南山区", ((TextView) again.findViewById(R.id.tv_area)).getText().toString());
		assertEquals("科技园1号", ((EditText) again.findViewById(R.id.et_address)).getText().toString());
	}

	@Test
	public void loggedOutAsksToLogInAgain() throws Exception {
		// This test never calls Backend.login, and the screen answers with the "logged in
		// elsewhere" dialog.
		open();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		TextView content = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_content);
		assertEquals("您的账号在别处登录,请重新登录", content.getText().toString());
	}
}
