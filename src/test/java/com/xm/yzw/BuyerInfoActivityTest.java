package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ProfileApi;
import standin.StandInServer;

/** Edit profile (BuyerInfoActivity and BuyerPersonDataActivity, one layout). */
@RunWith(RobolectricTestRunner.class)
public class BuyerInfoActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Activity open(Class<? extends Activity> c) throws Exception {
		Activity a = Robolectric.buildActivity(c).setup().get();
		// A filled name field means the asynchronous profile load has returned, so later reads see
		// loaded values.
		Backend.waitFor(() -> text(a, R.id.tv_info_name).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pickDate(Activity a, int year) {
		a.findViewById(R.id.buyer_rl_birthday).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May; picking 1995 shows "1995-5-6".
		dp.updateDate(year, 4, 6);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted, so the birthday text is updated before the
		// caller reads it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void editedProfileIsSavedAndShownOnReopen() throws Exception {
		Backend.login("buyer", "123456");
		Activity a = open(BuyerInfoActivity.class);
		assertEquals("buyer@example.com", text(a, R.id.et_emails));
		assertTrue(((RadioButton) a.findViewById(R.id.radio_man)).isChecked());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_address).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_num).getVisibility());
		pickDate(a, 1995);
		assertEquals("1995-5-6", text(a, R.id.tv_info_birthday));
		pickDate(a, 2015);// only years before 2015
		// The 2015 pick is ignored, and the earlier date stays.
		assertEquals("1995-5-6", text(a, R.id.tv_info_birthday));

		((EditText) a.findViewById(R.id.et_emails)).setText("");
		a.findViewById(R.id.bt_buyer_sava).performClick();
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		// An empty email is rejected with a toast, and the screen stays open.
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.et_emails)).setText("new@example.com");
		a.findViewById(R.id.radio_won).performClick();
		a.findViewById(R.id.bt_buyer_sava).performClick();
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		Activity again = open(BuyerPersonDataActivity.class);
		assertEquals("new@example.com", text(again, R.id.et_emails));
		// On reopening, the birthday comes back zero-padded as "1995-05-06", unlike the unpadded
		// "1995-5-6" the picker writes.
		assertEquals("1995-05-06", text(again, R.id.tv_info_birthday));
		assertTrue(((RadioButton) again.findViewById(R.id.radio_won)).isChecked());
	}

	@Test
	public void aFirstBirthdayCanBePicked() throws Exception {
		Backend.login("buyer", "123456");
		ProfileApi.area(server.state()).profile(server.state().user("buyer")).birth = "";
		for (Class<? extends Activity> c : Arrays.asList(BuyerInfoActivity.class, BuyerPersonDataActivity.class)) {
			Activity a = open(c);
			assertEquals("", text(a, R.id.tv_info_birthday));
			pickDate(a, 1990);
			assertEquals("1990-5-6", text(a, R.id.tv_info_birthday));
		}
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Backend.login("buyer", "123456");
		Activity a = open(BuyerInfoActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		int[] rows = { R.id.rl_password, R.id.rl_address, R.id.rl_num, R.id.buyer_rl_phone };
		Class<?>[] screens = { ModificationPasswordActivity.class, AddressActivity.class, AlipayActivity.class, ModPhoneCodeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			// These four rows start their screens through the application, so the intents are read
			// from its shadow; the head image below is read from the activity's shadow.
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// Null here shows that each of the four clicks started exactly one activity.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		a.findViewById(R.id.buyer_rl_phone).performClick();
		// The phone row passes "修改手机" as "phonetitle".
		assertEquals("修改手机", shadowOf(app).getNextStartedActivity().getStringExtra("phonetitle"));
		a.findViewById(R.id.image_headView).performClick();
		assertEquals(ChooseHeadPhotoResourseActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sellerHasNoAddressOrAlipayRows() throws Exception {
		Backend.login("seller", "123456");
		Activity a = open(BuyerInfoActivity.class);
		// For the seller, the phone is shown and the address and Alipay rows are hidden.
		assertEquals("13800000000", text(a, R.id.tv_info_phone));
		assertEquals(View.GONE, a.findViewById(R.id.rl_address).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_num).getVisibility());
	}

	@Test
	public void loginElsewhereAsksToLogInAgain() throws Exception {
		Backend.login("buyer", "123456");
		server.state().login(server.state().user("buyer"));
		Robolectric.buildActivity(BuyerInfoActivity.class).setup();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号在别处登录,请重新登录", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
	}
}
