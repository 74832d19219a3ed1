/*
 * Gives search screens a common setup. It inflates the search layout, shows the soft keyboard and
 * then calls the subclass hooks in a fixed order. The inner listener adapts the keyword panel's
 * callbacks to those hooks.
 */
package keywordsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model2.BookBase;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import presenter.BaseActPresenter;
import appbase.App2;

import com.radaee.viewlib.R;

/**
 * Base class for search screens that use {@link KeywordSearchPanel}.
 */
public abstract class SearchBaseActivity<A extends App2, RD extends BaseActPresenter> extends AnalyticsActivity<A, RD> {

    /**
     * Called from onCreate after the content view is set, so it can look up views in the layout.
     */
    public abstract void initViews();

    /**
     * Called after initViews and given the inflated root view of the search layout.
     */
    public abstract void setupSearchView(@NonNull View vRoot);

    public abstract void onSuggestionClick(@NonNull BookBase item);

    public abstract void onSearchAction();

    @Override
    public final void finishScreen() {
        // Closes the screen with result code 0 and a slide-out-to-right animation.
        Logger.finishWithResult(this, 0, R.anim.translate_out_to_right_500, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View vRoot = createLayoutInflater().inflate(com.galmebex.dp.books.android.R.layout.v3_rl_search, null);
        setContentView(vRoot);
        // Requests the soft keyboard to be visible when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        initViews();
        setupSearchView(vRoot);
    }

    /**
     * Forwards panel events to this activity: book clicks go to onSuggestionClick. Long clicks are
     * not consumed, no extra view or extra binding is added, and every keyword is refused.
     */
    public final class SearchViewListener implements KeywordSearchPanel.Callbacks {

        @Nullable
        @Override
        public View createExtraView(@NonNull ViewGroup vgParent, @NonNull LayoutInflater inflater) {
            return null;
        }

        @Override
        public void onBookClick(@NonNull View vItem, @NonNull BookBase itemData) {
            onSuggestionClick(itemData);
        }

        @Override
        public boolean onBookLongClick(@NonNull View vItem, @NonNull BookBase itemData) {
            return false;
        }

        @Override
        public void bindBookExtra(@NonNull View vHolder, @NonNull BookBase itemData) {
        }

        @Override
        public boolean isEnabled() {
            finishScreen();
            return true;
        }

        @Override
        public boolean acceptKeyword(@NonNull String newText) {
            return false;
        }

        @Override
        public boolean bindTitle(@NonNull TextView v, @NonNull BookBase itemData) {
            onSearchAction();
            return false;
        }
    }
}
