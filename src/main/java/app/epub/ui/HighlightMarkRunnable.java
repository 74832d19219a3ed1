/*
 * Turns the current text selection in the current content's first web view into a "light" mark by
 * running the page script selToMark, then logs the event.
 */
package app.epub.ui;

import android.webkit.WebView;

import com.galmebex.readlib.reader.epub.EpubAct;

import app.text.TextBuilder;
import reader.web.JsResultCallback;

public final class HighlightMarkRunnable implements Runnable {

	public final EpubAct activity;

	public HighlightMarkRunnable(final EpubAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		EpubAct activity = this.activity;
		boolean isMarkable = activity.isChapterMarkable(activity.flContCur.getWebView1().getChapter());
		WebView webView = activity.flContCur.getWebView1();
		final String markType = "light";
		String script = "selToMark('%s', %b);";
		// TextBuilder.format fills the template, e.g. selToMark('light', true); when the chapter
		// is markable.
		webView.evaluateJavascript(TextBuilder.format(script, markType, isMarkable), new JsResultCallback());
		activity.trackEvent("epub_highlight");
	}
}
