/*
 * Confirm-button handler for a BookUtil.InputDialog. When the input field is visible and
 * non-empty, its text goes to the callback's onConfirm and the dialog is dismissed. A visible but
 * empty field makes the click do nothing and leaves the dialog open. A null or hidden field
 * confirms with null text.
 */
package app.book.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class DialogConfirmListener implements View.OnClickListener
{
	public final EditText input;
	public final BookUtil.InputCallback callback;
	public final Dialog dialog;

	public DialogConfirmListener(EditText input, BookUtil.NoOpInputCallback callback, BookUtil.InputDialog dialog)
	{
		this.input = input;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		String text = null;
		EditText input = this.input;
		if (input != null && input.getVisibility() == View.VISIBLE)
		{
			text = input.getText().toString();
			if (text.isEmpty())
			{
				return;
			}
		}
		BookUtil.InputCallback callback = this.callback;
		if (callback != null)
		{
			callback.onConfirm(text);
		}
		dialog.dismiss();
	}
}
