/*
 * Holds one notification entry: its id, recipient and sender ids, type, title, read flag and time.
 * All are strings fixed by the constructor and exposed only through getters.
 */
package com.xm.bean;

public class MessageDeatial {
	private String nid;
	private String userid;
	private String typeid;
	private String title;
	private String sendname;
	private String senduid;
	/**
	 * is_read stays raw text and nothing here parses it to a boolean, so callers must compare the
	 * string themselves.
	 */
	private String is_read;
	private String datetime;

	public MessageDeatial(String nid, String userid, String typeid,
			String title, String sendname, String senduid, String is_read,
			String datetime) {
		super();
		this.nid = nid;
		this.userid = userid;
		this.typeid = typeid;
		this.title = title;
		this.sendname = sendname;
		this.senduid = senduid;
		this.is_read = is_read;
		this.datetime = datetime;
	}

	public String getNid() {
		return nid;
	}

	public String getUserid() {
		return userid;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTitle() {
		return title;
	}

	public String getSendname() {
		return sendname;
	}

	public String getSenduid() {
		return senduid;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getDatetime() {
		return datetime;
	}

}
