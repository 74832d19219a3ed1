/*
 * Sets up a category screen that shows a row of tags above a book grid. onCreate takes its state
 * from the launching intent on a fresh start, or from the SavedState that the previous instance
 * stored in onDestroy. It then calls the subclass hooks newUiCtl and initUiCtl and fills the
 * returned controller with the tag row and a BookListController2. A fast view is created last. Its
 * TagSelectListener mirrors picks into the tag row, and onBackPressed closes it before the screen.
 * onConfigurationChanged rebuilds the grid for a new column count, and the cover/list toggle
 * updates padding and background colour.
 */
package app.evberex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.ui.BookUtil;
import app.booklist.BookListController2;
import app.fastview.FastViewController;
import app.fastview.FastViewPagerAdapter;
import app.lib.LibraryInfo;
import app.model2.HasRootView;
import app.model2.Identifiable;
import app.text.TextBuilder;
import app.ui.AnalyticsActivity;

import appbase.App2;

import app.category.EvbeRexInfo;

import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c;
import com.galmebex.readlib.v3.view.ImageViewBookCoverOrList;
import com.galmebex.readlib.v3.view.StickyScrollView;
import com.galmebex.readlib.v3.view.TagList;

import presenter.BaseActPresenter;

import push.PushItem;

import analytics.Tracker2;

