/*
 * Builds one store page for either books or magazines, chosen by the category's sort code, "B" or
 * "M". createView reads the category from the arguments, takes home data from the parent
 * HomeFragment, fills a tag list with that sort's sub-categories and binds a row of horizontal
 * book shelves, one per section type. Every later step reads the shared cate.sort to pick book or
 * magazine lists, and homeData can arrive after the view exists through bindBannerData, which
 * binds the sections again. Taps lead to a sub-category screen, a full section list or a book
 * detail screen, and clearing the tag selection opens a popup listing every sub-category.
 */
package app.store.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActBestSellers;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActFeaturedTitles;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActFree;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActNews;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActOnSale;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActSeries;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c;
import com.galmebex.readlib.v3.view.TagList;

import app.book.detail.BookDtlActivity;
import app.book.ui.BitmapDrawableCache;
import app.book.ui.BookUtil;
import app.book.ui.ItemViewHolder;
import app.booklist.BookItemClickListener;
import app.booklist.BookItemLongClickListener;
import app.booklist.BookShelfHolder;
import app.booklist.SimpleBookListActivity;
import app.category.BookCateJson;
import app.category.BookListCate;
import app.category.EvbeRexInfo;
import app.catalog.json.HomeData;
import app.evberex.CateFragment;
import app.fastview.FastViewController;
import app.fastview.FastViewPagerAdapter;
import app.lib.LibraryInfo;
import app.lib.SlotBinding;
import app.util3.Logger;
import app.model2.BookBase;
import app.model2.Identifiable;
import app.model3.BaseModel;
import app.push.NotifPara;
import app.ui.AnalyticsActivity;
import app.main.BaseActivity;
import common.UrlBuilder;
import view.effects.ViewEffects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Store sort page for books and magazines.
 */
public class StoreSortBookAndMagFragment extends BaseFragment<BookListCate> {

    public static final int NO_SORT_TYPE;

    static {
        NO_SORT_TYPE = 0;
    }

    /**
     * Set once a notification has opened a section's full list, so later bindings of the sections
     * in this fragment, such as the one bindBannerData runs, do not open it again; nothing in this
     * class clears it.
     */
    public boolean notifThingDone;

    /**
     * Sets cate and tagKey, picks up homeData, then builds tags, sections and the popup in that
     * order, because getBookOrMagList and the section binders all read cate.sort and homeData. The
     * activity passed in is already a MainAct2c, so the cast only copies the reference.
     */
    @Override
    @NonNull
    public final View createView(
            @NonNull final MainAct2c activity,
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        final MainAct2c cAct = (MainAct2c) activity;
        final View rootView = inflater.inflate(com.galmebex.dp.books.android.R.layout.frag_store_sort_book_and_mag_2c, container, false);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // If the "cate" argument is missing, an UnknownCate built with 102 is used instead, so
            // cate is never set to null here.
            BookListCate thisCate = (BookListCate) arguments.getSerializable("cate");
            if (thisCate == null) {
                Logger.error("prtProcBundleBookAndMag(): cate == null");
                thisCate = new CateFragment.UnknownCate(102);
            }

            cate = thisCate;
            // Only "B" and "M" set tagKey; any other sort is logged and leaves tagKey as it was.
            // getBookOrMagList then returns null for that sort, so no tags are built.
            switch (cate.sort) {
                case "B":
                    tagKey = "B";
                    break;
                case "M":
                    tagKey = "M";
                    break;
                default:
                    Logger.error("prtProcBundleBookAndMag(): Unexpected mCate.getSort() <" + cate.sort + ">");
                    break;
            }
        }


        // prepare homeData from the parent fragment
        final HomeFragment fragHome = (HomeFragment) getParentFragment();
        // With no parent HomeFragment, homeData keeps its earlier value; while it is null, every
        // section's bindView returns false and the shelves stay unbound until bindBannerData
        // supplies data.
        if (fragHome != null) {
            homeData = fragHome.homeData;
        }
        else {
            Logger.error("prtPrepareHomePageData(): sFrag == null");
        }


        // A new handler is made each time the view is created. The timer is made only when none
        // exists yet, so one timer stays with the fragment across view recreations.
        handler = new MainHandler(this);

        if (timer == null) {
            timer = new BannerTimer();
        }


        final TagList tagList = rootView.findViewById(com.galmebex.dp.books.android.R.id.tlTagList);
        tagList.setHolder(new TagListHolder());

