/*
 * Target of Gson parsing for the home goods list. Unlike AppDateBean, detail has no initialiser
 * and is null when the JSON lacks it.
 */
package com.xm.bean.homepagedetail;

import java.util.ArrayList;

/** 首页商品列表 (Gson) */
public class HomePageBean {
	private int status;
	private int total;
	private ArrayList<HomePageDetail> detail;

	public int getStatus() {
		return status;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<HomePageDetail> getDetail() {
		return detail;
	}
}
