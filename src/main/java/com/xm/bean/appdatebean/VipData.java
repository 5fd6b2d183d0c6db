/*
 * One goods item, filled either by Gson from a list response or by the long constructor. All
 * values are kept as strings, prices included.
 */
package com.xm.bean.appdatebean;

import com.google.gson.annotations.SerializedName;

/** 列表商品 */
public class VipData {
	@SerializedName("goods_name")
	private String goodsName = "";
	@SerializedName("goods_id")
	private String goodsId = "";
	@SerializedName("item_type")
	private String itemType = "";
	private String sales = "";
	@SerializedName("promo_price")
	private String promoPrice = "";
	@SerializedName("origin_price")
	private String originPrice = "";
	@SerializedName("app_price")
	private String appPrice = "";
	private String img = "";
	private String url = "";
	@SerializedName("is_stock")
	private String isStock = "";
	@SerializedName("end_time")
	private String endTime = "";
	@SerializedName("is_gai")
	private String isGai = "";

	/**
	 * Gson uses this no-arg constructor, so the "" initialisers remain for keys missing from the
	 * JSON and the getters return "" rather than null.
	 */
	public VipData() {
	}

	/** 旧列表(HomeTabThreeFragment)逐项取值时用 */
	public VipData(String goodsName, String goodsId, String productId, String isNew, String itemType, String sales,
			String promoPrice, String originPrice, String img, String url, String isStock, String appPrice,
			String startTime, String endTime, String isGai) {
		// The arguments are positional and all Strings, so callers must keep the declared order or
		// values land in the wrong fields.
		this.goodsName = goodsName;
		this.goodsId = goodsId;
		this.itemType = itemType;
		this.sales = sales;
		this.promoPrice = promoPrice;
		this.originPrice = originPrice;
		this.img = img;
		this.url = url;
		this.isStock = isStock;
		this.appPrice = appPrice;
		this.endTime = endTime;
		this.isGai = isGai;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSales() {
		return sales;
	}

	public String getPromoPrice() {
		return promoPrice;
	}

	public String getOriginPrice() {
		return originPrice;
	}

	public String getAppPrice() {
		return appPrice;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getIsStock() {
		return isStock;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getIsGai() {
		return isGai;
	}
}
