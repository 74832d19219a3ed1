/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics of the Firebase Analytics SDK,
 * which no registry here serves. It sends nothing: it keeps the events, parameters, user
 * properties and user id it is given in memory, so that they can be inspected.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

	public static final class Event {
		public static final String SCREEN_VIEW = "screen_view";

		private Event() {
		}
	}

	public static final class Param {
		public static final String SCREEN_NAME = "screen_name";
		public static final String CONTENT_TYPE = "content_type";
		public static final String ITEM_NAME = "item_name";

		private Param() {
		}
	}

	/** One logged event: its name and its parameters, the default parameters merged in. */
	public static final class LoggedEvent {
		public final String name;
		public final Bundle params;

		LoggedEvent(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}

		@Override
		public String toString() {
			return name + " " + params;
		}
	}

	private static FirebaseAnalytics instance;

	/** Events in the order they were logged */
	public final List<LoggedEvent> events = new ArrayList<>();

	public final Map<String, String> userProperties = new LinkedHashMap<>();

	public Bundle defaultParams = new Bundle();

	public String userId;

	private FirebaseAnalytics() {
	}

	/** One instance per process, as in the SDK. */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	/**
	 * The SDK uploads events; here each is only stored in events, its parameters merged over a
	 * copy of the defaults.
	 */
	public synchronized void logEvent(String name, Bundle params) {
		Bundle all = new Bundle(defaultParams);
		if (params != null)
			all.putAll(params);
		events.add(new LoggedEvent(name, all));
	}

	public synchronized void setDefaultEventParameters(Bundle params) {
		defaultParams = (params == null) ? new Bundle() : new Bundle(params);
	}

	public synchronized void setUserProperty(String name, String value) {
		if (value == null)
			userProperties.remove(name);
		else
			userProperties.put(name, value);
	}

	/**
	 * Kept in the field only; the SDK attaches it to later events.
	 */
	public synchronized void setUserId(String id) {
		userId = id;
	}
}
