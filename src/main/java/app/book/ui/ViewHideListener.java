/*
 * Click handler that animates a fixed view out with the translate_out_to_top_500 resource. The
 * view that was clicked is ignored.
 */
package app.book.ui;

import android.view.View;

import com.radaee.viewlib.R;

import view.effects.ViewEffects;

public final class ViewHideListener implements View.OnClickListener
{
	public final View view;

	public ViewHideListener(final View view)
	{
		super();
		this.view = view;
	}

	@Override
	public void onClick(final View v)
	{
		ViewEffects.animateWithEnd(view, -1L, null, R.anim.translate_out_to_top_500);
	}
}
