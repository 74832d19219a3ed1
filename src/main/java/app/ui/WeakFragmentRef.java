package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a fragment that hands it out only while it is usable. get requires context,
 * activity and view to be present. getRef2 returns the fragment together with its host activity
 * once the fragment is added, and requires a view unless viewOptional is true.
 */
public class WeakFragmentRef<A extends AnalyticsActivity<?, ?>, F extends BaseFragment<?>> extends WeakReference<F> {
	public final class RefPair {
		@NonNull
		public final A activity;

		@NonNull
		public final F fragment;

		public RefPair(AnalyticsActivity act, BaseFragment frag) {
			this.activity = (A) act;
			this.fragment = (F) frag;
		}
	}

	public WeakFragmentRef(@NonNull F frag) {
		super(frag);
	}

	@Override
	@Deprecated
	@Nullable
	public final F get() {
		F frag = super.get();
		return frag != null && frag.getContext() != null && frag.getActivity() != null && frag.getView() != null ? frag : null;
	}

	@Nullable
	public final RefPair getRef2(boolean viewOptional) {
		RefPair ret = null;

		F frag = super.get();
		if (frag != null) {
			AnalyticsActivity<?, ?> act = frag.getHostActivity();
			// When viewOptional is false, a fragment without a view yields null, as does one that
			// is detached or has no host.
			if ((viewOptional || frag.getView() != null) && act != null && frag.isAdded()) {
				try {
					ret = new RefPair(act, frag);
				}
				catch (Exception e) {
					Logger.error(getClass().getSimpleName() + ".getRef(): e = " + e);
				}
			}
		}

		return ret;
	}
}
