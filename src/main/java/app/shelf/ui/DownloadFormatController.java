/*
 * Shows and removes an overlay in a parent layout that lets the user pick the EPUB or PDF download
 * format. show inflates the overlay, gives it a fixed id and wires three click targets: the
 * backdrop to hide, and the EPUB and PDF labels to the abstract hooks that subclasses implement.
 * That id is the shared state, since show refuses when a view with it already exists, and hide and
 * dismissIfShown find the overlay through it.
 */
package app.shelf.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;

import app.ui.AnalyticsActivity;
import app.util3.Logger;
import view.effects.ViewEffects;

public abstract class DownloadFormatController {

	@NonNull
	public final RelativeLayout parentView;
	@NonNull
	public final AnalyticsActivity<?, ?> owner;

	public DownloadFormatController(
			@NonNull AnalyticsActivity<?, ?> owner,
			@NonNull RelativeLayout parent) {
		this.owner = owner;
		this.parentView = parent;
	}

	public final boolean dismissIfShown() {
		RelativeLayout formatView = this.parentView.findViewById(R.id.rlShelfDownloadFormat);
		boolean isShown;
		// Only an overlay that is present and visible counts; an invisible one is left in place
		// and false is returned.
		if (formatView != null && formatView.getVisibility() == View.VISIBLE) {
			isShown = true;
		} else {
			isShown = false;
		}
		if (isShown) {
			hide();
			return true;
		} else {
			return false;
		}
	}

	public final void hide() {
		View formatView = this.parentView.findViewById(R.id.rlShelfDownloadFormat);
		if (formatView != null) {
			final RelativeLayout formatLayout = (RelativeLayout) formatView;
			ViewEffects.fadeOutWithEnd(formatView, null);
			View panel = formatLayout.findViewById(R.id.llDownloadFormat);
			ViewEffects.animateWithEnd(panel, -1L, null, com.radaee.viewlib.R.anim.translate_out_to_bottom_500);
			// The overlay is removed at once after its exit animations are started, which frees
			// the id so a later show can add a new one.
			this.parentView.removeView(formatView);
		}
	}

	public abstract void onEpubSelected();

	public abstract void onPdfSelected();

	public final boolean show() {
		if (this.parentView.findViewById(R.id.rlShelfDownloadFormat) != null) {
			Logger.warn("AbsRlDownloadFormatCtl.show(): mParentView.findViewById(R.id.rlShelfDownloadFormat) != null");
			return false;
		}
		// Inflating with attachToRoot false leaves the adding to addView below, where -1 for the
		// index and both sizes appends it at match_parent size.
		RelativeLayout formatView = (RelativeLayout) this.owner.createLayoutInflater().inflate(R.layout.v3_rl_download_format, this.parentView, false);
		formatView.setId(R.id.rlShelfDownloadFormat);
		formatView.setOnClickListener(new FormatDismissListener(this));
		TextView tvEpub = formatView.findViewById(R.id.tvEpub);
		tvEpub.setOnClickListener(new EpubOptionListener(this));
		ViewEffects.applyPressEffectColor(tvEpub, 2011028957);
		TextView tvPdf = formatView.findViewById(R.id.tvPdf);
		tvPdf.setOnClickListener(new PdfOptionListener(this));
		ViewEffects.applyPressEffectColor(tvPdf, 2011028957);
		this.parentView.addView(formatView, -1, -1);
		ViewEffects.fadeIn(-1L, formatView);
		int animRes = com.radaee.viewlib.R.anim.translate_in_from_bottom_500;
		View panel = formatView.findViewById(R.id.llDownloadFormat);
		ViewEffects.animateIn(animRes, -1L, panel);
		return true;
	}
}
