/*
 * HTTP fetch of the version config. fetchConfig starts a task on the given executor, or the
 * default one when it is null. onPostExecute turns the response into a VersionConfig for the
 * callback. A non-zero response code, a null body or a parse failure each go to onError with code
 * -1.
 */
package app.updatereminder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.UrlHolder;
import network.HttpFetchTask;
import app.ui.AnalyticsActivity;

import java.util.concurrent.Executor;

public final class VerConfigFetchTask extends HttpFetchTask {
	@Nullable public final VerConfigCallback callback;

	public VerConfigFetchTask(@Nullable AnalyticsActivity<?, ?> host, @Nullable VerConfigCallback cb) {
		super(host);
		callback = cb;
	}
	
	public static void fetchConfig(@Nullable AnalyticsActivity<?, ?> host, @NonNull String url, @Nullable VerConfigCallback cb, @Nullable Executor ex) {
		UrlHolder input = new UrlHolder(url);
		final VerConfigFetchTask task = new VerConfigFetchTask(host, cb);
		task.retryDelay = 0L;
		if (ex != null) {
			task.executeOnExecutor(ex, input);
		} else {
			task.execute(input);
		}
	}
	
	@Override
	public final void onPostExecute(Object result2) {
		ApiResponse result = (ApiResponse) result2;
		super.onPostExecute5(result);
		final VerConfigCallback cb = callback;
		// Any non-zero code is an error, and the callback receives -1 instead of the code itself.
		if (result.code != 0) {
			if (cb != null) cb.onError(-1, result.messageOrNull());
		} else {
			final String cont = result.body;
			if (cont == null) {
				if (cb != null) cb.onError(-1, "AsyncHttpGetVerConfig.onPostExecute(): result.getCont() == null");
				return; // from onPostExecute()
			}
			// If the host context has been collected, the body is dropped without calling either
			// callback method.
			if (contextRef.get() == null) {
				return; // from onPostExecute()
			}
			VersionConfig jsonVerConfig = new VersionConfig();
			// Every VersionConfig key is required, so a missing one makes fromJsonCont return
			// false.
			if (!jsonVerConfig.fromJsonCont(cont)) {
				if (cb != null) cb.onError(-1, "AsyncHttpGetVerConfig.onPostExecute(): jsonVerConfig.fromJsonCont() fail");
			} else {
				if (cb != null) cb.onResult(jsonVerConfig);
			}
		}
	}

	public interface VerConfigCallback {
		void onResult(@NonNull VersionConfig result);
		void onError(int errorCode, @NonNull String errMsg);
	}
}
