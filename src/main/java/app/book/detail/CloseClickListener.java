/*
 * Closes the detail screen by calling finishScreen on the owning fragment's host activity, and
 * does nothing once the fragment has no host.
 */
package app.book.detail;

import android.view.View;

import androidx.annotation.NonNull;

public final class CloseClickListener implements View.OnClickListener
{
	@NonNull public final BookDtlFragment<?> owner;

	public CloseClickListener(final @NonNull BookDtlFragment<?> owner)
	{
		this.owner = owner;
	}

	@Override public final void onClick(final View view)
	{
		if (owner.getHostActivity() != null)
		{
			((BookDtlActivity<?,?>)owner.getHostActivity()).finishScreen();
		}
	}
}
