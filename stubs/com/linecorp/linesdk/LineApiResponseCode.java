/*
 * Stand-in for com.linecorp.linesdk.LineApiResponseCode of the LINE SDK for Android, which no
 * registry here serves: the result codes of a LINE API call or login.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
	SUCCESS,
	CANCEL,
	AUTHENTICATION_AGENT_ERROR,
	SERVER_ERROR,
	NETWORK_ERROR,
	INTERNAL_ERROR
}
