/*
 * Shows one store category's list of books (sort "B") or magazines (sort "M"), with a filter icon
 * whose sort choice comes back through onActivityResult. createIntent packs the extras for this
 * screen, and newUiCtl builds the inner list controller using the category type that matches sort.
 * The controller decides the list mode, keeps only items with extra media, opens book details for
 * downloaded items, shows the sub-category menu and hands over a retained header state. The single
 * filterData object is shared by save and restore, the activity result, the filter icon and the
 * controller's sort order.
 */
package com.galmebex.dp.books.android.store.evberex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.filter.EvbeRexFilterAct;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.readlib.v3.view.ImageViewBookCoverOrList;
import com.galmebex.readlib.v3.view.TagList;

import app.util3.Logger;

import java.util.ArrayList;

import binder.BookViewBinder;
import app.booklist.BookListController2;
import app.category.BookCateJson;
import app.category.EvbeRexInfo;
import app.catelist.EvbeRexBookListCtl;
import app.catelist.FilterClickListener;
import appbase.App2;
import common.UrlBuilder;
import app.book.detail.BookDtlActivity;
import view.effects.ColorFilterEffect;
import app.catalog.json.BookDataModels;
import app.lib.LibraryInfo;
import app.model2.BookBase;
import presenter.BaseActPresenter;
import push.PushItem;
import app.text.TextBuilder;
import app.evberex.EvbeRexActivity;
import app.evberex.BookListCtl;

public class EvbeRexAct2c extends EvbeRexActivity {

    /**
     * para is optional and is put only when non-null, while sort and evbeRex are always put. The
     * library extra is always LibraryInfo.createDefault(), never one chosen by the caller.
     */
    public static Intent createIntent(@NonNull final Context context, @Nullable final EvbeRexPara para, @NonNull final String sort, @NonNull final EvbeRexInfo evbeRex) {
        final Intent intent = new Intent(context, EvbeRexAct2c.class);

        if (para != null) {
            intent.putExtra("para", para);
        }
        intent.putExtra("simpLib", LibraryInfo.createDefault());
        intent.putExtra("sort", sort);
        intent.putExtra("evbeRex", evbeRex);

        return intent;
    }
    /**
     * The two constructors differ only in the category type, and newUiCtl picks one by sort.
     */
    public final class EvbeRexUiCtl extends EvbeRexBookListCtl {
        public EvbeRexUiCtl(final EvbeRexAct2c activity, final LibraryInfo simpLib, final BookCateJson.BookCateInfo evbeRex, final int sortType) {
            super(activity, simpLib, evbeRex, sortType);
        }

        public EvbeRexUiCtl(final EvbeRexAct2c activity, final LibraryInfo simpLib, final BookCateJson.MagCateInfo evbeRex, final int sortType) {
            super(activity, simpLib, evbeRex, sortType);
        }

        @Override
        public int getBookListMode() {
            final ImageViewBookCoverOrList bookCoverView = EvbeRexAct2c.this.bookCoverView;

            // If the cover/list toggle view exists, its holder state is the mode. Otherwise super
            // is still called, its result is not used, and 0 is returned.
            if (bookCoverView != null) {
                //根據顯示大頭貼狀態或清單回傳spanCount
                return bookCoverView.getHolder().state;
            }

            super.getBookListMode();
            return 0;
        }

        @Override
        public boolean filterItem(@NonNull final BookBase baseBook) {
            // Only BookCateData items can pass, and only when extraMedia is true. Any other
            // BookBase type is logged with its class name and left out.
            if (baseBook instanceof BookDataModels.BookCateData) {
                return ((BookDataModels.BookCateData) baseBook).extraMedia;
            } else {
                Logger.error("PrvEvbeRexUiCtl2c.prtHasMedia(): !(baseBook instanceof BookDataModels.BookCateData)");
                Logger.error("PrvEvbeRexUiCtl2c.prtHasMedia(): baseBook.getClass().getName() = " + baseBook.getClass().getName());
                Logger.error("PrvEvbeRexUiCtl2c.prtHasMedia(): baseBook = " + baseBook);
                return false;
            }
        }

