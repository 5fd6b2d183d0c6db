/*
 * Tests IntegralFragment's points mall list, hosted in a plain FragmentActivity against the local
 * server. One test takes the exchange button through each refusal in turn: logged out, no phone,
 * then too few points. It changes the server's buyer between clicks, and ends with a successful
 * exchange that deducts points and opens AddressActivity.
 */
package com.xm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.yzw.AddressActivity;
import com.xm.yzw.DetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Gen-1 积分商城: no screen of this version hosts IntegralFragment, so the test hosts it. */
@RunWith(RobolectricTestRunner.class)
public class IntegralFragmentTest {
	private StandInServer server;
	/**
	 * Kept as a controller so tearDown can destroy the activity.
	 */
	private ActivityController<FragmentActivity> host;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		host.destroy();// stops the fragment's timer thread
		server.stop();
	}

	/**
	 * Only items with a title view are goods rows; all other list items are skipped.
	 */
	private static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v.findViewById(R.id.tv_integral_store_title) != null) out.add(v);
		}
		return out;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void listsTheMallAndExchangesOnlyForABuyerWithPhoneAndCoins() throws Exception {
		// setup() brings the activity to resumed before the fragment is added.
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity a = host.get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IntegralFragment()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) a.findViewById(R.id.list);
		// The server offers two goods. The second one's button reads 已兑换完 instead of an exchange
		// label.
		Backend.waitFor(() -> rows(list).size() == 2);
		List<View> rows = rows(list);
		assertEquals(Arrays.asList("品牌保温杯", "已兑换完"),
				Arrays.asList(text(rows.get(0), R.id.tv_integral_store_title), text(rows.get(1), R.id.bt_integral_store_ex)));
		Button exchange = (Button) rows.get(0).findViewById(R.id.bt_integral_store_ex);
		assertEquals("立即兑换", exchange.getText().toString());

		// The first goods row is clicked at position 1, so the list has one item before it.
		list.performItemClick(rows.get(0), 1, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("is_ingral", 0));

		exchange.performClick();
		assertEquals("请先登录才能兑换商品", dialog());
		// Logging in through the login screen stores the token that the next click uses.
		Backend.login("buyer", "123456");
		exchange.performClick();
		assertEquals("您是否确定兑换该商品？\n **确定后,将扣除积分** ", dialog());
		confirm();
		// The buyer has no phone yet, so after confirming, the server refuses.
		Backend.waitFor(() -> "请先绑定手机".equals(dialog()));

		// The phone is now set, but 50 points is below the price.
		server.state().user("buyer").phone = "13900000000";
		server.state().user("buyer").score = 50;
		exchange.performClick();
		confirm();
		Backend.waitFor(() -> "积分兑换积分不足".equals(dialog()));

		// 200 points is enough; the exchange costs 100, leaving the 100 asserted below.
		server.state().user("buyer").score = 200;
		exchange.performClick();
		confirm();
		Backend.waitFor(() -> "兑换成功,请确认收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, server.state().user("buyer").score);
		// The address screen is started through the application, so its intents are drained there
		// until AddressActivity turns up.
		Intent address = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (address != null && !AddressActivity.class.getName().equals(address.getComponent().getClassName())) {
			address = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
	}
}
