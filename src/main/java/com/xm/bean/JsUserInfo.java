/*
 * Bundles a token, platform and version string that are set once in the constructor and read
 * through getters only.
 */
package com.xm.bean;

public class JsUserInfo {

	private String token;
	private String platform;
	private String version;

	public JsUserInfo(String token, String platform, String version) {
		super();
		this.token = token;
		this.platform = platform;
		this.version = version;
	}

	public String getToken() {
		return token;
	}

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}

}
