/*
 * Stand-in for com.linecorp.linesdk.auth.LineAuthenticationParams of the LINE SDK for Android,
 * which no registry here serves: the scopes of a LINE login.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

public class LineAuthenticationParams {

	private final List<Scope> scopes;

	private LineAuthenticationParams(List<Scope> scopes) {
		this.scopes = scopes;
	}

	public List<Scope> getScopes() {
		return scopes;
	}

	public static final class Builder {
		private List<Scope> scopes = new ArrayList<>();

		/**
		 * The SDK's builder also takes a nonce, bot prompt and locale.
		 */
		public Builder scopes(List<Scope> scopes) {
			this.scopes = scopes;
			return this;
		}

		public LineAuthenticationParams build() {
			return new LineAuthenticationParams(scopes);
		}
	}
}
