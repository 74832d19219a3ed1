/*
 * Stand-in for com.linecorp.linesdk.widget.LoginButton of the LINE SDK for Android, which no
 * registry here serves: the LINE login button. It is a plain text button; the stand-in starts no
 * LINE login.
 */
package com.linecorp.linesdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Lacks the SDK button's setChannelId and login callbacks.
 */
public class LoginButton extends AppCompatTextView {

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