        @Override
        public void bindItem(@NonNull final BookBase baseBook) {
            final EvbeRexAct2c activity = EvbeRexAct2c.this;

            // With no library set, the call only logs. Otherwise only downloaded books do
            // anything.
            if (activity.simpLib == null) {
                Logger.error("prtOnClickBook(): mSimpLib == null");
            } else {
                if (baseBook.isDownloaded()) {
                    //GA紀錄
                    {
                        // Analytics are sent only when the controller has a tag list with a
                        // selected tag. With no tag, the detail screen still opens below.
                        final TagList tags = ((EvbeRexBookListCtl) activity.uiCtl).tagList;

                        if (tags != null) {
                            final TagList.Tag tag = tags.getSelected();

                            if (tag != null) {
                                final String customDims;
                                // A tag with value -2147483647 gives the category-level path. Any
                                // other tag also puts its label in place of [subCateName], so a
                                // tag labelled "Y" under category "X" ends in "/X/Y".
                                if (tag.getValue() == -2147483647) {
                                    customDims = UrlBuilder.formatPath("/書店/[sortName]/[cateName]", activity.sort).replace("[cateName]", activity.evbeRex.name);
                                } else {
                                    customDims = UrlBuilder.formatPath("/書店/[sortName]/[cateName]/[subCateName]", activity.sort).replace("[cateName]", activity.evbeRex.name).replace("[subCateName]", tag.getLabel());
                                }

                                //GA自訂尺寸
                                activity.logCollectionView(customDims, UrlBuilder.buildUrl(activity.simpLib, activity.sort, baseBook.getTitle2()));
                            }
                        }
                    }

                    // The reference title is the category name, not the book title. The book is
                    // found by its pid under the current sort.
                    final BookDtlActivity.BookRef bookRef = new BookDtlActivity.BookRef();
                    bookRef.title = activity.evbeRex.name;
                    BookDtlAct2c.launch(activity, bookRef, activity.sort, baseBook.getPid(), false);
                }
            }
        }

        @Override
        public void onTagReset() {
            final EvbeRexAct2c activity = EvbeRexAct2c.this;

            // The menu gets a new copy of the sub-categories. Any category that is not a
            // BookCateInfo is cast to MagCateInfo.
            if (activity.fastViewCtl != null) {
                final ArrayList cateList;

                if (activity.evbeRex instanceof BookCateJson.BookCateInfo) {
                    cateList = new ArrayList<>(((BookCateJson.BookCateInfo) activity.evbeRex).subCategories);
                } else {
                    cateList = new ArrayList<>(((BookCateJson.MagCateInfo) activity.evbeRex).subCategories);
                }
                activity.fastViewCtl.show(activity.evbeRex.name, cateList, false);
            }

            // The event is logged even when there is no fastViewCtl and no menu is shown.
            activity.logEventWithParam("open_menu_cate", null, null);
        }

        @Nullable
        @Override
        public BookListCtl.HeaderState createHeader() {
            final BaseActPresenter data = EvbeRexAct2c.this.retainedData;
            BookListCtl.HeaderState headerState = null;

            // Casts retainedData to SavedState and clears tagFilter after reading it, so the
            // retained header is handed over once and later calls return null.
            if (data != null) {
                final SavedState state = (SavedState) data;
                headerState = state.tagFilter;
                state.tagFilter = null;
            }
            return headerState;
        }
    }

    /**
     * The field is final, so onRestoreState and onActivityResult change its sortOrder in place
     * rather than swapping the object.
     */
    @NonNull
    public final EvbeRexFilterAct.SortParams filterData = new EvbeRexFilterAct.SortParams();

    public EvbeRexAct2c() {
    }

    @Override
    public void finishScreen() {
        super.finishScreen();

        // Plain opens, and openings whose para holds no push item, go back through restoreScreen.
        // A screen opened from a push item opens the main screen for the same sort instead.
        if (para == null) {
            restoreScreen(pageParams);
        } else {
            if (para.para == null) {
                restoreScreen(pageParams);
            } else {
                MainAct2c.open(this, sort);
            }
        }
    }

    @Override
    @NonNull
    public SavedState newSaveState() {
        // onSaveState and onRestoreState cast to FilterSavedState, so the state object must come
        // from here.
        return new FilterSavedState();
    }

    @Override
    public void onRestoreState(@NonNull final SavedState savedState) {
        final FilterSavedState data = (FilterSavedState) savedState;
        final EvbeRexFilterAct.SortParams dataFilterData = data.filterData;

        // Only sortOrder is copied. A state saved with null filterData leaves the current value as
        // it is.
        if (dataFilterData != null) {
            filterData.sortOrder = dataFilterData.sortOrder;
        }
    }

    @Override
    public void onSaveState(@NonNull final SavedState savedState) {
        ((FilterSavedState) savedState).filterData = filterData;
    }

    @Override
    @NonNull
    public EvbeRexUiCtl newUiCtl() {
        // sort must be "M" for magazines or "B" for books, and evbeRex must be of the matching
        // type. Any other sort value throws.
        switch (sort) {
            case "M":
                return new EvbeRexUiCtl(this, simpLib, (BookCateJson.MagCateInfo) evbeRex, filterData.sortOrder);
            case "B":
                return new EvbeRexUiCtl(this, simpLib, (BookCateJson.BookCateInfo) evbeRex, filterData.sortOrder);
            default:
                throw new IllegalStateException("prtGetEvbeRexUiCtl(): Must be SORT_BOOK or SORT_MAG.");
        }
    }

