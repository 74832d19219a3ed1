/*
 * Click handler for one history row: it copies that row's keyword into the search field and opens
 * the keyboard, leaving the user to submit it, so it never starts a search itself.
 */
package keywordsearch;

import android.view.View;
import android.widget.TextView;

import app.book.ui.BookUtil;

public final class KeywordClickListener implements View.OnClickListener {
    public final KeywordSearchPanel panel;
    public final TextView textView;

    public KeywordClickListener(final KeywordSearchPanel panel, TextView textView) {
        super();
        this.panel = panel;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        this.panel.getEditText().setText(this.textView.getText());
        BookUtil.showKeyboard(this.panel.getEditText());
    } // end onClick
} // end class KeywordClickListener
