/*
 * Tests ChangeFragment's list of jkj goods and its campaign page against the local server, with
 * the fragment hosted in a plain FragmentActivity. Expected orders come from the server's own
 * goods data, so the assertions follow whatever goods it holds. Row views are inflated fresh from
 * the adapter, and started activities are read from the Robolectric shadow.
 */
package com.xm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.myutil.XDBHelper;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.ReportActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Gen-1 9.9包邮 list: no screen of this version hosts ChangeFragment, so the test hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeFragmentTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions runs the commit now, so the fragment's views exist before the
		// caller looks them up.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	/** The list's rows (SlideViews) with a title; the loading footer has none. */
	private static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new view for each position.
			View v = list.getAdapter().getView(i, null, list);
			if (v.findViewById(R.id.tv_nine_title) != null) out.add(v);
		}
		return out;
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (View v : rows(list)) out.add(((TextView) v.findViewById(R.id.tv_nine_title)).getText().toString());
		return out;
	}

	/**
	 * Expected titles. Without bySales they keep the server's order; with it they are sorted by
	 * sales, descending when desc is set. Sales are parsed as numbers, so 10 sorts after 9, not
	 * before it as text would.
	 */
	private List<String> jkj(boolean bySales, boolean desc) {
		List<Map<String, String>> goods = server.state().goodsIn("jkj");
		if (bySales) {
			Comparator<Map<String, String>> c = Comparator.comparingInt(g -> Integer.parseInt(g.get("sales")));
			goods.sort(desc ? c.reversed() : c);
		}
		List<String> out = new ArrayList<String>();
		for (Map<String, String> g : goods) out.add(g.get("goods_name"));
		return out;
	}

	@Test
	public void listsNineNineSortsBySalesAndOpensDetailsOrReport() throws Exception {
		FragmentActivity a = host(new ChangeFragment());
		ListView list = (ListView) a.findViewById(R.id.list);
		// With no sort chosen the list keeps the server's order, and the campaign webview stays
		// hidden.
		Backend.waitFor(() -> titles(list).equals(jkj(false, false)));
		assertEquals(View.GONE, a.findViewById(R.id.change_webview).getVisibility());

		View sales = a.findViewById(R.id.ninenine_tab_sales);
		// The first tap on the sales tab sorts descending.
		sales.performClick();
		Backend.waitFor(() -> titles(list).equals(jkj(true, true)));
		// A second tap on the same tab flips the order to ascending.
		sales.performClick();
		Backend.waitFor(() -> titles(list).equals(jkj(true, false)));

		// After the ascending sort, the first row is the goods with the fewest sales.
		Map<String, String> first = server.state().goodsIn("jkj").stream()
				.min(Comparator.comparingInt(g -> Integer.parseInt(g.get("sales")))).get();
		View row = rows(list).get(0);
		list.performItemClick(row, 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.get("goods_id"), details.getStringExtra("goods_id"));
		// The holder inside a row opens ReportActivity with the goods title, not DetailsActivity.
		row.findViewById(R.id.holder).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(first.get("goods_name"), report.getStringExtra("goods_title"));
		assertEquals(jkj(true, false), titles(list));// the report leaves the list as it is
		// The last adapter position is the loading footer.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);// the loading footer opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aCampaignInTheLocalDbShowsItsPageInstead() throws Exception {
		// A row in the local imgad table with a non-empty url makes the fragment show that page
		// instead of the list.
		ContentValues v = new ContentValues();
		v.put("title", "双十一专场");
		v.put("url", "http://www.shop.example/act/11.html");
		// Built without setup, only to serve as a Context for the database helper.
		FragmentActivity probe = Robolectric.buildActivity(FragmentActivity.class).get();
		XDBHelper.getInstance(probe).insert("imgad", v);
		try {
			FragmentActivity a = host(new ChangeFragment());
			assertEquals(View.VISIBLE, a.findViewById(R.id.change_webview).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.rl_webview).getVisibility());
			assertEquals("双十一专场", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			WebView web = (WebView) a.findViewById(R.id.public_webview);
			Backend.waitFor(() -> "http://www.shop.example/act/11.html".equals(shadowOf(web).getLastLoadedUrl()));
		} finally {
			// Clears the url on every imgad row, since there is no where clause, so later tests
			// using the same database get the list again.
			v.put("url", "");
			XDBHelper.getInstance(probe).update("imgad", v, null, null);
		}
	}
}
