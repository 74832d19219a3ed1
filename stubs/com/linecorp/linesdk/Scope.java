/*
 * Stand-in for com.linecorp.linesdk.Scope of the LINE SDK for Android, which no registry here
 * serves: the permissions a LINE login asks for.
 */
package com.linecorp.linesdk;

public class Scope {

	/**
	 * Only two of the SDK's scopes here.
	 */
	public static final Scope PROFILE = new Scope("profile");
	public static final Scope OPEN_ID_CONNECT = new Scope("openid");

	private final String code;

	private Scope(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
