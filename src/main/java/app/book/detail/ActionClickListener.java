package app.book.detail;

import android.view.View;

import androidx.annotation.NonNull;

import app.book.ui.DirectoryUtil;

/**
 * Share button handler; the host activity is read once, so both calls below use the same
 * instance.
 */
public final class ActionClickListener implements View.OnClickListener
{
	@NonNull public final BookDtlFragment owner;

	public ActionClickListener(final @NonNull BookDtlFragment owner)
	{
		this.owner = owner;
	}

	@Override public final void onClick(final View view)
	{
		final BookDtlActivity<?,?> act = (BookDtlActivity<?,?>)owner.getHostActivity();
		if (act != null)
		{
			// The subclass logs the share event first, and the title is shared after it, only when
			// a host exists.
			owner.onOpenBook(act);
			DirectoryUtil.shareBook(act,owner.getType(),owner.getBookTitle(),owner.getBookId(),owner.getPublisher());
		}
	}
}
