/*
 * Runs a home tab's auto-rotating banner and its strip of remote subscription reminders.
 * initBanner picks a banner list by cate.sort and builds a BannerAdapter whose slides repeat the
 * items three times, so the pager can keep scrolling in both directions. restartTimer schedules a
 * SlideTask on the BannerTimer every 3 seconds; the task sends message 0 to MainHandler, which
 * moves the pager forward on the main thread. Dragging sends message 1, which pushes the next
 * slide 10 seconds out. The timer is dropped on pause and on configuration change and rebuilt on
 * resume. Images missing from BitmapDrawableCache are downloaded one at a time by BannerImgLoader,
 * which then refreshes the adapter.
 */
package app.store.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;
import com.galmebex.readlib.v3.view.IndicatorList;

import app.util3.Logger;
import app.book.RemindSubsItemList;
import app.book.ui.BitmapDrawableCache;
import app.book.ui.BookCoverCache;
import app.book.detail.BookDtlActivity.BookRef;
import app.catalog.json.HomeData;
import app.category.BookListCate;
import app.evberex.CateFragment;
import app.cover.ContextTask;
import app.model.StatusMessage;
import app.vallevex.ValleVexItemListCtl;
import app.ui.WeakFragmentRef;
import view.effects.TimedResizeAnimator;
import view.effects.ViewEffects;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 首頁分頁 Fragment 基礎類別，含輪播 banner 與遠端訂閱通知。
 * @see CateFragment
 */
public abstract class BaseFragment<C extends BookListCate> extends CateFragment<MainAct2c,C> {

        public static final int START_INDEX = 0;

        /**
         * Null while paused. A canceled java.util.Timer cannot schedule again, so onResumed and
         * the rotation path create a new one instead of reusing the old one.
         */
        public BannerTimer timer;
        /**
         * Gets message 0 (next page) from SlideTask and message 1 (hold auto-slide) from
         * BannerPageListener. Both call it without a null check, so it must be set before the
         * timer runs or a page is dragged.
         */
        public MainHandler handler;

        /**
         * A single thread, so banner image downloads queue up and run one after another.
         */
        @NonNull
        public final ExecutorService executor = Executors.newFixedThreadPool(1);

        /** 遠端通知 item 控制物件。 */
        public @Nullable ValleVexCtl valleVexItemCtl;


        //------------------------------------------------------------------------------------------
        // 輪播 banner
        //------------------------------------------------------------------------------------------
        /** 輪播 banner view pager 物件 */
        @Nullable public ViewPager bannerPager;
        /** 輪播圖 banner Data Object*/
        @Nullable public HomeData homeData;


        //------------------------------------------------------------------------------------------
        // 抽象方法: 由子類別實作
        //------------------------------------------------------------------------------------------
        public abstract void bindBannerData(@NonNull HomeData data);


        //------------------------------------------------------------------------------------------
        // 方法
        //------------------------------------------------------------------------------------------
        public static void selectIndicator(@NonNull View fragView, @NonNull BaseFragment<?>.BannerAdapter adapter,
                                            int pagerPos) {

            // Slides repeat the items, so the pager position is reduced modulo the item count;
            // with 3 items, position 7 selects indicator 1. With zero items the position is passed
            // on unchanged, which avoids a modulo by zero.
            IndicatorList ilInd = fragView.findViewById(R.id.ilIndList);

            int slideCount = adapter.items.size();
            if (0 != slideCount) {
                pagerPos %= slideCount;
            }

            ilInd.setSelectedInd(pagerPos);
        }


        @Override
        public final void onFirstResume() {
            // Lets the first resume also create and start the banner timer.
            onResumed();
        }

        @Override
        public final void onResumed() {
            // onPause and onConfigurationChanged discard the timer, so it is rebuilt here before
            // rotation restarts.
            if (null == timer) {
                timer = new BannerTimer();
            }
            restartTimer();
        }

        @Override
        public final void setTag(@NonNull  String tag) {
            super.setTag(tag);
            // Checks again whether the banner should rotate, since restartTimer reads the selected
            // state and visibility.
            restartTimer();
        }


