/*
 * Fragment base that builds its view through the host activity's locale-aware inflater and passes
 * it to the subclass's createView. The viewCreated flag, set in onCreateView, turns the next
 * onResume into onFirstResume; later resumes call onResumed. postWhenViewReady runs a
 * DelayedPostTask that polls until the view exists and then posts the runnable on it from the main
 * thread. A lazily created single-thread executor is also offered to subclasses.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.book.ui.BookCoverCache;

import app.util3.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseFragment<A extends AnalyticsActivity<?, ?>> extends Fragment {
	@NonNull
	public final String className = getClass().getSimpleName();

	/**
	 * Set in onCreateView and cleared by the next onResume, so each newly created view triggers
	 * onFirstResume once.
	 */
	public boolean viewCreated = false;

	/**
	 * Called only when a host activity is found, with the host's inflater instead of the framework
	 * one.
	 */
	public abstract View createView(@NonNull final A act, @NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState);

	/**
	 * Polls in the background until the fragment's view exists, then posts the runnable on that view.
	 */
	public static final class DelayedPostTask extends AsyncTask<Void, Integer, Void> {
		@NonNull
		public final WeakFragmentRef<AnalyticsActivity<?, ?>, BaseFragment<?>> frag_ref;

		/**
		 * Cleared once posted; both the polling loop and onProgressUpdate stop when it is null.
		 */
		@Nullable public Runnable runnable;					// null -> complete
		public final int delayMillis;
		public final int expirationInterval;

		public DelayedPostTask(final BaseFragment<?> frag, final Runnable runnable) {
			this.frag_ref = new WeakFragmentRef<>(frag);
			this.expirationInterval = 10000;
			this.delayMillis = 0;
			this.runnable = runnable;
		}

		@Override
		protected final Void doInBackground(final Void... nothings)
		{
			int millis = 0;

			// Sleeps grow by 100 ms each round (100, 200, 300 ms and so on). millis goes 0, 100,
			// 300, 600, … 9100, so there are 14 rounds and about 10.5 s before expiry.
			for (int sleepIntvl = 100/*ms*/; millis < expirationInterval; millis += sleepIntvl, sleepIntvl += 100 /*ms*/) {
				try {
					Thread.sleep(sleepIntvl);
				}
				catch (final InterruptedException ex) {
					// Interruption is expected after cancel(true), so it is only logged when the
					// task was not cancelled.
					if (!isCancelled())
						Logger.error("PrvAsyncPost.doInBackground(): e = " + ex);
					break;
				}

				if (isCancelled()) {
					Logger.debug("PrvAsyncPost.doInBackground(): isCancelled()");
					break;
				}

				// Hands the elapsed time to onProgressUpdate on the main thread, which does the
				// actual view check and post.
				publishProgress(millis);

				if (runnable == null)
					break;
			}

			if (millis >= 1000)
				Logger.debug("PrvAsyncPost.doInBackground(): millis >= 1000");

			if (runnable != null) {
				Logger.debug("################################################");
				Logger.debug("PrvAsyncPost.doInBackground(): mRunnable not run");
				Logger.debug("PrvAsyncPost.doInBackground(): mExpirationInterval = " + expirationInterval);
				Logger.debug("################################################");
			}

			return null;
		}

		@Override
		protected final void onProgressUpdate(final Integer... millis)
		{
			// Runs on the main thread. It posts only when the fragment is still added, has a host
			// activity and has a view; otherwise the next poll tries again.
			if (runnable == null) {
				cancel(true);
			}
			else {
				WeakFragmentRef<AnalyticsActivity<?, ?>, BaseFragment<?>>.RefPair ref = frag_ref.getRef2(false);
				if (ref == null)
					cancel(true);
				else {
					BaseFragment<?> frag = ref.fragment;
					final View view = frag.getView();
					if (view != null) {
						// delayMillis is set only in the constructor, as 0, so view.post is the
						// branch taken.
						if (delayMillis > 0)
							view.postDelayed(runnable, delayMillis);	// already in main thread
						else
							view.post(runnable);

						runnable = null;

						// Cancelling interrupts the sleep in doInBackground, ending polling early.
						cancel(true);
					}
					else
						Logger.debug("PrvAsyncPost.onProgressUpdate(): view == null");
				}
			}
		}
	}

	@Nullable
	public ExecutorService executor;

	public static abstract class ActivityFragmentHolder<A extends AnalyticsActivity<?, ?>, F extends BaseFragment<?>> {
		@NonNull
		public final WeakFragmentRef<A, F> ref;

		public ActivityFragmentHolder(@NonNull F frag) {
			this.ref = new WeakFragmentRef<>(frag);
		}

		public final void showMessage(int msgResId, @NonNull String msg) {
			WeakFragmentRef<A, F>.RefPair ref = this.ref.getRef2(false);
			if (ref == null)
				return;

			View view = ref.fragment.getView();
			BookCoverCache.showMessage(ref.activity, view, msg);
		}
	}

	@Nullable
	public final A getHostActivity() {
		try {
			// getActivity returns null when the fragment is not attached, so callers must handle
			// null.
			return (A) getActivity();
		}
		catch (Exception e) {
			Logger.error(getClass().getSimpleName() + ".getAct(): e = " + e);
		}

		return null;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
    @Override
	public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	// Set before createView so the following onResume is routed to onFirstResume.
    	viewCreated = true;
		final View ret;

		A act = getHostActivity();
		// The host's inflater replaces the given one, so views get the host's locale and AppTheme.
		// A null host yields a null view.
		if (act != null)
			ret = createView(act, act.createLayoutInflater(), container, savedInstanceState);
		else {
			Logger.error("AbsBaseFrag.onCreateView(): act == null");
			ret = null;
		}

		return ret;
    }

    @Override
    public final void onDestroy() {
	    super.onDestroy();
    }

    @Override
	public void onDestroyView() {
	    super.onDestroyView();
    }

    @Override
	public void onPause() {
		super.onPause();
	}

	public void onFirstResume() {
		// empty implementation
	}

    public void onResumed() {
	    // empty implementation
    }

    @CallSuper
    @Override
	public final void onResume() {
		super.onResume();

    	// Distinguishes the first resume after a view was created from ordinary resumes.
    	if (viewCreated) {
    		onFirstResume();
    		viewCreated = false;
	    }
    	else {
    		onResumed();
	    }
	}

	@Override
	public final void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@NonNull
	public final ExecutorService getExecutor() {
		// Created on first use and then reused, so tasks submitted here run one at a time in
		// order.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(1);
		}

		return executor;
	}

	public final void postWhenViewReady(@NonNull final Runnable runnable) {
		// Each call gets its own single-thread executor, so a polling task never waits behind
		// another. Calling shutdown right after submitting still lets the task run, and the thread
		// ends when it finishes.
		final ExecutorService postExecutor = Executors.newFixedThreadPool(1);
		new DelayedPostTask(this, runnable).executeOnExecutor(postExecutor, new Void[0]);
		postExecutor.shutdown();
	}
}
