/*
 * Checks the activity-centre tab of MainActivity against the server's score-mall and centre data.
 * Each test edits items in server.state() first; openTab then builds MainActivity, switches to tab
 * 3 and waits until the mall list holds the expected rows. row and button read adapter rows past
 * the two list headers, and the dialog helpers read or confirm the latest AlertDialog and return
 * the activity it started. The tests cover the button label for each sale state, paging past
 * twenty items, an exchange, a lottery item, and the refusals for logged-out users, sellers,
 * unbound phones and too few coins.
 */
package com.xm.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.AppInfomation;
import com.solbedor.activity.Fragment2__Activity;
import com.solbedor.activity.R;
import com.solbedor.yaoqianshu.YaoQianShuActivity;
import com.xm.Backend;
import com.xm.myutil.XTimeUtils;
import com.xm.yzw.AddressActivity;
import com.xm.yzw.CheckActivity;
import com.xm.yzw.DetailsActivity;
import com.xm.yzw.GuaguakaActivity;
import com.xm.yzw.LoginActivity;
import com.xm.yzw.MainActivity;
import com.xm.yzw.ModPhoneCodeActivity;
import com.xm.yzw.PrizeCentreActivity;
import com.xm.yzw.StartAdActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.CentreApi;
import standin.ScoreMallApi;
import standin.StandInServer;
import standin.State;