        // TagList
        final ArrayList<TagList.Tag> tags = new ArrayList<>();
        // dtlLst is null for sorts other than "B" and "M", and then setTags is never called.
        final List<EvbeRexInfo> dtlLst = getBookOrMagList();
        if (dtlLst != null) {
            for (EvbeRexInfo dtlInfo : dtlLst) {
                final int id = dtlInfo.id;
                final String name = dtlInfo.name;

                // only book / magazine detail categories (types 101, 102) get an icon
                @DrawableRes int resId;
                // Only detail types 101 and 102 are mapped to icons. Every other type gets
                // resource id 0, which Android never assigns to a real resource, so those tags
                // carry no icon.
                if (dtlInfo.type != 101 && dtlInfo.type != 102) {
                    resId = 0;
                } else {
                    // Several category ids share one drawable, for example 30 and 143. An id not
                    // listed falls through to the default drawable and writes a debug log line
                    // with the whole info object.
                    switch (id) {
                        case 33:
                            resId = 2131165583;
                            break;
                        case 34:
                            resId = 2131165580;
                            break;
                        case 142:
                            resId = 2131165567;
                            break;
                        case 30:
                        case 143:
                            resId = 2131165582;
                            break;
                        case 254:
                            resId = 2131165670;
                            break;
                        case 129:
                        case 255:
                            resId = 2131165537;
                            break;
                        case 161:
                        case 607:
                        case 809:
                            resId = 2131165629;
                            break;
                        case 810:
                            resId = 2131165678;
                            break;
                        case 22:
                        case 154:
                            resId = 2131165592;
                            break;
                        case 138:
                            resId = 2131165609;
                            break;
                        case 31:
                        case 158:
                            resId = 2131165608;
                            break;
                        case 172:
                            resId = 2131165646;
                            break;
                        case 29:
                        case 180:
                            resId = 2131165503;
                            break;
                        case 195:
                            resId = 2131165671;
                            break;
                        case 204:
                            resId = 2131165667;
                            break;
                        case 206:
                            resId = 2131165552;
                            break;
                        case 222:
                        case 505:
                            resId = 2131165559;
                            break;
                        case 235:
                            resId = 2131165562;
                            break;
                        case 257:
                            resId = 2131165661;
                            break;
                        case 26:
                        case 394:
                            resId = 2131165586;
                            break;
                        case 491:
                        case 591:
                            resId = 2131165657;
                            break;
                        case 552:
                            resId = 2131165568;
                            break;
                        case 612:
                            resId = 2131165487;
                            break;
                        case 635:
                            resId = 2131165597;
                            break;
                        case 682:
                            resId = 2131165577;
                            break;
                        case 27:
                            resId = 2131165664;
                            break;
                        case 28:
                            resId = 2131165579;
                            break;
                        default:
                            Logger.debug("prvGetIconResId(): return R.drawable.icon_others (" + dtlInfo + ")");
                            resId = 2131165623;
                            break;
                    }
                }

                // The category id goes into the tag so that a later selection can be matched back
                // to its EvbeRexInfo in openCategoryDetail.
                tags.add(new TagList.Tag(2, id, resId, name));
            }

            tagList.setTags(tags, true);
        }


        initValleVexItemList(cAct, rootView);

        // isFirst is true only on this call. bindBannerData repeats the binding with false once
        // data arrives for a view that already exists.
        refreshSections(cAct, rootView, true);

        // The popup attaches to the activity's rlMain layout rather than to this fragment's view.
        // Its listener sends picks and closes back to this fragment through fastViewPopup.
        final RelativeLayout rlMain = cAct.findViewById(com.galmebex.dp.books.android.R.id.rlMain);
        fastViewPopup = new FastViewController(cAct, rlMain, new CategoryListener());

