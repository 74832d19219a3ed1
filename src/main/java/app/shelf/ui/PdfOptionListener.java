/*
 * Click handler for the PDF label in the download format overlay; it only forwards the click to
 * the controller's onPdfSelected.
 */
package app.shelf.ui;

import android.view.View;

public final class PdfOptionListener implements View.OnClickListener {
	public final DownloadFormatController controller;

	public PdfOptionListener(final DownloadFormatController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View view) {
		this.controller.onPdfSelected();
	}
}
