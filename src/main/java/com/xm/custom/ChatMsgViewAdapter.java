/*
 * Adapts a list of ChatMsgEntity to a chat list where received messages use the left layout and
 * sent ones the right. Two view types keep the recycler from handing a left-side view to a
 * right-side message, and a ViewHolder caches the three text views per row.
 */
package com.xm.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbedor.activity.R;
import com.xm.bean.ChatMsgEntity;

import java.util.List;

/**
 * 聊天消息适配器: 客服的消息在左, 我的消息在右
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final int IMVT_COM_MSG = 0;// 收到的消息
	private static final int IMVT_TO_MSG = 1;// 发出的消息

	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type must match the layout chosen in getView, or a recycled view could show a
		// message on the wrong side.
		return coll.get(position).getMsgType() ? IMVT_COM_MSG : IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with no parent; the layout chosen matches getItemViewType for this
			// position.
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view comes from the same view type, so its tag is the ViewHolder of the
			// matching layout.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvSendTime.setText(entity.getDate());
		viewHolder.tvUserName.setText(entity.getName());
		viewHolder.tvContent.setText(entity.getText());
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
	}
}
