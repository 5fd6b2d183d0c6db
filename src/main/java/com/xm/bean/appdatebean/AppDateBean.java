/*
 * Target of Gson parsing for a goods-list response: status, total count and the list of VipData
 * items.
 */
package com.xm.bean.appdatebean;

import java.util.ArrayList;

/** 商品列表返回数据 {status, total, detail} */
public class AppDateBean {
	private int status;
	private int total;
	/**
	 * Starts as an empty list, which stays in place when the JSON has no "detail" key.
	 */
	private ArrayList<VipData> detail = new ArrayList<VipData>();

	public int getStatus() {
		return status;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<VipData> getDetail() {
		return detail;
	}
}
