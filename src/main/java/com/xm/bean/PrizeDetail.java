/*
 * Holds one voucher-style prize record (title, image, value, note and add time) as strings set in
 * the constructor. value stays as text, so any arithmetic on it needs parsing by the caller.
 */
package com.xm.bean;

/**
 * 代金券
 */
public class PrizeDetail {
	private String title;
	private String img;
	private String value;
	private String note;
	private String add_time;

	public PrizeDetail(String title, String img, String value, String note,
			String add_time) {
		super();
		this.title = title;
		this.img = img;
		this.value = value;
		this.note = note;
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getValue() {
		return value;
	}

	public String getNote() {
		return note;
	}

	public String getAdd_time() {
		return add_time;
	}

}