        /**
         * Keeps the tabs in step: closing a reminder in one tab removes it from the reminder
         * controller of every BaseFragment tab held by the parent HomeFragment's page adapter,
         * this tab included.
         */
        public final class ValleVexCtl extends ValleVexItemListCtl {

            public ValleVexCtl(final MainAct2c act) { super(act, BaseFragment.this); }
            @Override
            public final void onItemClose(final @NonNull RemindSubsItemList.RemindSubsItem item) {

                // The tabs live under a HomeFragment; without it there is no tab list to update,
                // so the close only logs an error.
                HomeFragment subFrag = (HomeFragment) getParentFragment();
                if (null == subFrag) {
                    Logger.error("PrvHsvValleVexItemListCtl" +
                            ".prtOnRemoveValleVexItem(): sFrag == null"
                    );
                    return;
                }
                HomeFragment.PageAdapter vpPagerAdpt = subFrag.pageAdapter;
                if (null == vpPagerAdpt) {
                    Logger.error("StoreFrag2c" +
                            ".onRemoveValleVexItem(): mVpPagerAdpt == null");
                    return;
                }

                // Tabs that are not BaseFragments are logged as errors and empty tabs are logged
                // as info; neither one stops the loop.
                for (HomeFragment.TabItem tabItem : vpPagerAdpt.tabs) {
                    Object frag_ = tabItem.fragment;
                    if (frag_ instanceof BaseFragment) {
                        BaseFragment frag = (BaseFragment) frag_;
                        ValleVexItemListCtl valleVexCtl = frag.valleVexItemCtl;
                        if (null != valleVexCtl) {
                            valleVexCtl.removeItem(item);
                        } else {
                            Logger.error("removeValleVexView(): mHsvValleVexItemListCtl == null");
                        }
                    } else if (null != frag_) {
                        Logger.error("StoreFrag2c" +
                                ".onRemoveValleVexItem(): frag.getClass().getName() = " +
                                frag_.getClass().getName()
                        );
                    } else {
                        Logger.info("StoreFrag2c" +
                                ".onRemoveValleVexItem(): frag == null"
                        );
                    }
                }
            }

        }

        /**
         * The reminder list comes from the host activity, not from the act argument; act is used
         * only to build the controller. If there is no activity or no list, nothing is shown.
         */
        public final void initValleVexItemList(final @NonNull MainAct2c act,
                                         final @NonNull View fragView) {
            MainAct2c mainAct = (MainAct2c) getHostActivity();
            RemindSubsItemList valleVexItems = null;
            if (null != mainAct) {
                valleVexItems = mainAct.remindList;
            } else {
                Logger.error("AbsStoreSortFrag2c.prvGetValleVexItemList(): act == null");
            }
            if (null == valleVexItems) {
                return;
            }

            // The controller is created once per fragment; a recreated view gets its items again.
            if (null != this.valleVexItemCtl) {
                Logger.info("prtProcViewHsvValleVexItemList(): mHsvValleVexItemListCtl != null");
                this.valleVexItemCtl.showItems(fragView, valleVexItems);
                return;
            }

            valleVexItemCtl = new ValleVexCtl(act);
            String tag = getClass().getSimpleName().concat(
                    ".prtProcViewHsvValleVexItemList()");
            valleVexItemCtl.showItems(fragView, valleVexItems);
        }


        /**
         * Rebuilds the banner and reminder strip after rotation. The order matters: the timer is
         * dropped first, then the views are filled again, then rotation resumes after a delay.
         */
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // 螢幕旋轉後的處理
            MainAct2c act = (MainAct2c) getHostActivity();
            if (null == act) {
                Logger.error( className +
                        ".onConfigurationChanged(): act == null");
                return;
            }

            View fragView = getView();
            if (null == fragView) {
                Logger.error(className +
                        ".onConfigurationChanged(): fragView == null");
                return;
            }

            // With timer null, the restartTimer call inside initBanner below does nothing, so no
            // slide is scheduled while the new layout is still being built.
            if (null != timer) {
                timer.cancel();
                timer = null;
            }

