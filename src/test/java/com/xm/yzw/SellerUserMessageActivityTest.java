/*
 * Tests the seller message list: four seeded messages with read and unread markers, a clickable
 * link inside a system notice, the sign-up notice's details button, deletion through a confirm
 * dialog, and the no-messages state. Row views come from the adapter's getView at positions offset
 * by one for the header.
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SellerUserMessageActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** rows = list items minus XListView's header and footer */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	/**
	 * Returns the drawable resource the status dot was created from, so the test can tell
	 * solid_circle from empty_circle.
	 */
	private static int background(View row) {
		return shadowOf(row.findViewById(R.id.view_status).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listedNoticeLinkDetailsAndDelete() throws Exception {
		String token = Backend.login("seller", "123456");
		Activity a = Robolectric.buildActivity(SellerUserMessageActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list);
		Backend.waitFor(() -> rows(lv) == 4);
		View notice = lv.getAdapter().getView(1, null, lv), signUp = lv.getAdapter().getView(2, null, lv);
		// Row 1 must show solid_circle and row 3 empty_circle, so the status dot differs between
		// these two messages.
		assertEquals(R.drawable.solid_circle, background(notice));
		assertEquals(R.drawable.empty_circle, background(lv.getAdapter().getView(3, null, lv)));

		// 系统通知: the link in its text opens the web page
		TextView content = (TextView) notice.findViewById(R.id.tv_message_content);
		assertEquals("商家招商规则已更新,请阅读招商规则后再报名。", content.getText().toString());
		Spanned text = (Spanned) content.getText();
		// The link is a ClickableSpan inside the text, not a view, so the test calls onClick on
		// the first span directly. The page it opens is read from the application's started
		// activities, not the activity's.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartAdActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("招商规则", web.getStringExtra("title"));
		// Everything from the first & onward is cut off before comparing, so only the rules URL
		// with the appended token is checked.
		assertEquals("http://www.shop.example/notice/rules.html?token=" + token, web.getStringExtra("url").replaceAll("&.*", ""));

		// 报名通知: 查看详情 opens the sign-up
		assertEquals("您报名的商品「复古帆布托特包」已排期,请按时备货。", ((TextView) signUp.findViewById(R.id.tv_message_content)).getText().toString());
		// Details starts ApplyQueryActivity carrying the sign-up's product_id 600506.
		signUp.findViewById(R.id.tv_message_details).performClick();
		Intent apply = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyQueryActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("600506", apply.getStringExtra("product_id"));

		notice.findViewById(R.id.bt_message_deleted).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除信息?", ((TextView) d.findViewById(R.id.alert_content)).getText().toString());
		d.findViewById(R.id.btn_confirm).performClick();
		// After confirming, the message is removed on the server. The test waits for the list to
		// drop to 3 rows, then checks that the server also holds 3.
		Backend.waitFor(() -> rows(lv) == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, AccountApi.of(server.state()).messages(server.state().user("seller")).size());
	}

	@Test
	public void noMessages() throws Exception {
		Backend.login("seller", "123456");
		// Clearing the server's messages before the activity is built makes the first load come
		// back empty. That shows the nonet panel with the no-messages text.
		AccountApi.of(server.state()).messages(server.state().user("seller")).clear();
		Activity a = Robolectric.buildActivity(SellerUserMessageActivity.class).setup().get();
		TextView tv = (TextView) a.findViewById(R.id.tv_nonet);
		Backend.waitFor(() -> "暂无消息记录".equals(tv.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.nonet).getVisibility());
	}
}
