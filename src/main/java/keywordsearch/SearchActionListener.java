/*
 * Handles the keyboard's search action on the search field: it submits the typed keyword through
 * KeywordSearchPanel.submitKeyword and hides the keyboard.
 */
package keywordsearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.book.ui.BookUtil;

public final class SearchActionListener implements TextView.OnEditorActionListener {
    public final KeywordSearchPanel panel;

    public SearchActionListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the search action as handled; any other action returns false, so
        // the EditText falls back to its default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeywordSearchPanel.submitKeyword(this.panel, (EditText)v);
            BookUtil.hideKeyboard(v);
            return true;
        } else {
            return false;
        }
    } // end onEditorAction
} // end class SearchActionListener