        return rootView;
    }

    @Override
    public final void setInitPara2(@Nullable final BaseModel baseModel) {
        // not used
    }

    /**
     * Accepts home data only while none is held; a second delivery is logged and ignored, so the
     * first data set wins. The sections are bound again only if both the host activity and this
     * fragment's view still exist; otherwise the data is just stored.
     */
    @Override
    public final void bindBannerData(@NonNull final HomeData jHomeData) {
        if (this.homeData != null) {
            Logger.error("StoreSortFragBookAndMag2c.onJsonHomePageDataReady(): mJsonHomePageData != null");
            return;
        }

        this.homeData = jHomeData;

        final MainAct2c cAct = (MainAct2c) getHostActivity();
        final View rootView = getView();
        if (cAct != null && rootView != null) {
            refreshSections(cAct, rootView, false);
        }
    }

    /**
     * When the popup's pager view is present under its parent and an adapter exists, the popup is
     * hidden and shown again with the same title and items, so that it is rebuilt for the new
     * configuration. If either is missing, nothing is redrawn.
     */
    @Override
    public final void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fastViewPopup != null) {
            final View vFastViewPager = fastViewPopup.parent.findViewById(com.galmebex.dp.books.android.R.id.vvpFastView);
            if (vFastViewPager != null && fastViewPopup.adapter != null) {
                fastViewPopup.hide(false);
                final FastViewPagerAdapter adapter = fastViewPopup.adapter;
                fastViewPopup.show(adapter.title, adapter.items, true);
            }
        }
    }

    /**
     * Returns the sectionList of the category, cast to BookSection for "B" or MagSection for "M",
     * and null for any other sort. The list is returned as held, not copied, and it is untyped.
     * Callers treat its entries as EvbeRexInfo.
     */
    @Nullable
    public final ArrayList getBookOrMagList() {
        ArrayList dtlLst = null;
        switch (cate.sort) {
            case "B": {
                final BookCateJson.BookSection bookList = (BookCateJson.BookSection) cate;
                try {
                    dtlLst = bookList.sectionList;
                } catch (Exception e) {
                    Logger.error("getDtlBookList2(): e = " + e);
                    dtlLst = new ArrayList<>();
                }
                break;
            }
            case "M": {
                final BookCateJson.MagSection magList = (BookCateJson.MagSection) cate;
                try {
                    dtlLst = magList.sectionList;
                } catch (Exception e) {
                    Logger.error("getDtlMagList2(): e = " + e);
                    dtlLst = new ArrayList<>();
                }
                break;
            }
            default:
                break;
        }
        return dtlLst;
    }

    /**
     * Binds the banner and then six sections in a fixed order. sectionVisible records whether
     * anything above has been shown, and each section gets it as hasPrvSec. For example, if the
     * banner is not shown but New Releases is, Best Sellers receives true and adds a top margin.
     * Reordering these calls changes which sections get that margin.
     */
    public final void refreshSections(
            @NonNull final MainAct2c cAct,
            @NonNull final View rootView,
            final boolean isFirst) {
        boolean sectionVisible = false;

        if (initBanner(cAct, rootView, isFirst)) {
            sectionVisible = true;
        }

        if (new NewReleasesSection(cAct, rootView).bindView(isFirst, sectionVisible)) {
            sectionVisible = true;
        }

        if (new BestSellersSection(cAct, rootView).bindView(isFirst, sectionVisible)) {
            sectionVisible = true;
        }

        if (new OnSaleSection(cAct, rootView).bindView(isFirst, sectionVisible)) {
            sectionVisible = true;
        }

        if (new FeaturedSection(cAct, rootView).bindView(isFirst, sectionVisible)) {
            sectionVisible = true;
        }

        if (new SeriesSection(cAct, rootView).bindView(isFirst, sectionVisible)) {
            sectionVisible = true;
        }

        // Unlike the sections above, the Free result does not feed sectionVisible, because nothing
        // follows it. When it reports true, the shelf margins of its rlFree container are laid
        // out.
        if (new FreeSection(cAct, rootView).bindView(isFirst, sectionVisible)) {
            BookShelfHolder.layoutShelfMargins(cAct, rootView.findViewById(com.galmebex.dp.books.android.R.id.rlFree));
        }
    }

    /**
     * Created in createView and read by the listeners and onConfigurationChanged. It is null until
     * createView has run, so each use checks it first.
     */
    @Nullable
    public FastViewController fastViewPopup;
    /**
     * Receives events from the sub-category popup. A pick opens that sub-category and a close
     * hides the popup.
     */
    public final class CategoryListener implements FastViewPagerAdapter.Listener {

        @Override
        public final void onSelect(final int id) {
            openCategoryDetail(StoreSortBookAndMagFragment.this, id);

            final View rootView = StoreSortBookAndMagFragment.this.getView();
            if (rootView != null) {
                // The popup is hidden 500 ms later, after the detail activity has been started,
                // and only if this fragment still has a view at the time of the pick.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (fastViewPopup != null) {
                            fastViewPopup.hide(false);
                        }
                    }
                }, 500L);
            }
        }

        @Override
        public final void onClose() {
            if (fastViewPopup != null) {
                fastViewPopup.hide(true);
            }
        }
    }

    /**
     * Scans the current book or magazine list for entries whose id matches and starts EvbeRexAct2c
     * for each match, with a slide-in-from-right transition. If two entries share an id, two
     * activities start. An unknown id, a null list or a missing host activity does nothing.
     */
    public static void openCategoryDetail(final StoreSortBookAndMagFragment sFrag, final int id) {
        final ArrayList lst = sFrag.getBookOrMagList();
        if (lst != null) {
            final List<EvbeRexInfo> infoList = (List<EvbeRexInfo>) lst;
            for (EvbeRexInfo info : infoList) {
                if (info.id == id) {
                    final Activity cAct = (MainAct2c) sFrag.getHostActivity();
                    if (cAct != null) {
                        cAct.startActivity(EvbeRexAct2c.createIntent(cAct, null, sFrag.cate.sort, info));
                        cAct.overridePendingTransition(
                                R.anim.translate_in_from_right_500,
                                R.anim.translate_out_to_left_500);
                    }
                }
            }
        }
    }

    /**
     * Links the tag list to this fragment. Selecting a tag opens its sub-category, and clearing
     * the selection opens the full list in the popup.
     */
    public final class TagListHolder implements TagList.SelectionListener {

        @Override
        public final void onTagSelected(@Nullable final TagList.Tag child) {
            if (child == null) {
                Logger.warn("PrvTagListHolder.onSelChildChanged(): child == null");
                return;
            }

            final int id = child.getValue();
            openCategoryDetail(StoreSortBookAndMagFragment.this, id);

            final View rootView = getView();
            if (rootView != null) {
                final TagList viewTagList = rootView.findViewById(com.galmebex.dp.books.android.R.id.tlTagList);
                // The tag list's selection is cleared 500 ms later, after the detail screen has
                // started to slide in, so the same tag opens it again.
                viewTagList.postDelayed(new TagListRunnable(viewTagList), 500L);
            }
        }

        /**
         * Needs the popup, the host activity and a non-null list. If any is missing, nothing is
         * shown and no event is logged.
         */
        @Override
        public final void onSelectionCleared() {
            final StoreSortBookAndMagFragment sFrag = StoreSortBookAndMagFragment.this;
            final ArrayList dtlLst = sFrag.getBookOrMagList();
            final MainAct2c cAct = (MainAct2c) sFrag.getHostActivity();
            if (sFrag.fastViewPopup != null && cAct != null && dtlLst != null) {
                // The list is copied into a new ArrayList<Identifiable>, so the popup holds its
                // own list object separate from the category's sectionList.
                final ArrayList<Identifiable> items2 = new ArrayList<>(dtlLst);

                sFrag.fastViewPopup.show(BookUtil.getMediaTypeName(
                        cAct.createThemedContext(0),
                        sFrag.cate.sort),
                        items2, false);

                cAct.logEventWithParam("open_menu_index", null, null);
            }
        }
    }

    /**
     * One horizontal shelf of books for one home section. The subclasses supply the container view
     * id, the list type, the title, the HomeData section to read and the notification title key.
     * Instances are created again on every refreshSections call.
     */
    public abstract class SectionBase extends BookShelfHolder<MainAct2c> {

        /**
         * Set by bindView from the chosen HomeData section, using bookList for "B" or magList for
         * "M", and read by the more-click handlers. It is null until bindView gets that far.
         */
        @Nullable  // may be empty
        public HomeData.SectionItemList books;

        // 0 news, 1 best sellers, 2 on sale, 3 featured, 4 series, 5 free
        public final int listType;

        /**
         * vTop is the page's root view and resId is the id of this section's container inside it.
         * horBookListType becomes listType, which the adapter and cover loader use to pick layout
         * rules.
         */
        public SectionBase(
                @NonNull final MainAct2c book,
                final View vTop, final int resId,
                final int horBookListType) {
            super(book, vTop, resId);
            this.listType = horBookListType;
        }

        /**
         * Returns true only when the section was bound with at least one book. refreshSections
         * uses the result to tell the next section that one above it is visible. The order is:
         * choose the list, bind the base shelf, size and fill the RecyclerView, set the top
         * margin, then check for a matching notification.
         */
        @Override
        public final boolean bindView(final boolean isFirst, final boolean hasPrvSec) {
            // A FreeSection instance returns false here before any data is read.
            if (this instanceof FreeSection) {
                return false;
            }

            final StoreSortBookAndMagFragment sFrag = StoreSortBookAndMagFragment.this;

            // Without home data no list can be chosen, so the section reports that it is not
            // shown.
            if (sFrag.homeData == null) {
                return false;
            }

            // books / mags
            final HomeData.TypedSection section = getBookListSource(sFrag.homeData);
            switch (sFrag.cate.sort) {
                case "B":
                    books = section.bookList;
                    break;
                case "M":
                    books = section.magList;
                    break;
                default:
                    return false;
            }
            // An empty list leaves the section unbound and returns false, so it does not count as
            // a visible section above the next one.
            if (books.size() == 0) {
                return false;
            }



            // The base shelf is bound only after a non-empty list is known, so empty sections are
            // never bound.
            super.bindView(isFirst, hasPrvSec);

            final HomeData.SectionItemList lst = books;

            final View view = itemView;
            final RecyclerView rvHorBookList = view.findViewById(com.galmebex.dp.books.android.R.id.rvHorBookList);
            if (rvHorBookList != null) {
            // The list height comes from getBookCount, which returns a pixel height rather than a
            // count.
            new ViewEffects(rvHorBookList).setHeight(getBookCount());

                final MainAct2c book = (MainAct2c) this.book;
                final Context ctw2 = book.createThemedContext(0);

                final LinearLayoutManager llm = new LinearLayoutManager(ctw2, RecyclerView.HORIZONTAL, false);
                rvHorBookList.setLayoutManager(llm);
                final SectionBookAdapter adapter = new SectionBookAdapter(book, SectionBase.this, lst);
                rvHorBookList.setAdapter(adapter);

                // free list: rvHorBookList margins
                if (listType == 5) {
                    final int marginLeft = book.getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_16);
                    final int marginBottom = book.getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.ll_hor_book_List_height_20);
                    new ViewEffects(rvHorBookList).setMargins(marginLeft, 0, 0, marginBottom);
                }
            }

            // The 12 margin is added only when an earlier section or the banner is visible,
            // spacing this shelf from the one above.
            if (hasPrvSec) {
                new ViewEffects(view).setMargins(0, ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_12), 0, 0);
            }

            // open the section list when a "type" notification targets this sort and section
            final String data2Key = getSectionTitle();
            // getSectionTitle must be non-null; the base version returns null, which skips the
            // notification check.
            if (data2Key != null && sFrag.homeData != null) {
                final HomeFragment fragHome = (HomeFragment) sFrag.getParentFragment();
                if (fragHome == null) {
                    Logger.warn("prvCheckExecNotifThing(): sFrag == null");
                }
                else {
                    final NotifPara notifPara = fragHome.notifPara;
                    // Only a notification whose key is "type" is handled. Its value is parsed into
                    // a sort and a title, and both must match this fragment's sort and this
                    // section's fixed title.
                    if (notifPara != null && notifPara.key.equals("type")) {
                        final NotifPara.Ext ext2 = NotifPara.Ext.parse(notifPara.value);
                        if (ext2 == null) {
                            Logger.error("prvCheckExecNotifThing(): ext2Data == null");
                        }
                        else {
                            if (sFrag.cate.sort.equals(ext2.sort)
                                    && data2Key.equals(ext2.title)) {
                                // The flag lives on the fragment, not on the section, so only the
                                // first matching section opens its list, and only once.
                                if (sFrag.notifThingDone) {
                                    Logger.debug("prvCheckExecNotifThing(): mIsNotifThingDone");
                                }
                                else {
                                    // Any exception from opening the list or logging is caught and
                                    // logged, and the flag stays false if onMoreClick throws.
                                    // bindView still returns true.
                                    try {
                                        onMoreClick();
                                        sFrag.notifThingDone = true;
                                        ((MainAct2c) book).logEventWithParam(
                                                "push_open",
                                                "item_name",
                                                notifPara.name);
                                    } catch (Exception e) {
                                        Logger.error("prvCheckExecNotifThing(): e = " + e);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reaching this point means the section was shown.
            return true;
        }

        /**
         * The key compared with the notification's title. null means this section never reacts to
         * notifications.
         */
        @Nullable
        public String getSectionTitle() {
            return null;
        }

        @Override
        public final boolean hasTvMore() {
            return true;
        }

        /**
         * Opens the full list activity that matches listType (0 through 5), passing the default
         * library info, the sort, the section title and the book list. With no list it returns at
         * once, and an unknown type is only logged. The notification path in bindView calls this
         * method.
         */
        public final void onMoreClick() {
            Logger.error("prvOnTvMoreClick(): mHorBookListType = " + listType);
            if (books == null) {
                return;
            }

            final StoreSortBookAndMagFragment sFrag = StoreSortBookAndMagFragment.this;
            switch (listType) {
                case 0:
                {
                    SimpleBookListActivity.launch(
                            book,
                            StoreSortBookListActNews.class,
                            LibraryInfo.createDefault(),
                            sFrag.cate.sort,
                            getTitle(),
                            books);
                }
                break;

                case 1:
                {
                    SimpleBookListActivity.launch(
                            book,
                            StoreSortBookListActBestSellers.class,
                            LibraryInfo.createDefault(),
                            sFrag.cate.sort,
                            getTitle(),
                            books);
                }
                break;

                case 2:
                {
                    SimpleBookListActivity.launch(
                            book,
                            StoreSortBookListActOnSale.class,
                            LibraryInfo.createDefault(),
                            sFrag.cate.sort,
                            getTitle(),
                            books);
                }
                break;

                case 3:
                {
                    SimpleBookListActivity.launch(
                            book,
                            StoreSortBookListActFeaturedTitles.class,
                            LibraryInfo.createDefault(),
                            sFrag.cate.sort,
                            getTitle(),
                            books);
                }
                break;

                case 4:
                {
                    SimpleBookListActivity.launch(
                            book,
                            StoreSortBookListActSeries.class,
                            LibraryInfo.createDefault(),
                            sFrag.cate.sort,
                            getTitle(),
                            books);
                }
                break;

                case 5:
                {
                    SimpleBookListActivity.launch(
                            book,
                            StoreSortBookListActFree.class,
                            LibraryInfo.createDefault(),
                            sFrag.cate.sort,
                            getTitle(),
                            books);
                }
                break;

                default:
                    Logger.error("prvOnTvMoreClick(): Unexpected mHorBookListType [" + listType + "]");
                    break;
            }
        }

        /**
         * Picks which HomeData section supplies this shelf's books. Each subclass returns its own
         * field, such as newsSection.
         */
        @NonNull
        public abstract HomeData.TypedSection getBookListSource(@NonNull HomeData homeData);

        /**
         * Returns the RecyclerView height in pixels: cover height plus twice the 1 margin, the 6
         * margin and the name height. For example, with dimensions of 155, 1, 6 and 20 px the
         * result is 155 + 2·1 + 6 + 20 = 183.
         */
        @Override
        public int getBookCount() {
            final int tvBookNameHeight = ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.hor_book_list_tv_book_name_height);
            final int horListContentHeight = ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_6) + tvBookNameHeight;
            final int horListMargin = ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_1_fix) * 2 + horListContentHeight;
            return ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.book_cover_height_155) + horListMargin;
        }
    }

    /**
     * Shelf for the newsSection data, with list type 0 and the llNews container.
     */
    public final class NewReleasesSection extends SectionBase {

        public NewReleasesSection(@NonNull final MainAct2c book, final View rootView) {
            super(book, rootView, com.galmebex.dp.books.android.R.id.llNews, 0);
        }

        @NonNull
        @Override
        public final String getTitle() {
            return ((MainAct2c) book).getStringFormatted(com.galmebex.dp.books.android.R.string.new_releases);
        }

        /**
         * Only this section overrides the background, with a gradient drawable; the other sections
         * keep the base one, except Free, which is transparent.
         */
        @Override
        @DrawableRes
        public final int getBackgroundRes() {
            return com.galmebex.dp.books.android.R.drawable.shape_grad_go_down_c3_c2;
        }

        /**
         * Same launch as onMoreClick case 0. The null check logs before returning.
         */
        @Override
        public final void onTvMoreClick() {
            if (books == null) {
                Logger.error("prtOnTvMoreClick(): mBookList == null");
                return;
            }
            SimpleBookListActivity.launch(
                    book,
                    StoreSortBookListActNews.class,
                    LibraryInfo.createDefault(),
                    StoreSortBookAndMagFragment.this.cate.sort,
                    getTitle(),
                    books);
        }

        /**
         * Compared with the title parsed from a "type" notification; it must match exactly for
         * this section to open its list.
         */
        @Nullable
        @Override
        public final String getSectionTitle() {
            return "最新";
        }

        @NonNull
        @Override
        public final HomeData.TypedSection getBookListSource(@NonNull final HomeData homeData) {
            return homeData.newsSection;
        }
    }

    /**
     * Shelf for bestSellersSection, with list type 1. Its items also get rank labels in
     * SectionBookAdapter.
     */
    public final class BestSellersSection extends SectionBase {

        public BestSellersSection(@NonNull final MainAct2c book, final View vParent) {
            super(book, vParent, com.galmebex.dp.books.android.R.id.llBestSellers, 1);
        }

        @NonNull
        @Override
        public final String getTitle() {
            return ((MainAct2c) book).getStringFormatted(com.galmebex.dp.books.android.R.string.best_sellers);
        }

        @Override
        public final void onTvMoreClick() {
            if (books == null) {
                Logger.error("prtOnTvMoreClick(): mBookList == null");
                return;
            }
            SimpleBookListActivity.launch(
                    book,
                    StoreSortBookListActBestSellers.class,
                    LibraryInfo.createDefault(),
                    StoreSortBookAndMagFragment.this.cate.sort,
                    getTitle(),
                    books);
        }

        @Nullable
        @Override
        public final String getSectionTitle() {
            return "暢銷";
        }

        @NonNull
        @Override
        public final HomeData.TypedSection getBookListSource(@NonNull final HomeData homeData) {
            return homeData.bestSellersSection;
        }
    }

    /**
     * Shelf for onSaleSection, with list type 2 and the llOnSale container.
     */
    public final class OnSaleSection extends SectionBase {

        public OnSaleSection(@NonNull final MainAct2c book, final View vParent) {
            super(book, vParent, com.galmebex.dp.books.android.R.id.llOnSale, 2);
        }

        @NonNull
        @Override
        public final String getTitle() {
            return ((MainAct2c) book).getStringFormatted(com.galmebex.dp.books.android.R.string.on_sale);
        }

        @Override
        public final void onTvMoreClick() {
            if (books == null) {
                Logger.error("prtOnTvMoreClick(): mBookList == null");
                return;
            }
            SimpleBookListActivity.launch(
                    book,
                    StoreSortBookListActOnSale.class,
                    LibraryInfo.createDefault(),
                    StoreSortBookAndMagFragment.this.cate.sort,
                    getTitle(),
                    books);
        }

        @Nullable
        @Override
        public final String getSectionTitle() {
            return "特惠";
        }

        @NonNull
        @Override
        public final HomeData.TypedSection getBookListSource(@NonNull final HomeData homeData) {
            return homeData.onSaleSection;
        }
    }

    /**
     * Shelf for featuredTitlesSection, with list type 3 and the recommended title string.
     */
    public final class FeaturedSection extends SectionBase {

        public FeaturedSection(@NonNull final MainAct2c book, final View vParent) {
            super(book, vParent, com.galmebex.dp.books.android.R.id.llFeaturedTitles, 3);
        }

        @NonNull
        @Override
        public final String getTitle() {
            return ((MainAct2c) book).getStringFormatted(com.galmebex.dp.books.android.R.string.recommended);
        }

        @Override
        public final void onTvMoreClick() {
            if (books == null) {
                Logger.error("prtOnTvMoreClick(): mBookList == null");
                return;
            }
            SimpleBookListActivity.launch(
                    book,
                    StoreSortBookListActFeaturedTitles.class,
                    LibraryInfo.createDefault(),
                    StoreSortBookAndMagFragment.this.cate.sort,
                    getTitle(),
                    books);
        }

        @Nullable
        @Override
        public final String getSectionTitle() {
            return "精選";
        }

        @NonNull
        @Override
        public final HomeData.TypedSection getBookListSource(@NonNull final HomeData homeData) {
            return homeData.featuredTitlesSection;
        }
    }

    /**
     * Shelf for seriesBookSection, with list type 4. A book tapped here opens its detail screen
     * with the series flag set.
     */
    public final class SeriesSection extends SectionBase {

        public SeriesSection(@NonNull final MainAct2c book, final View vParent) {
            super(book, vParent, com.galmebex.dp.books.android.R.id.llSeriesBook, 4);
        }

        @NonNull
        @Override
        public final String getTitle() {
            return ((MainAct2c) book).getStringFormatted(com.galmebex.dp.books.android.R.string.serial_books);
        }

        @Override
        public final void onTvMoreClick() {
            if (books == null) {
                Logger.error("prtOnTvMoreClick(): mBookList == null");
                return;
            }
            SimpleBookListActivity.launch(
                    book,
                    StoreSortBookListActSeries.class,
                    LibraryInfo.createDefault(),
                    StoreSortBookAndMagFragment.this.cate.sort,
                    getTitle(),
                    books);
        }

        @Nullable
        @Override
        public final String getSectionTitle() {
            return "組合";
        }

        @NonNull
        @Override
        public final HomeData.TypedSection getBookListSource(@NonNull final HomeData homeData) {
            return homeData.seriesBookSection;
        }
    }

    /**
     * Shelf for freeSection, with list type 5. It has a transparent background and smaller covers,
     * and it does not override getSectionTitle, so no notification targets it.
     */
    public final class FreeSection extends SectionBase {

        public FreeSection(@NonNull final MainAct2c book, final View vParent) {
            super(book, vParent, com.galmebex.dp.books.android.R.id.llFree, 5);
        }

        @NonNull
        @Override
        public final String getTitle() {
            return ((MainAct2c) book).getStringFormatted(com.galmebex.dp.books.android.R.string.free);
        }

        @Override
        public final int getBackgroundRes() {
            return android.R.color.transparent;
        }

        /**
         * The height is the 92 cover height plus the 16 margin and the name height, with no edge
         * margins. For example, 92 + 16 + 20 = 128 px for a 20 px name.
         */
        @Override
        public final int getBookCount() {
            final int tvBookNameHeight = ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.hor_book_list_tv_book_name_height);
            final int horListContentHeight = ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_16) + tvBookNameHeight;
            return ((MainAct2c) book).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.book_cover_height_92) + horListContentHeight;
        }

        @Override
        public final void onTvMoreClick() {
            if (books == null) {
                Logger.error("prtOnTvMoreClick(): mBookList == null");
                return;
            }
            SimpleBookListActivity.launch(
                    book,
                    StoreSortBookListActFree.class,
                    LibraryInfo.createDefault(),
                    StoreSortBookAndMagFragment.this.cate.sort,
                    getTitle(),
                    books);
        }

        @NonNull
        @Override
        public final HomeData.TypedSection getBookListSource(@NonNull final HomeData homeData) {
            return homeData.freeSection;
        }
    }

    /**
     * A cover load task tied to the fragment that sizes the image once it is loaded. The list type
     * decides the sizing rule.
     */
    public static final class SectionCoverLoader extends BookShelfHolder.BookCoverTask<StoreSortBookAndMagFragment> {

        public final int listType;

        public SectionCoverLoader(
                @NonNull final StoreSortBookAndMagFragment holder,
                final int homeSectionType,
                @NonNull final ImageView ivBookCover) {
            super(holder, ivBookCover);
            listType = homeSectionType;
        }

        /**
         * Type 5 uses the list sizing rule. Every other type is scaled against the
         * book_cover_height_155 dimension, read from the image view's own resources.
         */
        @Override
        public final void setCoverImage(
                @NonNull final ImageView ivBookCover,
                @Nullable final BitmapDrawable drawable) {
            if (listType == 5) {
                BookUtil.sizeCoverForList(ivBookCover, drawable);
            }
            else {
                final int maxCoverHeight = ivBookCover.getContext().getResources().getDimensionPixelSize(com.galmebex.dp.books.android.R.dimen.book_cover_height_155);
                BookUtil.sizeCoverToHeight(ivBookCover, drawable, maxCoverHeight);
            }
        }
    }

    /**
     * Adapts a HomeData.SectionItemList to the adapter's item list type.
     */
    public static final class SectionBookList
            extends BookShelfHolder.BookItemList {
        /**
         * Fixed so that serialized instances of this list stay readable.
         */
        private static final long serialVersionUID = -8543477835284236920L;

        /**
         * Wraps each entry in a SlotBinding with slot 0, in the same order as the source. Every
         * entry must be a BookBase, or the cast throws ClassCastException.
         */
        public SectionBookList(@NonNull final HomeData.SectionItemList sectionItems) {
            for (Iterator iterator = sectionItems.iterator(); iterator.hasNext();) {
                final BookBase item = (BookBase) iterator.next();
                add(new SlotBinding(0, item));
            }
        }
    }

    /**
     * Feeds one section's books into its horizontal RecyclerView. section.listType drives the
     * layout choices: free-section padding and cover size, and rank labels for best sellers.
     */
    public final class SectionBookAdapter
            extends BookShelfHolder.BookListAdapter {

        @NonNull
        public final SectionBase section;

        public final boolean showBookName;

        public SectionBookAdapter(
                @NonNull final MainAct2c controller,
                @NonNull final SectionBase section,
                @NonNull final HomeData.SectionItemList sectionItems) {
            super(controller, new SectionBookList(sectionItems));
            this.section = section;
            // Names go under the 110-wide covers, not under the small covers of the free section
            this.showBookName = section.listType != 5;
        }

        /**
         * Logs a collection-view event, then opens the book's detail screen. The origin path is
         * built for list types 0 to 5 from a fixed pattern with the sort filled in; for any other
         * type it stays null and only an error is logged.
         */
        @Override
        public final void onItemClick(
                @NonNull final View iv,
                @NonNull final BookBase item) {
            final StoreSortBookAndMagFragment sFrag = StoreSortBookAndMagFragment.this;
            final BaseActivity controller = this.controller;

            String origin = null;
            switch (section.listType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    origin = UrlBuilder.formatPath(
                            "/\u66f8\u5e97/[sortName]/\u4e3b\u9801",
                            sFrag.cate.sort);
                    break;
                default:
                    break;
            }

            if (origin != null) {
                // The logged URL is built from the default library, the sort and the book's title.
                final String url2 = UrlBuilder.buildUrl(
                        LibraryInfo.createDefault(),
                        sFrag.cate.sort,
                        item.getTitle2());
                ((MainAct2c) controller).logCollectionView(origin, url2);
            }
            else {
                Logger.error("prtOnClickBook(): origin == null");
            }

            final BookDtlActivity.BookRef bookRef = new BookDtlActivity.BookRef();
            {
                bookRef.title = section.getTitle();
            }

            // Only the series section (type 4) opens the detail screen in series mode.
            final boolean isSeries = section.listType == 4;
            BookDtlAct2c.launch(
                    controller, bookRef,
                    sFrag.cate.sort,
                    item.getPid(),
                    isSeries);
        }

        /**
         * Free-section items get the 8 padding on both sides, and the last one gets three times
         * that on the right. With an 8 px padding, the last item gets 24 px on the right. A single
         * item takes the position 0 branch. All other sections use the base padding.
         */
        @Override
        public final void applyItemPadding(@NonNull final View item, final int position) {
            if (section.listType == 5) {
                final int padding = ((MainAct2c) controller).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_8);
                if (position == 0) {
                    item.setPadding(padding, 0, padding, 0);
                }
                else if (position == getItemCount() - 1) {
                    item.setPadding(padding, 0, padding * 3, 0);
                }
                else {
                    item.setPadding(padding, 0, padding, 0);
                }
            }
            else {
                super.applyItemPadding(item, position);
            }
        }

        /**
         * Tries the cached drawable for the book's path first. If sizing it reports success,
         * loading stops there. Otherwise a placeholder of the section's cover size is set, and a
         * SectionCoverLoader is run with no delay on the fragment's executor to load the cover by
         * path.
         */
        public final void loadCover(
                @NonNull final BookBase baseBook,
                @NonNull final View itemView,
                @NonNull final ImageView ivBookCover) {
            final int bindType = section.listType;

            final String pdfPath = baseBook.getPath();
            final BitmapDrawable drawable = BitmapDrawableCache.getCachedDrawable(pdfPath);

            if (bindType == 5) {
                if (BookUtil.sizeCoverForList(ivBookCover, drawable)) {
                    return;
                }
            }
            else if (BookUtil.sizeCoverToHeight(
                    ivBookCover,
                    drawable,
                    ivBookCover.getContext().getResources().getDimensionPixelSize(com.galmebex.dp.books.android.R.dimen.book_cover_height_155))) {
                return;
            }

            // Free covers use the 66 by 92 placeholder and the others use 110 by 155, matching the
            // sizing rules SectionCoverLoader applies after loading.
            final int coverType = section.listType;
            if (coverType == 5) {
                BookUtil.setPlaceholderCover(ivBookCover, com.galmebex.dp.books.android.R.dimen.book_cover_width_66, com.galmebex.dp.books.android.R.dimen.book_cover_height_92);
            }
            else {
                BookUtil.setPlaceholderCover(ivBookCover, com.galmebex.dp.books.android.R.dimen.book_cover_width_110, com.galmebex.dp.books.android.R.dimen.book_cover_height_155);
            }

            final SectionCoverLoader task = new SectionCoverLoader(StoreSortBookAndMagFragment.this, coverType, ivBookCover);
            task.delayMs = 0L;
            task.executeOn(StoreSortBookAndMagFragment.this.getExecutor(), pdfPath);
        }

        /**
         * The top margin for the title under the cover: the 16 margin for the free section, 6 for
         * the others.
         */
        public final int getCoverPadding() {
            final BaseActivity controller = this.controller;
            if (section.listType == 5) {
                return ((MainAct2c) controller).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_16);
            } else {
                return controller.getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_6);
            }
        }

        /**
         * Only HomeData.SectionItem carries the extraMedia flag. Any other BookBase logs its class
         * and contents and counts as having no media.
         */
        public final boolean hasMedia(@NonNull final BookBase baseBook) {
            if (baseBook instanceof HomeData.SectionItem) {
                final HomeData.SectionItem item = (HomeData.SectionItem) baseBook;
                return item.extraMedia;
            }
            else {
                Logger.error("prtHasMedia(): " + "!(baseBook instanceof JsonHomePageData.Book)");
                Logger.error("prtHasMedia(): " + "baseBook.getClass().getName() = " + baseBook.getClass().getName());
                Logger.error("prtHasMedia(): " + "baseBook = " + baseBook);
                return false;
            }
        }

        /**
         * Binds in this order: cover, name, press highlight and click listeners, media badge,
         * padding, and finally the rank label for best sellers. A null binding at a position is
         * logged and that item is left unbound, but a best-seller rank is still set.
         */
        @Override
        public final void onBindViewHolder(
                @NonNull final RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final View itemView = itemHolder.itemView;
            // Each entry is the SlotBinding created by SectionBookList, in source order, so
            // position matches the section's book order.
            final BookBase baseBook = ((SlotBinding) books.get(position)).binding;
            final Integer originColor = 0;
            final BaseActivity controller = this.controller;
            if (baseBook == null) {
                Logger.error("prtOnBindViewHolderBook(): baseBook == null (position = " + position + ")");
            }
            else {
                final ImageView ivBookCover = itemView.findViewById(com.galmebex.dp.books.android.R.id.ivBookCover);
                BitmapDrawableCache.getCachedDrawable(baseBook.getPath());
                loadCover(baseBook, itemView, ivBookCover);

                final TextView tvBookName = itemView.findViewById(com.galmebex.dp.books.android.R.id.tvBookName);
                // The name view is as wide as a 110 cover and sits below the cover with the
                // section's cover padding.
                if (showBookName) {
                    new ViewEffects(tvBookName).setWidth(controller.getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.book_cover_width_110));
                    tvBookName.setText(baseBook.getTitle2());
                    tvBookName.setVisibility(View.VISIBLE);
                    new ViewEffects(tvBookName).setMargins(0, getCoverPadding(), 0, 0);
                }
                else {
                    tvBookName.setVisibility(View.GONE);
                }

                final View rlBookCoverAndName = itemView.findViewById(com.galmebex.dp.books.android.R.id.rlBookCoverAndName);
                if (originColor == null) {
                    Logger.error(SectionBookAdapter.class.getName().concat(".prtOnBindViewHolderBook(): originColor == null"));
                }
                // The highlight changes from originColor 0 to the pressed color, and the click and
                // long-click listeners go on the cover-and-name container rather than on the whole
                // item.
                final int pressedColor = ContextCompat.getColor(controller, com.galmebex.dp.books.android.R.color.C1_pressed_light);
                BookUtil.setPressHighlight(rlBookCoverAndName, originColor, pressedColor);
                rlBookCoverAndName.setOnClickListener(new BookItemClickListener(this, itemView, baseBook));
                rlBookCoverAndName.setOnLongClickListener(new BookItemLongClickListener(this, itemView, baseBook));

                final View ivMedia = itemView.findViewById(com.galmebex.dp.books.android.R.id.ivMedia);
                if (ivMedia != null) {
                    ivMedia.setVisibility(hasMedia(baseBook) ? View.VISIBLE : View.GONE);
                }
                else {
                    Logger.error(SectionBookAdapter.class.getSimpleName().concat(".prvOnBindViewHolderBookIvMedia(): ivMedia == null"));
                }

                applyItemPadding(itemView, position);
            }

            // Only the best-seller layout has the rank view made in onCreateViewHolder, so the
            // rank step runs only for type 1.
            if (section.listType == 1) {
                onBindViewHolderTvBestSeller(itemHolder, position);
            }
        }

        /**
         * Positions 0 to 9 show "No.1" to "No.10" and move the cover right by the 4 margin. From
         * position 10 on, the label is hidden and the margin reset to 0, because recycled views
         * may still carry the earlier state.
         */
        private void onBindViewHolderTvBestSeller(
                @NonNull final ItemViewHolder itemHolder, final int position) {
            // rank label for the first ten books only
            final TextView tvBestSeller = itemHolder.itemView.findViewById(com.galmebex.dp.books.android.R.id.tvBestSeller);
            final View rlBookCoverAndName = itemHolder.itemView.findViewById(com.galmebex.dp.books.android.R.id.rlBookCoverAndName);

            if (position < 10) {
                tvBestSeller.setVisibility(View.VISIBLE);

                final String order = "No." + (position + 1);
                tvBestSeller.setText(order);

                final BaseActivity controller = this.controller;
                new ViewEffects(rlBookCoverAndName).setMargins(((MainAct2c) controller).getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.margin_4), 0, 0, 0);
            }
            else {
                tvBestSeller.setVisibility(View.GONE);

                new ViewEffects(rlBookCoverAndName).setMargins(0, 0, 0, 0);
            }
        }

        /**
         * Every section inflates the same cover-and-name layout. Best sellers also get a rank
         * TextView added on top.
         */
        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull final ViewGroup parent, final int viewType) {
            final BaseActivity controller = this.controller;

            final RecyclerView.ViewHolder holder;
            if (section.listType != 1) {
                final LayoutInflater inflater = controller.createLayoutInflater();
                final View item = inflater.inflate(com.galmebex.dp.books.android.R.layout.v3_rl_hor_book_list_item_cover_and_name, parent, false);
                holder = new ItemViewHolder(item);
            }
            else {
                final LayoutInflater inflater = controller.createLayoutInflater();

                final View item = inflater.inflate(com.galmebex.dp.books.android.R.layout.v3_rl_hor_book_list_item_cover_and_name, parent, false);
                holder = new ItemViewHolder(item);
            }

            // The rank view gets the tvBestSeller id so that onBindViewHolderTvBestSeller can find
            // it, and it is pinned to the parent's top-left corner with its own background, the C2
            // text color and the H4 size.
            if (section.listType == 1) {
                final TextView rankView = new TextView(controller);
                rankView.setId(com.galmebex.dp.books.android.R.id.tvBestSeller);

                rankView.setBackgroundResource(2131165530);

                final BaseActivity rankController = (MainAct2c) controller;
                rankView.setTextColor(ContextCompat.getColor(rankController, com.galmebex.dp.books.android.R.color.C2));
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rankController.getDimenPixelSize(com.galmebex.dp.books.android.R.dimen.H4_dp));

                rankView.setGravity(Gravity.CENTER_VERTICAL);


                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                // The inflated item root must be a RelativeLayout for this cast and for the
                // alignment rules above to work.
                final RelativeLayout rlRoot = (RelativeLayout) holder.itemView;
                rlRoot.addView(rankView, params);
            }

            return holder;
        }
    }
}
