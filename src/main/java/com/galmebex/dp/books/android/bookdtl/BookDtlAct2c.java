/*
 * Book or series detail screen. launch packs the book reference, sort, product id and series flag
 * into extras. A fresh onCreate reads them, shows a wait dialog and starts the series or book
 * request, whose static callbacks place the matching fragment in the content area or show the
 * error text. onDestroy saves the title, book, id and sort into a BookDtlState, which onCreate
 * restores instead of requesting again when retained data exists. Back presses go first to the
 * book fragment's translation panel and preview buttons, then to finishScreen.
 */
package com.galmebex.dp.books.android.bookdtl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bookdetail.BookDtlFragment;
import bookdetail.MultiBookDetailFragment;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.main.MainAct2c;

import app.book.ui.BookCoverCache;

import app.book.detail.BookDtlActivity;
import app.book.detail.TranOptPanel;

import app.shelf.ui.DownloadFormatController;

import app.catalog.json.BookDetailData;
import app.catalog.json.ProductInfoData;

import app.util3.Logger;

import presenter.BaseActPresenter;

import push.PushItem;

import java.lang.ref.WeakReference;

import app.request.BookDetailTask;
import app.request.SeriesDetailTask;

import analytics.Tracker2;

import app.ui.AnalyticsActivity;

