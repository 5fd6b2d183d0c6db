/*
 * Holds one product entry for a list: name and ids, new flag, item type, sales, several price
 * fields, stock, image, URL, time window and is_gai. All sixteen values are Strings stored by one
 * constructor and returned by getters. Callers must therefore parse prices and stock before doing
 * any arithmetic on them.
 */
package com.xm.bean;

public class TenDetail {
	
	private String goods_name;
	private String goods_id;
	private String product_id;//模板id
	private String is_new;//新品
	private String item_type;
	private String sales;//销量
	private String promo_price;//推广价
	private String p_price;//批发价
	private String app_price;
	/**
	 * is_stock is a String, so a value such as "-1" must be parsed to a number before the
	 * unlimited-stock check described here can be made.
	 */
	private String is_stock;// 库存（值为“负数”则为不限制库存数）
	private String origin_price;
	private String img;
	private String url;
	private String start_time;
	private String end_time;
	private String is_gai;
	
	
	/**
	 * Stores each argument in its matching field, in order and without checks. The parameters are
	 * all Strings, so reordering arguments at a call site still compiles but mislabels values, for
	 * example promo_price and p_price.
	 */
	public TenDetail(String goods_name, String goods_id, String product_id, String is_new, String item_type,
			String sales, String promo_price, String p_price, String app_price, String is_stock, String origin_price,
			String img, String url, String start_time, String end_time, String is_gai) {
		super();
		this.goods_name = goods_name;
		this.goods_id = goods_id;
		this.product_id = product_id;
		this.is_new = is_new;
		this.item_type = item_type;
		this.sales = sales;
		this.promo_price = promo_price;
		this.p_price = p_price;
		this.app_price = app_price;
		this.is_stock = is_stock;
		this.origin_price = origin_price;
		this.img = img;
		this.url = url;
		this.start_time = start_time;
		this.end_time = end_time;
		this.is_gai = is_gai;
	}


	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getItem_type() {
		return item_type;
	}

	public String getSales() {
		return sales;
	}

	public String getPromo_price() {
		return promo_price;
	}

	public String getP_price() {
		return p_price;
	}

	public String getApp_price() {
		return app_price;
	}

	public String getIs_stock() {
		return is_stock;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getIs_gai() {
		return is_gai;
	}

	
	
}
