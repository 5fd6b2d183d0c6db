/*
 * Holds one winner entry (a username, a note and an add time) as strings fixed by the constructor
 * and read through getters only.
 */
package com.xm.bean;

public class WinnerDetail {
	private String username;
	private String note;
	private String add_time;

	public WinnerDetail(String username, String note, String add_time) {
		super();
		this.username = username;
		this.note = note;
		this.add_time = add_time;
	}

	public String getUsername() {
		return username;
	}

	public String getNote() {
		return note;
	}

	public String getAdd_time() {
		return add_time;
	}

}
