/*
 * Holds one item shown on the seller's management page, combining listing data (ids, image, URL,
 * times, name, price, category) with status, cause and four fee flags. All twenty-one instance
 * fields are Strings set by a single constructor and read through getters, and there are no
 * setters. The class is Serializable with a fixed serialVersionUID, so instances can be passed
 * around in serialized form.
 */
package com.xm.bean;

import java.io.Serializable;

/**
 * 我是卖家页面中的拍品信息，含缴纳服务费和保证金字段
 * 
 */
public class SellerManagePageDetail implements Serializable {
	/**
	 * Fixed at 1L so that a serialized instance still deserializes after compatible edits.
	 * Changing it makes streams written with the old value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String product_id;
	private String goods_id;
	private String add_time;
	private String product_img;
	private String detail_url;
	private String start_time;
	private String end_time;
	private String single_name;
	private String single_sn;
	/**
	 * is_bail and is_delivery are raw strings; only the fee fields below document their 0/1
	 * values.
	 */
	private String is_bail;
	private String is_delivery;
	private String goods_name;
	private String promo_price;
	private String catname;
	private String cause;
	private String status; // 拍品状态是放在status中
	/**
	 * The is_* pair says whether a fee applies, and service_fees and caution_money say whether it
	 * was paid. For example, is_servicefees "1" with service_fees "0" means a required service fee
	 * is still unpaid.
	 */
	private String service_fees;//	服务费（0未缴纳；1已缴纳）
	private String caution_money;//	保证金（0未缴纳；1已缴纳）
	private String is_servicefees;//拍品是否需要缴纳服务费（0否；1是）
	private String is_caution_money;//拍品是否需要缴纳保证金（0否；1是）
	private String item_type;//拍品类型
	/**
	 * Arguments map one-to-one, in order, onto the fields. Every parameter is a String, so
	 * swapping two arguments still compiles and silently mislabels the data; keep call sites
	 * aligned with this order.
	 */
	public SellerManagePageDetail(String product_id, String goods_id,
			String add_time, String product_img, String detail_url,
			String start_time, String end_time, String single_name,
			String single_sn, String is_bail, String is_delivery,
			String goods_name, String promo_price, String catname,
			String cause, String status,
			String service_fees, String caution_money,
			String is_servicefees, String is_caution_money,String item_type) {
		super();
		this.product_id = product_id;
		this.goods_id = goods_id;
		this.add_time = add_time;
		this.product_img = product_img;
		this.detail_url = detail_url;
		this.start_time = start_time;
		this.end_time = end_time;
		this.single_name = single_name;
		this.single_sn = single_sn;
		this.is_bail = is_bail;
		this.is_delivery = is_delivery;
		this.goods_name = goods_name;
		this.promo_price = promo_price;
		this.catname = catname;
		this.cause = cause;
		this.status = status;
		this.service_fees = service_fees;
		this.caution_money = caution_money;
		this.is_servicefees = is_servicefees;
		this.is_caution_money = is_caution_money;
		this.item_type=item_type;
	}


	/**
	 * Static accessor that returns the serialVersionUID constant, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getProduct_id() {
		return product_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getSingle_name() {
		return single_name;
	}

	public String getSingle_sn() {
		return single_sn;
	}

	public String getIs_bail() {
		return is_bail;
	}

	public String getIs_delivery() {
		return is_delivery;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPromo_price() {
		return promo_price;
	}

	public String getCatname() {
		return catname;
	}

	public String getCause() {
		return cause;
	}

	public String getStatus() {
		return status;
	}


	public String getService_fees() {
		return service_fees;
	}


	public String getCaution_money() {
		return caution_money;
	}


	public String getIs_servicefees() {
		return is_servicefees;
	}


	public String getIs_caution_money() {
		return is_caution_money;
	}


	public String getItem_type() {
		return item_type;
	}

}
