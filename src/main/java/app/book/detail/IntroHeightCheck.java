/*
 * Records one intro text view's measured height in the checker slot for its index. When every slot
 * is filled, it posts an IntroHeightSetter with the largest height to the UI thread and clears the
 * fragment's checker, so no later check runs.
 */
package app.book.detail;

import android.widget.TextView;

import app.util3.Logger;

public final class IntroHeightCheck implements Runnable
{
	public final BookDtlFragment<?>.IntroHeightChecker checker;
	public final int index;
	public final TextView view;

	public IntroHeightCheck(final BookDtlFragment<?>.IntroHeightChecker checker, final int index, final TextView view)
	{
		this.checker = checker;
		this.index = index;
		this.view = view;
	}

	@Override public final void run()
	{
		final BookDtlFragment<?>.IntroHeightChecker checker = this.checker.fragment.introHeightChecker;
		// A null checker means the heights were already applied, so a late run stops here.
		if (checker == null)
		{
			Logger.error("PrvTvIntroHeightChecker.prvStart(): mTvIntroHeightChecker == null");
			return;
		}
		boolean canRunNext = true;
		final int height = view.getHeight();
		try
		{
			// An index outside the array is logged, and the scan over the slots still runs.
			checker.heights[index] = height;
		}
		catch (final Exception e)
		{
			Logger.error("PrvTvIntroHeightChecker.check(): e = " + e);
		}
		// Once every intro view has reported its height, give them all the tallest one.
		int maxHeight = 0;
		for (final Integer h : checker.heights)
		{
			if (h == null)
			{
				canRunNext = false;
				break;
			}
			maxHeight = Math.max(maxHeight,h);
		}
		if (canRunNext)
		{
			final IntroHeightSetter setter = new IntroHeightSetter(checker,maxHeight);
			checker.activity.runOnUiThread(setter);
			this.checker.fragment.introHeightChecker = null;
		}
	}
}
