/*
 * Stand-in for com.linecorp.linesdk.auth.LineLoginApi of the LINE SDK for Android, which no
 * registry here serves: the intent of the SDK's login screen. The SDK's screen is not here, so the
 * intent names it and nothing answers it; its result (extra "authentication_result") is what a
 * LINE login hands back.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class LineLoginApi {

	private LineLoginApi() {
	}

	@NonNull
	public static Intent getLoginIntent(@NonNull Context context, @NonNull String channelId, @NonNull LineAuthenticationParams params) {
		// Ignores params; the SDK's intent also carries the login's scopes.
		return new Intent().setClassName(context, "com.linecorp.linesdk.auth.internal.LineAuthenticationActivity")
				.putExtra("channel_id", channelId);
	}
}
