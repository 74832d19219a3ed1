/*
 * Builds one page of a paged help screen: after the base fragment inflates the view, the page
 * index picks an illustration and a title and description pair, and the image is sized from the
 * display width. Indexes 0 to 3 each have their own image and strings; every other index shares
 * the last set.
 */
package app.helppage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.help.HelpAct2c;

import app.help.HelpFragment;
import app.util3.Logger;
import view.effects.ViewEffects;

@SuppressWarnings("rawtypes")
public class HelpPageFragment
	extends HelpFragment<HelpAct2c>
{
	@Override
	@SuppressWarnings("resource")
	@NonNull
	public
	final
	View createView(@NonNull HelpAct2c activity, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The base class inflates the layout; the lookups below expect it to hold the image view
		// and the two text views.
		final View view = super.createView(activity, inflater, container, savedInstanceState);

		final DisplayMetrics dm = Logger.getDisplayMetrics2(view.getContext());
		final Drawable imgDrawable; {
			final ImageView imgIv = view.findViewById(R.id.ivImg);
			// Any index outside 0 to 3, negative ones included, takes the default branch, so the
			// switch always assigns the drawable.
			switch(pageIndex) {
				case 0: {
					imgDrawable = activity.getDrawableRes(2131165781);
				} break;
				case 1: {
					imgDrawable = activity.getDrawableRes(2131165782);
				} break;
				case 2: {
					imgDrawable = activity.getDrawableRes(2131165783);
				} break;
				case 3: {
					imgDrawable = activity.getDrawableRes(2131165784);
				} break;
				default: {
					imgDrawable = activity.getDrawableRes(2131165785);
				} break;
			}
			// A missing drawable leaves the image view as the layout defined it.
			if(imgDrawable != null) {
				// image takes 70% of the screen width and keeps its aspect ratio
				final int width = (int)(dm.widthPixels * 0.7);
				// Example: on a 1080-pixel-wide display the width is 756; a drawable with minimum
				// size 400x300 gives ratio 0.75 and height 567.
				final double ratio = imgDrawable.getMinimumHeight() / (double)imgDrawable.getMinimumWidth();
				final int height = (int)(width * ratio);
				ViewEffects.setViewSize(imgIv, width, height);
				imgIv.setImageDrawable(imgDrawable);
			}
		}
		{
			final String txtTitle, txtContent;
			// Uses the same index mapping as the image switch, so each page's text matches its
			// picture.
			switch(pageIndex) {
				case 0: {
					txtTitle = activity.getStringFormatted(R.string.new_udn_reading);
					txtContent = activity.getStringFormatted(R.string.new_udn_reading_content);
				} break;
				case 1: {
					txtTitle = activity.getStringFormatted(R.string.preview_download);
					txtContent = activity.getStringFormatted(R.string.preview_download_content);
				} break;
				case 2: {
					txtTitle = activity.getStringFormatted(R.string.manage_bookshelf);
					txtContent = activity.getStringFormatted(R.string.manage_bookshelf_content);
				} break;
				case 3: {
					txtTitle = activity.getStringFormatted(R.string.read_offline);
					txtContent = activity.getStringFormatted(R.string.read_offline_content);
				} break;
				default: {
					txtTitle = activity.getStringFormatted(R.string.reading_experience);
					txtContent = activity.getStringFormatted(R.string.reading_experience_content);
				} break;
			}
			( (TextView)view.findViewById(com.galmebex.tools.snslogin.R.id.tvTitle) ).setText(txtTitle);
			( (TextView)view.findViewById(R.id.tvDesc) ).setText(txtContent);
		}
		return view;
	}

}
