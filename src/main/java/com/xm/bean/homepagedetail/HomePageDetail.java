package com.xm.bean.homepagedetail;

/**
 * 首页商品 (Gson): the fields of com.xm.bean.HomePageDetail, which Gson fills by their JSON names,
 * read through camelCase getters.
 */
public class HomePageDetail extends com.xm.bean.HomePageDetail {

	private HomePageDetail() {
		super(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	public String getIsStock() {
		return getIs_stock();
	}

	public String getItemType() {
		return getItem_type();
	}

	public String getAppPrice() {
		return getApp_price();
	}

	public String getOriginPrice() {
		return getOrigin_price();
	}

	public String getPromoPrice() {
		return getPromo_price();
	}

	public String getGoodsName() {
		return getGoods_name();
	}

	public String getGoodsId() {
		return getGoods_id();
	}
}
