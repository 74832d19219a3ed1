/*
 * Wraps BookUtil.showKeyboard for one EditText as a Runnable, so the call can be posted or
 * scheduled.
 */
package app.book.ui;

import android.widget.EditText;

public final class ShowKeyboardRunnable implements Runnable
{
	public final EditText editText;

	public ShowKeyboardRunnable(EditText editText)
	{
		super();
		this.editText = editText;
	}

	@Override
	public void run()
	{
		BookUtil.showKeyboard(editText);
	}
}
