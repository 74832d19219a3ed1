/*
 * Abstract base activity for the book detail screen. It sets the detail layout on creation and
 * closes through finishScreen, which CloseClickListener calls. It also carries a serializable book
 * reference and a static analytics event slot for subclasses.
 */
package app.book.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.radaee.viewlib.R;

import java.io.Serializable;

import analytics.AnalyticsEvent;
import appbase.App2;
import ui.dialog.ProgressDialogController;
import push.PushItem;
import presenter.BaseActPresenter;
import app.text.TextBuilder;
import app.ui.AnalyticsActivity;
import app.util3.Logger;

public abstract class BookDtlActivity<A extends App2,RD extends BaseActPresenter> extends AnalyticsActivity<A,RD>
{
	/**
	 * The title defaults to empty and book may be null; toString joins both through TextBuilder.
	 */
	public static final class BookRef implements Serializable
	{
		private static final long serialVersionUID = -5622984109403492004L;
		@NonNull public String title = "";
		@Nullable public PushItem book;

		@Override @NonNull public final String toString()
		{
			return TextBuilder.arrayToString(title,book);
		}
	}

	/**
	 * Static, so one value is shared by every instance and outlives each screen.
	 */
	@Nullable public static AnalyticsEvent sharedCache;
	@Nullable public BookRef bookRef;

	@NonNull public final ProgressDialogController touchTracker = new ProgressDialogController();

	@Override public void onCreate(Bundle instState)
	{
		super.onCreate(instState);
		setContentView(com.galmebex.dp.books.android.R.layout.v3_act_book_dtl);
	}

	@Override public void finishScreen()
	{
		// Passes result code 0 and the slide-out-to-right animation on when closing.
		Logger.finishWithResult(this,0,R.anim.translate_out_to_right_500,null);
	}
}
