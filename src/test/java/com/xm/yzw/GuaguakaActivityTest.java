/*
 * Plays the scratch card in `GuaguakaActivity` against the server's coin balance and score log.
 * The first case waits for the prize goods, the winners list and the coin score to load. It then
 * starts a card, checks the coins on the server, scratches the whole card with synthetic touches
 * and checks the prize text. The second case walks the refusals: too few coins, a seller account,
 * an empty token and no network.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.solbedor.yaoqianshu.YaoQianShuActivity;
import com.xm.Backend;
import com.xm.myutil.XSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class GuaguakaActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(GuaguakaActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** rubs the whole card, row by row */
	private static void scratch(View card) {
		long t = SystemClock.uptimeMillis();
		int w = card.getWidth(), h = card.getHeight();
		// The touch starts at the top-left corner.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Eleven passes at y = h·row/10, sweeping in alternate directions. With h = 200 they run
		// at 0, 20, …, 200, so the whole card is rubbed.
		for (int row = 0; row <= 10; row++) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? w : 0, h * row / 10f, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? 0 : w, h * row / 10f, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, h, 0));
	}

	@Test
	public void aCardSpends20CoinsAndCreditsThePrize() throws Exception {
		Backend.login("buyer", "123456");
		State.User u = server.state().user("buyer");
		// the coins come from /user/myscore.html too: wait for its answer (it writes the score pref) before playing
		XSharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "score", "0");
		GuaguakaActivity a = Robolectric.buildActivity(GuaguakaActivity.class).setup().get();
		Backend.waitFor(() -> text(a, R.id.tv_shop_title).equals("不粘锅炒锅") && text(a, R.id.tv_nonet_scroll).equals("暂无中奖名单")
				&& "200".equals(XSharedPreferencesUtils.getString(a, "score", "")));
		a.findViewById(R.id.item_guaguaka_shop).performClick();
		// The prize goods shown is goods 32.
		assertEquals("32", shadowOf(a).getNextStartedActivity().getStringExtra("goods_id"));
		a.findViewById(R.id.img_rule).performClick();
		Intent rule = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals("规则说明", rule.getStringExtra("title"));

		a.findViewById(R.id.bt_guaguaka_start).performClick();
		Backend.waitFor(() -> a.findViewById(R.id.layout_guaguaka_start).getVisibility() == View.GONE);
		// Starting costs 20 and the prize of 10 is credited by the server at once: 200 - 20 + 10 =
		// 190. The log is newest first, so the +10 entry comes before the -20 entry.
		assertEquals(190, u.score);
		assertEquals("-20", u.scoreLog.get(1).get("integration"));
		assertEquals("10", u.scoreLog.get(0).get("integration"));

		View card = a.findViewById(R.id.ggk);
		// The card needs a laid-out size, because the scratch coordinates come from its width and
		// height.
		assertTrue(card.getWidth() > 0);
		scratch(card);
		assertEquals("恭喜你中奖，刮中10优币", text(a, R.id.tv_guakaTip));
		assertEquals("恭喜您刮中10优币", ShadowToast.getTextOfLatestToast());
		// Scratching reveals the prize without a further charge; the stored score stays at the
		// server's 190.
		assertEquals("190", XSharedPreferencesUtils.getString(a, "score", ""));
		assertEquals("再刮一次", text(a, R.id.bt_guaguaka_start));
	}

	@Test
	public void tooFewCoinsSellerLoggedOutOffline() throws Exception {
		Backend.login("buyer", "123456");
		// 10 coins is less than the 20 a card costs, so the start is refused and nothing is
		// charged.
		server.state().user("buyer").score = 10;
		GuaguakaActivity a = Robolectric.buildActivity(GuaguakaActivity.class).setup().get();
		Button start = (Button) a.findViewById(R.id.bt_guaguaka_start);
		start.performClick();
		Backend.waitFor(() -> text(a, R.id.tv_guakaTip).equals("优币不足，请赚够再来"));
		assertEquals("去赚优币", start.getText().toString());
		assertEquals(10, server.state().user("buyer").score);
		// After the refusal the button reads 去赚优币 and opens `YaoQianShuActivity`.
		start.performClick();
		assertEquals(YaoQianShuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Backend.login("seller", "123456");
		GuaguakaActivity b = Robolectric.buildActivity(GuaguakaActivity.class).setup().get();
		b.findViewById(R.id.bt_guaguaka_start).performClick();
		Backend.waitFor(() -> text(b, R.id.tv_guakaTip).equals("只允许买家参与哦"));

		// An empty token counts as logged out, so the tap goes to `LoginActivity`.
		XSharedPreferencesUtils.putString(b, "token", "");
		b.findViewById(R.id.bt_guaguaka_start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		// With no active network the tap only raises the network toast.
		shadowOf((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		b.findViewById(R.id.bt_guaguaka_start).performClick();
		assertEquals("网络连接失败,请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
