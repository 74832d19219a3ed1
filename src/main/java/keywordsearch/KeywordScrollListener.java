/*
 * Scroll listener on the keyword history list that hides the soft keyboard as soon as the user
 * starts dragging the list, so rows are not hidden behind it; settling and idle states are
 * ignored.
 */
package keywordsearch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.book.ui.BookUtil;

public final class KeywordScrollListener extends RecyclerView.OnScrollListener {
    public final KeywordSearchPanel panel;

    public KeywordScrollListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            BookUtil.hideKeyboard(this.panel.getEditText());
        }
    }
} // end class KeywordScrollListener
