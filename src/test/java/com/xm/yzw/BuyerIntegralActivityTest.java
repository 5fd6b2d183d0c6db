package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.XSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class BuyerIntegralActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** rows = list items minus header and footer */
	private static int rows(ListView lv) {
		// For a full first page, 20 entries give an adapter count of 22, and 22 − 2 = 20.
		return lv.getAdapter().getCount() - 2;
	}

	@Test
	public void listsTheLedgerPageByPage() throws Exception {
		Backend.login("buyer", "123456");
		State.User u = server.state().user("buyer");
		// Every fifth entry (i = 5, 10, …, 25) is −20 and the other 20 are +5, so the net change
		// is 20 × 5 − 5 × 20 = 0.
		for (int i = 1; i <= 25; i++) server.state().addScore(u, i % 5 == 0 ? -20 : 5, "签到" + i);
		BuyerIntegralActivity a = Robolectric.buildActivity(BuyerIntegralActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_seller_integral);
		Backend.waitFor(() -> rows(lv) == 20);
		assertEquals(u.score + "", ((TextView) lv.findViewById(R.id.tv_seller_integral_num)).getText().toString());
		assertEquals(u.score + "", XSharedPreferencesUtils.getString(a, "score", ""));
		// Position 1 is the first entry after the header: 签到25, added last, and −20 since 25 % 5
		// == 0. Position 2 is 签到24, at +5.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("-20", ((TextView) first.findViewById(R.id.tv_list_event)).getText().toString());
		assertEquals("签到25", ((TextView) first.findViewById(R.id.tv_list_ie)).getText().toString());
		assertEquals("+5", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_list_event)).getText().toString());

		scrollToEnd(a, lv);
		// The second page adds the last 5 entries, for 25.
		Backend.waitFor(() -> rows(lv) == 25);
		scrollToEnd(a, lv);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	private static void scrollToEnd(BuyerIntegralActivity a, ListView lv) {
		// Selects the footer, drains the looper, then calls the activity's onScrollStateChanged
		// directly with SCROLL_STATE_IDLE, the step the test uses to ask for the next page.
		lv.setSelection(lv.getCount() - 1);
		ShadowLooper.idleMainLooper();
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void emptyHistoryAndStaleSession() throws Exception {
		Backend.login("seller", "123456");
		BuyerIntegralActivity a = Robolectric.buildActivity(BuyerIntegralActivity.class).setup().get();
		TextView tv = (TextView) a.findViewById(R.id.tv_nonet);
		// The seller has no ledger entries, so the screen shows the empty message and makes the
		// nonet view visible.
		Backend.waitFor(() -> "暂无积分记录".equals(tv.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet).getVisibility());

		// Starts a new server-side session, which makes the app's session stale.
		server.state().login(server.state().user("seller"));// 别处登录
		Robolectric.buildActivity(BuyerIntegralActivity.class).setup();
		// Waits for a dialog that is both present and showing before reading its text.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.alert_content));
		assertEquals("您的账号在别处登录,请重新登录",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString());
	}
}
