/*
 * Tests the seller's question screens: the thread list in QuestionActivity and the chat in
 * CharQuestionActivity. setUp logs in as seller and takes Vendor.of(server.state()), whose threads
 * map, keyed by goods id, is seeded, cleared and read back by the tests. The chat shows the newest
 * 20 messages first and loads older ones when the list is scrolled to the top. A sent message
 * shows as a new row and is stored in the thread with is_admin "0".
 */
package com.xm.yzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.State;
import standin.Vendor;

/** Questions: the thread list (QuestionActivity) and the chat with customer service (CharQuestionActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
	private StandInServer server;
	private Vendor vendor;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		vendor = Vendor.of(server.state());
		Backend.login("seller", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the row through the adapter with no recycled view and reads one TextView, so no
	 * layout pass is needed.
	 */
	private static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private CharQuestionActivity chat(String goodsId) {
		// goods_id is passed as a String, the same type the thread list puts on its intent.
		return Robolectric.buildActivity(CharQuestionActivity.class, new Intent().putExtra("goods_id", goodsId)).setup().get();
	}

	@Test
	public void askAQuestionFromTheThreadList() throws Exception {
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		ListView threads = (ListView) q.findViewById(R.id.lv_question);
		Backend.waitFor(() -> threads.getAdapter().getCount() == 4); // header + 2 threads + footer
		assertEquals("儿童卡通雨衣", text(threads, 1, R.id.tv_question_title));
		assertEquals("您好,主图不清晰,请更换清晰的主图后重新报名", text(threads, 1, R.id.tv_questio_note));
		// Position 1 is the first thread, because position 0 is the header; the view argument can
		// be null here.
		threads.performItemClick(null, 1, 0);
		Intent intent = shadowOf(q).getNextStartedActivity();
		assertEquals("507", intent.getStringExtra("goods_id"));

		CharQuestionActivity c = Robolectric.buildActivity(CharQuestionActivity.class, intent).setup().get();
		ListView lv = (ListView) c.findViewById(R.id.lv_question);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("请问为什么没通过?", text(lv, 0, R.id.tv_chatcontent));
		// Rows sent by the seller are labelled 我, and rows sent by an admin are labelled 在线客服.
		assertEquals("我", text(lv, 0, R.id.tv_username));
		assertEquals("在线客服", text(lv, 1, R.id.tv_username));
		((EditText) c.findViewById(R.id.et_sendmessage)).setText("已更换主图,可以重新报名吗?");
		c.findViewById(R.id.btn_send).performClick();
		Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("已更换主图,可以重新报名吗?", text(lv, 2, R.id.tv_chatcontent));
		List<Map<String, String>> thread = vendor.threads.get("507");
		assertEquals("已更换主图,可以重新报名吗?", thread.get(2).get("note"));
		// The new message is the third entry of thread 507, stored as non-admin.
		assertEquals("0", thread.get(2).get("is_admin"));
	}

	@Test
	public void olderMessagesLoadWhenScrolledToTheTop() throws Exception {
		// Adds 25 messages to thread 503 with rising timestamps; odd numbers are seller messages
		// and even numbers are admin messages.
		for (int i = 1; i <= 25; i++) vendor.say("503", i % 2 == 0 ? "1" : "0", "消息" + i, State.now() - 1000 + i);
		CharQuestionActivity c = chat("503");
		ListView lv = (ListView) c.findViewById(R.id.lv_question);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 20);
		// The first load shows the newest 20 of the thread's 27 messages (2 seeded plus 25 added):
		// 消息6 to 消息25, so row 19 is 消息25.
		assertEquals("消息25", text(lv, 19, R.id.tv_chatcontent));
		lv.setSelection(0);
		// Robolectric does not scroll, so the test selects the top row and calls the scroll
		// listener with SCROLL_STATE_IDLE itself.
		c.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 27);
		ListAdapter rows = lv.getAdapter();
		assertEquals("保证金什么时候退还?", text(lv, 0, R.id.tv_chatcontent));
		// Row 27 - 20 = 7 is 消息6: the 7 rows above it are the 2 seeded messages and 消息1 to 消息5.
		assertEquals("消息6", text(lv, rows.getCount() - 20, R.id.tv_chatcontent));
	}

	@Test
	public void noThreadsSaysSo() throws Exception {
		// An empty threads map makes the list show its empty-state text.
		vendor.threads.clear();
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		Backend.waitFor(() -> "暂无提问记录".equals(((TextView) q.findViewById(R.id.tv_noner)).getText().toString()));
	}
}
