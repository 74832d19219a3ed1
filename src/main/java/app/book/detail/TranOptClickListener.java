/*
 * Click handler that calls dismissTranOpt on its TranOptPanel.
 */
package app.book.detail;

import android.view.View;

public final class TranOptClickListener implements View.OnClickListener
{
	public final TranOptPanel panel;

	public TranOptClickListener(final TranOptPanel panel)
	{
		this.panel = panel;
	}

	@Override public final void onClick(final View v)
	{
		panel.dismissTranOpt();
	}
}
