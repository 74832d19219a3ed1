/*
 * Click handler for the small search icon: it submits the field's current text the same way the
 * keyboard search action does, then calls hideKeyboard with the clicked icon.
 */
package keywordsearch;

import android.view.View;

import app.book.ui.BookUtil;

public final class SmallSearchClickListener implements View.OnClickListener {
    public final KeywordSearchPanel panel;

    public SmallSearchClickListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        KeywordSearchPanel.submitKeyword(this.panel, this.panel.getEditText());
        BookUtil.hideKeyboard(v);
    }
} // end class SmallSearchClickListener
