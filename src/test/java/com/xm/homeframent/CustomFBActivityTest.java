/*
 * Checks CustomFBActivity's feedback thread. A two-message thread is seeded for buyer, the screen
 * must list it, a sent message must appear as a third row, and a newly built screen must load all
 * three from the server.
 */
package com.xm.homeframent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ProfileApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomFBActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Backend.login("buyer", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sentFeedbackShowsWithTheReply() throws Exception {
		// an earlier message and its reply, so the screen's own first list answer can be waited for before sending
		List<Map<String, String>> thread = new ArrayList<>();
		// Each message has its content, its sender type (user or dev) and a time in seconds.
		for (String[] m : new String[][] {{"物流太慢了", "user"}, {"感谢您的反馈，我们会尽快处理！", "dev"}}) {
			Map<String, String> row = new HashMap<>();
			row.put("content", m[0]);
			row.put("type", m[1]);
			row.put("time", "1480000000");
			thread.add(row);
		}
		// The thread is keyed by the buyer's uid in the server's profile area.
		ProfileApi.area(server.state()).feedback.put(server.state().user("buyer").uid, thread);
		Activity a = Robolectric.buildActivity(CustomFBActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.fb_reply_list);
		// Waiting for the seeded two rows makes sure the screen's first load has finished before
		// sending, so it cannot overwrite the sent row.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		TextView reply = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.fb_reply_content);
		assertEquals("感谢您的反馈，我们会尽快处理！", reply.getText().toString());
		((EditText) a.findViewById(R.id.fb_send_content)).setText("希望增加更多9.9包邮商品");
		a.findViewById(R.id.fb_send_btn).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		// Adapter items are JSONObjects, and the appended one carries the text just sent.
		assertEquals("希望增加更多9.9包邮商品", ((JSONObject) list.getAdapter().getItem(2)).getString("content"));

		Activity again = Robolectric.buildActivity(CustomFBActivity.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.fb_reply_list);
		// A new screen also shows three rows, which shows the message was stored on the server and
		// not only added to the first screen's list.
		Backend.waitFor(() -> list2.getAdapter().getCount() == 3);
	}
}
