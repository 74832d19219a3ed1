/*
 * Opens the reader's dictionary panel for a word when the panel is not already on screen, searches
 * for the word, then logs the event in every case.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubAct;

import analytics.Tracker2;

public final class DictionaryShowRunnable implements Runnable {

	public final EpubAct activity;
	public final String word;

	public DictionaryShowRunnable(final EpubAct activity, final String word) {
		this.activity = activity;
		this.word = word;
	}

	@Override
	public final void run() {
		EpubAct activity = this.activity;
		DictionaryCtl dictionary = activity.dictionaryCtl;
		Tracker2.init();
		View view = dictionary.panelView;
		if (!view.isShown()) {
			String word = this.word;
			// An empty word opens the panel with no search run.
			if (word.length() > 0) {
				dictionary.inputView.setText(word);
				dictionary.searchButton.performClick();
			}
			view.setVisibility(View.VISIBLE);
		}
		activity.trackEvent("epub_dictionary");
	}
}
