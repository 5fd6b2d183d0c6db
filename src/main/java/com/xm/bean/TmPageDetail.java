/*
 * Holds one product entry for a page listing in twelve String fields: name, ids, image, sales,
 * URL, item type, new and stock flags, promo and app prices, and is_gai. Everything is set by the
 * constructor and read through getters, and there are no setters.
 */
package com.xm.bean;

public class TmPageDetail {

	private String goods_name;
	private String goods_id;
	private String img;
	private String sales;//销量
	private String url;
	private String product_id;//模板id
	private String item_type;
	private String is_new;//新品
	private String is_stock;// 库存（值为“负数”则为不限制库存数）
	private String promo_price;//推广价
	private String app_price;
	private String is_gai;
	
	/**
	 * The parameter order differs from TenDetail and TodayAd, because img, sales and url come
	 * before product_id here. Arguments copied from those constructors must be reordered, or the
	 * values will land in the wrong fields while the call still compiles.
	 */
	public TmPageDetail(String goods_name, String goods_id, String img,
			String sales, String url, String product_id, String item_type,
			String is_new, String is_stock, String promo_price,
			String app_price, String is_gai) {
		super();
		this.goods_name = goods_name;
		this.goods_id = goods_id;
		this.img = img;
		this.sales = sales;
		this.url = url;
		this.product_id = product_id;
		this.item_type = item_type;
		this.is_new = is_new;
		this.is_stock = is_stock;
		this.promo_price = promo_price;
		this.app_price = app_price;
		this.is_gai = is_gai;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getImg() {
		return img;
	}

	public String getSales() {
		return sales;
	}

	public String getUrl() {
		return url;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getItem_type() {
		return item_type;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getIs_stock() {
		return is_stock;
	}

	public String getPromo_price() {
		return promo_price;
	}

	public String getApp_price() {
		return app_price;
	}

	public String getIs_gai() {
		return is_gai;
	}
	
	
	
	
}
