/*
 * Removes the rlTranOpt overlay from the fragment's root view with an animation. The inner
 * rvTranOpt view slides out toward the bottom while the overlay fades out, and the fade's end
 * callback detaches the overlay. The animating flag stays true from the start of dismissal until
 * that removal.
 */
package app.book.detail;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;

import view.effects.ViewEffects;

public final class TranOptPanel
{
	public boolean animating;
	@NonNull public final BookDtlFragment<?> fragment;

	public TranOptPanel(final @NonNull BookDtlFragment<?> fragment)
	{
		this.fragment = fragment;
	}

	public final void dismissTranOpt()
	{
		final View fragmentView = fragment.getView();
		// Only a RelativeLayout root is handled, since the end callback removes the overlay from
		// it.
		if (!(fragmentView instanceof RelativeLayout)) return;

		final View tranOpt = fragmentView.findViewById(R.id.rlTranOpt);
		if (tranOpt == null) return;

		animating = true;

		Runnable onEnd = new Runnable()
		{
			@Override
			public void run()
			{
				((RelativeLayout)fragmentView).removeView(tranOpt);
				animating = false;
			}
		};
		ViewEffects.animateWithEnd(tranOpt.findViewById(R.id.rvTranOpt),-1L,null,com.radaee.viewlib.R.anim.translate_out_to_bottom_500);
		ViewEffects.fadeOutWithEnd(tranOpt,onEnd);
	}
}
