/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging of the Firebase Cloud Messaging SDK,
 * which no registry here serves. It reaches no messaging server: it keeps the topics it is asked to
 * subscribe to in memory, so that they can be inspected, and completes each request at once. The
 * registration token is made here once per process, as the messaging server would hand one out.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class FirebaseMessaging {

	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	/** The topics subscribed to, in order. */
	public final Set<String> topics = new LinkedHashSet<>();

	private final String token = UUID.randomUUID().toString();

	private FirebaseMessaging() {
	}

	@NonNull
	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	@NonNull
	public Task<Void> subscribeToTopic(@NonNull String topic) {
		synchronized (topics) {
			topics.add(topic);
		}
		return Tasks.forResult(null);
	}

	/**
	 * Never fails; Firebase's token task fails when the token can't be fetched, such as without a
	 * network.
	 */
	@NonNull
	public Task<String> getToken() {
		return Tasks.forResult(token);
	}
}
