/*
 * Opens the soft keyboard on the panel's search field; applyState posts it to the field so it runs
 * after that call returns.
 */
package keywordsearch;

import app.book.ui.BookUtil;

public final class ShowKeyboardRunnable implements Runnable {
    public final KeywordSearchPanel panel;

    public ShowKeyboardRunnable(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void run() {
        BookUtil.showKeyboard(this.panel.getEditText());
    } // end run
} // end class ShowKeyboardRunnable
