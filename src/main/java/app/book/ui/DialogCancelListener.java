/*
 * Cancel-button handler for a BookUtil.InputDialog. It calls the callback's onCancel when a
 * callback is set, and then always dismisses the dialog.
 */
package app.book.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener
{
	public final BookUtil.InputCallback callback;
	public final Dialog dialog;

	public DialogCancelListener(BookUtil.InputDialog dialog, BookUtil.NoOpInputCallback callback)
	{
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		final BookUtil.InputCallback callback = this.callback;
		if (callback != null)
		{
			callback.onCancel();
		}
		dialog.dismiss();
	}
}
