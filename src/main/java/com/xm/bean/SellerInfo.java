/*
 * Groups three seller contact strings (contacts, qq and email) that are set in the constructor and
 * read through getters only.
 */
package com.xm.bean;

public class SellerInfo {

	private String contacts;
	private String qq;
	private String email;
	
	public SellerInfo(String contacts, String qq, String email) {
		super();
		this.contacts = contacts;
		this.qq = qq;
		this.email = email;
	}

	public String getContacts() {
		return contacts;
	}

	public String getQq() {
		return qq;
	}

	public String getEmail() {
		return email;
	}
	
}
