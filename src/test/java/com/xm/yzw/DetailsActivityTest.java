/*
 * Exercises `DetailsActivity` opened from a hand-built Intent carrying the goods URL, price and
 * title. The checks cover the page load and price banner, the favourite toggle against the
 * server's favourites, the login and network guards, and the report path into `ReportActivity`.
 * The WebView loads nothing under Robolectric, so `onPageFinished` is called directly to trigger
 * what follows a page load. Banner and menu-strip animations are moved forward by advancing the
 * main looper by fixed times.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.List;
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
public class DetailsActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every test opens the page through this helper. `isgai` "1" with `promo_price` "9.9" is what
	 * produces the "¥9.9" banner text, and `goods_title` is passed on to the report screen.
	 */
	private DetailsActivity open(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
				.putExtra("url", "http://www.shop.example/item/" + goodsId + ".html").putExtra("isgai", "1")
				.putExtra("promo_price", "9.9").putExtra("goods_id", goodsId).putExtra("goods_title", "测试商品");
		return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	@Test
	public void loadsThePageAndShowsThePriceChangeBanner() throws Exception {
		DetailsActivity details = open("3");
		// Runs the posted work that calls `loadUrl`.
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) details.findViewById(R.id.detail_webView);
		assertEquals("http://www.shop.example/item/3.html", shadowOf(web).getLastLoadedUrl());
		// Called by hand because the Robolectric WebView never finishes a page by itself; this is
		// what fills in the banner.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.shop.example/item/3.html");
		TextView banner = (TextView) details.findViewById(R.id.tv_change);
		assertEquals("拍下后价格自动变为¥9.9", banner.getText().toString());
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS); // slides out below the title bar
		// After 1200 ms the banner has moved down by its own height plus 5 px.
		assertEquals(banner.getHeight() + 5, banner.getTranslationY(), 0f);
		ShadowLooper.idleMainLooper(3600, TimeUnit.MILLISECONDS); // and back behind it
		assertEquals(0f, banner.getTranslationY(), 0f);

		// The first radio button broadcasts `com.xm.tab` with tag 0 and closes the page.
		details.findViewById(R.id.webview_RadioButton0).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.xm.tab", sent.get(sent.size() - 1).getAction());
		assertEquals(0, sent.get(sent.size() - 1).getIntExtra("tag", -1));
		assertTrue(details.isFinishing());
	}

	@Test
	public void favouriteToggleFollowsTheServer() throws Exception {
		Backend.login("buyer", "123456");
		// Seeded on the server before the page opens, so the page's first favourite query answers
		// "yes".
		server.state().user("buyer").favorites.add(5);
		DetailsActivity details = open("5");
		// the page first asks whether the goods is a favourite; tap once its answer shows
		ImageView star = (ImageView) details.findViewById(R.id.img_tab1);
		Backend.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.img_webview_collect_select);
		details.findViewById(R.id.webview_RadioButton1).performClick();
		// The goods is already a favourite, so the first tap removes it and the next tap adds it
		// back.
		Backend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.state().user("buyer").favorites.isEmpty());

		details.findViewById(R.id.webview_RadioButton1).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Integer.valueOf(5), server.state().user("buyer").favorites.get(0));
	}

	@Test
	public void favouriteNeedsLoginAndNetwork() throws Exception {
		DetailsActivity details = open("5");
		details.findViewById(R.id.webview_RadioButton1).performClick();
		// No login happened in this test, so the tap opens `LoginActivity`.
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same tap now gives the network toast and not the login
		// screen, although the session is still logged out.
		shadowOf(cm).setActiveNetworkInfo(null);
		details.findViewById(R.id.webview_RadioButton1).performClick();
		assertEquals("网络连接失败,请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportSendsTheTickedReasons() throws Exception {
		Backend.login("buyer", "123456");
		DetailsActivity details = open("7");
		View strip = details.findViewById(R.id.detail_titles);
		// at rest the menu strip hides behind the title bar; the 菜单 icon slides it out below
		assertEquals(((View) details.findViewById(R.id.iv_top_left).getParent()).getBottom(), strip.getBottom());
		assertEquals(0f, strip.getTranslationY(), 0f);
		details.findViewById(R.id.img_webview_open).performClick();
		// 600 ms lets the slide-out finish, so the strip sits its height plus 5 px lower.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(strip.getHeight() + 5, strip.getTranslationY(), 0f);
		details.findViewById(R.id.webview_RadioButton2).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
		assertEquals("测试商品", ((TextView) report.findViewById(R.id.tv_report_title)).getText().toString());
		((CheckBox) report.findViewById(R.id.cb2)).setChecked(true);
		((EditText) report.findViewById(R.id.et_opinion)).setText("已经买不到了");
		report.findViewById(R.id.bt_report).performClick();
		// The report screen finishes only after the server answers, so the wait comes before the
		// toast and the stored report are checked.
		Backend.waitFor(() -> report.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertEquals("7", server.state().reports.get(0).goods_id);
		// Ticking `cb2` sends the reason 商品已下架.
		assertEquals("商品已下架", server.state().reports.get(0).reason);
		assertNotNull(server.state().reports.get(0).content);
	}
}
