/*
 * Drives a paged help screen that concrete subclasses fill with data, page fragments and two
 * background colors. onCreate builds a ViewPager of pageCount pages, a row of dot indicators, and
 * the start-now and skip buttons. As the user pages, IndicatorPageListener recolors the dots,
 * switches the buttons and sets the first background view's alpha. On the last page start-now
 * shows and skip hides; on every other page it is the reverse. Both buttons end the screen through
 * finishScreen. pageParams is taken from retained data when present and saved again in onDestroy.
 */
package app.help;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;

import app.util3.DrawableFactory;
import app.util3.Logger;
import appbase.App2;
import app.helppage.HelpPageFragment;
import presenter.BaseActPresenter;
import analytics.Tracker2;
import app.ui.AnalyticsActivity;
import view.effects.ViewEffects;

public abstract class HelpActivity<A extends App2, RD extends BaseActPresenter> extends AnalyticsActivity<A, RD> {

    /**
     * Index of the page shown first; its dot starts highlighted, and onCreate sets the buttons for
     * it.
     */
    public static final int START_INDEX = 0;
    /**
     * Assigned 5 in onCreate after initData runs, so any value a subclass sets in initData is
     * overwritten; the adapter's getCount and the indicator array both read it.
     */
    public int pageCount;
    @Nullable
    public ViewPager pager;

    public HelpActivity() {

    }

    /**
     * Called from onCreate on every creation, before the pager and indicators are built.
     */
    public abstract void initData();

    /**
     * Called only from onFirstResume, and only when no retained data exists.
     */
    public abstract void loadData();

    /**
     * Supplies the fragment for each pager position from 0 to pageCount - 1; the state adapter may
     * call it again for a position whose fragment it released.
     */
    @NonNull
    public abstract HelpPageFragment createPage(int pageIndex);

    /**
     * Color for vBackground1, whose alpha the page listener changes while scrolling.
     */
    @ColorInt
    public abstract int getBackground1Color();

    /**
     * Color for vBackground2, whose alpha this class never changes.
     */
    @ColorInt
    public abstract int getBackground2Color();

    @Override
    public final void onFirstResume() {
        // A recreated instance keeps what was retained, so data is loaded only on a fresh start.
        if (retainedData == null) {
            loadData();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_act_help);

        // A fresh start takes the Tracker2 instance; a recreated one reuses the retained
        // pageParams.
        if (retainedData == null) {
            pageParams = Tracker2.getInstance();
        } else {
            Logger.debug(getClass().getSimpleName() + ". prvProcRetData(): mRetData != null");

            pageParams = retainedData.pageParams;
        }
        initData();

        pageCount = 5;

        findViewById(R.id.vBackground1).setBackgroundColor(getBackground1Color());
        findViewById(R.id.vBackground2).setBackgroundColor(getBackground2Color());

        pager = findViewById(R.id.vpPager);
        if (pager != null) {
            pager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
        }

        LinearLayout llIndicator = findViewById(R.id.llIndicator);
        // One generated view id per dot, kept so the page listener can find and recolor each dot
        // later.
        int indicatorViewId[] = new int[pageCount];
        int indicatorWidth = getDimenPixelSize(R.dimen.height_8);
        int indicatorMargin = getDimenPixelSize(R.dimen.margin_5);

        for (int i = 0; i < pageCount; i++) {
            indicatorViewId[i] = ViewEffects.DEFAULT_VALUE;
            indicatorViewId[i] = View.generateViewId();
            View indicatorView = new View(this);

            indicatorView.setId(indicatorViewId[i]);

            // The start dot gets C2 and the rest get black_alpha_20; onPageSelected casts each
            // dot's background back to GradientDrawable, so it must stay one.
            GradientDrawable background = DrawableFactory.createOvalDrawable(ContextCompat.getColor(this, R.color.C2));

            if (i == START_INDEX) {
                background.setColor(ContextCompat.getColor(this, R.color.C2));
            } else {
                background.setColor(ContextCompat.getColor(this, R.color.black_alpha_20));
            }
            indicatorView.setBackground(background);

            // Each dot is a square of height_8 pixels with margin_5 on its left and right.
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);

            indicatorParams.setMargins(indicatorMargin, 0, indicatorMargin, 0);

            llIndicator.addView(indicatorView, indicatorParams);
        }

        if (pager != null) {
            pager.addOnPageChangeListener(new IndicatorPageListener(llIndicator, indicatorViewId));
        }

        DisplayMetrics dmMetrics = Logger.getDisplayMetrics2(this);
        int maxStartNowWidth = getDimenPixelSize(R.dimen.size_400);
        // The button is 80% of the screen width, capped at size_400: on a 1080 px wide screen, 0.8
        // × 1080 = 864 px, unless size_400 resolves to fewer pixels.
        int startNowWidth = Math.min(maxStartNowWidth, (int) (0.8 * dmMetrics.widthPixels));

