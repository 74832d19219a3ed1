/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics of the Firebase Crashlytics SDK,
 * which no registry here serves. It sends nothing: it keeps the log lines and the recorded
 * exceptions in memory, so that they can be inspected.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {

	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public final List<String> logs = new ArrayList<>();
	public final List<Throwable> exceptions = new ArrayList<>();

	/**
	 * Always returns the instance; Firebase throws here until the default FirebaseApp exists.
	 */
	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public synchronized void log(String message) {
		logs.add(message);
	}

	public synchronized void recordException(Throwable throwable) {
		exceptions.add(throwable);
	}
}
