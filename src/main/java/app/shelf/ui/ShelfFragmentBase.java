/*
 * Base presenter for shelf fragments. It holds a progress dialog controller, a recent-book
 * selection list and an optional swipe-refresh view, and it shows or fades out the no-internet
 * container in the fragment's view.
 */
package app.shelf.ui;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.view.SwipeRefreshLayoutEx;

import app.book.ui.NoInternetView;
import app.main.BaseActivity;
import app.main.PresenterBase;
import app.shelf.history.RecentBookList;
import ui.dialog.ProgressDialogController;
import app.util3.Logger;
import view.effects.ViewEffects;

public abstract class ShelfFragmentBase<A extends BaseActivity<?, ?>> extends PresenterBase<A> {

	public static final int INITIAL_STATE = 0;

	@NonNull
	public final ProgressDialogController loader = new ProgressDialogController();
	@NonNull
	public final RecentBookList selection = new RecentBookList();
	@Nullable
	public SwipeRefreshLayoutEx swipeRefresh;

	@MainThread
	public static void showNoInternet(@Nullable View fragView) {
		// The container is made visible if present and a warning is logged if not; in both cases
		// NoInternetView.show runs on the whole fragment view.
		View container = fragView.findViewById(R.id.rlNoInternetContainer);
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		} else {
			Logger.warn("prtOnNoInternet(): rlNoInternetContainer == null");
		}
		NoInternetView.show(fragView);
	}

	public final void hideNoInternetContainer() {
		View fragView = this.getView();
		if (fragView == null) {
			Logger.warn("prtRlNoInternetContAlphaOut(): fragView == null");
			return;
		}
		View container = fragView.findViewById(R.id.rlNoInternetContainer);
		if (container == null) {
			Logger.warn("prtRlNoInternetContAlphaOut(): rlNoInternetContainer == null");
			return;
		}
		// Only a visible container is faded out; a missing fragment view or container is logged
		// and skipped.
		if (container.getVisibility() == View.VISIBLE) {
			ViewEffects.fadeOutWithEnd(container, null);
		}
	}

	public abstract class NotLoginViewIds {

		/**
		 * Layout id of the not-logged-in view, the same for every instance.
		 */
		@IdRes
		public final int notLoginId = R.id.rlShelfNotLogin;
	}
}
