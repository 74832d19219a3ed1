/*
 * Base type for shelf menus, parameterised by the activity, with a nested host interface that
 * supplies a book's detail and, given an activity, an optional progress detail.
 */
package app.shelf.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model2.BookDetail;
import app.ui.AnalyticsActivity;

public abstract class ShelfMenuBase<A extends AnalyticsActivity<?, ?>> {

	public interface ShelfMenuHost<A> {

		@Nullable
		BookDetail getProgressDetail(@NonNull A activity);

		@NonNull
		BookDetail getBookDetail();
	}

	public ShelfMenuBase(@NonNull A owner, @NonNull LinearLayout llBookDetailGoTo) {
	}
}
