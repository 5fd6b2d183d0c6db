/*
 * Tests the today and tomorrow goods grids: the initial order, sorting by sales or by promo price
 * toggled between descending and ascending with arrow icons, returning to the default order,
 * opening details, and the toast shown when the server is down. Expected orders are computed from
 * the server's own goods lists, so the tests follow whatever goods it holds. Each check polls the
 * grid with waitFor because loads are asynchronous.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 今日特卖 / 明日抢先看 (gen-1 lists, started by Intent as the old home did). */
@RunWith(RobolectricTestRunner.class)
public class TodayAdActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The titles the grid shows, in order (footer cells have none). */
	static List<String> titles(GridView gv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			TextView t = (TextView) gv.getAdapter().getView(i, null, gv).findViewById(R.id.tv_today_title);
			// Cells without a tv_today_title view, such as footer cells, are skipped, so the
			// result holds goods titles only.
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/**
	 * A null key keeps the server's order. Otherwise goods are sorted by the numeric value of that
	 * field, descending when desc is set: for example, sales 5, 12, 8 become 12, 8, 5.
	 */
	private List<String> expected(String list, String key, boolean desc) {
		List<Map<String, String>> goods = server.state().goodsIn(list);
		if (key != null) {
			// Values are parsed as doubles so that 12 sorts after 5, which a plain string compare
			// would not do.
			Comparator<Map<String, String>> c = Comparator.comparingDouble(g -> Double.parseDouble(g.get(key)));
			goods.sort(desc ? c.reversed() : c);
		}
		List<String> out = new ArrayList<String>();
		for (Map<String, String> g : goods) out.add(g.get("goods_name"));
		return out;
	}

	private static int arrow(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void todaySortsBySalesAndPriceBothWaysAndOpensDetails() throws Exception {
		Activity a = Robolectric.buildActivity(TodayAdActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.gv_today_ad);
		assertEquals("今日特卖", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		List<String> seed = expected("today", null, false);
		Backend.waitFor(() -> titles(gv).equals(seed));
		assertEquals(View.GONE, a.findViewById(R.id.loging_progressbar).getVisibility());

		View sales = a.findViewById(R.id.tm_tab_sales), price = a.findViewById(R.id.tm_tab_price);
		// The first tap on a tab sorts descending with the down arrow. A second tap on the same
		// tab sorts ascending with the up arrow.
		sales.performClick();
		Backend.waitFor(() -> titles(gv).equals(expected("today", "sales", true)));
		assertEquals(R.drawable.down_click, arrow(a, R.id.img_sales));
		sales.performClick();
		Backend.waitFor(() -> titles(gv).equals(expected("today", "sales", false)));
		assertEquals(R.drawable.top_click, arrow(a, R.id.img_sales));
		price.performClick();
		Backend.waitFor(() -> titles(gv).equals(expected("today", "promo_price", true)));
		assertEquals(R.drawable.down_click, arrow(a, R.id.img_price));
		// Switching to price sort resets the sales arrow to its neutral drawable.
		assertEquals(R.drawable.nornal_click, arrow(a, R.id.img_sales));
		price.performClick();
		Backend.waitFor(() -> titles(gv).equals(expected("today", "promo_price", false)));
		assertEquals(R.drawable.top_click, arrow(a, R.id.img_price));
		a.findViewById(R.id.tm_tab_default).performClick();
		Backend.waitFor(() -> titles(gv).equals(seed));
		// Tapping iv_top does not reorder the grid, so the order is checked at once without
		// waiting.
		a.findViewById(R.id.iv_top).performClick();// 顶部 keeps the list as it is
		assertEquals(seed, titles(gv));

		Map<String, String> first = server.state().goodsIn("today").get(0);
		// Clicking position 0 must open DetailsActivity with the first server goods' id, name and
		// url.
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.get("goods_id"), next.getStringExtra("goods_id"));
		assertEquals(first.get("goods_name"), next.getStringExtra("goods_title"));
		assertEquals(first.get("url"), next.getStringExtra("url"));
	}

	@Test
	public void tomorrowListsNextGoodsAndOpensThemAsPreview() throws Exception {
		Activity a = Robolectric.buildActivity(TomoBillActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.gv_today_ad);
		assertEquals("明日抢先看", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		Backend.waitFor(() -> titles(gv).equals(expected("tomorrow", null, false)));
		a.findViewById(R.id.tm_tab_price).performClick();
		Backend.waitFor(() -> titles(gv).equals(expected("tomorrow", "promo_price", true)));

		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		// Goods from the tomorrow grid open details with is_ingral 1; the 0 default would show a
		// missing extra.
		assertEquals(1, next.getIntExtra("is_ingral", 0));
	}

	@Test
	public void aFailedRequestToastsAndStopsTheProgress() throws Exception {
		// Stopping the server before the activity is built makes its first request fail, which
		// must toast the failure and hide the progress bar.
		server.stop();
		Activity a = Robolectric.buildActivity(TodayAdActivity.class).setup().get();
		Backend.waitFor(() -> "请求数据失败，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.loging_progressbar).getVisibility());
	}
}
