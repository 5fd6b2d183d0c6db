/*
 * Holds one points-store entry as values set in a constructor and read through getters; only
 * is_lottery and partake also have setters, so every other field keeps its constructor value. The
 * 12-argument constructor forwards to the 16-argument one, so both paths end in the same field
 * assignments. The class implements Serializable, so instances can be written out in serialized
 * form.
 */
package com.xm.bean;

import java.io.Serializable;

/**
 * 积分商城详细实体类
 * 
 */
public class IntegralStoreDetail implements Serializable {
	private String goods_name;
	private int redeem_id;
	private String detail_url;
	private String product_img;
	private int integral;
	private String worth;
	private int surplus;
	private String show_time;
	private String start_time;
	private String end_time;
	private String introduction;// 兑换介绍
	private String quantum;// 兑换规则
	private String group_id;
	private String item_type;
	private String is_lottery;
	private String partake;
	
	/** 旧版积分商城只传前 12 项 */
	public IntegralStoreDetail(String goods_name, int redeem_id, String detail_url, String product_img, int integral,
			String worth, int surplus, String show_time, String start_time, String end_time, String introduction,
			String quantum) {
		// Passes empty strings for group_id, item_type, is_lottery and partake, so objects built
		// this way return "" rather than null from those four getters.
		this(goods_name, redeem_id, detail_url, product_img, integral, worth, surplus, show_time, start_time,
				end_time, introduction, quantum, "", "", "", "");
	}

	/**
	 * All sixteen arguments are stored as given, with no checks. Several neighbouring parameters
	 * share the String type, so swapping two of them at a call site still compiles but puts the
	 * values in the wrong fields.
	 */
	public IntegralStoreDetail(String goods_name, int redeem_id,
			String detail_url, String product_img, int integral, String worth,
			int surplus, String show_time, String start_time, String end_time,
			String introduction, String quantum, String group_id,
			String item_type,String is_lottery,String partake) {
		super();
		this.goods_name = goods_name;
		this.redeem_id = redeem_id;
		this.detail_url = detail_url;
		this.product_img = product_img;
		this.integral = integral;
		this.worth = worth;
		this.surplus = surplus;
		this.show_time = show_time;
		this.start_time = start_time;
		this.end_time = end_time;
		this.introduction = introduction;
		this.quantum = quantum;
		this.group_id = group_id;
		this.item_type = item_type;
		this.is_lottery=is_lottery;
		this.partake=partake;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getRedeem_id() {
		return redeem_id;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getProduct_img() {
		return product_img;
	}

	public int getIntegral() {
		return integral;
	}

	public String getWorth() {
		return worth;
	}

	public int getSurplus() {
		return surplus;
	}

	public String getShow_time() {
		return show_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getQuantum() {
		return quantum;
	}

	public String getGroup_id() {
		return group_id;
	}

	public String getItem_type() {
		return item_type;
	}

	public String getIs_lottery() {
		return is_lottery;
	}

	/**
	 * This setter and setPartake are the only mutators in the class, so is_lottery and partake can
	 * change after construction.
	 */
	public void setIs_lottery(String is_lottery) {
		this.is_lottery = is_lottery;
	}

	public String getPartake() {
		return partake;
	}

	public void setPartake(String partake) {
		this.partake = partake;
	}

	
}
