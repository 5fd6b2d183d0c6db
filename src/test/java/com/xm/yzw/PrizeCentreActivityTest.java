/*
 * Tests the prize centre for a logged-in buyer by seeding prizes directly into the server state.
 * Type "1" prizes carry red-packet fields (account, password, cash), and type "2" prizes carry an
 * image and value. The list shows goods prizes by default, 20 per page with more loaded by
 * onLoadMore, and the radio group switches it to red packets. Each adapter count includes two rows
 * besides the prizes, hence the "+ 2". With no prizes, a message specific to the selected kind
 * replaces the list.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PrizeCentreActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsGoodsPrizesPageByPageAndRedPackets() throws Exception {
		Backend.login("buyer", "123456");
		State.User u = server.state().user("buyer");
		server.state().addPrize(u, "1", Map.of("title", "现金红包", "account", "hb001", "password", "8888", "cash", "5"));
		// 22 goods prizes need two pages: 20 on the first and 2 on the next.
		for (int i = 1; i <= 22; i++) server.state().addPrize(u, "2", Map.of("title", "奖品" + i, "img", "/img/p.png", "value", "¥" + i));
		PrizeCentreActivity a = Robolectric.buildActivity(PrizeCentreActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 20 + 2);
		View row = lv.getAdapter().getView(1, null, lv);
		// Row 1 is the first prize row and holds 奖品22, the last one added, so the newest comes
		// first.
		assertEquals("奖品22", text(row, R.id.tv_prize_title));
		assertEquals("¥22", text(row, R.id.tv_discount_price));
		// Goods rows hide the red-packet block.
		assertEquals(View.GONE, row.findViewById(R.id.layout_red_packet).getVisibility());

		a.onLoadMore();
		// Advances the main looper by 500 ms so that work posted with a delay by the load-more
		// path runs.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 22 + 2);

		((RadioGroup) a.findViewById(R.id.integral_radiogroup)).check(R.id.RadioButton1);
		// Switching to red packets reloads the list with the single type "1" prize.
		Backend.waitFor(() -> lv.getAdapter().getCount() == 1 + 2);
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_red_packet).getVisibility());
		assertEquals("现金红包", text(row, R.id.tv_packet_title));
		assertEquals("hb001", text(row, R.id.tv_packet_account));
		assertEquals("8888", text(row, R.id.tv_packet_password));
		// The cash value "5" is shown with a ¥ prefix.
		assertEquals("¥5", text(row, R.id.original_price_packet));
	}

	@Test
	public void saysWhenThereIsNoPrize() throws Exception {
		Backend.login("buyer", "123456");
		PrizeCentreActivity a = Robolectric.buildActivity(PrizeCentreActivity.class).setup().get();
		TextView tv = (TextView) a.findViewById(R.id.tv_nonet);
		// The goods-prize message shows first; after the switch, the red-packet message replaces
		// it in the same TextView.
		Backend.waitFor(() -> "您没有实物奖品噢".equals(tv.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet).getVisibility());
		((RadioGroup) a.findViewById(R.id.integral_radiogroup)).check(R.id.RadioButton1);
		Backend.waitFor(() -> "您没有现金红包噢".equals(tv.getText().toString()));
	}
}
