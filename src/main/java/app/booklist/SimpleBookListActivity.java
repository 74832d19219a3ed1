/*
 * Base screen that shows a book list handed over through Intent extras. launch() stores the
 * library, sort order, header text and a wrapped book list as extras. onCreate() reads them back
 * through prvProcIntent() before calling the subclass's createAdapter(), so the controller can use
 * the filled fields; it then wires the cover/list toggle view. HeaderAdapter is the controller
 * base for subclasses: it adds a header row, a lazily made one-thread executor and a column count
 * read from the toggle holder's state. CoverHolder redraws the whole adapter when that toggle
 * reports a data change. onConfigurationChanged swaps in a new grid layout manager with the column
 * count computed for the new configuration.
 */
package app.booklist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.radaee.viewlib.R;
import com.galmebex.readlib.v3.view.ImageViewBookCoverOrList;

import appbase.App2;
import app.ui.AnalyticsActivity;
import app.ui.BaseActivity;
import app.book.ui.BookUtil;
import app.catalog.json.HomeData;
import app.lib.LibraryInfo;
import app.util3.Logger;
import app.model2.BookBase;
import app.model2.BookList;
import presenter.BaseActPresenter;
import analytics.Tracker2;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

abstract public class SimpleBookListActivity<A extends App2, L extends LibraryInfo, C extends BookListController>
        extends AnalyticsActivity<A, BaseActPresenter> {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }

    public ImageViewBookCoverOrList bookCoverView;
    /**
     * Stays null if the list extra is missing, since prvProcIntent only logs that case.
     */
    public List<? extends BookBase> bookList;
    @Nullable
    public String headerText;
    @Nullable
    public String mSort;
    @Nullable
    public L simpLibrary;

    /**
     * Assigned in onCreate from createAdapter(); until then configuration changes skip the layout
     * rebuild.
     */
    public C mAdapter;

    public static void launch(@NonNull AnalyticsActivity activity, @NonNull Class activityClass,
                              @Nullable LibraryInfo simpLibrary,
                              @Nullable String sortOrder, @Nullable String headerText,
                              @NonNull HomeData.SectionItemList baseBookListHolder) {
        // The extra keys "simpLib", "sort", "headerText" and "baseBookListHolder" must match the
        // ones prvProcIntent reads back.
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("simpLib", simpLibrary);
        intent.putExtra("sort", sortOrder);
        intent.putExtra("headerText", headerText);
        // Wrap the book list so it can be passed as a serializable extra.
        intent.putExtra("baseBookListHolder", new BookList(baseBookListHolder));
        activity.startActivity(intent);
        // The slide-in from the right pairs with the slide-out to the right used in finishScreen.
        activity.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
    }

    @Override
    public void finishScreen() {
        Logger.finishWithResult(this, Activity.RESULT_OK, R.anim.translate_out_to_right_500, null);
    }

    /**
     * Hook called from onCreate after createAdapter and setupTitle; empty by default.
     */
    public void setupExtras() {
    }

    /**
     * Hook called from onCreate after setupBackButton; this base version only logs.
     */
    public void setupTitle() {
        Logger.debug("prtProcViewTvActTitle(): Start");
    }

    @Override
    public final void onFirstResume() {
        // Load books
        prtOnGa4ScrView();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        C controller = mAdapter;
        if (controller != null) {
            // Recompute the column count for the new configuration.
            String controllerSort = controller.sortKey;
            BaseActivity controllerActivity = controller.presenter;
            // Writing controller.columns as well as the span count keeps the controller and its
            // layout manager in agreement.
            int spanCount = controller.columns = BookUtil.getCoverColumns(controllerActivity, controllerSort);
            GridLayoutManager layoutManager = new GridLayoutManager(controllerActivity.createThemedContext(0), spanCount);
            // BookSpanSizeLookup is an inner class of the controller, so it is created through
            // that controller instance.
            layoutManager.setSpanSizeLookup(controller.new BookSpanSizeLookup());
            controller.recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the Tracker2 instance is used; otherwise the pageParams saved by
        // onDestroy are carried over.
        if (retainedData == null) {
            pageParams = Tracker2.getInstance();
        } else {
            pageParams = retainedData.pageParams;
        }

        setContentView(com.galmebex.dp.books.android.R.layout.v3_act_simp_book_list);

        // Must run before createAdapter, which may depend on bookList, mSort, headerText and
        // simpLibrary.
        prvProcIntent();

        mAdapter = createAdapter();

        setupBackButton();
        setupTitle();
        setupExtras();

        bookCoverView = findViewById(com.galmebex.dp.books.android.R.id.ivBookCoverOrList);
        // mAdapter is already set here, which CoverHolder.onDataChanged relies on; the toggle
        // starts at state 0 with the view hidden.
        bookCoverView.setHolder(new CoverHolder());
        bookCoverView.getHolder().state = 0;
        bookCoverView.setVisibility(View.GONE);
    }

    @Override
    @CallSuper
    public final void onDestroy() {
        // Saves pageParams for the next instance before the base teardown runs.
        final BaseActPresenter retainedData = new BaseActPresenter(pageParams);
        saveRetainData(retainedData);

        super.onDestroy();
    }

    public abstract void prtOnGa4ScrView();

    public abstract @NonNull C createAdapter();

    private void prvProcIntent() {
        String tag = this.tag + ".prvProcIntent(): ";
        Intent intent = getIntent();

        headerText = intent.getStringExtra("headerText");

        // The cast to L is unchecked; any exception raised while reading this extra is logged and
        // rethrown, failing onCreate.
        try {
            simpLibrary = (L) intent.getSerializableExtra("simpLib");
        } catch (Exception e) {
            Logger.error(tag + "e = " + e);
            throw e;
        }
        mSort = intent.getStringExtra("sort");

        BookList simpBookListHolder = (BookList) intent.getSerializableExtra("baseBookListHolder");
        if (simpBookListHolder == null) {
            Logger.error(tag + "simpBookListHolder == null");
        } else {
            bookList = simpBookListHolder.getBooks();
        }
    }

    /**
     * Inner class, so it reads the enclosing activity's headerText and bookCoverView.
     */
    public abstract class HeaderAdapter extends BookListController {

        public HeaderAdapter(@NonNull List<? extends BookBase> bookList, @NonNull RecyclerView recyclerView,
                             @Nullable String sortOrder) {
            super(SimpleBookListActivity.this, bookList, recyclerView, sortOrder);
        }

        @Override
        public @Nullable View createHeaderView(@NonNull LayoutInflater inflater,
                                @NonNull ViewGroup parent) {
            // attachToRoot is false because the RecyclerView attaches the header itself.
            return inflater.inflate(com.galmebex.dp.books.android.R.layout.v3_simp_book_list_item_head_leading_line, parent,
                    false);
        }

        @Override public @Nullable
        final Executor getExecutor() {
            int initialState = SimpleBookListActivity.INITIAL_STATE;
            AnalyticsActivity activity = SimpleBookListActivity.this;
            // Lazily create a single-thread executor on the activity.
            if (activity.executor == null) {
                activity.executor = Executors.newFixedThreadPool(1);
            }
            return activity.executor;
        }

        @Override
        public final int getColumnCount() {
            // The column count comes from the toggle holder's state, not from the controller's
            // columns field.
            return bookCoverView.getHolder().state;
        }

        @Override
        public void bindHeader(@NonNull View view) {
            String tag = getClass().getSimpleName() + ".prtOnBindViewHolderHeader(): ";
            TextView tvSimpBookListHeader = view.findViewById(com.galmebex.dp.books.android.R.id.tvSimpBookListHeader);

            // If either the view or the header text is missing, both values are logged and the
            // text is left unchanged.
            if (tvSimpBookListHeader == null || headerText == null) {
                Logger.error(tag + "tvSimpBookListHeader = " + tvSimpBookListHeader);
                Logger.error(tag + "mHeaderText = " + headerText);
            } else {
                tvSimpBookListHeader.setText(headerText);
            }
        }
    }

    public final class CoverHolder extends ImageViewBookCoverOrList.ToggleState {
        @Override
        public final void onDataChanged() {
            // Any toggle change triggers a full notifyDataSetChanged, rebinding every item.
            mAdapter.adapter.notifyDataSetChanged();
        }
    }
}