/** The 活动中心 tab of MainActivity: entry tiles, the coin mall and its exchange. */
@RunWith(RobolectricTestRunner.class)
public class TabFourFragmentTest {
	private StandInServer server;
	/**
	 * Kept so a test can pause and resume the same MainActivity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens MainActivity's tab 3 and waits for the mall's rows (2 list headers and a footer around them). */
	private void openTab(int rows) throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.tab3).performClick();
		// The fragment's view lands in this container after the click returns, so the wait needs a
		// child and a list inside the last child.
		ViewGroup content = (ViewGroup) main.findViewById(R.id.realtabcontent);
		Backend.waitFor(() -> content.getChildCount() > 0
				&& content.getChildAt(content.getChildCount() - 1).findViewById(R.id.list) != null);
		list = (ListView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.list);
		// The count is the items plus 2 headers and 1 footer, so 6 items end the wait at 9. After
		// this, the activities started while opening are drained, so later checks of
		// getNextStartedActivity see only what the test itself triggered.
		Backend.waitFor(() -> list.getAdapter().getCount() == rows + 3);
		while (shadowOf(main).getNextStartedActivity() != null);
	}

	private View row(int i) {
		// Skips the two header rows, so row(0) is adapter position 2.
		return list.getAdapter().getView(i + 2, null, list);
	}

	private Button button(int i) {
		return (Button) row(i).findViewById(R.id.bt_integral_store_ex);
	}

	private String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Expects a dialog to have been shown; with none, the latest dialog is null and this
		// fails.
		return ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
	}

	private Intent confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
		// Returns the activity the confirm click started, or null if it started none.
		return shadowOf(main).getNextStartedActivity();
	}

	private static void startAt(ScoreMallApi.Item it, long start) {
		// Times are seconds held as strings. show_time is a minute before the earlier of start and
		// now, so the item is already on show whether its start is past or future; for example,
		// start = now + 3600 gives show_time = now − 60.
		it.start_time = String.valueOf(start);
		it.show_time = String.valueOf(Math.min(start, State.now()) - 60);
	}

	@Test
	public void listsTheMallWithItsLabelsAndOpensTheScreens() throws Exception {
		List<ScoreMallApi.Item> items = ScoreMallApi.items(server.state());
		// night is the app's end-of-today time, used to place starts today, tomorrow or later.
		long now = State.now(), night = AppInfomation.getTimesnight();
		startAt(items.get(0), now - 3600);// 兑换, 有货
		startAt(items.get(1), now - 3600);
		items.get(1).surplus = 0;// 兑换完
		startAt(items.get(2), now - 3600);// 抽奖
		// An hour past tonight falls on tomorrow, labelled 明日 followed by the hour.
		startAt(items.get(3), night + 3600);// 明日
		// Halfway between now and tonight stays within today but in the future; max(1, …) keeps
		// the start at least one second ahead of now even when night − now is under 2.
		startAt(items.get(4), now + Math.max(1, (night - now) / 2));// 今日稍后
		items.get(1).is_lottery = items.get(0).is_lottery = "0";
		items.get(2).is_lottery = "1";
		// A sixth item that starts an hour into the day after tomorrow gets the generic 即将开抢 label
		// instead of a time.
		ScoreMallApi.Item later = new ScoreMallApi.Item();// 后天以后
		later.goods_name = "后天的商品";
		later.worth = later.quantum = later.group_id = "1";
		later.end_time = String.valueOf(night + 9 * 86400);
		startAt(later, night + 86400 + 3600);
		items.add(later);
		// Centre entry 2 backs the 优币 tile: its url makes the tile open that page, and its title
		// becomes the tile's label.
		CentreApi.entries(server.state()).get(2).put("url", "http://www.shop.example/youbi.html");
		CentreApi.entries(server.state()).get(2).put("title", "优币活动");
		openTab(items.size());
		TextView youbi = (TextView) main.findViewById(R.id.tv_integral_youbi);
		Backend.waitFor(() -> "优币活动".equals(youbi.getText().toString()));

		assertEquals(items.get(0).goods_name, ((TextView) row(0).findViewById(R.id.tv_integral_store_title)).getText().toString());
		assertEquals("立即兑换", button(0).getText().toString());
		assertEquals("已兑换完", button(1).getText().toString());
		// A sold-out item's button is disabled as well as relabelled.
		assertFalse(button(1).isEnabled());
		assertEquals("立即抽奖", button(2).getText().toString());
		assertEquals("明日" + XTimeUtils.getStrTimeHour(items.get(3).start_time), button(3).getText().toString());
		assertEquals(XTimeUtils.getStrTimeHour(items.get(4).start_time) + "开抢", button(4).getText().toString());
		assertEquals("即将开抢", button(5).getText().toString());

		// 入口: 刮刮卡 (no url) opens its screen, 优币空间 has a url: its page, with the entry's title
		main.findViewById(R.id.layout_guaguaka).performClick();
		assertEquals(GuaguakaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.layout_youbi).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(StartAdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.shop.example/youbi.html", ad.getStringExtra("url"));
		// 规则, 商品详情
		main.findViewById(R.id.iv_top_right).performClick();
		Intent rules = shadowOf(main).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://www.shop.example/jifen/rules/app.html", rules.getStringExtra("url"));
		// Position 2 is the first item after the two headers.
		list.performItemClick(null, 2, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(items.get(0).detail_url, details.getStringExtra("url"));
		assertEquals(1, details.getIntExtra("is_ingral", 0));
	}

	@Test
	public void theMallPagesOnPastItsFirstTwenty() throws Exception {
		List<ScoreMallApi.Item> items = ScoreMallApi.items(server.state());
		// Grows the mall to 46 items, which needs three pages: 20, 20, then 6.
		while (items.size() < 46) {
			ScoreMallApi.Item it = new ScoreMallApi.Item();
			it.goods_name = "商品" + items.size();
			it.worth = it.quantum = it.group_id = "1";
			it.end_time = String.valueOf(State.now() + 86400);
			startAt(it, State.now() - 60);
			items.add(it);
		}
		// Only the first page of 20 is expected before any footer click.
		openTab(20);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 查看更多
		// The footer's load is posted with a delay, so the main looper is advanced 600 ms before
		// waiting.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Backend.waitFor(() -> list.getAdapter().getCount() == 40 + 3);
		// leaving the screen and coming back goes on from page 3, not page 2 again
		controller.pause().resume();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Backend.waitFor(() -> list.getAdapter().getCount() >= 46 + 3);
		// Waiting for at least 49 and then asserting exactly 49 makes a repeated page show up as
		// extra rows rather than as a timeout.
		assertEquals(46 + 3, list.getAdapter().getCount());
	}

	@Test
	public void exchangeSpendsTheCoinsAndTheStockAndWinsThePrize() throws Exception {
		Backend.login("buyer", "123456");
		State.User u = server.state().user("buyer");
		u.phone = "13912345678";
		ScoreMallApi.Item it = ScoreMallApi.items(server.state()).get(0);
		startAt(it, State.now() - 60);
		it.is_lottery = "0";
		// Values taken before the exchange, to check that exactly one price in coins and one unit
		// of stock were taken.
		int score = u.score, surplus = it.surplus;
		openTab(ScoreMallApi.items(server.state()).size());

		button(0).performClick();
		assertEquals("您是否确定兑换该商品？\n **确定后,将扣除优币** ", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> "兑换成功,请确认收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(AddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The buyer's coins drop by exactly the item's price.
		assertEquals(score - it.integral, u.score);
		assertEquals(surplus - 1, it.surplus);

		PrizeCentreActivity prizes = Robolectric.buildActivity(PrizeCentreActivity.class).setup().get();
		ListView pl = (ListView) prizes.findViewById(R.id.list);
		// The count is one prize row plus two rows that are not prizes; the prize title is read at
		// position 1.
		Backend.waitFor(() -> pl.getAdapter().getCount() == 1 + 2);
		assertEquals(it.goods_name, ((TextView) pl.getAdapter().getView(1, null, pl).findViewById(R.id.tv_prize_title)).getText().toString());
	}

	@Test
	public void aLotteryItemOpensTheDrawAndItsResultReloadsTheList() throws Exception {
		Backend.login("buyer", "123456");
		ScoreMallApi.Item it = ScoreMallApi.items(server.state()).get(0);
		startAt(it, State.now() - 60);
		it.is_lottery = "1";
		openTab(ScoreMallApi.items(server.state()).size());

		button(0).performClick();
		Intent draw = shadowOf(main).getNextStartedActivity();
		assertEquals(Fragment2__Activity.class.getName(), draw.getComponent().getClassName());
		assertEquals("优币抽奖", draw.getStringExtra("FragmentName"));
		it.surplus = 0;// 抽完了
		// Handing result code 1 back from the draw screen makes the tab reload, and the emptied
		// stock then shows as 已抽奖完.
		shadowOf(main).receiveResult(draw, 1, null);
		Backend.waitFor(() -> "已抽奖完".equals(button(0).getText().toString()));
	}

	@Test
	public void refusesTheSellerTheLoggedOutAnUnboundPhoneAndTooFewCoins() throws Exception {
		ScoreMallApi.Item it = ScoreMallApi.items(server.state()).get(0);
		startAt(it, State.now() - 60);
		it.is_lottery = "0";
		int rows = ScoreMallApi.items(server.state()).size();
		openTab(rows);
		// Logged out: the exchange asks for a login first.
		button(0).performClick();
		assertEquals("请先登录才能兑换商品", dialogText());
		Intent login = confirmDialog();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// isIngral = 1 tells the login screen the request came from the mall.
		assertEquals(1, login.getIntExtra("isIngral", 0));
		main.findViewById(R.id.layout_yaoqianshu).performClick();
		// The money-tree tile also requires a login.
		assertEquals("要先登录才能签到哦！", dialogText());

		Backend.login("seller", "123456");
		// The tab is reopened after each login so the new screen runs as the newly logged-in user.
		openTab(rows);
		button(0).performClick();
		// A seller is refused by a toast, with no dialog.
		assertEquals("只允许买家有兑换商品的权限", ShadowToast.getTextOfLatestToast());

		Backend.login("buyer", "123456");
		openTab(rows);
		button(0).performClick();
		// The first confirm sends the exchange; the server's answer about the phone then arrives
		// as a new dialog.
		confirmDialog();
		Backend.waitFor(() -> "请先绑定手机".equals(dialogText()));
		Intent bind = confirmDialog();
		assertEquals(ModPhoneCodeActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("绑定手机", bind.getStringExtra("phonetitle"));

		State.User u = server.state().user("buyer");
		u.phone = "13912345678";
		// One coin short of the item's price.
		u.score = it.integral - 1;
		main.findViewById(R.id.layout_yaoqianshu).performClick();
		// With a bound phone, the money-tree tile now opens its screen directly.
		assertEquals(YaoQianShuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		button(0).performClick();
		confirmDialog();
		Backend.waitFor(() -> "优币兑换优币不足".equals(dialogText()));
		assertEquals(CheckActivity.class.getName(), confirmDialog().getComponent().getClassName());
		// The refused exchange leaves the coins unchanged.
		assertEquals(it.integral - 1, u.score);
	}
}
