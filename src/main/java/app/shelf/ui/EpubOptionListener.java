/*
 * Click handler for the EPUB label in the download format overlay; it only forwards the click to
 * the controller's onEpubSelected.
 */
package app.shelf.ui;

import android.view.View;

public final class EpubOptionListener implements View.OnClickListener {
	public final DownloadFormatController controller;

	public EpubOptionListener(final DownloadFormatController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View view) {
		this.controller.onEpubSelected();
	}
}