        View llStartNow = findViewById(R.id.cvStartNow);
        ViewEffects vfStartNow = new ViewEffects(llStartNow);

        vfStartNow.setWidth(startNowWidth);
        llStartNow.setOnClickListener(new StartNowClickListener(this));
        ViewEffects.applyPressEffectColor(llStartNow, 0x77DDDDDD);
        // Sets the initial buttons without animation: with five pages, page 0 is not the last, so
        // start-now hides and skip shows.
        updatePageButtons(START_INDEX, false);

        findViewById(R.id.tvSkip).setOnClickListener(new SkipClickListener(this));
    }

    /**
     * The last page is adapter.getCount() - 1, which is page 4 with five pages. Each button
     * changes only when its visibility differs from the target, so selecting a page again starts
     * no repeat fade. animate chooses a fade over an instant change.
     */
    public final void updatePageButtons(int curPage, boolean animate) {
        if (pager != null) {
            PagerAdapter adapter = pager.getAdapter();

            if (adapter != null) {
                if (curPage == (adapter.getCount() - 1)) {
                    View startNow = findViewById(R.id.cvStartNow);

                    if (startNow.getVisibility() != View.VISIBLE) {
                        if (animate) {
                            ViewEffects.fadeIn(-1L, startNow);
                        } else {
                            startNow.setVisibility(View.VISIBLE);
                        }
                    }
                    View vSkip = findViewById(R.id.tvSkip);
                    if (vSkip.getVisibility() == View.VISIBLE) {
                        if (animate) {
                            ViewEffects.fadeOut(vSkip);
                        } else {
                            vSkip.setVisibility(View.GONE);
                        }
                    }
                } else {
                    View startNow = findViewById(R.id.cvStartNow);
                    if (startNow.getVisibility() == View.VISIBLE) {
                        if (animate) {
                            ViewEffects.fadeOut(startNow);
                        } else {
                            startNow.setVisibility(View.GONE);
                        }
                    }
                    View vSkip = findViewById(R.id.tvSkip);
                    if (vSkip.getVisibility() != View.VISIBLE) {
                        if (animate) {
                            ViewEffects.fadeIn(-1L, vSkip);
                        } else {
                            vSkip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finishScreen() {
        // Passes result 0 and the alpha_out_500 animation to Logger.finishWithResult; the method
        // is not final, so subclasses can change how the screen ends.
        Logger.finishWithResult(this, 0, com.radaee.viewlib.R.anim.alpha_out_500, null);
    }

    @Override
    public final void onDestroy() {
        // Wraps pageParams in a BaseActPresenter before the base teardown; onCreate reads
        // pageParams back from retainedData when that exists.
        saveRetainData(new BaseActPresenter(pageParams));
        super.onDestroy();
    }

    /**
     * 監聽ViewPager事件用來更改背景顏色
     */
    public final class IndicatorPageListener implements ViewPager.OnPageChangeListener {
        /**
         * Row that holds the dots built in onCreate.
         */
        @NonNull
        public final LinearLayout indicatorContainer;
        /**
         * Ids of the dots in page order, so index i marks page i.
         */
        @NonNull
        public final int[] indicatorIds;

        public IndicatorPageListener(LinearLayout indicatorContainer, int[] indicatorIds) {
            this.indicatorContainer = indicatorContainer;
            this.indicatorIds = indicatorIds;
        }

        @Override
        public final void onPageScrolled(int curPage, float fraction, int pixels) {
            // Sets vBackground1's alpha from the scroll: leaving an even page it falls from 1 to
            // 0, and leaving an odd page it rises from 0 to 1. Halfway from page 0 to 1, a
            // fraction of 0.5 gives 0.5; the alpha is 0 at page 1 and back to 1 at page 2. So even
            // pages show it fully and odd pages hide it.
            float fColor1 = 0;

            if (curPage % 2 == 0) {
                fColor1 = 1.0f - fraction;
            } else {
                fColor1 = fraction;
            }
            findViewById(R.id.vBackground1).setAlpha(fColor1);
        }

        @Override
        public final void onPageSelected(int position) {
            for (int i = 0; i < indicatorIds.length; i++) {
                // Only the selected dot gets C2; every other dot goes back to black_alpha_20.
                GradientDrawable indicatorDrawable = (GradientDrawable) indicatorContainer.findViewById(indicatorIds[i]).getBackground();

                if (i == position) {
                    indicatorDrawable.setColor(ContextCompat.getColor(HelpActivity.this, R.color.C2));
                } else {
                    indicatorDrawable.setColor(ContextCompat.getColor(HelpActivity.this, R.color.black_alpha_20));
                }
            }
            // Animated here, unlike the call in onCreate.
            updatePageButtons(position, true);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * getCount reads pageCount on each call, and every fragment comes from the subclass's
     * createPage.
     */
    public final class HelpPagerAdapter extends FragmentStatePagerAdapter {
        public HelpPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public final Fragment getItem(int position) {
            return createPage(position);
        }
    }
}
