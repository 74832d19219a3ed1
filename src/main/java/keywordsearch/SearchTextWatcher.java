/*
 * Keeps the clear icon in step with the search field: the icon shows for any text and hides when
 * the field becomes empty. Emptying the field also clears the book result list at once.
 */
package keywordsearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmebex.tools.snslogin.R;

import app.booklist.BookListController2;

public final class SearchTextWatcher implements TextWatcher {
    public final KeywordSearchPanel panel;
    public SearchTextWatcher(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int vis;
        // Only emptiness counts, so text made of spaces still shows the icon and keeps the
        // results.
        if(s.toString().isEmpty()) {
            vis = View.GONE;
            BookListController2.BookListAdapter adapter = this.panel.bookList.adapter;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        } else {
            vis = View.VISIBLE;
        }
        // The R imported here is the same one the panel constructor uses for ivClose, so both
        // refer to the same icon.
        this.panel.view.findViewById(R.id.ivClose).setVisibility(vis);
    }
} // end class SearchTextWatcher
