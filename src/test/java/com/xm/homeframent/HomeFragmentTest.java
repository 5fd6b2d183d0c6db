package com.xm.homeframent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.Fragment2__Activity;
import com.solbedor.activity.R;
import com.solbedor.yaoqianshu.YaoQianShuActivity;
import com.xm.Backend;
import com.xm.bean.homepagedetail.HomePageDetail;
import com.xm.frament.GuessLikeActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.LoginActivity;
import com.xm.yzw.MainActivity;
import com.xm.yzw.MipcaActivityCapture;
import com.xm.yzw.SeekActivity;
import com.xm.yzw.TwoOtherAdActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The 首页 tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * Set in setUp and stopped in tearDown, which JUnit runs even when a test fails.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ListView feed(MainActivity main) {
		return (ListView) main.findViewById(R.id.mListview);
	}

	/** goods rows shown: list items less the pull header, the banner header and the footer */
	private static int rows(ListView list) {
		// For a full first page, 20 goods give an adapter count of 23, and 23 − 3 = 20.
		return list.getAdapter().getCount() - 3;
	}

	private static HomePageDetail row(ListView list, int i) {
		// The + 2 skips both headers, so row 0 is adapter position 2, the same position the item
		// click in showsBannersAndPagesTheFeed uses.
		return (HomePageDetail) list.getAdapter().getItem(i + 2);
	}

	private static void loadMore(ListView list) throws InterruptedException {
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
		// which is why this cast holds here.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the footer; the test builds its view and clicks it to ask
		// for the next page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		// Runs the main-looper tasks due within the next 500 ms, so the click's work is posted
		// before callers wait on the row count.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void showsBannersAndPagesTheFeed() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = feed(main);
		// Page one (20 rows) and the banner arrive separately, so the wait checks for both.
		Backend.waitFor(() -> rows(list) == 20 && main.findViewById(R.id.imageView_banner) != null);
		assertEquals(server.state().goodsIn("index").get(0).get("goods_name"), row(list, 0).getGoodsName());

		main.findViewById(R.id.imageView_banner).performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(TwoOtherAdActivity.class.getName(), banner.getComponent().getClassName());
		assertTrue(banner.getStringExtra("url").startsWith("http://www.shop.example/act/"));

		loadMore(list);
		// The second page brings the total to 40; the load after that finds nothing and only shows
		// the toast.
		Backend.waitFor(() -> rows(list) == 40);
		loadMore(list);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// Position 2 is goods row 0, after the two headers, so the details intent must carry that
		// row's id.
		list.getOnItemClickListener().onItemClick(list, null, 2, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(row(list, 0).getGoodsId(), details.getStringExtra("goods_id"));
	}

	@Test
	public void offlineShowsTheCachedPage() throws Exception {
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> rows(feed(online)) == 20);

		// Clearing the active network info makes the app see no connection. A MainActivity built
		// after that must toast the failure and show the 20 rows cached by the first run.
		ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("访问失败， 请检查网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(feed(offline)));
	}

	@Test
	public void pushedGoodsComeFirst() throws Exception {
		// "7|3" names two pushed goods ids. The test expects them as rows 0 and 1, ahead of the 20
		// page goods, for 22 rows in all.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("dataList", "7|3");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
		ListView list = feed(controller.get());
		// The fragment in realtabcontent is fetched so that refreshUntil can call onRefresh on it
		// directly.
		HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		refreshUntil(home, () -> rows(list) == 22 && "7".equals(row(list, 0).getGoodsId()));
		assertEquals("3", row(list, 1).getGoodsId());

		// a new push re-runs it through SpredShopDataListener
		controller.newIntent(new Intent(push).putExtra("dataList", "9"));
		// A single pushed id, "9", gives 20 + 1 = 21 rows.
		refreshUntil(home, () -> rows(list) == 21 && "9".equals(row(list, 0).getGoodsId()));
	}

	/** The pushed goods and page 1 are fetched side by side; the pushed ones head page 1 from the next load on. */
	private static void refreshUntil(HomeFragment home, java.util.function.BooleanSupplier shown) throws InterruptedException {
		// Allows at most 50 rounds. Each round refreshes, runs the looper for 500 ms, waits on the
		// backend, sleeps 100 ms for background work, then drains the looper again. The loop stops
		// as soon as the condition holds; the assert after it fails the test if 50 rounds were not
		// enough.
		for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) {
			home.onRefresh();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Backend.waitFor(() -> true);
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shown.getAsBoolean());
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] names = { "TOP10", "优品汇", "淘优品" };
		for (int i = 0; i < names.length; i++) {
			// Views 256, 257 and 258 are clicked in the order of names; each must start
			// Fragment2__Activity with the matching "FragmentName". View 259, below, opens
			// GuessLikeActivity instead.
			main.findViewById(256 + i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(Fragment2__Activity.class.getName(), next.getComponent().getClassName());
			assertEquals(names[i], next.getStringExtra("FragmentName"));
		}
		int[] ids = { R.id.img_app, R.id.img_ten, R.id.img_next };
		String[] more = { "APP专享价", "每日10件", "下期预告" };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(more[i], shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
		}
		main.findViewById(259).performClick();
		assertEquals(GuessLikeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_home_seek).performClick();
		assertEquals(SeekActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.iv_top_left_scanner).performClick();
		// The scanner is started for a result, so its intent is read from
		// getNextStartedActivityForResult.
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// sign in: logged out → "请先登录才能签到" → 登录; logged in → the money tree
		main.findViewById(R.id.iv_top_right_sign).performClick();
		// While logged out, the sign button shows this dialog, and its confirm button leads to
		// LoginActivity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录才能签到", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After logging in, the same button opens YaoQianShuActivity with no dialog.
		Backend.login("buyer", "123456");
		main.findViewById(R.id.iv_top_right_sign).performClick();
		assertEquals(YaoQianShuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
