/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of the Firebase Cloud
 * Messaging SDK, which no registry here serves: the service that receives push messages and new
 * registration tokens. Nothing delivers messages to it here; a test or the app calls its methods.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(@NonNull RemoteMessage message) {
	}

	public void onNewToken(@NonNull String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null; Firebase's service hands back a binder here.
		return null;
	}
}