    @Override
    public void initUiCtl() {}

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        // Only an OK result for request code 0 is handled here. If that result has no intent or no
        // "data" extra, nothing happens and super is not called. Every other result is logged and
        // passed to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null) {
                final EvbeRexFilterAct.SortParams value = (EvbeRexFilterAct.SortParams) data.getSerializableExtra("data");

                if (value != null) {
                    //記錄變更的值
                    final int sortOrder = value.sortOrder;
                    // Stored before the uiCtl check, so the choice is kept even when no controller
                    // exists yet, and newUiCtl uses it later.
                    filterData.sortOrder = sortOrder;

                    //依值更新UI
                    if (uiCtl != null) {
                        final EvbeRexBookListCtl listCtl = (EvbeRexBookListCtl) uiCtl;

                        // The list reloads only when the order really changes: the adapter is
                        // reset and then refreshed. A missing bookListCtl is logged, but refresh
                        // still runs.
                        if (listCtl.sortType != sortOrder) {
                            listCtl.sortType = sortOrder;
                            final BookListController2 rvBookListCtl = listCtl.bookListCtl;

                            if (rvBookListCtl != null) {
                                rvBookListCtl.adapter.reset();
                            } else {
                                Logger.error("onOrdTypeChanged(): mRvBookListCtl == null");
                            }
                            listCtl.refresh();
                        }
                    }

                    final ImageView ivFilter = findViewById(R.id.ivFilter);
                    // Any non-zero sortOrder counts as an active filter, so 2 shows ar49_d and 0
                    // shows ar49_e_unsel. onCreate uses the same rule.
                    final boolean hasFilter = filterData.sortOrder != 0;

                    if (hasFilter) {
                        ivFilter.setImageResource(R.drawable.ar49_d);
                    } else {
                        ivFilter.setImageResource(R.drawable.ar49_e_unsel);
                    }
                }
            }
        } else {
            {
                Logger.debug("EvbeRexAct2c.onActivityResult(): super.onActivityResult()");
                Logger.debug("EvbeRexAct2c.onActivityResult(): requestCode = " + requestCode);
                Logger.debug("EvbeRexAct2c.onActivityResult(): resultCode = " + resultCode);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookViewBinder.bind(this);
        final ImageView ivFilter = findViewById(R.id.ivFilter);
        {
            ivFilter.setVisibility(View.VISIBLE);
            {
                // Uses whatever sortOrder filterData holds at this point, so the icon matches the
                // current filter state.
                final boolean hasFilter = filterData.sortOrder != 0;

                if (hasFilter) {
                    ivFilter.setImageResource(R.drawable.ar49_d);
                } else {
                    ivFilter.setImageResource(R.drawable.ar49_e_unsel);
                }
            }

            // The press colour effect is applied on top of the click listener, so the icon gives
            // visual feedback on touch.
            ivFilter.setOnClickListener(new FilterClickListener(this));
            ColorFilterEffect.apply(ivFilter, App2.PRESS_COLOR);
        }
        final ImageView ivBookCover = findViewById(R.id.ivBookCoverOrList);
        {
            // Layout rules can change only under a RelativeLayout parent. Other layouts leave the
            // toggle where it is.
            final ViewGroup.LayoutParams params = ivBookCover.getLayoutParams();

            if (params instanceof RelativeLayout.LayoutParams) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;

                // The old LEFT_OF anchor is removed first so that the toggle sits to the left of
                // the filter icon, which is made visible above.
                layoutParams.removeRule(RelativeLayout.LEFT_OF);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ivFilter);

                ivBookCover.setLayoutParams(layoutParams);
            }
        }
        // A "push_open" event is logged only when the screen was opened with a push item, using
        // that item's name.
        if (para != null) {
            final PushItem item = para.para;

            if (item != null) {
                logEventWithParam("push_open", "item_name", item.name);
            }
        }
    }

    /**
     * Carries the sort params across save and restore next to the base saved state. toString
     * formats only filterData through TextBuilder.
     */
    public static final class FilterSavedState extends SavedState {
        private static final long serialVersionUID = -7321022879138017465L;

        public @Nullable EvbeRexFilterAct.SortParams filterData;

        public FilterSavedState() {
            super();
        }

        @NonNull
        @Override
        public String toString() {
            return TextBuilder.arrayToString(filterData);
        }
    }
}
