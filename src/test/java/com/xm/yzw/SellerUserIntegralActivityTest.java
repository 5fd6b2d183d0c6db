/*
 * Checks the seller points ledger: first the empty message, then 25 entries shown as a first page
 * of 20 with the total in the list header, a second page of 5 after scrolling to the end, and a
 * no-more-data toast on a further scroll.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SellerUserIntegralActivityTest {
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
		// The adapter count includes a header view, which holds the total, and a footer, so 2 is
		// subtracted. Position 1 is the first real row.
		return lv.getAdapter().getCount() - 2;
	}

	@Test
	public void emptyThenTheLedgerPageByPageWithTheTotal() throws Exception {
		Backend.login("seller", "123456");
		ActivityController<SellerUserIntegralActivity> c = Robolectric.buildActivity(SellerUserIntegralActivity.class).setup();
		SellerUserIntegralActivity a = c.get();
		TextView tv = (TextView) a.findViewById(R.id.tv_nonet);
		Backend.waitFor(() -> "暂无积分记录".equals(tv.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet).getVisibility());

		State.User u = server.state().user("seller");
		// Every fifth entry is -3 and the rest are +10, so 5 × (-3) + 20 × 10 = 185 is added to
		// the seller's score.
		for (int i = 1; i <= 25; i++) server.state().addScore(u, i % 5 == 0 ? -3 : 10, "报名奖励" + i);
		// The test relies on the resume reloading the ledger, so the new entries appear without
		// rebuilding the activity.
		c.pause().resume();
		ListView lv = (ListView) a.findViewById(R.id.lv_seller_integral);
		Backend.waitFor(() -> rows(lv) == 20);
		assertEquals(View.GONE, a.findViewById(R.id.nonet).getVisibility());
		// The header total must equal the server's score for the user after all 25 changes.
		assertEquals("" + u.score, ((TextView) lv.findViewById(R.id.tv_seller_integral_num)).getText().toString());
		// Rows are newest first: entry 25, a -3, is row 1, and entry 24, a +10, is row 2.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("-3", ((TextView) first.findViewById(R.id.tv_list_event)).getText().toString());
		assertEquals("报名奖励25", ((TextView) first.findViewById(R.id.tv_list_ie)).getText().toString());
		assertEquals("+10", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_list_event)).getText().toString());

		scrollToEnd(a, lv);
		Backend.waitFor(() -> rows(lv) == 25);
		// With all 25 rows loaded, another end-scroll finds nothing more and toasts instead of
		// growing the list.
		scrollToEnd(a, lv);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Selects the last item, lets the main looper run, then calls onScrollStateChanged with
	 * SCROLL_STATE_IDLE directly, so the activity sees the list resting at its end and runs its
	 * load-more check.
	 */
	private static void scrollToEnd(SellerUserIntegralActivity a, ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		ShadowLooper.idleMainLooper();
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
