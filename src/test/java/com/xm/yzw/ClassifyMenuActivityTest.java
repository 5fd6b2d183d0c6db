/*
 * Follows the category path from the main screen's category tab into `ClassifyMenuActivity` for
 * cid 1. It checks paging through the `XListView` footer against the server's own goods list. It
 * then checks a tap on the right-hand cell of a row and the top-right button that broadcasts a
 * return to the home tab.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifyMenuActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 类目 tab → 时尚女装 → two-column grid of cid 1, page 2 by the footer, then "没有更多数据"; tap → details; top right → home. */
	@Test
	public void categoryTabListsTheCategoryPageByPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		// Lets the posted tab-switch work run before the title and grid are read.
		ShadowLooper.idleMainLooper();
		assertEquals("全部商品分类", ((TextView) main.findViewById(R.id.tv_actionbar_title)).getText().toString());
		GridView grid = (GridView) main.findViewById(R.id.id_listview_categories);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassifyMenuActivity.class.getName(), intent.getComponent().getClassName());
		// The first grid cell is the category with cid "1", titled 时尚女装 on the next screen.
		assertEquals("1", intent.getStringExtra("cid"));

		ClassifyMenuActivity menu = Robolectric.buildActivity(ClassifyMenuActivity.class, intent).setup().get();
		assertEquals("时尚女装", ((TextView) menu.findViewById(R.id.tv_classify_title)).getText().toString());
		XListView list = (XListView) menu.findViewById(R.id.listview_classify);
		List<Map<String, String>> cid1 = new ArrayList<>();
		// The server's cid-1 goods, kept in server order, predict which goods each row holds and
		// how many rows there are.
		for (Map<String, String> g : server.state().goods) if ("1".equals(g.get("cid"))) cid1.add(g);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + 10); // header + 10 rows of 2 + footer
		// Position 0 is the list header, so position 1 is the first data row, with the first two
		// cid-1 goods.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(cid1.get(0).get("goods_name"), ((TextView) row.findViewById(R.id.tv_today_title)).getText().toString());

		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// Advances the main looper by 500 ms so delayed work posted by the footer click can run.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// Once every page is loaded, there is one row per two goods, rounded up. For example, 25
		// goods give (25+1)/2 = 13 rows, so the count is 15 with header and footer.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2 + (cid1.size() + 1) / 2);
		// A second footer click with nothing left to load only raises the "没有更多数据" toast.
		footer.performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		((ViewGroup) row).getChildAt(1).performClick();
		// The row's second child is its right-hand cell, which holds the second cid-1 goods. That
		// is why the expected id is `cid1.get(1)`.
		Intent details = shadowOf(menu).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(cid1.get(1).get("goods_id"), details.getStringExtra("goods_id"));

		menu.findViewById(R.id.iv_top_right_choose).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast matters. Tag 0 asks the main screen to select its first tab
		// before this screen finishes.
		assertEquals(0, sent.get(sent.size() - 1).getIntExtra("tag", -1));
		assertTrue(menu.isFinishing());
	}
}
