/*
 * Holds one account binding (name, bind_type, openid, token and expires_in) as strings set at
 * construction and exposed through getters only.
 */
package com.xm.bean;

/**
 * 
 * 会员绑定信息
 * 
 */
public class UserThird {
	private String name;
	private String bind_type;
	private String openid;
	private String token;
	/**
	 * expires_in is kept as text; nothing here converts it or checks whether the token has
	 * expired.
	 */
	private String expires_in;

	public UserThird(String name, String bind_type, String openid,
			String token, String expires_in) {
		super();
		this.name = name;
		this.bind_type = bind_type;
		this.openid = openid;
		this.token = token;
		this.expires_in = expires_in;
	}

	public String getName() {
		return name;
	}

	public String getBind_type() {
		return bind_type;
	}

	public String getOpenid() {
		return openid;
	}

	public String getToken() {
		return token;
	}

	public String getExpires_in() {
		return expires_in;
	}

}
