/*
 * Flips the web view to the page before a stored position, e.g. position 5 flips to 4, passing a
 * caller tag and false along.
 */
package app.epub.ui;

import reader.web.UdnWebView;

public final class PagePreviousRunnable implements Runnable {

	public final UdnWebView noteManager;
	public final int position;

	public PagePreviousRunnable(UdnWebView manager, int position) {
		this.noteManager = manager;
		this.position = position;
	}

	@Override
	public final void run() {
		final int previous = this.position - 1;
		this.noteManager.flipToPage("PagePreviousRunnable.run()", previous, false);
	}
}
