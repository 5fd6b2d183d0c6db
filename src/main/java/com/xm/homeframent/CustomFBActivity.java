/*
 * Shows the feedback conversation between the user and support as a chat list, and lets the user
 * post a new message. onCreate asks for the whole conversation once. Each send posts the text, and
 * its reply also carries the whole conversation, so one Callback serves both: it replaces the
 * shared replies list and scrolls to the last entry. ReplyAdapter reads that list and picks one of
 * two row layouts for each entry, depending on whether its type is "dev".
 */
package com.xm.homeframent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solbedor.activity.R;
import com.xm.myutil.HttpUtil;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XTimeUtils;
import com.xm.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 意见反馈: 用户的留言和客服的回复 */
public class CustomFBActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the conversation from the last good response. It is cleared and refilled each time,
	 * never appended to, so entries are not duplicated across requests.
	 */
	private final List<JSONObject> replies = new ArrayList<JSONObject>();
	private ListView fb_reply_list;
	private EditText fb_send_content;
	private ReplyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		fb_reply_list = (ListView) findViewById(R.id.fb_reply_list);
		fb_send_content = (EditText) findViewById(R.id.fb_send_content);
		findViewById(R.id.fb_send_btn).setOnClickListener(this);
		adapter = new ReplyAdapter();
		fb_reply_list.setAdapter(adapter);
		// Loads the existing conversation at start. The result goes to Callback, the same handler
		// that sends use.
		HttpUtil.getInstance().sendGET("https://appapi2.shop.example/feedback/list.html", HttpUtil.getTPVParams(this), new Callback());
	}

	@Override
	public void onClick(View v) {
		String content = fb_send_content.getText().toString().trim();
		// Text made only of whitespace trims to empty and is rejected here, before any request is
		// made.
		if ("".equals(content)) {
			CommonTools.showShortToast(this, "请输入反馈内容");
			return;
		}
		RequestParams params = HttpUtil.getTPVParams(this);
		params.addQueryStringParameter("content", content);
		HttpUtil.getInstance().sendPOST("https://appapi2.shop.example/feedback/send.html", params, new Callback());
		// The box is cleared as soon as the request is queued, before any response arrives.
		fb_send_content.setText("");
	}

	/** 两种回答都带全部对话 return[{content, type: "user"/"dev", time}] */
	private class Callback extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject object = new JSONObject(responseInfo.result);
				// A missing status counts as 0 and is taken as a failure. The server's info text
				// is shown, or a default message if there is none.
				if (JSONUtils.getInt(object, "status", 0) != 1) {
					CommonTools.showShortToast(CustomFBActivity.this, JSONUtils.getString(object, "info", "发送失败"));
					return;
				}
				JSONArray array = object.getJSONArray("return");
				// The list is replaced rather than merged, because both endpoints return the full
				// conversation.
				replies.clear();
				for (int i = 0; i < array.length(); i++) {
					replies.add(array.getJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				// Jumps to the newest message, at index size - 1.
				fb_reply_list.setSelection(replies.size() - 1);
			} catch (JSONException e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonTools.showShortToast(CustomFBActivity.this, "网络异常,请检查网络设置");
		}
	}

	private class ReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two row types, user rows and support rows are recycled separately. getView
			// depends on this to reuse a convertView that was inflated from the matching layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is for entries whose type is "dev"; any other entry, including one with no
			// type, is type 0.
			return "dev".equals(JSONUtils.getString(replies.get(position), "type", "")) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled view is offered. Since there are two view types,
				// any recycled view already has the layout for this position's type.
				convertView = getLayoutInflater().inflate(getItemViewType(position) == 1
						? R.layout.custom_fb_dev_reply : R.layout.custom_fb_user_reply, parent, false);
			}
			JSONObject reply = replies.get(position);
			((TextView) convertView.findViewById(R.id.fb_reply_content)).setText(JSONUtils.getString(reply, "content", ""));
			((TextView) convertView.findViewById(R.id.fb_reply_date)).setText(XTimeUtils.getStrTimeTwo(JSONUtils.getString(reply, "time", "")));
			return convertView;
		}
	}
}
