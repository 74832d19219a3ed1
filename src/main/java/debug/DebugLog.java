package debug;

import android.util.Log;

/**
 * Writes error messages to Android's log under the tag "Trace-E".
 */
public final class DebugLog {
	public static void logError(String errMsg) {
		Log.e("Trace-E", errMsg);
	}
}
