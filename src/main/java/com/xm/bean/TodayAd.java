/*
 * Holds one promoted product entry as Strings: name, ids, flags, sales, prices, image, URL, stock,
 * app price and is_gai. The 10-argument constructor forwards to the 13-argument one, so both paths
 * end in the same field assignments. There are no setters, so values stay as they were
 * constructed.
 */
package com.xm.bean;

public class TodayAd{

	private String goods_name;
	private String goods_id;
	private String product_id;
	private String is_new;
	private String item_type;
	private String sales;
	private String promo_price;
	private String origin_price;
	private String img;
	private String url;
	private String is_stock;
	private String app_price;
	private String is_gai;
	
	
	/**
	 * Assigns all thirteen values in argument order with no checks. This is the only place fields
	 * are set, since the shorter constructor calls it.
	 */
	public TodayAd(String goods_name, String goods_id, String product_id, String is_new, String item_type, String sales,
			String promo_price, String origin_price, String img, String url, String is_stock, String app_price,
			String is_gai) {
		super();
		this.goods_name = goods_name;
		this.goods_id = goods_id;
		this.product_id = product_id;
		this.is_new = is_new;
		this.item_type = item_type;
		this.sales = sales;
		this.promo_price = promo_price;
		this.origin_price = origin_price;
		this.img = img;
		this.url = url;
		this.is_stock = is_stock;
		this.app_price = app_price;
		this.is_gai = is_gai;
	}

	/** 旧版列表(今日特卖等)只传前 10 项 */
	public TodayAd(String goods_name, String goods_id, String product_id, String is_new, String item_type, String sales,
			String promo_price, String origin_price, String img, String url) {
		// Fills is_stock, app_price and is_gai with empty strings, so their getters return ""
		// instead of null for objects built this way.
		this(goods_name, goods_id, product_id, is_new, item_type, sales, promo_price, origin_price, img, url, "", "",
				"");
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

	public String getOrigin_price() {
		return origin_price;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getIs_stock() {
		return is_stock;
	}

	public String getApp_price() {
		return app_price;
	}

	public String getIs_gai() {
		return is_gai;
	}
	
	
	

}
