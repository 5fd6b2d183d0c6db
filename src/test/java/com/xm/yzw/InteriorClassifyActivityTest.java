/*
 * Tests the older category screens under Robolectric against the server that Backend.start
 * launches before each test and stops after it. The category grid gets its labels from the
 * server's catlist, and shows the same nine local labels when the server cannot be reached. Grid
 * clicks start AllClassifyActivity, start ClassifyMenuActivity with cid and name extras, or send a
 * tab broadcast and finish. The helper methods build each cell through the adapter, so checks do
 * not depend on layout. The all-goods and details screens are checked against the goods held in
 * the server's state.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Old category browsing: InteriorClassifyActivity → AllClassifyActivity | ClassifyMenuActivity; ClassifyDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class InteriorClassifyActivityTest {
	private StandInServer server;
	/**
	 * The shadow of this one application records broadcasts and started activities from every
	 * activity built here, which is what lastBroadcast and the started-intent checks read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Asks the adapter for each cell with no recycled view and reads its tv_classify text, so the
	 * result follows the adapter's data even when nothing has been laid out.
	 */
	private static List<String> labels(GridView gv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			out.add(((TextView) gv.getAdapter().getView(i, null, gv).findViewById(R.id.tv_classify)).getText().toString());
		}
		return out;
	}

	private static Intent lastBroadcast(Application app) {
		List<Intent> all = shadowOf(app).getBroadcastIntents();
		// Returns the newest broadcast; with no broadcast recorded, get(-1) throws.
		return all.get(all.size() - 1);
	}

	private static void click(GridView gv, int position) {
		// Builds a fresh cell for the position and passes it to performItemClick with id 0, which
		// runs the grid's item-click listener directly.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, 0);
	}

	@Test
	public void categoriesComeFromTheStandInAndOpenTheirScreens() throws Exception {
		Activity a = Robolectric.buildActivity(InteriorClassifyActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.classify_gridview);
		List<String> shown = Arrays.asList("全部", "女装", "男装", "鞋包", "美食", "家具", "母婴", "天猫", "9.9包邮");
		// The list is compared in order, so this passes only once the server's categories have
		// replaced whatever the grid showed first.
		Backend.waitFor(() -> labels(gv).equals(shown));

		click(gv, 0);
		assertEquals(AllClassifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(gv, 3);
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(ClassifyMenuActivity.class.getName(), menu.getComponent().getClassName());
		// cid is read as a String extra; for a cell that had put an int, getStringExtra would
		// return null and this check would fail.
		assertEquals("4", menu.getStringExtra("cid"));
		assertEquals("鞋包", menu.getStringExtra("name"));
		click(gv, 8);
		// The last cell starts no screen: it broadcasts com.xm.tab with tag 2, and the activity
		// finishes. With the server stopped, position 7 sends tag 1.
		assertEquals("com.xm.tab", lastBroadcast(app).getAction());
		assertEquals(2, lastBroadcast(app).getIntExtra("tag", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void theAppsOwnCellsFollowHoweverManyCategoriesTheServerHas() throws Exception {
		// Removing one catlist entry before the activity is built means its first request already
		// sees eight categories, and the grid count drops from 9 to 8.
		server.state().data.getAsJsonArray("catlist").remove(6);// 母婴
		Activity a = Robolectric.buildActivity(InteriorClassifyActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.classify_gridview);
		Backend.waitFor(() -> gv.getAdapter().getCount() == 8);
		assertEquals(Arrays.asList("全部", "女装", "男装", "鞋包", "美食", "家具", "天猫", "9.9包邮"), labels(gv));
	}

	@Test
	public void withoutTheServerTheLocalLabelsShow() throws Exception {
		// Stopping the server before the build makes the category request fail, so only the local
		// labels can fill the grid.
		server.stop();
		Activity a = Robolectric.buildActivity(InteriorClassifyActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.classify_gridview);
		Backend.waitFor(() -> gv.getAdapter().getCount() == 9);
		assertEquals(Arrays.asList("全部", "女装", "男装", "鞋包", "美食", "家具", "母婴", "天猫", "9.9包邮"), labels(gv));
		click(gv, 7);
		assertEquals(1, lastBroadcast(app).getIntExtra("tag", -1));
	}

	@Test
	public void allGoodsListsEveryCategory() throws Exception {
		Activity a = Robolectric.buildActivity(AllClassifyActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.gv_today_ad);
		List<String> first = new ArrayList<String>();
		// The first 20 goods of the server state, in stored order, make up the first page the grid
		// should show.
		for (Map<String, String> g : server.state().goods.subList(0, 20)) first.add(g.get("goods_name"));
		Backend.waitFor(() -> TodayAdActivityTest.titles(gv).equals(first));
		a.findViewById(R.id.iv_top_home).performClick();
		assertEquals(InteriorClassifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void classifyDetailsShowsTheGoodsOfEachTag() throws Exception {
		// Here cid is an int extra, unlike the String cid that the menu screen receives.
		Intent in = new Intent(app, ClassifyDetailsActivity.class).putExtra("cid", 1).putExtra("name", "女装");
		Activity a = Robolectric.buildActivity(ClassifyDetailsActivity.class, in).setup().get();
		assertEquals("女装", ((TextView) a.findViewById(R.id.tv_classify_title)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// The pager gets its adapter only after the tags of 女装 load; two pages means two tags.
		Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

		// tags of 女装 in seed order: 连衣裙, T恤; the first page shows 连衣裙
		List<String> dresses = new ArrayList<String>();
		// Collects the expected titles for the first page: goods with cid "1" and tag 连衣裙, kept in
		// state order.
		for (Map<String, String> g : server.state().goods)
			if (g.get("cid").equals("1") && g.get("tag").equals("连衣裙")) dresses.add(g.get("goods_name"));
		Fragment page = ((com.xm.tab.PagerAdapter) pager.getAdapter()).getItem(0);
		Backend.waitFor(() -> page.getView() != null
				&& TodayAdActivityTest.titles((GridView) page.getView().findViewById(R.id.gv_classify)).equals(dresses));
		GridView gv = (GridView) page.getView().findViewById(R.id.gv_classify);
		// The progress bar is hidden once the page has its goods.
		assertEquals(View.GONE, page.getView().findViewById(R.id.loging_progressbar).getVisibility());
		click(gv, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// The first dress opens DetailsActivity with goods_id "1" as a String.
		assertEquals("1", details.getStringExtra("goods_id"));

		a.findViewById(R.id.iv_top_right_home).performClick();
		assertEquals(InteriorClassifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
