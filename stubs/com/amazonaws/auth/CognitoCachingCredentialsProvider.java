/*
 * Stand-in for com.amazonaws.auth.CognitoCachingCredentialsProvider of the AWS SDK for Android,
 * which no registry here serves: the Cognito identity pool credentials of the Lambda calls. It
 * keeps the pool id and region and obtains no credentials.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

	public final String identityPoolId;
	public final Regions region;

	/**
	 * The context is ignored here; the SDK keeps it to cache the identity and credentials.
	 */
	public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
		this.identityPoolId = identityPoolId;
		this.region = region;
	}
}
