/*
 * Immutable outcome pair, where the no-argument constructor means success with an empty message.
 */
package app.json;

import androidx.annotation.NonNull;

public class SimpleResult {
	public final boolean success;
	@NonNull public final String msg;
	public SimpleResult() {
		this(true, "");
	}
	public SimpleResult(boolean success, @NonNull String msg) {
		this.success = success;
		this.msg = msg;
	}
}
