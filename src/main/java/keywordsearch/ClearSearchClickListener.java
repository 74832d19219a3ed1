/*
 * Handler for the clear icon in the search box: it empties the query, refocuses the field with the
 * keyboard, empties the result list, and brings the keyword history back if the current state
 * shows history.
 */
package keywordsearch;

import android.view.View;

import com.galmebex.dp.books.android.R;

import app.booklist.BookListController2;
import view.effects.ViewEffects;
import app.book.ui.BookUtil;

public final class ClearSearchClickListener implements View.OnClickListener {
    public final KeywordSearchPanel panel;

    public ClearSearchClickListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        this.panel.getEditText().setText("");
        this.panel.prepareList();
        this.panel.prepareList();
        BookUtil.showKeyboard(this.panel.getEditText());

        // reset book list
        BookListController2.BookListAdapter adapter = this.panel.bookList.adapter;
        adapter.items.clear();
        adapter.notifyDataSetChanged();

        // show keyword history
        KeywordSearchPanel.ResultState resultState = this.panel.resultState;
        if(resultState != null && resultState.historyFlag) {
            View keywordUi = this.panel.view.findViewById(R.id.llKeywordList);
            // Only a list that is GONE is faded in, so a tap while the history already shows does
            // not restart the animation; a null resultState skips this step entirely.
            if(keywordUi.getVisibility() == View.GONE)
                ViewEffects.fadeIn(-1L, keywordUi);
        }
    } // end onClick
} // end class ClearSearchClickListener
