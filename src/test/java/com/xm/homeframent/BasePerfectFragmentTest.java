/*
 * Opens Fragment2__Activity with each FragmentName and checks the curated goods lists against
 * server.state(). Each list shows the goods of its flag in server order. TOP10 pages by 20 and
 * filters by category chips, and a chip pages on from its own first page. Without a network the
 * screen shows a retry panel that loads when clicked, and MainActivity's tab 2 shows the 9.9 list.
 * open, texts and loadMore are static, so the other list tests reuse them; texts searches every
 * adapter view recursively and so reads both plain rows and grid rows.
 */
package com.xm.homeframent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solbedor.activity.Fragment2__Activity;
import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.xlistview.XListView;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/** Curated lists in Fragment2__Activity, the 9.9包邮 tab. */
@RunWith(RobolectricTestRunner.class)
public class BasePerfectFragmentTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static Activity open(String name) {
		// FragmentName selects which list the host activity shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fragment2__Activity.class).putExtra("FragmentName", name);
		return Robolectric.buildActivity(Fragment2__Activity.class, intent).setup().get();
	}

	/** The texts of the views `id` in the list's rows, in order. */
	static List<String> texts(XListView list, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Every position is rendered, headers and footers included; views without the id add
		// nothing.
		for (int p = 0; p < a.getCount(); p++) collect(a.getView(p, null, list), id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	private List<String> names(String flag) {
		List<String> out = new ArrayList<>();
		// The expected names, in the order the server state holds the goods of that flag.
		for (Map<String, String> g : server.state().goodsIn(flag)) out.add(g.get("goods_name"));
		return out;
	}

	/** Clicks the list's "查看更多" footer and lets the delayed load start. */
	static void loadMore(XListView list) {
		ListAdapter a = list.getAdapter();
		// The last adapter position is the 查看更多 footer.
		a.getView(a.getCount() - 1, null, list).performClick();
		// Advances the main looper 600 ms so the load posted with a delay starts.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	@Test
	public void eachListShowsItsPathsGoods() throws Exception {
		// Each entry is a FragmentName, the server flag whose goods it lists, and the view id
		// holding a goods name, stored as text and parsed back below.
		String[][] lists = {{"优品汇", "tmall", "" + R.id.tv_today_title}, {"APP专享价", "exclusive", "" + R.id.tv_shop_title},
				{"每日10件", "ten", "" + R.id.tv_shop_title}, {"下期预告", "tomorrow", "" + R.id.tv_today_title}};
		for (String[] l : lists) {
			Activity a = open(l[0]);
			XListView list = a.findViewById(R.id.mListview);
			int id = Integer.parseInt(l[2]);
			Backend.waitFor(() -> !texts(list, id).isEmpty());
			assertEquals(l[0], names(l[1]), texts(list, id));
			assertEquals(l[0], ((TextView) a.findViewById(R.id.tv_actionbar_title)).getText().toString());
		}
		// a row opens the goods' page
		Activity a = open("APP专享价");
		XListView list = a.findViewById(R.id.mListview);
		Backend.waitFor(() -> !texts(list, R.id.tv_shop_title).isEmpty());
		// Position 1 is the first goods row.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.state().goodsIn("exclusive").get(0).get("url"), next.getStringExtra("url"));
		a.findViewById(R.id.image_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void top10PagesByCategoryAndStops() throws Exception {
		Activity a = open("TOP10");
		XListView list = a.findViewById(R.id.mListview);
		// The first page holds 20 titles.
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 20);
		assertEquals("帆布双肩背包", texts(list, R.id.tv_today_title).get(0)); // most sold first
		loadMore(list);
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 40);
		loadMore(list);
		// The third request brings nothing, and the screen says so by toast.
		Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// 母婴 chip: that category only
		View head = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		head.findViewById(515).performClick();
		// Choosing a chip restarts the list with that category alone: 7 goods here.
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 7);
		assertEquals("新生儿纱布浴巾", texts(list, R.id.tv_today_title).get(0));
		// 更多 opens the second row: 鞋包
		head.findViewById(516).performClick();
		// 更多 opens a second row of chips, and its label turns to 收起.
		assertEquals("收起", ((TextView) head.findViewById(516)).getText().toString());
		head.findViewById(517).performClick();
		Backend.waitFor(() -> "帆布双肩背包".equals(texts(list, R.id.tv_today_title).get(0)));
		assertEquals(7, texts(list, R.id.tv_today_title).size());
		// a grid cell opens the goods' page
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("帆布双肩背包", next.getStringExtra("goods_title"));
	}

	@Test
	public void aChipPagesOnFromItsOwnFirstPage() throws Exception {
		// 母婴 (cid 3) has 7 goods in the index list: 14 more make one past a page
		for (int i = 0; i < 14; i++) {
			// Copies of goods 22 with ids 900 to 913 add 14 goods to its category, giving 7 + 14 =
			// 21: one full page of 20 plus one.
			Map<String, String> copy = new HashMap<>(server.state().goods(22));
			copy.put("goods_id", "" + (900 + i));
			server.state().goods.add(copy);
		}
		Activity a = open("TOP10");
		XListView list = a.findViewById(R.id.mListview);
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 20);
		loadMore(list);
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 40);
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(515).performClick();
		// The chip resets paging: 20 rows instead of being added to the 40 already shown.
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 20);
		loadMore(list);
		// The chip's next page follows its own first page, so 20 + 1 = 21 rows.
		Backend.waitFor(() -> texts(list, R.id.tv_today_title).size() == 21);
	}

	@Test
	public void offlineShowsRetryThatLoads() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, the screen shows its retry panel instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = open("每日10件");
		TextView tv = a.findViewById(R.id.tv_nonet);
		assertEquals("网络不给力,请点击刷新", tv.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet).getVisibility());
		// The retry click loads the list even though the network info is still unset.
		a.findViewById(R.id.iv_nonet).performClick();
		XListView list = a.findViewById(R.id.mListview);
		Backend.waitFor(() -> texts(list, R.id.tv_shop_title).size() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.nonet).getVisibility());
	}

	@Test
	public void tabTwoListsNineNineGoods() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab2).performClick();
		// Runs the tasks that switching tabs posted before the bar is inspected.
		ShadowLooper.idleMainLooper();
		View bar = main.findViewById(R.id.RelativeLayout1_ref);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("9.9包邮", ((TextView) bar.findViewById(R.id.tv_actionbar_title)).getText().toString());
		// In the tab form, the back button is hidden but keeps its space.
		assertEquals(View.INVISIBLE, bar.findViewById(R.id.image_back).getVisibility());
		// The list is found through the action bar's parent, next to the bar.
		XListView list = ((View) bar.getParent()).findViewById(R.id.mListview);
		Backend.waitFor(() -> !texts(list, R.id.tv_today_title).isEmpty());
		assertEquals(names("jkj"), texts(list, R.id.tv_today_title));
	}
}
