/*
 * Holds one red-packet record with a title, account, password, cash amount and add time. All are
 * strings assigned in the constructor and returned unchanged by getters.
 */
package com.xm.bean;

/**
 * 红包 
 */
public class RedPacketDetail {
	private String title;
	private String account;
	private String password;
	/**
	 * cash stays a String, so sums or comparisons need parsing first.
	 */
	private String cash;
	private String add_time;

	public RedPacketDetail(String title, String account, String password,
			String cash, String add_time) {
		super();
		this.title = title;
		this.account = account;
		this.password = password;
		this.cash = cash;
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getCash() {
		return cash;
	}

	public String getAdd_time() {
		return add_time;
	}


}
