package com.xm.bean;

/**
 * Holds goods, goods_id and rid exactly as passed; nothing changes them after construction.
 */
public class ShareData {

	private String goods;
	private String goods_id;
	private String rid;
	


	public ShareData(String goods, String goods_id, String rid) {
		super();
		this.goods = goods;
		this.goods_id = goods_id;
		this.rid = rid;
	}

	public String getGoods() {
		return goods;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getRid() {
		return rid;
	}
	
}