import app.util3.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class EvbeRexActivity<A extends App2,
                          RD extends EvbeRexActivity.SavedState,               //  - RD: Retained Data
                           L extends LibraryInfo,
                           C extends EvbeRexListCtl<?, ?>
                         >
        extends AnalyticsActivity<A, RD>
        implements HasRootView
{
    /**
     * Comes from the intent on first creation and from retained data after recreation, and is
     * written back in onDestroy; when present, its name becomes the screen title.
     */
    public EvbeRexInfo evbeRex;
    public String sort;
    public @Nullable L simpLib;
    /**
     * From the intent this may be null, but on recreation onCreate always builds a new wrapper, so
     * only the inner PushItem survives between instances.
     */
    public @Nullable EvbeRexPara para;
    /**
     * Created at the end of onCreate; onBackPressed and both TagSelectListener callbacks check it
     * for null before hiding the fast view.
     */
    public @Nullable FastViewController fastViewCtl;

    //  ========================================================================
    public C uiCtl;
    /**
     * Its holder's state picks the list background colour in setRlBookListBackColor2, and a toggle
     * calls BookListModeListener.onDataChanged.
     */
    public @Nullable ImageViewBookCoverOrList bookCoverView;

    //  ========================================================================
    @Override
    public void finishScreen()
    {
        // Closes the screen with result code 0 and a slide-out-to-right animation; onBackPressed
        // uses it when no fast view is open.
        Logger.finishWithResult(this, 0, R.anim.translate_out_to_right_500, null);
    }

    //  ========================================================================
    //  Lifecycle Callback Method
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // retainedData is null on a fresh start, so the state comes from the intent extras;
        // otherwise it comes from the SavedState that onDestroy of the previous instance stored.
        if (retainedData == null)
        {
            pageParams = Tracker2.getInstance();

            //  - Prepare init data
            Intent intent = getIntent();
            simpLib = (L) intent.getSerializableExtra("simpLib");
            sort = intent.getStringExtra("sort");
            evbeRex = (EvbeRexInfo) intent.getSerializableExtra("evbeRex");

            //  - parent activity 丟進來的 para
            para = (EvbeRexPara) intent.getSerializableExtra("para");
        }
        else
        {
            pageParams = retainedData.pageParams;

            try
            {
                // Any exception here is only logged, leaving simpLib null, and the rest of the
                // restore still runs.
                simpLib = (L) retainedData.simpLib;
            } catch (Exception e)
            {
                Logger.error("AbsEvbeRexAct.onCreate(): e = " + e);
            }
            sort = retainedData.sort;
            evbeRex = retainedData.evbeRex;

            //  ------------------------
            para = new EvbeRexPara();
            // SavedState stores only the inner PushItem, so a fresh wrapper is built around it
            // even when that item is null.
            para.para = retainedData.para;

            //  - 呼叫子類別 implemented
            onRestoreState(retainedData);
        }

        // onRestoreState has already run, before any view existed; the layout must be set before
        // any of the findViewById calls below.
        setContentView(com.galmebex.dp.books.android.R.layout.v3_act_cate_dtl);

        //  ========================================================================
        //  - Set title
        if (evbeRex != null)
            ((TextView) findViewById(com.galmebex.dp.books.android.R.id.tvActTitle)).setText(evbeRex.name);

        setupBackButton();

        //  ============================================================================
        //  - This one used for toggle book list mode
        bookCoverView = findViewById(com.galmebex.dp.books.android.R.id.ivBookCoverOrList);
        // Toggling between cover and list mode reaches BookListModeListener, which needs uiCtl;
        // that field is assigned just below, before any user input can arrive.
        bookCoverView.setHolder(new BookListModeListener());

        //  ============================================================================
        ViewGroup rlCatDtl = findViewById(com.galmebex.dp.books.android.R.id.rlCatDtl);

        // initUiCtl runs after uiCtl is assigned, so subclass setup can read it. Everything below
        // fills fields of this same controller object through ctl.
        EvbeRexAct2c.EvbeRexUiCtl ctl = newUiCtl();
        uiCtl = (C) ctl;
        initUiCtl();

        //  ========================================================================
        View inflated = ctl.host.createLayoutInflater().inflate(com.galmebex.dp.books.android.R.layout.v3_ssv_cate_sub_dtl, rlCatDtl, false);
        // The Identifiable items the tag row is built from; null hides the row entirely.
        ArrayList tags = ctl.tags;
        // Must be set before setRlBookListBackColor2 runs at the end, since that looks up
        // rlBookList under this view.
        ctl.rootView = inflated;

        //  - Tag list
        TagList tagList = inflated.findViewById(com.galmebex.dp.books.android.R.id.tlTagList);
        ctl.tagList = tagList;
        if (tagList == null)
            Logger.error("prvProcViewTlTagList(): mTlTagList == null");
        else
        {
            // Cleared first so the row never keeps tag views from an earlier build.
            tagList.container.removeAllViews();
            if (tags != null)
            {
                ctl.tagList.setHolder(ctl.new TagSelListener());
                ArrayList<TagList.Tag> tagItems = new ArrayList<>();
                // Each item becomes a kind-2 tag whose value is the item id; kind 1 is used only
                // for the "all" tag added below.
                for (Identifiable item : (ArrayList<Identifiable>) tags)
                    tagItems.add(new TagList.Tag(2, item.getId(), 0, item.getName()));

                if (tagItems.size() > 0)
                {
                    // Two or more tags get an "all" tag in front. A single tag is simply selected,
                    // with no "all" entry and no scrolling.
                    if (tagItems.size() > 1)
                    {
                        String name = EvbeRexAct2c.EvbeRexUiCtl.class.getName();
                        if (! name.equals("com.galmebex.dp.books.lib.android.store.evberex.EvbeRexAct2b$PrvEvbeRexUiCtl2b")
                                && ! name.equals("com.galmebex.dp.books.lib.android.store.StoreSortFragNews2b$PrvEvbeRexUiCtl2b")
                                && ! name.equals("com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c$b"))
                            Logger.debug(ctl.className + ".prtSupportAllOption(): return true");

                        //  - 最前面加上「全部」選項, id 為 -2147483647
                        tagItems.add(0, new TagList.Tag(1, -2147483647, 0,
                                ctl.tagList.getContext().getString(com.galmebex.dp.books.android.R.string.all_filter)));

                        //  - 有保存的狀態就用它的 tag, 否則選第一個
                        BookListCtl.HeaderState header = ctl.header;
                        int selectedId;
                        // After the insert, the first item is always the "all" tag. Example: tags
                        // A(7) and B(9) give [all, A, B]. With no header, "all" is selected and
                        // nothing scrolls; with header.tagId 9, B is selected, selectedIndex
                        // becomes 9 and a scroll to B is posted.
                        if (header != null)
                            selectedId = header.tagId;
                        else
                            selectedId = tagItems.get(0).getValue();

                        for (TagList.Tag tag : tagItems)
                        {
                            int tagId = tag.getValue();
                            // If the saved id matches no tag, nothing is selected and
                            // selectedIndex keeps its previous value.
                            if (tagId == selectedId)
                            {
                                tag.setSelected(true);
                                ctl.selectedIndex = tagId;
                                // Posted so the scroll runs after the row has been laid out; the
                                // "all" tag sits at the start, so it needs no scroll.
                                if (selectedId != -2147483647)
                                    ctl.tagList.post(new ScrollToSelRunnable(ctl));
                            }
                        }
                    }
                    else
                    {
                        TagList.Tag tag = tagItems.get(0);
                        tag.setSelected(true);
                        ctl.selectedIndex = tag.getValue();
                    }
                }
                // Also reached for an empty tags list, which yields an empty but visible row.
                ctl.tagList.setTags(tagItems, ctl.isNotNormalMode());
                ctl.tagList.setVisibility(View.VISIBLE);
            }
            else
                ctl.tagList.setVisibility(View.GONE);
        }

        //  - Book list
        NestedScrollView scrollView = (StickyScrollView) inflated.findViewById(com.galmebex.dp.books.android.R.id.ssvMain);
        // Tells the list controller whether the recycler sits inside the sticky scroll view.
        boolean hasScrollView = scrollView != null;
        // Column count depends on the host and display mode; onConfigurationChanged recomputes it
        // the same way.
        int spanCount = BookUtil.getCoverColumns(ctl.host, ctl.displayMode);
        ctl.bookListCtl = new BookListController2(ctl.host,
                (RecyclerView) inflated.findViewById(com.galmebex.dp.books.android.R.id.rvBookList),
                ctl.isNormalMode(), spanCount, hasScrollView, false, ctl.new CtlListener());
        ctl.bookListCtl.adapter.reset();
        if (scrollView != null)
        {
            RecyclerView recyclerView = ctl.bookListCtl.recyclerView;
            recyclerView.setNestedScrollingEnabled(true);
            // With an outer scroll view, nested scrolling stays on for the recycler, and the
            // listener gets that recycler so it can act on outer scroll changes.
            scrollView.setOnScrollChangeListener(ctl.new ScrollListener(recyclerView));
        }

        ctl.refresh();

        rlCatDtl.addView(inflated);

        //  ========================================================================
        setRlBookListBackColor2();

        //  ========================================================================
        RelativeLayout rlMain = this.findViewById(com.galmebex.dp.books.android.R.id.rlMain);
        // Created last, so its TagSelectListener finds uiCtl.tagList and bookListCtl already
        // built.
        fastViewCtl = new FastViewController(this, rlMain, new TagSelectListener());
    }

    /**
     * Copies the base fields and the selected tag into a subclass-made SavedState. It then lets
     * the subclass add its own data via onSaveState and stores the result, which the next onCreate
     * reads back as retainedData. It reads uiCtl, so it relies on onCreate having assigned it.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        //  ====================================================================
        {
            // newSaveState lets the subclass return its own SavedState subtype, which is handed to
            // onSaveState as RD.
            SavedState saveState = newSaveState();

            saveState.pageParams = pageParams;

            saveState.simpLib = simpLib;
            saveState.sort = sort;
            saveState.evbeRex = evbeRex;

            //  - TAG 篩選, 目前選擇哪一個 (Selected)
            BookListCtl.HeaderState tagFilter = new BookListCtl.HeaderState();
            // selectedIndex holds a tag id taken from tag values in onCreate; for the "all" tag
            // that is its fixed id.
            tagFilter.tagId = uiCtl.selectedIndex;
            saveState.tagFilter = tagFilter;

            //  ================================================
            if (para != null)
                saveState.para = para.para;

            //  - 呼叫子類別 implemented
            onSaveState((RD) saveState);
            // Stored after onSaveState so the subclass's fields are included.
            saveRetainData(saveState);
        }
    }

    /**
     * Back first closes an open fast view and only finishes the screen when none is shown.
     */
    @Override
    public final void onBackPressed()
    {
        boolean eaten = false;
        //  - Fast view 顯示中時, 先關掉它
        if (fastViewCtl != null
                && fastViewCtl.parent.findViewById(com.galmebex.dp.books.android.R.id.vvpFastView) != null)
        {
            // The fast view counts as open while its pager view can be found under the
            // controller's parent.
            eaten = true;
            fastViewCtl.hide(true);
        }

        if (! eaten)
            finishScreen();
    }

    /**
     * A configuration change can alter the column count. The grid layout manager is replaced with
     * one using the new span count and the controller's span lookup, and then every item is
     * rebound.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (uiCtl != null)
        {
            BookListController2 bookListCtl = uiCtl.bookListCtl;
            if (bookListCtl != null)
            {
                // The new count is stored on the controller as well as used for the new layout
                // manager.
                int spanCount = bookListCtl.spanCount = BookUtil.getCoverColumns(uiCtl.host, uiCtl.displayMode);
                try
                {
                    RecyclerView recyclerView = bookListCtl.recyclerView;
                    GridLayoutManager manager = new GridLayoutManager(bookListCtl.host.createThemedContext(0), spanCount);
                    manager.setSpanSizeLookup(bookListCtl.new SpanLookup());
                    recyclerView.setLayoutManager(manager);
                } catch (Exception e)
                {
                    Logger.error("RvBookListCtlDynaRequest.onConfigChanged(): e = " + e);
                }
                // Runs even if building the layout manager failed, so items still rebind.
                bookListCtl.adapter.notifyDataSetChanged();
            }
            else
                Logger.error(uiCtl.className + ".onConfigChanged(): mRvBookListCtl == null");
        }
        else
            Logger.error(tag + ".onConfigurationChanged(): mEvbeRexUiCtl == null");
    }

    //  ========================================================================
    //
    public final class BookListModeListener extends ImageViewBookCoverOrList.ToggleState
    {
        /**
         * A cover/list toggle refreshes the list's padding items and switches the background
         * colour to match the new state.
         */
        @Override
        public final void onDataChanged()
        {
            if (uiCtl.bookListCtl != null)
                uiCtl.bookListCtl.updatePaddingItems();
            else
                Logger.error(uiCtl.className + ".onBookListModeChanged(): mRvBookListCtl == null");

            setRlBookListBackColor2();
        }
    }

    /**
     * Receives picks from the fast view and mirrors them in the tag row. The index it gets is
     * matched against tag values (ids), not positions, and only kind-2 tags can match.
     */
    public final class TagSelectListener implements FastViewPagerAdapter.Listener
    {
        @Override
        public final void onSelect(int index)
        {
            TagList tagList = uiCtl.tagList;
            boolean selected = false;
            if (tagList != null)
            {
                //  - 找出 id 相符的 tag view; 已選取的不再處理
                View found = null;
                int childCount = tagList.container.getChildCount();
                int i = 0;
                // Stops at the first tag with that id; i reaching childCount means no tag matched.
                for (; i < childCount; i++)
                {
                    View child = tagList.container.getChildAt(i);
                    TagList.Tag tag = TagList.TagViewHolder.Companion.forView(child).getTag();
                    if (tag == null || tag.getKind() != 2 || tag.getValue() != index)
                        continue;

                    // A tag that is already selected is left as it is, so found stays null and the
                    // list is not reset.
                    if (! tag.getSelected())
                    {
                        tagList.clearSelection();
                        // Only shape 0 marks the tag and redraws its card here.
                        if (tagList.getShape() == 0)
                        {
                            tag.setSelected(true);
                            tagList.updateTagState(true, (CardView) child);
                        }
                        found = child;
                    }
                    break;
                }
                if (i >= childCount)
                    Logger.debug("setSelected(): Can't find this Tag <" + index + ">");

                // Example: index 9 on the row [all, A(7), B(9)] with A selected clears A, selects
                // B, scrolls to B's x offset, passes B to the row's selection listener and resets
                // the list adapter.
                if (found != null)
                {
                    tagList.smoothScrollTo((int) found.getX(), 0);
                    TagList.TagViewHolder holder = TagList.TagViewHolder.Companion.forView(found);
                    TagList.SelectionListener listener = tagList.getHolder();
                    if (listener != null)
                        listener.onTagSelected(holder.getTag());
                    selected = true;
                }
            }
            else
                Logger.error("selTag(): mTlTagList == null");

            if (selected)
            {
                BookListController2 bookListCtl = uiCtl.bookListCtl;
                if (bookListCtl != null)
                    bookListCtl.adapter.reset();
                else
                    Logger.error(uiCtl.className + ".selTag(): mRvBookListCtl == null");
            }

            // Hidden whatever the outcome, including an id that matched no tag.
            if (fastViewCtl != null)
                fastViewCtl.hide(true);
        }

        /**
         * Closing from the fast view only hides it; the tag selection and list stay unchanged.
         */
        @Override
        public final void onClose()
        {
            //  ========================================================
            if (fastViewCtl != null)
                fastViewCtl.hide(true);
        }
    }

    //  ========================================================================
    //  Others
    public abstract @NonNull EvbeRexAct2c.EvbeRexUiCtl newUiCtl();

    /**
     * Called in onDestroy; should return the subclass's RD type, because the result is passed to
     * onSaveState as RD.
     */
    public abstract @NonNull SavedState newSaveState();

    /**
     * Runs once in onCreate, right after uiCtl is assigned and before the tag row and book list
     * are built.
     */
    public abstract void initUiCtl();

    /**
     * Called on recreation after the base fields are restored and before setContentView, so no
     * views exist yet.
     */
    public void onRestoreState(@NonNull RD state)
    {

    }

    /**
     * Called in onDestroy after the base fields and tag filter are copied and before the state is
     * stored.
     */
    public void onSaveState(@NonNull RD state)
    {

    }

    /**
     * The same rlMain container that the fast view controller is given.
     */
    @Override
    public final @Nullable View getRootView()
    {
        return findViewById(com.galmebex.dp.books.android.R.id.rlMain);
    }

    /**
     * Called at the end of onCreate and on each list-mode toggle. Cover state 0 picks colour C2
     * and any other state picks C16, applied to rlBookList inside the controller's root view. A
     * missing view is only logged, and nothing changes without bookCoverView.
     */
    public final void setRlBookListBackColor2()
    {
        this.app.prepare();

        if (bookCoverView != null)
        {
            int colorId = bookCoverView.getHolder().state == 0
                    ? com.galmebex.dp.books.android.R.color.C2
                    : com.galmebex.dp.books.android.R.color.C16;
            int color = ContextCompat.getColor(this, colorId);
            View rootView = uiCtl.rootView;
            String className = uiCtl.className;
            if (rootView == null)
                Logger.error(className + ".setRlBookListBackColor(): mRootView == null");
            else
            {
                View rlBookList = rootView.findViewById(com.galmebex.dp.books.android.R.id.rlBookList);
                if (rlBookList == null)
                    Logger.debug(className + ".setRlBookListBackColor(): rlBookList == null");
                else
                    rlBookList.setBackgroundColor(color);
            }
        }
    }

    //  ========================================================================
    //  -

    public static class SavedState extends BaseActPresenter
    {
        private static final long serialVersionUID = -8163112946706979123L;

        /**
         * Each field mirrors the activity field of the same name; tagFilter carries the id of the
         * selected tag.
         */
        public @Nullable LibraryInfo simpLib;
        public @Nullable String sort;
        public @Nullable EvbeRexInfo evbeRex;
        public @Nullable BookListCtl.HeaderState tagFilter;
        /**
         * Only the inner PushItem of EvbeRexPara is kept across recreation.
         */
        public @Nullable PushItem para;
    }

    /**
     * Serializable so it can arrive as the "para" intent extra.
     */
    public static final class EvbeRexPara implements Serializable
    {
        private static final long serialVersionUID = -6459041706947945791L;

        public @Nullable PushItem para;

        @NonNull
        @Override
        public final String toString()
        {
            return TextBuilder.arrayToString(para);
        }
    }
}
