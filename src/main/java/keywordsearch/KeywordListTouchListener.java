/*
 * Touch listener on the search field that shows the keyword history again when a finger lifts off
 * the field, provided the current state shows history and the list is hidden.
 */
package keywordsearch;

import android.view.MotionEvent;
import android.view.View;

import com.galmebex.dp.books.android.R;

import view.effects.ViewEffects;

public final class KeywordListTouchListener implements View.OnTouchListener {
    public final KeywordSearchPanel panel;

    public KeywordListTouchListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //感應點擊
        if(event.getAction() == MotionEvent.ACTION_UP) {
            KeywordSearchPanel.ResultState resultState = this.panel.resultState;
            if(resultState != null && resultState.historyFlag) {
                View listView = this.panel.view.findViewById(R.id.llKeywordList);
                if(listView.getVisibility() == View.GONE) {
                    ViewEffects.fadeIn(-1L, listView);
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it normally
        // for focus, cursor placement and the keyboard.
        return false;
    } // end onTouch
} // end class KeywordListTouchListener
