/*
 * Click handler that removes a fixed height from the fragment's content layout. It hides the
 * clicked view and, on the UI thread, posts a resize that sets the layout's height back to
 * WRAP_CONTENT. The resize is posted from the UI-thread runnable, so it is queued behind work
 * already pending on the layout.
 */
package app.book.detail;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class ExpandClickListener implements View.OnClickListener
{
	public final class ExpandRunnable implements Runnable
	{
		public final ExpandClickListener listener;

		public ExpandRunnable(final @NonNull ExpandClickListener listener)
		{
			this.listener = listener;
		}

		@Override public final void run()
		{
			listener.owner.contentLayout.post(new ResizeRunnable(this));
		}

		public final class ResizeRunnable implements Runnable
		{
			public final ExpandRunnable runnable;

			public ResizeRunnable(final @NonNull ExpandRunnable runnable)
			{
				this.runnable = runnable;
			}

			@Override public final void run()
			{
				final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)runnable.listener.owner.contentLayout.getLayoutParams();
				param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				runnable.listener.owner.contentLayout.setLayoutParams(param);
			}
		}
	}

	@NonNull public final BookDtlFragment<?> owner;

	public ExpandClickListener(final @NonNull BookDtlFragment<?> owner)
	{
		this.owner = owner;
	}

	@Override public final void onClick(final View view)
	{
		if (owner.getHostActivity() != null)
		{
			owner.getHostActivity().runOnUiThread(new ExpandRunnable(this));
			// Hiding the clicked view at once means a second tap cannot queue another expand.
			view.setVisibility(View.GONE);
		}
	}
}
