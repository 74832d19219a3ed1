/*
 * Gives every intro tab view of the fragment one shared height so the tabs line up;
 * IntroHeightCheck posts it with the tallest measured height once all heights are known.
 */
package app.book.detail;

import android.widget.TextView;
import app.util3.Logger;

public final class IntroHeightSetter implements Runnable
{
	public final BookDtlFragment<?>.IntroHeightChecker checker;
	public final int resultHeight;

	public IntroHeightSetter(final BookDtlFragment<?>.IntroHeightChecker checker, final int resultHeight)
	{
		this.checker = checker;
		this.resultHeight = resultHeight;
	}

	@Override public final void run()
	{
		try
		{
			for (final TextView tv : checker.fragment.introViews)
			{
				tv.setHeight(resultHeight);
			}
		}
		catch (final Exception e)
		{
			Logger.error("PrvTvIntroHeightChecker.prvCheck(): e = " + e);
		}
	}
}