public class BookDtlAct2c
        extends BookDtlActivity<App, BookDtlAct2c.BookDtlState> {

    static final public int defaultCode = 0;

    // getIntent parameters
    @Nullable
    public String sortOrder;
    /**
     * Product id from the pid extra, or Integer.MIN_VALUE when the extra is missing.
     */
    public int productId;
    /**
     * True selects the series request and fragment, and false selects the single-book path.
     */
    public boolean seriesFlag;

    /////////////////////////////
    // pub
    /////////////////////////////

    public static void launch(@NonNull AnalyticsActivity acti,
                              @NonNull BookRef model,
                              @NonNull String theme,
                              int prodId,
                              boolean flag) {

        // These extra keys must match the ones onCreate reads. The theme argument travels under
        // "sort".
        final Intent intent = new Intent(acti, BookDtlAct2c.class);
        intent.putExtra("para", model);
        intent.putExtra("sort", theme);
        intent.putExtra("pid", prodId);
        intent.putExtra("isSeries", flag);

        acti.startActivity(intent);
        acti.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
    }

    /////////////////////////////
    // life cycle
    /////////////////////////////

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Null retainedData means a fresh start, which reads the extras and requests data.
        // Otherwise the fields come from the state saved in onDestroy, and no request is made.
        if(retainedData == null) {
            // onCreate
            pageParams = Tracker2.getInstance();

            // The shared cache is set only when absent, so an existing value is kept. finishScreen
            // may pass it to restoreScreen and then clears it.
            if(sharedCache == null) {
                sharedCache = Tracker2.getInstance();
            }            // get the source of the launch

            bookRef = (BookRef) intent.getSerializableExtra("para");
            sortOrder = intent.getStringExtra("sort");
            productId = intent.getIntExtra("pid", Integer.MIN_VALUE);
            seriesFlag = intent.getBooleanExtra("isSeries", false);

	        final String dialogMsg = getStringFormatted(R.string.please_wait_a_moment);
            // The wait dialog is shown before the request. Every callback path dismisses it.
            touchTracker.showProgressDialog(this, dialogMsg);

            // A series request needs only the product id, while a book request also needs the
            // sort. With no sort, no request is sent and only a log line is written.
            if(seriesFlag) {
                SeriesDetailTask.loadSeriesDetail(this, productId, new SerialDtlCallback(this));
            } else {
                if(sortOrder != null) {
                    BookDetailTask.loadBookDetail(this, sortOrder, productId,
                        new BookDtlCallback(this));
                } else {
                    Logger.info("BookDtlAct2c.prvHttpPostGetBookDtlData(): mSort == null");
                }
            }
            // The push_open event is logged with the book name only when both the reference and
            // its book are present.
            if(bookRef != null) {
                if(bookRef.book != null) {
                    logEventWithParam("push_open", "item_name", bookRef.book.name);
                }
            }
        } else {
            // resumeActivity
            bookRef = new BookRef();
            final BookDtlState data = retainedData;
            pageParams = data.pageParams;
            bookRef.title = data.actTitle;
            bookRef.book = data.bookInfo;
            sortOrder = data.sort;
            productId = data.pid;
        }

    }

    @Override
    public final void onDestroy() {
        // The state is built before super.onDestroy, while the fields are still set. A null
        // reference stores an empty title and a null book.
        final BookDtlState data = new BookDtlState();
        data.actTitle = (bookRef != null ? bookRef.title : "");
        if(bookRef == null) {
            data.bookInfo = null;
        } else {
            data.bookInfo = bookRef.book;
        }
        data.pid = productId;
        data.sort = sortOrder;
        saveRetainData(data);
        super.onDestroy();
    }

    @Override
    public final void finishScreen() {
        super.finishScreen();

        // With no book, the previous screen is restored from the shared cache. With one, the main
        // screen opens with the current sort. In both cases the cache is cleared afterwards.
        if(bookRef == null || bookRef.book == null) {

            restoreScreen(sharedCache);

        } else {

            // on finish
            MainAct2c.open(this, sortOrder);
        }
        sharedCache = null;
    }
    /////////////////////////////
    // callback
    /////////////////////////////

    static public final class BookDtlCallback implements BookDetailTask.Callback {
        // static + weak
        @NonNull final public WeakReference<BookDtlAct2c> activityRef;
        /** @param acti NonNull **/
        public BookDtlCallback(@NonNull BookDtlAct2c acti) {
            // The callback is static and holds the activity only weakly, so a pending request does
            // not keep a destroyed screen alive. Each method returns early once the reference has
            // been cleared.
            activityRef = new WeakReference<>(acti);
        }
        @Override // Callback
        public void onDetailLoaded(@NonNull BookDetailData jsonData) {
            final BookDtlAct2c acti = activityRef.get();
            if(acti == null) {
                return;
            }
            final int defaultCode = BookDtlAct2c.defaultCode;

            // close dialog
            acti.touchTracker.dismissDialog();

            final String actTitle;
            // A null reference gives the fragment an empty title.
            if(acti.bookRef == null) {
                actTitle = "";
            } else {
                actTitle = acti.bookRef.title;
            }
            final Fragment fragment = new BookDtlFragment();
            final Bundle args = new Bundle();
            args.putSerializable("jsonBookDtlData", jsonData);
            args.putString("actTitle", actTitle);
            fragment.setArguments(args);
            final FragmentManager fm = acti.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            // onBackPressed looks up the tag n1.c to reach this fragment's panels.
            ft.replace(R.id.single_book_content_fragment, fragment,
                "n1.c");
            // Once the activity is no longer resumed, its state may already be saved, and commit
            // would then throw IllegalStateException. commitAllowingStateLoss still applies the
            // change, but the change may be lost if the activity is recreated.
            if(acti.resumed) {
                ft.commit();
            } else {
                ft.commitAllowingStateLoss();
            }
        }
        @Override // Callback
        public void onFailed(int cause, @NonNull String msg) {
            final BookDtlAct2c acti = activityRef.get();
            if(acti == null) {
                return;
            }
            final int defaultCode = BookDtlAct2c.defaultCode;

            // close dialog
            acti.touchTracker.dismissDialog();

            // The error text is shown over the rlMain layout, and the content area is left
            // unchanged.
            final RelativeLayout rlMain = acti.findViewById(R.id.rlMain);
            BookCoverCache.showMessage(acti, rlMain, msg);
        }
    }

    /////////////////////////////
    static public final class SerialDtlCallback implements SeriesDetailTask.Callback {
        // static + weak
        @NonNull final public WeakReference<BookDtlAct2c> activityRef;
        /** @param acti NonNull **/
        public SerialDtlCallback(@NonNull BookDtlAct2c acti) {
            // Uses the same weak-reference rule as BookDtlCallback.
            activityRef = new WeakReference<>(acti);
        }
        @Override // Callback
        public void onSeriesLoaded(@NonNull ProductInfoData data) {
            final BookDtlAct2c acti = activityRef.get();
            if(acti == null) {
                return;
            }
            final int defaultCode = BookDtlAct2c.defaultCode;

            // close dialog
            acti.touchTracker.dismissDialog();

            final String actTheme = acti.sortOrder;
            final String actTitle;
            if(acti.bookRef == null) {
                actTitle = "";
            } else {
                actTitle = acti.bookRef.title;
            }
            final Fragment fragment = new MultiBookDetailFragment();
            final Bundle args = new Bundle();
            // The series fragment also receives the sort. Its tag n1.f is not looked up in
            // onBackPressed, so back presses on a series go straight to finishScreen.
            args.putString("sort", actTheme);
            args.putSerializable("jsonSerDtlData", data);
            args.putString("actTitle", actTitle);
            fragment.setArguments(args);
            final FragmentManager fm = acti.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.single_book_content_fragment, fragment,
                "n1.f");
            // Same commit rule as the book callback: a plain commit only while resumed.
            if(acti.resumed) {
                ft.commit();
            } else {
                ft.commitAllowingStateLoss();
            }
        }
        @Override // Callback
        public void onFailed(int cause, @NonNull String msg) {
            final BookDtlAct2c acti = activityRef.get();
            if(acti == null) {
                return;
            }
            // close dialog
            acti.touchTracker.dismissDialog();

            final RelativeLayout rlMain = acti.findViewById(R.id.rlMain);
            BookCoverCache.showMessage(acti, rlMain, msg);
        }
    }

    /////////////////////////////
    static public final class BookDtlState extends BaseActPresenter {
        /**
         * The fixed serialVersionUID keeps Java serialization accepting saved instances across
         * recompiles that make compatible field changes.
         */
        private static final long serialVersionUID = -8988163075207256780L;
        public String actTitle;
        @Nullable
        public PushItem bookInfo;
        public int pid;
        @Nullable
        public String sort;
    }
    /////////////////////////////

    @Override // AnalyticsActivity
    public final void onActivityResult(final int req, final int res, @Nullable final Intent dat) {
        // Request code 1 carries a member result, which is handed to MainAct2c with a listener
        // bound to this activity. Any other code is logged and passed to the superclass. Listing
        // default first does not affect which label matches.
        switch(req) {
            default:
                Logger.debug("BookDtlAct2c.onActivityResult(): super.onActivityResult()");
                Logger.debug("BookDtlAct2c.onActivityResult(): requestCode = " + req);
                Logger.debug("BookDtlAct2c.onActivityResult(): resultCode = " + res);
                super.onActivityResult(req, res, dat);
                return;
            case 1:
                MainAct2c.handleMemberResult(res, new MainAct2c.MemberDataListener(this));
                return;
        }
    }

    @Override
    public final void onBackPressed() {
        boolean handled = false;

        final int fragCode = BookDtlFragment.defaultIndex;
        final FragmentManager fragMgr = getSupportFragmentManager();
        @Nullable final Fragment fragBase = fragMgr.findFragmentByTag("n1.c");
        // Only a book detail fragment under tag n1.c is considered. Anything else yields null and
        // skips the panel checks.
        @Nullable final BookDtlFragment fragDetail = (BookDtlFragment) (fragBase instanceof app.book.detail.BookDtlFragment ?
            (app.book.detail.BookDtlFragment) fragBase : null);
        if(fragDetail != null) {
            final TranOptPanel panel = fragDetail.loader;
            if(panel != null) {
                // the translation options panel takes the back press while it is shown
                final View view = panel.fragment.getView();
                View rlTranOpt = null;
                if(view != null) {
                    rlTranOpt = view.findViewById(R.id.rlTranOpt);
                }
                // A visible panel consumes the press even while it animates. dismissTranOpt runs
                // only when no animation is in progress, so a press during an animation is
                // swallowed.
                if(rlTranOpt != null && rlTranOpt.getVisibility() == View.VISIBLE) {
                    if(!panel.animating) {
                        panel.dismissTranOpt();
                    }
                    handled = true;
                }
            }
            if(!handled) {
                final DownloadFormatController previewButtons = fragDetail.previewButtons;
                if(previewButtons != null) {
                    // dismissIfShown reports whether the preview buttons were showing and
                    // dismissed, and true consumes the press.
                    handled = previewButtons.dismissIfShown();
                }
            }
        }

        if(handled) {
            /* pass through */
        } else {
            // When nothing consumed the press, the screen closes through finishScreen rather than
            // the default back handling.
            finishScreen();
        }
    }

}
