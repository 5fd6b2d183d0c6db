/*
 * Tests GuessLikeActivity's card stack against the local server. A logged-in buyer swipes the top
 * card left to dismiss the goods for the day, swipes right to add a favourite, or taps to open
 * details. Expected names and ids come from the server's guest goods, in order. Dismissed goods
 * land in the goodId preference and are listed by CancelActivity; favourites are checked on the
 * server and in FavoriteActivity.
 */
package com.xm.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.lidroid.xutils.DbUtils;
import com.xm.Backend;
import com.xm.bean.GuessLikeDetail;
import com.xm.myutil.XDBHelper;
import com.xm.myutil.XSharedPreferencesUtils;
import com.xm.xlistview.XListView;
import com.xm.yzw.CancelActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.FavoriteActivity;
import com.xm.yzw.LoginActivity;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuessLikeActivityTest {
	private StandInServer server;
	/**
	 * The server's guest goods, in the order the cards show them.
	 */
	private List<Map<String, String>> guest;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		guest = server.state().goodsIn("guest");
		// the local table outlives a test (DbUtils keeps its database open): start empty
		DbUtils db = XDBHelper.getDbUtils(RuntimeEnvironment.getApplication());
		// findAll loads every stored GuessLikeDetail row, and deleteAll removes them.
		db.deleteAll(db.findAll(GuessLikeDetail.class));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens 逛好货 and waits for the first card. */
	private GuessLikeActivity open() throws Exception {
		GuessLikeActivity a = Robolectric.buildActivity(GuessLikeActivity.class).setup().get();
		TextView title = (TextView) a.findViewById(R.id.text1);
		// The first card's title stays empty until the server's list arrives.
		Backend.waitFor(() -> title.getText().length() > 0);
		return a;
	}

	/** Drags the top card dx pixels sideways and lets go. */
	private static void drag(Activity a, int dx) {
		View card = a.findViewById(R.id.layout1);
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and start at (160, 200); only the x of the move and
		// the release changes. So dx alone sets the gesture: negative means left, positive means
		// right, and 0 is a tap.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160 + dx, 200, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
	}

	/** Touches the top card and lets go without moving. */
	private static void tap(Activity a) {
		View card = a.findViewById(R.id.layout1);
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 200, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void swipeLeftDismissesTheGoodsForToday() throws Exception {
		Backend.login("buyer", "123456");
		GuessLikeActivity a = open();
		assertEquals(guest.get(0).get("goods_name"), text(a, R.id.text1));
		drag(a, -200);
		// 300 ms of looper time lets the card slide away and the next one show.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(guest.get(1).get("goods_name"), text(a, R.id.text1));
		// The dismissed goods' id is added to the goodId preference string.
		assertTrue(XSharedPreferencesUtils.getString(a, "goodId", "").contains(guest.get(0).get("goods_id")));
		tap(a); // a tap after the drag opens the next goods and dismisses nothing
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(guest.get(1).get("goods_id"), shadowOf(a).getNextStartedActivity().getStringExtra("goods_id"));
		assertEquals(guest.get(1).get("goods_name"), text(a, R.id.text1));

		a.findViewById(R.id.cancel).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CancelActivity.class.getName(), intent.getComponent().getClassName());
		CancelActivity cancel = Robolectric.buildActivity(CancelActivity.class, intent).setup().get();
		XListView list = (XListView) cancel.findViewById(R.id.mListView);
		assertEquals(3, list.getAdapter().getCount()); // header, the goods, footer
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(guest.get(0).get("goods_name"), ((TextView) row.findViewById(R.id.tv_shop_title)).getText().toString());
		// Position 1 is the dismissed goods, right after the header.
		list.performItemClick(row, 1, 0);
		assertEquals(DetailsActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());

		// the next visit starts at the second goods; the back arrow closes it
		GuessLikeActivity next = open();
		assertEquals(guest.get(1).get("goods_name"), text(next, R.id.text1));
		next.findViewById(R.id.image_back).performClick();
		assertTrue(next.isFinishing());
	}

	@Test
	public void swipeRightAddsAFavourite() throws Exception {
		Backend.login("buyer", "123456");
		GuessLikeActivity a = open();
		drag(a, 0); // a tap opens the goods
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(guest.get(0).get("goods_id"), details.getStringExtra("goods_id"));
		// A right drag favourites the top card. The server keeps favourites as integer ids, hence
		// the parse above.
		drag(a, 200);
		int id = Integer.parseInt(guest.get(0).get("goods_id"));
		Backend.waitFor(() -> server.state().user("buyer").favorites.contains(id));
		a.findViewById(R.id.collect).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
		ListView list = (ListView) favorite.findViewById(R.id.lv_integral_record);
		Backend.waitFor(() -> list.getAdapter().getCount() == 1 + 2); // header, the goods, footer
		assertEquals(guest.get(0).get("goods_name"),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_shop_title)).getText().toString());
	}

	@Test
	public void loggedOutSwipeOpensLogin() throws Exception {
		// No login first, so the app holds no token from this server.
		GuessLikeActivity a = open();
		drag(a, -200);
		// A swipe while logged out only opens LoginActivity; goodId stays empty, so nothing is
		// dismissed.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", XSharedPreferencesUtils.getString(a, "goodId", ""));
	}

	@Test
	public void emptyListsShowTheirPlaceholders() throws Exception {
		// Blanking the lists field of every goods leaves the server with nothing to serve in any
		// list.
		for (Map<String, String> g : server.state().goods) g.put("lists", "");
		GuessLikeActivity a = Robolectric.buildActivity(GuessLikeActivity.class).setup().get();
		Backend.waitFor(() -> "今日无推荐商品".equals(text(a, R.id.tv_nonet)));
		// With the table cleared in setUp, CancelActivity has nothing to list and shows its nonet
		// view.
		CancelActivity cancel = Robolectric.buildActivity(CancelActivity.class).setup().get();
		assertEquals(View.VISIBLE, cancel.findViewById(R.id.nonet).getVisibility());
	}
}
