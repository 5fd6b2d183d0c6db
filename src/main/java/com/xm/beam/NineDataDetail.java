/*
 * Holds one product row from the list response. The constructor sets every product field once, and
 * the getters only read them back. The public slideView field is the only part that changes
 * afterwards: the list adapter reassigns it to whichever row view is currently showing this item.
 */
package com.xm.beam;

import com.xm.custom.SlideView;

public class NineDataDetail {
	private String goods_name;
	private String goods_id;
	private String img;
	private String sales;
	private String url;
	private String product_id;
	private String item_type;//天猫或淘宝（"1"为天猫）
	private String is_new;//是否新品，1是新品
	private String is_stock;
	private String promo_price;//商品价格
	private String origin_price;//原价
	public NineDataDetail(String goods_name,String goods_id,String img,String sales,
			String url,String product_id,String item_type,String is_new,String is_stock,String promo_price,String origin_price)
	{
		this.goods_name=goods_name;
		this.goods_id=goods_id;
		this.img=img;
		this.sales=sales;
		this.url=url;
		this.product_id=product_id;
		this.item_type=item_type;
		this.is_new=is_new;
		this.is_stock=is_stock;
		this.promo_price=promo_price;
		this.origin_price=origin_price;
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

	public String getOrigin_price() {
		return origin_price;
	}

	public SlideView getSlideView() {
		return slideView;
	}
	/**
	 * Null until the item is first bound. The adapter then overwrites it on every bind, so it
	 * points at the recycled row that last displayed this item.
	 */
	public SlideView slideView;
}
