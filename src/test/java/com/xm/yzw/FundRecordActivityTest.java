/*
 * Uses a logged-in seller to check the fund record list and its type filter, chosen from a popup
 * under the title. A second case withdraws through `UsableActivity`'s dialog and then finds those
 * withdrawals in the record list. Row counts leave out the list's header and footer. Balances are
 * read straight from the server through `AccountApi`.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.StandInServer;
import standin.State;

/** Fund records with the type filter; a withdrawal (UsableActivity) lands in them. */
@RunWith(RobolectricTestRunner.class)
public class FundRecordActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** rows = list items minus XListView's header and footer */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Picks a type in the title's popup. */
	private static void filter(Activity a, int type) {
		a.findViewById(R.id.layout_seller_fund).performClick();
		// The popup is not part of the activity's views, so it is fetched from the application
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView group = (ListView) popup.getContentView().findViewById(R.id.lvGroup);
		// The popup row position is the type. Position 4 is 保证金记录 and position 5 holds the
		// withdrawal records.
		group.performItemClick(group.getAdapter().getView(type, null, group), type, 0);
	}

	@Test
	public void recordsFilteredByType() throws Exception {
		Backend.login("seller", "123456");
		Activity a = Robolectric.buildActivity(FundRecordActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_fund);
		// The seeded seller has 7 records. The first is an online top-up of +500.00.
		Backend.waitFor(() -> rows(lv) == 7);
		assertEquals("在线充值", text(lv.getAdapter().getView(1, null, lv), R.id.tv_fund_status));
		assertEquals("+500.00", text(lv.getAdapter().getView(1, null, lv), R.id.tv_fund_price));

		filter(a, 4);
		assertEquals("保证金记录", ((TextView) a.findViewById(R.id.tv_fund_title)).getText().toString());
		Backend.waitFor(() -> rows(lv) == 1);
		assertEquals("-500.00", text(lv.getAdapter().getView(1, null, lv), R.id.tv_fund_price));

		filter(a, 5);
		TextView tv = (TextView) a.findViewById(R.id.tv_noner);
		// The seller has no type-5 records yet, so the empty message and the `nonet` view show.
		Backend.waitFor(() -> "暂无资金记录".equals(tv.getText().toString()));
		assertEquals(0, rows(lv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet).getVisibility());
	}

	/**
	 * Fills the amount in the newest dialog and confirms it. The dialog must already be open,
	 * which is what a click on `bt_apply_money` does.
	 */
	private static void withdraw(String money) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_alert_num)).setText(money);
		d.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void withdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
		Backend.login("seller", "123456");
		State.User u = server.state().user("seller");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsableActivity.class);
		// The screen gets the balance from the Intent, taken here from the server, so it starts at
		// "850.00".
		intent.putExtra("money", AccountApi.of(server.state()).balance(u).toPlainString());
		Activity a = Robolectric.buildActivity(UsableActivity.class, intent).setup().get();
		TextView money = (TextView) a.findViewById(R.id.tv_seller_money);
		assertEquals("850.00", money.getText().toString());

		a.findViewById(R.id.bt_apply_money).performClick();
		withdraw("1000");
		// 1000 is more than 850, so the server refuses, the balance stays put, and the dialog
		// stays open for the next amount.
		Backend.waitFor(() -> "可用余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("850.00", money.getText().toString());
		withdraw("100");
		// The screen subtracts on its side and prints one decimal: 850 - 100 = 750.0. The server
		// prints two decimals.
		Backend.waitFor(() -> "750.0".equals(money.getText().toString()));
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// A successful withdrawal closes the dialog, so it has to be opened again.
		a.findViewById(R.id.bt_apply_money).performClick();
		withdraw("50");
		Backend.waitFor(() -> "700.0".equals(money.getText().toString()));
		assertEquals("700.00", AccountApi.of(server.state()).balance(u).toPlainString());

		Activity f = Robolectric.buildActivity(FundRecordActivity.class).setup().get();
		ListView lv = (ListView) f.findViewById(R.id.lv_fund);
		// The 7 seeded records plus the two withdrawals.
		Backend.waitFor(() -> rows(lv) == 9);
		filter(f, 5);
		Backend.waitFor(() -> rows(lv) == 2);
		assertEquals("申请提现", text(lv.getAdapter().getView(1, null, lv), R.id.tv_fund_status));
		// Newest first: the 50 withdrawal comes before the 100 one.
		assertEquals("-50.00", text(lv.getAdapter().getView(1, null, lv), R.id.tv_fund_price));
		assertEquals("-100.00", text(lv.getAdapter().getView(2, null, lv), R.id.tv_fund_price));
	}
}
