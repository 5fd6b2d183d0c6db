/*
 * Mutable chat message read by ChatMsgViewAdapter, which picks the left or right layout from
 * getMsgType.
 */
package com.xm.bean;

/**
 * 聊天消息: 发送者, 时间, 内容, 是否为对方(客服)发来的消息
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String text;
	/**
	 * Defaults to true, so a message whose type is never set is shown as received, on the left.
	 */
	private boolean isComMeg = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}
}
