/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage of the Firebase Cloud Messaging SDK,
 * which no registry here serves: a received push message, with its data payload.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	@NonNull private final Map<String, String> data;

	/**
	 * Takes a map; Firebase's constructor takes a Bundle.
	 */
	public RemoteMessage(@NonNull Map<String, String> data) {
		this.data = new HashMap<>(data);
	}

	@NonNull
	public Map<String, String> getData() {
		return data;
	}
}
