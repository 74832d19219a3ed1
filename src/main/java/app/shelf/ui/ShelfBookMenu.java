/*
 * Base for a shelf book menu shown in a parent layout; subclasses supply hide, and this class
 * handles dismissal and builds menu rows. dismissIfShown finds the menu by its fixed id and calls
 * hide only when it is on screen. addMenuItem appends one styled, clickable text row to a given
 * list, followed by a divider.
 */
package app.shelf.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;

import app.ui.AnalyticsActivity;
import app.util3.Logger;
import view.effects.ViewEffects;

public abstract class ShelfBookMenu<A extends AnalyticsActivity<?, ?>> {

	@NonNull
	public final RelativeLayout parentView;
	@NonNull
	public final A owner;

	public ShelfBookMenu(
			@NonNull A owner,
			@NonNull RelativeLayout parent) {
		this.owner = owner;
		this.parentView = parent;
	}

	public abstract void hide();


	public final boolean dismissIfShown() {
		RelativeLayout menuView = this.parentView.findViewById(R.id.rlShelfBookMenu);
		boolean isShown;
		// A menu that exists but is not visible returns false and hide is not run.
		if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
			isShown = true;
		} else {
			isShown = false;
		}
		if (isShown) {
			hide();
			return true;
		} else {
			return false;
		}
	}

	public final void addMenuItem(
			@NonNull LinearLayout parent,
			@NonNull String title,
			@Nullable View.OnClickListener listener) {
		final A activity = this.owner;
		TextView itemView = new TextView(activity);
		itemView.setBackgroundResource(R.color.C2);
		itemView.setGravity(Gravity.CENTER);
		itemView.setTextColor(ContextCompat.getColor(activity, R.color.C5));
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimenPixelSize(R.dimen.H2));
		itemView.setText(title);
		// A null listener leaves the row with no action on click, though it still gets the press
		// color below.
		itemView.setOnClickListener(listener);
		ViewEffects.applyPressEffectColor(itemView, 2011028957);
		// The row fills the parent's width (-1) and takes the height_56 dimension as its height;
		// the divider below uses the same width with a height from Logger.dpToPx(1, activity).
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, activity.getDimenPixelSize(R.dimen.height_56));
		parent.addView(itemView, itemParams);
		View divider = new View(activity);
		divider.setBackgroundResource(R.color.C11);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, (int) Logger.dpToPx(1, activity));
		parent.addView(divider, dividerParams);
	}
}
