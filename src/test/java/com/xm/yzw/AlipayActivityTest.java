package com.xm.yzw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.solbedor.activity.R;
import com.xm.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ProfileApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {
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

	@Test
	public void accountIsSavedAndShownAgain() throws Exception {
		Activity a = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText("张三");
		((EditText) a.findViewById(R.id.et_account)).setText("zhangsan@example.com");
		a.findViewById(R.id.bt_seller_sava).performClick();
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		ProfileApi.Profile p = ProfileApi.area(server.state()).profiles.get("1001");
		assertEquals("张三", p.alipay_name);
		assertEquals("zhangsan@example.com", p.alipay_account);

		Activity again = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		EditText account = (EditText) again.findViewById(R.id.et_account);
		// The account field is filled after an asynchronous load, so the test waits until it has
		// text.
		Backend.waitFor(() -> account.getText().length() > 0);
		assertEquals("zhangsan@example.com", account.getText().toString());
	}
}
