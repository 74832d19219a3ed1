/*
 * Holds the log prefix and optional start time that TimedFetchTask uses to print elapsed time.
 */
package app.book.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 記錄執行時間用的 tag 與起始時間 ({@link android.os.SystemClock#elapsedRealtime()}).
 */
public final class ExecutionTimer
{
	@NonNull
	public final String tag;
	@Nullable
	public Long startTimeMillis;

	public ExecutionTimer(final @NonNull String tag)
	{
		super();
		// Example: tag "Foo" becomes "CheckExeTime[Foo].", so method names can be appended
		// directly.
		this.tag = "CheckExeTime[" + tag + "].";
	}
}