            // 遠端訂閱通知。
            if (null != valleVexItemCtl) {
                MainAct2c mainAct = (MainAct2c) getHostActivity();
                RemindSubsItemList valleVexItems = null;
                if (null != mainAct) {
                    valleVexItems = mainAct.remindList;
                } else {
                    Logger.error("AbsStoreSortFrag2c.prvGetValleVexItemList(): act == null");
                }
                // Empties the strip's container before showItems fills it again for the new
                // layout.
                if (null != valleVexItems) {
                    ((LinearLayout) ((HorizontalScrollView) fragView.findViewById(R.id.hsvValleVexItemList))
                            .findViewById(R.id.llValleVexItemList)).removeAllViews();
                    valleVexItemCtl.showItems(fragView, valleVexItems);
                }
            }

            // 輪播圖
            initBanner(act, fragView, false);
            // Waits one second after the rebuild, then creates a fresh timer and starts rotation
            // if the conditions in restartTimer hold.
            new Handler().postDelayed(() -> {
                if (null == timer) {
                    timer = new BannerTimer();
                }
                restartTimer();
            },1000);
        }


        @Override
        public final void onPause() {
            // Stops the timer thread so no slides fire while the fragment is paused; onResumed
            // builds a new one.
            if (null!=timer) {
                timer.cancel();
                timer = null;
            }
            super.onPause();
        }

        /**
         * Holds at most one SlideTask at a time in task, so any caller that reschedules can cancel
         * the current task first.
         */
        public final class BannerTimer extends Timer {

            public SlideTask task = null;

            // 供 SlideTask 取得所屬的 Fragment
            final BaseFragment<C> fragment = BaseFragment.this;

            public BannerTimer() { super(); }

        }




        /**
         * 依狀態開始或停止 banner 輪播
         */
        public final void restartTimer() {
            // Rotation runs only when banner data exists, the tab is selected and the fragment is
            // visible. Otherwise the current task is canceled but the timer is kept for later
            // restarts.
            final boolean isPlay = (homeData != null)
                    && selected && isVisible();
            if (isPlay && null != timer) {
                SlideTask st;
                if (null != timer.task) {
                    st = timer.task;
                    st.cancel();
                    st = null;
                    timer.task = null;
                }
                st = new SlideTask(timer);
                // The first slide comes after 3 s, then one every 3 s.
                timer.schedule(st, 3000, 3000);
                timer.task = st;
            } else if (null != timer) {
                SlideTask st = timer.task;
                if (null != st) {
                    st.cancel();
                    st = null;
                    timer.task = null;
                }
            }
        }


        /**
         * Load banner
         * @param act 1 - 可檢查 instance 狀態
         * @param fragView 2 - 建立 adapter
         * @param applySileOut - true 時直接以完整高度顯示；false 時以縮放動畫展開 banner。
         * @return 建立 banner 是否成功
         *
         */
        public final boolean initBanner(
                @NonNull final MainAct2c act,
                @NonNull View fragView,
                boolean applySileOut) {

            if (null == homeData) {
                return false;
            }
            HomeData.BannerListBase bnrItems = null;
            // "B" selects the book banners and "M" the magazine banners; "N" and any other value
            // fall back to the paper banners.
            switch ((cate.sort)) {
                case "B":
                    bnrItems = homeData.bookBannerList;
                    break;
                case "M":
                    bnrItems = homeData.magBannerList;
                    break;
                case "N":
                default:
                    bnrItems = homeData.paperBannerList;
                    break;
            }
            // With no banners the method returns before touching the views, so the banner area
            // keeps its earlier state.
            if (bnrItems.size() == 0) {
                return false;
            }
            View bannerView = fragView.findViewById(R.id.rlBanner);
            bannerPager = (ViewPager) bannerView.findViewById(R.id.vpBanner);
            if (null == bannerPager) {
                Logger.error(
                        className + ".prtProcViewRlBanner(): vpBanner == null"
                );
                return false;
            }
            final ViewPager vpBnr = this.bannerPager;

            BannerAdapter bnrAdapter = new BannerAdapter(act,bnrItems);

            // Control the indicators.
            IndicatorList ilIndList = (IndicatorList) fragView.findViewById(R.id.ilIndList);
            // A single banner has nothing to page through, so its indicator row is hidden.
            if (bnrAdapter.items.size() > 1) {
                ilIndList.setIndCount(bnrAdapter.items.size());
            } else {
                ilIndList.setVisibility(View.GONE);
            }

            // 設定 View Pager (vpBanner)
            vpBnr.setAdapter(bnrAdapter);
            vpBnr.addOnPageChangeListener(new BannerPageListener(bnrAdapter));

            // 將輪播 ViewPager 依螢幕尺寸進行縮放
            final float scaleFactor = BannerAdapter.getScaleFactor(act);
            // On large screens each page is narrower than the screen, and equal side padding
            // centers it. With clipToPadding off, the neighbouring pages show in the margins.
            // Example: width 1000 and factor 0.8 give a page of 800 and a margin of 100 on each
            // side.
            if (scaleFactor != 1.0f) {
                DisplayMetrics dm = Logger.getDisplayMetrics2(act);
                int sideMargin = (dm.widthPixels - bnrAdapter.pageWidth) / 2;
                vpBnr.setClipToPadding(false);
                vpBnr.setPadding(sideMargin,0,sideMargin,0);
            }
            // Get the default logical height for the banner.
            final ViewEffects veVpBnr = new ViewEffects(vpBnr);
            final int bnrHgt = bnrAdapter.pageHeight;

            // Set the logical height of vpBnr.
            veVpBnr.setHeight(bnrHgt);

            // Starts on the first slot of the middle copy so the user can scroll a full set either
            // way. With 3 items there are 9 slides and the pager starts at slide 3.
            int initialItem = 0;
            if (bnrAdapter.slides.size() > 1) {
                initialItem = bnrAdapter.items.size() * 1;
            }

            if (initialItem >= 0) {
                vpBnr.setCurrentItem(initialItem);

                selectIndicator(fragView,bnrAdapter,initialItem);
            }

            final ViewEffects veBnrView = new ViewEffects(bannerView);
            // true shows the banner at full height at once; false sets it to zero height and lets
            // TimedResizeAnimator grow it to bnrHgt.
            if (applySileOut) {
                veBnrView.setHeight(bnrHgt);
                bannerView.setVisibility(View.VISIBLE);
            }
            else {
                // 1. Set height of bannerView at 0
                veBnrView.setHeight(0);
                bannerView.setVisibility(View.VISIBLE);
                // 2. Resize bannerView to bnrHgt
                new TimedResizeAnimator(bannerView, bnrHgt);
            }

            // Now that homeData and the pager are in place, rotation can start if the tab is
            // selected and visible.
            restartTimer();
            return true;
        }


        /**
         * 輪播 ViewPager.PageChangeListener
         */
        public final class BannerPageListener implements ViewPager.OnPageChangeListener {
            @NonNull public final BannerAdapter adapter;

            public BannerPageListener(final BannerAdapter adp) {
                super();
                this.adapter = adp;
            }

            /**
             * Dragging asks the handler to postpone auto-slide. When scrolling settles, the slides
             * are rebalanced so the current page ends up back in the middle copy and scrolling
             * never reaches an end.
             */
            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: // 1
                        handler.sendEmptyMessage(1);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE: // 0
                        ViewPager vpBnr = bannerPager;
                        if (null == vpBnr) {
                            break;
                        }
                        //根據當前位置決定是否需要動態產生 items:
                        // 在 items.size 等於 1 (就一個頁面) 不需要
                        int currentItem = vpBnr.getCurrentItem();
                        // A lone slide never loops, so there is nothing to rebalance.
                        if (adapter.slides.size() <= 1) {
                            break;
                        } else if (currentItem < adapter.items.size()) {
                            //往前移動
                            vpBnr.post(new Runnable() {
                                @Override
                                public void run() {
                                    //如果現有長度已達[總] items 3 倍，
                                    // 將最後的 item 移除 直到只有 items 2 倍為止
                                    int sCount;
                                    // The user is in the first copy. Slides are cut from the end
                                    // down to two copies, then a full copy is added at the front.
                                    // With 3 items and current slide 2, slides 8, 7 and 6 are
                                    // removed, three are prepended, and the old slide 2 is now at
                                    // index 5.
                                    while ((sCount = adapter.slides.size()) > adapter.items.size() * 2) {
                                        adapter.slides.remove(sCount-1);
                                    }
                                    //再把原本移除的 item 放回插入到 index 0
                                    sCount = adapter.items.size();
                                    // Indices are inserted from last to first at index 0, so the
                                    // new front copy reads 0, 1, 2 in order.
                                    while (--sCount >= 0) { // add from right to left
                                        adapter.slides.add(0, new PageSlot(sCount));
                                    }

                                    // The pager calls getItemPosition for each live view, which
                                    // finds each view's new index through PageSlot.imageView. The
                                    // visible image stays put while its index moves.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else if (currentItem >= (adapter.items.size() * 2)) {
                            //往後移動
                            vpBnr.post(new Runnable() {
                                @Override
                                public void run() {
                                    int sCount;
                                    // The user is in the third copy. The first slots are removed
                                    // until two copies remain, then a copy is appended. With 3
                                    // items and current slide 6, three slots are removed from the
                                    // front, so the old slide 6 is now at index 3.
                                    while ((sCount = adapter.slides.size()) > adapter.items.size() * 2) {
                                        adapter.slides.remove(0);
                                    }
                                    //再把原本移除的 item 放回到尾端
                                    for (int i = 0; i < adapter.items.size(); i ++) {
                                        adapter.slides.add(new PageSlot(i));
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                }
            }

            /**
             * Not used; only settle state and selection matter here.
             */
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageSelected(int position) {
                View fragView = getView();
                if (null != fragView) {
                    // The indicator can only change while the fragment still has a view.
                    selectIndicator(fragView, adapter, position);
                }
            }
        }

        /**
         * Links banner data to its drawable. The drawable comes from the cache at once, or later
         * from BannerImgLoader, and stays null until then.
         */
        public static final class BannerItem {
            @NonNull public final HomeData.BannerItem data;
            @Nullable public Drawable drawable;
            public BannerItem(final HomeData.BannerItem data) {
                super();
                this.data = data;
            }
        }

        // Banner 輪播 ViewPager Slide Item 裝邏輯
        public static final class PageSlot {
            /**
             * Index into BannerAdapter.items; several slots share one index because the items
             * repeat.
             */
            public final int position;
            @Nullable
            public ImageView imageView;

            public PageSlot(final int position) {
                super();
                this.position = position;
            }
        }


        /**
         * slides are the pager's pages and items are the distinct banners. Each slide points to an
         * item by index, so getCount counts slides, not banners.
         */
        @SuppressWarnings("rawtypes")
        public final class BannerAdapter extends PagerAdapter {

            @NonNull public final ArrayList items;
            @NonNull public final ArrayList slides;
            @NonNull public final MainAct2c act;
            public int pageWidth;
            public int pageHeight;


            public BannerAdapter(final MainAct2c act,
                                 final HomeData.BannerListBase bnrList) {

                DisplayMetrics dm = Logger.getDisplayMetrics2(act);
                int bnrDisplayWidth = dm.widthPixels;


                this.act = act;
                this.items = new ArrayList<BannerItem>();
                this.slides = new ArrayList<PageSlot>();
                BannerItem item;
                for (HomeData.BannerItem iData : (Iterable<HomeData.BannerItem>) bnrList) {
                    item = new BannerItem(iData);
                    // A cached image is used right away. Otherwise a download is queued and the
                    // page shows its background colour until the image arrives.
                    Drawable cachedDr = BitmapDrawableCache
                            .getCachedDrawable(iData.cover);
                    if (null != cachedDr) {
                        item.drawable = cachedDr;
                    } else {
                        //Just queue it up.  The queue will execute one at a time by itself.
                        new BannerImgLoader(BaseFragment.this,item).executeOn(executor,iData.cover);
                    }
                    this.items.add(item);
                }

                float scaleFactor = BannerAdapter.getScaleFactor(act);
                this.pageWidth = (int) (bnrDisplayWidth * scaleFactor);

                // Keeps a 2.177:1 aspect ratio: a 1080-pixel width at factor 1.0 gives a page
                // height of 496.
                this.pageHeight = (int) ((float) this.pageWidth / 2.177f);

                // Two or more items are laid out three times over, so 3 items give 9 slides. One
                // item gets a single slide and does not loop.
                if (items.size() > 1) {
                    for (int i = 0; i < 3; ++i) { // just three
                        for (int j = 0; j < items.size(); ++j) {
                            slides.add(new PageSlot(j));
                        }
                    }
                } else {
                    slides.add(new PageSlot(0));
                }
            }

            public static float getScaleFactor(@NonNull Context ctx) {

                float scaleFactor;
                // Masks out the screen size class: 3 (large) gives 0.8, 4 (xlarge) gives 0.6, and
                // small, normal or undefined keep full width.
                switch (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                    case 3: scaleFactor = 0.8f;break; // 「大」螢幕
                    case 4:scaleFactor = 0.6f;break; // 「特大」螢幕
                    case 0:
                    case 1:
                    case 2:
                    default: scaleFactor = 1.0f;break; // 使用原尺寸顯示
                }
                return scaleFactor;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() { return slides.size(); }

            @Override
            public int getItemPosition(Object object) {
                // A view without a drawable returns POSITION_NONE, so the pager destroys and
                // rebuilds it. This is how a late-loaded image appears after notifyDataSetChanged.
                if (object instanceof ImageView) {
                    final ImageView imgView = (ImageView) object;
                    // 被移除的 item
                    if (null == imgView.getDrawable()) {
                        return POSITION_NONE;
                    }
                    // Returns the slot's current index, which rebalancing may have shifted. A view
                    // not found falls through to the default, which keeps the position unchanged.
                    for (int i = 0; i < slides.size(); ++i) {
                        final PageSlot sl = (PageSlot) slides.get(i);
                        if (imgView == sl.imageView) { // found it!
                            return i;
                        }
                    }
                }
                return super.getItemPosition(object);
            }


            @SuppressWarnings("deprecation")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // 兩個 item 背景色
                ImageView imgView = new ImageView(act);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Alternating background colours mark neighbouring pages while their images are
                // missing.
                if (position % 2 == 0) {
                    int primaryColorRes = ContextCompat.getColor(act,R.color.C1); //C1
                    imgView.setBackgroundColor(primaryColorRes);
                } else {
                    int primaryColorRes = ContextCompat.getColor(act,R.color.C1_dark); //C1_dark
                    imgView.setBackgroundColor(primaryColorRes);
                }
                PageSlot sl = (PageSlot) slides.get(position);
                // Captured for the click listener, which then reads the item's current data when
                // tapped.
                final int itemIdx = sl.position;

                BannerItem item = (BannerItem) items.get(itemIdx);
                if (null != item.drawable) {
                    imgView.setImageDrawable((Drawable) item.drawable);
                }
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final HomeData.BannerItem bnrItem = ((BannerItem) items.get(itemIdx)).data;

                        // A non-empty sort opens book details for pid; otherwise a url opens the
                        // in-app browser. If both are missing, a tap does nothing.
                        if (null != bnrItem.sort && !bnrItem.sort.isEmpty()) {
                            BookRef bookRef = new BookRef();
                            BookDtlAct2c.launch(act, bookRef, bnrItem.sort, bnrItem.pid, false);
                        } else if (null != bnrItem.url) {
                            InAppBrowserAct2c.Opener.open(act, bnrItem.url);
                        }
                    }
                });
                // Each page uses the size computed in the constructor, so it matches the side
                // padding set in initBanner.
                container.addView(imgView, pageWidth, pageHeight);
                // Records the view so getItemPosition can find this slot later.
                sl.imageView = imgView;
                return imgView;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key object.
                return arg0 == arg1;
            }
        }

        public static final class ActivityRef
                extends WeakFragmentRef<MainAct2c,BaseFragment<?>> {
            public ActivityRef(final BaseFragment<?> fragment) {
                super(fragment);
            }
        }


        // Message ID: Banner view pager slide.
        public static final class MainHandler extends Handler {

            @NonNull public final WeakFragmentRef<MainAct2c,BaseFragment<?>> actRef;

            public MainHandler(final BaseFragment<?> f) {
                // Bound to the main looper, so pager changes run on the UI thread even though
                // SlideTask fires on the Timer's thread.
                super(Looper.getMainLooper());
                this.actRef = new WeakFragmentRef<MainAct2c,BaseFragment<?>>(f);
            }

            @Override
            public final void handleMessage(final @NonNull Message msg) {
                WeakFragmentRef<MainAct2c,BaseFragment<?>>.RefPair rfPair;

                rfPair = this.actRef.getRef2(false);
                if (null == rfPair) {
                    // Without a live fragment, messages are dropped.
                    return;
                }
                BaseFragment<?> frag = rfPair.fragment;
                switch (msg.what) {
                    // Moves to the next slide and wraps to slide 0 after the last one.
                    case 0:
                        final ViewPager vpBnr = frag.bannerPager;
                        if (null != vpBnr) {
                            final PagerAdapter pgAdpt = vpBnr.getAdapter();
                            if (null != pgAdpt) {
                                int curItem = vpBnr.getCurrentItem() + 1;
                                if (curItem >= pgAdpt.getCount()) {
                                    curItem = 0;
                                }
                                vpBnr.setCurrentItem(curItem);
                            }
                        }
                        break;
                    // Replaces the running task so that after a drag the next slide waits 10 s,
                    // then rotation goes back to every 3 s.
                    case 1:
                        BaseFragment<?>.BannerTimer bTimer = (BaseFragment<?>.BannerTimer) frag.timer;
                        if (null != bTimer) {

                            final int delay= 10 * 1000;
                            final int interval = 3 * 1000;

                            SlideTask st;
                            if (null != bTimer.task) {
                                st = bTimer.task;
                                st.cancel();
                                st = null;
                                bTimer.task = null;
                            }
                            st = new SlideTask(bTimer);
                            bTimer.schedule(st, delay, interval);
                            bTimer.task = st;
                        }
                        break;
                }
            }
        }


        // 非同步下載 banner 圖片
        public static final class BannerImgLoader extends ContextTask {
            @NonNull
            public final ActivityRef actRef;
            @NonNull public final BannerItem item;

            public BannerImgLoader(final BaseFragment<?> fragment,
                                    final BannerItem item) {
                // The download context is the host activity, while the fragment is held through a
                // weak ActivityRef for the callbacks.
                super(fragment.getHostActivity());
                this.actRef = new ActivityRef(fragment);
                this.item = item;
            }

            @Override
            public final void onDataReady(final @NonNull byte[] bytes) {
                // Connect with the MainActivity.
                final WeakFragmentRef<MainAct2c,BaseFragment<?>>.RefPair
                        actWithRef = this.actRef.getRef2(true);

                if (null == actWithRef) {
                    return;
                }

                // Create a Bitmap.
                final BitmapDrawable drb = BitmapDrawableCache.saveCover(actWithRef.activity, bytes, url);
                if (null != drb) {
                    item.drawable = (Drawable) drb;
                }
            }

            @Override
            public final void onPostExecute(Object result) {

                StatusMessage stMsg = (StatusMessage) result;
                super.onPostExecute(stMsg);
                BaseFragment frag;
                // Connect with BaseFragment.
                final WeakFragmentRef<MainAct2c,BaseFragment<?>>.RefPair
                        actWithRef = this.actRef.getRef2(false);
                if (null != actWithRef) {
                    frag = (BaseFragment) actWithRef.fragment;

                    // Check for an error message.
                    if (-1 == stMsg.code) {
                        Logger.error("PrvAsyncDownloadToByteArrayBannerImg.onPostExecute(): " +
                                stMsg.message +
                                " [mUrl = " +
                                url +
                                "]"
                        );
                    } else {
                        // Display the image.
                        final View fragView = frag.getView();
                        if (null == fragView) {
                            return;
                        }
                        final ViewPager vpBnr = (ViewPager) fragView.findViewById(R.id.vpBanner);
                        final PagerAdapter pgAdpt = vpBnr.getAdapter();
                        if (null != pgAdpt) {
                            // Triggers getItemPosition, which returns POSITION_NONE for pages
                            // still without a drawable, so those pages are rebuilt with the new
                            // image.
                            pgAdpt.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
