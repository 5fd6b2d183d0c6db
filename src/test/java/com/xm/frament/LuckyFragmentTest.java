/*
 * Drives the lottery screen of Fragment2__Activity from a confirmed draw to the server's answer.
 * setUp starts the backend, logs in buyer and keeps that user's record from the server state. draw
 * rebuilds a score-mall item as the screen's detail object and clicks through to the confirmed
 * draw. Each test then waits for the resulting toast or dialog and checks the next started
 * activity and the buyer's coins; whether buyer.phone is set before draw decides between a
 * finished draw and the bind-phone answer.
 */
package com.xm.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solbedor.activity.Fragment2__Activity;
import com.solbedor.activity.R;
import com.xm.Backend;
import com.xm.bean.IntegralStoreDetail;
import com.xm.yzw.AddressActivity;
import com.xm.yzw.CheckActivity;
import com.xm.yzw.ModPhoneCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScoreMallApi;
import standin.StandInServer;
import standin.State;

/** 优币抽奖: a draw spends the coins; 601 asks to bind a phone, 606 leads to the rules page. */
@RunWith(RobolectricTestRunner.class)
public class LuckyFragmentTest {
	private StandInServer server;
	/**
	 * The buyer's record inside the server state: tests write phone into it to pick a case, then
	 * read score and prizes back to see what the draw changed.
	 */
	private State.User buyer;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Logged in before any screen is built, so the lottery screen built in draw runs as this
		// buyer.
		Backend.login("buyer", "123456");
		buyer = server.state().user("buyer");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the lottery of a score-mall item as TabFourFragment does and confirms a draw. */
	private Activity draw(int redeemId) throws Exception {
		// Every field of the server's item is passed in the constructor's order, so the screen
		// shows the same cost, stock and lottery flag the server checks.
		ScoreMallApi.Item it = ScoreMallApi.item(server.state(), redeemId);
		IntegralStoreDetail d = new IntegralStoreDetail(it.goods_name, it.redeem_id, it.detail_url, it.product_img, it.integral,
				it.worth, it.surplus, it.show_time, it.start_time, it.end_time, it.introduction, it.quantum, it.group_id,
				it.item_type, it.is_lottery, it.partake);
		// FragmentName picks the fragment the host activity shows, and StoreDetail carries the
		// item to it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fragment2__Activity.class)
				.putExtra("FragmentName", "优币抽奖").putExtra("StoreDetail", d);
		Activity a = Robolectric.buildActivity(Fragment2__Activity.class, intent).setup().get();
		// A matching title proves the detail object reached the screen.
		assertEquals(it.goods_name, ((TextView) a.findViewById(R.id.tx_title)).getText().toString());
		// Switches to the right-hand tab, whose info text must be the lottery notice before the
		// draw button is pressed.
		a.findViewById(R.id.radio_right).performClick();
		assertEquals(a.getString(R.string.lucky_attention), ((TextView) a.findViewById(R.id.tx_info)).getText().toString());
		a.findViewById(R.id.bt_lucky).performClick();
		// The draw button first opens a confirmation dialog, and the draw is sent when its confirm
		// button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		return a;
	}

	/** The text of the showing AlertDialogUtil, or null. */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so isShowing is checked to avoid reading
		// stale text.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.alert_content);
		// The draw's own confirmation dialog is filtered out by its text, so a non-null result
		// means the server's answer dialog has appeared.
		return t == null || t.getText().toString().contains("确定参加抽奖") ? null : t.getText().toString();
	}

	@Test
	public void winSpendsCoinsAndAsksForTheAddress() throws Exception {
		buyer.phone = "13900000000";
		Activity a = draw(3);
		Backend.waitFor(() -> "恭喜中奖啦,请确认收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(AddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The buyer starts with 200 coins, as the refused cases below show, so 150 left means this
		// draw cost 50.
		assertEquals(150, buyer.score);
		assertEquals("蓝牙耳机", ((java.util.Map<?, ?>) buyer.prizes.get(0).get("prize")).get("title"));
		// One unit of stock is taken by the winning draw.
		assertEquals(4, ScoreMallApi.item(server.state(), 3).surplus);
	}

	@Test
	public void noPhoneAsksToBindOne() throws Exception {
		Activity a = draw(3);
		Backend.waitFor(() -> dialogText() != null);
		assertEquals("请先绑定手机", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ModPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("绑定手机", next.getStringExtra("phonetitle"));
		// A refused draw leaves all 200 coins in place.
		assertEquals(200, buyer.score);
	}

	@Test
	public void tooFewCoinsLeadsToTheRules() throws Exception {
		buyer.phone = "13900000000";
		// Item 4 costs more than the buyer's 200 coins, so the server answers with the
		// not-enough-coins message.
		Activity a = draw(4);
		Backend.waitFor(() -> dialogText() != null);
		assertEquals("优币抽奖积分不足", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.points-mall.example/jifen/rules/app.html", next.getStringExtra("url"));
		assertEquals(200, buyer.score);
	}
}
