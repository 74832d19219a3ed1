/*
 * Click handler set on the format overlay's root view; any click that reaches it hides the overlay
 * through the controller.
 */
package app.shelf.ui;

import android.view.View;

public final class FormatDismissListener implements View.OnClickListener {
	public final DownloadFormatController controller;

	public FormatDismissListener(final DownloadFormatController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View view) {
		this.controller.hide();
	}
}
