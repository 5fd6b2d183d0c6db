/*
 * Holds one question-and-answer entry tied to a goods item: name, id, image, cause, admin flag,
 * time, note and item type. All are set once through the eight-argument constructor, and only
 * getters follow, so the object does not change after creation.
 */
package com.xm.bean;

/**
 * 问答详细信息实体类
 */
public class QuestinDetail {
	private String goods_name;
	private String goods_id;
	private String product_img;
	private String cause;
	/**
	 * is_admin is a String flag rather than a boolean, and nothing here checks its contents.
	 */
	private String is_admin;
	private String add_time;
	private String note;
	private String item_type;


	public QuestinDetail(String goods_name, String goods_id,
			String product_img, String cause, String is_admin,
			String add_time, String note, String item_type) {
		super();
		this.goods_name = goods_name;
		this.goods_id = goods_id;
		this.product_img = product_img;
		this.cause = cause;
		this.is_admin = is_admin;
		this.add_time = add_time;
		this.note = note;
		this.item_type = item_type;
	}

	


	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_img() {
		return product_img;
	}
	public String getCause() {
		return cause;
	}

	public String getIs_admin() {
		return is_admin;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getNote() {
		return note;
	}

	public String getItem_type() {
		return item_type;
	}

}
