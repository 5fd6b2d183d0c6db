/*
 * Holds one message record about a goods item. It combines item fields (ids, image, name, status)
 * with sender contact fields and the message title and content. Every field is set once by the
 * fifteen-argument constructor and read back through a getter, and there are no setters.
 */
package com.xm.bean;

public class MessageDataDeatial {
	private String goods_id;
	private String product_id;
	private String product_img;
	private String goods_name;
	private String status;
	private String add_time;
	/**
	 * start_time, end_time and admin_id are ints, while add_time is a String, so code that reads
	 * these times must handle two representations.
	 */
	private int start_time;
	private int end_time;
	private int admin_id;
	private String uid;
	private String notice;
	private String phone;
	private String email;
	private String title;
	private String content;

	/**
	 * Arguments are stored in the given order without checks. Twelve of them are Strings, so a
	 * swapped pair still compiles but puts the values in the wrong fields.
	 */
	public MessageDataDeatial(String goods_id, String product_id,
			String product_img, String goods_name, String status,
			String add_time, int start_time, int end_time, int admin_id,
			String uid, String notice, String phone, String email,
			String title, String content) {
		super();
		this.goods_id = goods_id;
		this.product_id = product_id;
		this.product_img = product_img;
		this.goods_name = goods_name;
		this.status = status;
		this.add_time = add_time;
		this.start_time = start_time;
		this.end_time = end_time;
		this.admin_id = admin_id;
		this.uid = uid;
		this.notice = notice;
		this.phone = phone;
		this.email = email;
		this.title = title;
		this.content = content;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getStatus() {
		return status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getStart_time() {
		return start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public int getAdmin_id() {
		return admin_id;
	}

	public String getUid() {
		return uid;
	}

	public String getNotice() {
		return notice;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
