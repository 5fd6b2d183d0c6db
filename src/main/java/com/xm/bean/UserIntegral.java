/*
 * Holds one points record: an amount, an action time and a note, all strings set in the
 * constructor and read through getters.
 */
package com.xm.bean;

/**
 * 用户积分实体类
 */
public class UserIntegral {
	private String integration;
	private String action_time;
	private String note;

	public UserIntegral(String integration, String action_time, String note) {
		super();
		this.integration = integration;
		this.action_time = action_time;
		this.note = note;
	}

	public String getIntegration() {
		return integration;
	}

	public String getAction_time() {
		return action_time;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Builds text such as UserIntegral [integration=10, action_time=..., note=...]. A null field
	 * appears as the word null, because string concatenation renders it that way.
	 */
	@Override
	public String toString() {
		return "UserIntegral [integration=" + integration + ", action_time="
				+ action_time + ", note=" + note + "]";
	}

}
