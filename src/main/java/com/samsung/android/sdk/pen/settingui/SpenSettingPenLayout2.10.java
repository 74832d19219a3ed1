/*
 * Builds the pen settings popup in code. It makes a 0–99 size seekbar with a layered progress
 * drawable, a tab header, a horizontally scrollable row of overlapping pen-type buttons taken from
 * the plugin list, arrow and preset-add buttons, and the switch between the preset grid and its
 * empty text. Two Timer-driven animations move each tick onto the Handler's thread: one scrolls
 * the pen row by a density-scaled step, the other changes the layout height by 5 pixels a tick
 * until it reaches its target. Each animation has its own Timer and counter fields, and starting
 * one cancels the earlier run of the same kind. The builders need mPenContext, mDrawableImg,
 * mStringUtil and mImageLoader to be set before they are called.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// This file is an excerpt of SpenSettingPenLayout2. It holds the code that builds the
// pen-type selector, the size seekbar, the preset controls and the scroll animations.
// Members used here but declared elsewhere in the class:
//   public static String mDefaultPath
//   private final View.OnTouchListener mPenTypeTouchListener
//   private final View.OnHoverListener mPenTypeHoverListener
//   private boolean isBeautifyPen(String s)
//   private View preview()
//   private void setExpandBarPosition(int i)
//   public void setLayoutHeight(int height)
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

    /**
     * A Handler built with no Looper argument is bound to the thread that constructs this layout;
     * Timer tasks run on a background thread, so height changes are posted through it instead of
     * touching views directly.
     */
    private final Handler mHandler = new Handler();
    /**
     * Same thread-hop as mHandler, but reserved for the pen-row scroll animation so the two
     * animations can run independently.
     */
    private final Handler mHandlerForScrollPen = new Handler();
    public SPenImageUtil mDrawableImg;
    public SPenTextUtil mStringUtil;
    public Context mPenContext;
    public View mPreviewLayout;
    public View mPenAlphaSeekbarView;
    public GradientDrawable mPenSizeSeekbarColor;
    public GradientDrawable mPenAlphaSeekbarColor;
    public SpenPenPluginManager mPenPluginManager;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public TextView mPresetTextView;
    public GridView mPresetGridView;
    /**
     * Pixels added or removed so far by the height animation; reset to 0 at the start of each run
     * and increased by 5 every tick.
     */
    private int mCount = 0;
    /**
     * Number of ticks run by the pen-row scroll animation; multiplied by the step to get the
     * current offset.
     */
    private int mCountForScrollPen;
    /**
     * When true and the alpha seekbar is visible, playScrollAnimationChoosePen uses the 267 height
     * target and clears both seekbar fill colors.
     */
    private boolean isMagicPenEnable = false;
    private Timer mScrollTimer;
    private Timer mScrollTimerForScrollPen;
    private SpenImageLoader mImageLoader;

    /**
     * The pen row is nested four deep: penTypeLayout sits inside this RelativeLayout, which sits
     * inside the HorizontalScrollView mPenTypeHorizontalScrollView2, which sits with the preview
     * inside mPenTypeHorizontalScrollView3.
     */
    public ViewGroup mPenTypeHorizontalScrollView;
    private RelativeLayout penTypeLayout = null;
    public HorizontalScrollView mPenTypeHorizontalScrollView2;
    public ViewGroup mPenTypeHorizontalScrollView3;

    /**
     * Returns a 229×33 density-unit seekbar pinned to the bottom centre of a RelativeLayout; its
     * fill starts transparent until mPenSizeSeekbarColor is given a color.
     */
    private SeekBar penSizeSeekbar() {
        final SeekBar seekBar = new SeekBar(mPenContext);

        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(229), mDrawableImg.getIntValueAppliedDensity(33));
        layoutParam.setMargins(mDrawableImg.getIntValueAppliedDensity(2), 0, 0, mDrawableImg.getIntValueAppliedDensity(5));
        layoutParam.alignWithParent = true;
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        seekBar.setLayoutParams(layoutParam);
        seekBar.setPadding(mDrawableImg.getIntValueAppliedDensity(2), 0, mDrawableImg.getIntValueAppliedDensity(2), 0);
        // A max of 99 gives 100 positions, 0 through 99.
        seekBar.setMax(99);
        Drawable d = mDrawableImg.setDrawableSelectImg(handelPath, handelPressPath, handelFocusPath, 33, 33);
        seekBar.setThumb(d);
        seekBar.setThumbOffset(mDrawableImg.getIntValueAppliedDensity(3));
        mPenSizeSeekbarColor = new GradientDrawable();
        mPenSizeSeekbarColor.setColor(Color.TRANSPARENT);
        mPenSizeSeekbarColor.setCornerRadius(mDrawableImg.getIntValueAppliedDensity(7));

        // The ClipDrawable shows only a left-anchored horizontal slice of the rounded fill, sized
        // by its level, so the color covers the part of the track left of the thumb.
        Drawable progress = new ClipDrawable(mPenSizeSeekbarColor, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable progressBackground = mDrawableImg.setDrawableImg(progressBgPath, 229, 12);
        Drawable progressShadow = mDrawableImg.setDrawableImg(progressShadowPath, 229, 12);
        InsetDrawable bgInset = new InsetDrawable(progressBackground, 0, 0, 0, 0);
        InsetDrawable shdInset = new InsetDrawable(progressShadow, 0, 0, 0, 0);
        // Layers are drawn in array order: the track image at the bottom, then the shadow, then
        // the clipped fill on top.
        LayerDrawable layer = new LayerDrawable(new Drawable[] { bgInset, shdInset, progress });
        seekBar.setProgressDrawable(layer);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Marks the bar selected while a finger is down so the selector thumb can show its
                // pressed image; returning false lets the SeekBar still handle the drag itself.
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        seekBar.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        seekBar.setSelected(false);
                        break;
                }
                return false;
            }
        });
        return seekBar;
    }

    private static final String popupMaxPath = mDefaultPath + "snote_popup_arrow_max_normal";
    private static final String popupMinPath = mDefaultPath + "snote_popup_arrow_min_normal";
    private static final String presetAddPath = mDefaultPath + "snote_popup_add";
    private static final String presetAddFocusPath = mDefaultPath + "snote_popup_add_focus";
    private static final String presetAddPressPath = mDefaultPath + "snote_popup_add_press";

    private static final String tabLinePath = mDefaultPath + "snote_page_num_bg";
    private static final String tabLineSelectPath = mDefaultPath + "snote_page_num_bg_press";
    private static final String tabLineFocusPath = mDefaultPath + "snote_page_num_bg_focus";

    private static final String handelPath = mDefaultPath + "progress_handle_normal";
    private static final String handelPressPath = mDefaultPath + "progress_handle_press";
    private static final String handelFocusPath = mDefaultPath + "progress_handle_focus";

    private static final String progressBgPath = mDefaultPath + "progress_bg";
    private static final String progressShadowPath = mDefaultPath + "progress_shadow";

    /**
     * Builds the 329×42 tab header: a bold label that takes all the height left after a 2-unit
     * divider line below it.
     */
    private View penTypeButton() {
        LinearLayout layout = new LinearLayout(mPenContext);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(329), mDrawableImg.getIntValueAppliedDensity(42));
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView penTxt = new TextView(mPenContext);
        layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1.0f;
        penTxt.setLayoutParams(layoutParam);
        mImageLoader.addViewBackgroundSelectableImageLoad(penTxt, tabLinePath, tabLineSelectPath, tabLineFocusPath);
        penTxt.setSingleLine();
        penTxt.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        penTxt.setText(mStringUtil.setString("string_pen"));
        penTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDrawableImg.getIntValueAppliedDensity(19));
        penTxt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Add line view
        View lineView = new View(mPenContext);
        layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mDrawableImg.getIntValueAppliedDensity(2));
        layoutParam.leftMargin = mDrawableImg.getIntValueAppliedDensity(11);
        layoutParam.rightMargin = mDrawableImg.getIntValueAppliedDensity(15);
        lineView.setLayoutParams(layoutParam);
        mImageLoader.addViewSetBackgroundImageLoad(lineView, "vienna_subtitle_line");

        // The tab name and the "selected" string are joined with no separator for accessibility
        // readers.
        layout.setContentDescription(mStringUtil.setString("string_pen_tab") + mStringUtil.setString("string_selected"));
        // A ColorStateList uses the first state set that matches: black only when neither pressed
        // nor selected, the blue for pressed or selected.
        ColorStateList textcsl = new ColorStateList(new int[][] {
                new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected }, }, new int[] { Color.rgb(0, 0, 0), Color.rgb(1, 139, 210),
                Color.rgb(1, 139, 210) });

        penTxt.setTextColor(textcsl);

        penTxt.setClickable(true);
        penTxt.setFocusable(true);
        penTxt.setPadding(0, 0, 0, 0);
        // The label is clickable and focusable but disabled, so it shows as the fixed current tab.
        penTxt.setEnabled(false);
        layout.addView(penTxt);
        layout.addView(lineView);
        return layout;
    }

    /**
     * Builds the pen-type selector and returns its outer container, which holds the preview and
     * the scrollable pen row.
     */
    private ViewGroup penTypeLayout() {
        penTypeLayout = new RelativeLayout(mPenContext);
        // The same 400×97 params object is reused for the inner wrapper; the row is 400 units wide
        // inside a 329-wide outer container, so the HorizontalScrollView can scroll the extra 71.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(400), mDrawableImg.getIntValueAppliedDensity(97));
        penTypeLayout.setLayoutParams(layoutParam);

        mPenTypeHorizontalScrollView = new RelativeLayout(mPenContext);
        mPenTypeHorizontalScrollView.setLayoutParams(layoutParam);

        int count = 0;
        mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
        for (SpenPenPluginInfo item: mPenPluginInfoList) {
            ImageButton itemImageBtn = new ImageButton(mPenContext);
            String iconImageURI = item.getPluginInfo().iconImageUri;
            String selectedIconImageURI = item.getPluginInfo().selectedIconImageUri;
            String focusedIconImageURI = item.getPluginInfo().focusedIconImageUri;
            String uriPath = "iconImageUri";
            String selectedPath = "selectedIconImageURI";
            String focusedPath = "uriInfo";

            // If a plugin reports these literal placeholder strings in place of real image names,
            // the default brush images are used for that state.
            if(uriPath.equals(iconImageURI)) {
                iconImageURI = "snote_popup_pensetting_brush";
            }
            if(selectedPath.equals(selectedIconImageURI)) {
                selectedIconImageURI = "snote_popup_pensetting_brush_select";
            }
            if(focusedPath.equals(focusedIconImageURI)) {
                focusedIconImageURI = "snote_popup_pensetting_brush_focus";
            }
            mImageLoader.addViewBackgroundSelectableImageLoad(itemImageBtn, iconImageURI, selectedIconImageURI, focusedIconImageURI, 89, 89);

            penTypeLayout.setBackgroundColor(Color.TRANSPARENT);
            itemImageBtn.setFocusable(true);
            // Ids start at 1000 and rise with the loop index, so the button before this one always
            // has id minus 1, which the RIGHT_OF rule below relies on.
            itemImageBtn.setId(count + 1000);

            if (item.getPluginInfo().canonicalClassName.equals("Brush")) {
                itemImageBtn.setContentDescription(mStringUtil.setString("string_brush"));
            } else if (item.getPluginInfo().canonicalClassName.equals("ChineseBrush")) {
                itemImageBtn.setContentDescription(mStringUtil.setString("string_chinese_brush"));
            } else if (item.getPluginInfo().canonicalClassName.equals("InkPen")) {
                itemImageBtn.setContentDescription(mStringUtil.setString("string_pen"));
            } else if (item.getPluginInfo().canonicalClassName.equals("Marker")) {
                itemImageBtn.setContentDescription(mStringUtil.setString("string_marker"));
            } else if (item.getPluginInfo().canonicalClassName.equals("Pencil")) {
                itemImageBtn.setContentDescription(mStringUtil.setString("string_pencil"));
            } else if (item.getPluginInfo().canonicalClassName.equals("MagicPen")) {
                itemImageBtn.setContentDescription(mStringUtil.setString("string_magic_pen"));
            }

            // Hidden buttons stay in the layout; RelativeLayout resolves a rule whose anchor is
            // GONE by following that anchor's own rule, so the next button lines up with the one
            // before the hidden button.
            if (isBeautifyPen(item.getPenName())) {
                itemImageBtn.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(89), mDrawableImg.getIntValueAppliedDensity(89));
            if (count > 0) {
                layoutParam2.addRule(RelativeLayout.RIGHT_OF, itemImageBtn.getId() - 1);
                // The negative margin overlaps neighbours: each 89-wide button starts 89 − 26.5 =
                // 62.5 units after the one before it.
                layoutParam2.leftMargin = mDrawableImg.getIntValueAppliedDensity(-26.5f);
                penTypeLayout.addView(itemImageBtn, layoutParam2);
            } else {
                layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParam2.leftMargin = mDrawableImg.getIntValueAppliedDensity(6);
                penTypeLayout.addView(itemImageBtn, layoutParam2);
            }
            count++;
        }

        // Added last, this full-width transparent button lies on top of every pen button. It
        // receives touches and hovers over the row first and passes them to mPenTypeTouchListener
        // and mPenTypeHoverListener.
        ImageButton itemImageBtn1 = new ImageButton(mPenContext);
        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity(89));
        itemImageBtn1.setFocusable(false);
        itemImageBtn1.setBackgroundColor(Color.TRANSPARENT);
        itemImageBtn1.setOnTouchListener(mPenTypeTouchListener);
        itemImageBtn1.setOnHoverListener(mPenTypeHoverListener);
        penTypeLayout.addView(itemImageBtn1, layoutParam3);
        mPenTypeHorizontalScrollView.addView(penTypeLayout);

        mPenTypeHorizontalScrollView2 = new HorizontalScrollView(mPenContext);
        mPenTypeHorizontalScrollView2.addView(mPenTypeHorizontalScrollView);
        mPenTypeHorizontalScrollView2.setFadingEdgeLength(0);
        mPenTypeHorizontalScrollView2.setHorizontalScrollBarEnabled(false);
        mPenTypeHorizontalScrollView2.setPadding(0, 0, 0, mDrawableImg.getIntValueAppliedDensity(8));
        mPenTypeHorizontalScrollView3 = new RelativeLayout(mPenContext);
        layoutParam = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(329), mDrawableImg.getIntValueAppliedDensity(97));
        mPenTypeHorizontalScrollView3.setLayoutParams(layoutParam);
        mPenTypeHorizontalScrollView3.setPadding(0, 0, 0, 0);
        // The preview is added before the scroll view, so the pen row is drawn above it.
        mPreviewLayout = preview();
        mPenTypeHorizontalScrollView3.addView(mPreviewLayout);
        mPenTypeHorizontalScrollView3.addView(mPenTypeHorizontalScrollView2);
        return mPenTypeHorizontalScrollView3;
    }

    /**
     * Scrolls the pen row from fromFinal to toFinal by 2 density units per tick. The first tick
     * comes after 10 ms and later ticks every delay ms. For example, going from 0 to 7 with a step
     * of 2 gives 2, 4, 6, then 8 is not below 7, so it snaps to 7 and stops. Equal ends take the
     * right branch and snap on the first tick.
     */
    private void playScrollAnimation(final int delay, final float fromFinal, final float toFinal) {
        // Cancels any scroll still running so two timers never drive the row at once.
        if (mScrollTimerForScrollPen != null) {
            mScrollTimerForScrollPen.cancel();
        }
        final float step = mDrawableImg.getIntValueAppliedDensity(2);
        mScrollTimerForScrollPen = new Timer();
        mCountForScrollPen = 0;
        mScrollTimerForScrollPen.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandlerForScrollPen.post(new Runnable() {
                    public void run() {
                        mCountForScrollPen++;
                        if (fromFinal > toFinal) { // scroll left
                            float to = fromFinal - (mCountForScrollPen * step);
                            if (to > toFinal) {
                                mPenTypeHorizontalScrollView2.scrollTo((int) to, 0);
                            } else {
                                mPenTypeHorizontalScrollView2.scrollTo((int) toFinal, 0);
                                // A tick already posted can run after another tick cancelled and
                                // cleared the timer, so the field is checked for null before
                                // cancelling.
                                if (mScrollTimerForScrollPen != null) {
                                    mScrollTimerForScrollPen.cancel();
                                    mScrollTimerForScrollPen = null;
                                }
                            }
                        } else { // scroll right
                            float to = fromFinal + (mCountForScrollPen * step);
                            if (to < toFinal) {
                                mPenTypeHorizontalScrollView2.scrollTo((int) to, 0);
                            } else {
                                mPenTypeHorizontalScrollView2.scrollTo((int) toFinal, 0);
                                if (mScrollTimerForScrollPen != null) {
                                    mScrollTimerForScrollPen.cancel();
                                    mScrollTimerForScrollPen = null;
                                }
                            }

                        }
                    }
                });
            }
        }, 10, delay);
    }

    /**
     * Picks the panel height target in density units: 366 when the alpha seekbar is not visible,
     * which wins over the magic-pen flag; 267 for magic pen; otherwise 428. The height animates to
     * the target plus 241, for example 428 becomes 669, and the expand bar is placed at the target
     * itself.
     */
    private void playScrollAnimationChoosePen() {
        int to = 0;
        if(mPenAlphaSeekbarView.getVisibility() != View.VISIBLE) {
            to = 366;
        } else if(isMagicPenEnable) {
            to = 267;
            mPenSizeSeekbarColor.setColor(Color.TRANSPARENT);
            mPenAlphaSeekbarColor.setColor(Color.TRANSPARENT);
        } else {
            to = 428;
        }
        int fromHeight = getHeight();

        playScrollAnimationForBottomBar(4, fromHeight, mDrawableImg.getIntValueAppliedDensity(to+41+200));
        setExpandBarPosition(mDrawableImg.getIntValueAppliedDensity(to));
    }

    /**
     * Animates the layout height from fromFinal toward toFinal by 5 pixels per tick, the first
     * after 10 ms and then every delay ms. Each tick sets the stepped height and then clamps it:
     * going from 500 to 512 sets 505, 510, then 515 followed by 512 in the same tick, and stops.
     * Equal ends take the grow branch and finish on the first tick.
     */
    private void playScrollAnimationForBottomBar(final int delay, final int fromFinal, final int toFinal) {
        // Stops any height animation in progress before a new one resets mCount.
        if (mScrollTimer != null) {
            mScrollTimer.cancel();
            mScrollTimer = null;
        }

        mScrollTimer = new Timer();
        mCount = 0;
        mScrollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        mCount = mCount + 5;
                        int to = 0;
                        if (fromFinal > toFinal) { // shrink
                            to = fromFinal - mCount;
                            setLayoutHeight(to);
                            if (to <= toFinal) {
                                setLayoutHeight(toFinal);
                                // Ticks already queued on the Handler can still run after cancel,
                                // so the field may already be null here.
                                if (mScrollTimer != null) {
                                    mScrollTimer.cancel();
                                    mScrollTimer = null;
                                }
                            }
                        } else { // grow
                            to = fromFinal + mCount;
                            setLayoutHeight(to);
                            if (to >= toFinal) {
                                setLayoutHeight(toFinal);
                                if (mScrollTimer != null) {
                                    mScrollTimer.cancel();
                                    mScrollTimer = null;
                                }
                            }
                        }
                    }
                });
            }
        }, 10, delay);
    }

    /**
     * Right-aligned 42×42 arrow button that uses one image for the normal, pressed and focused
     * states; popupMinButton differs only in its image.
     */
    private View popupMaxButton() {
        ImageButton arrowBtn = new ImageButton(mPenContext);
        RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(42), mDrawableImg.getIntValueAppliedDensity(42));
        layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam1.rightMargin = mDrawableImg.getIntValueAppliedDensity(4);
        arrowBtn.setLayoutParams(layoutParam1);
        arrowBtn.setFocusable(true);
        arrowBtn.setContentDescription(mStringUtil.setString("string_close"));
        mImageLoader.addViewBackgroundSelectableImageLoad(arrowBtn, popupMaxPath, popupMaxPath, popupMaxPath, 42, 42);
        return arrowBtn;
    }

    /**
     * Same layout and "close" description as popupMaxButton, with the min arrow image in all three
     * states.
     */
    private View popupMinButton() {
        ImageButton arrowBtn = new ImageButton(mPenContext);
        RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(42), mDrawableImg.getIntValueAppliedDensity(42));
        layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam1.rightMargin = mDrawableImg.getIntValueAppliedDensity(4);
        arrowBtn.setLayoutParams(layoutParam1);
        arrowBtn.setFocusable(true);
        arrowBtn.setContentDescription(mStringUtil.setString("string_close"));
        mImageLoader.addViewBackgroundSelectableImageLoad(arrowBtn, popupMinPath, popupMinPath, popupMinPath, 42, 42);
        return arrowBtn;
    }

    /**
     * The 42-unit right margin leaves room at the right edge for a 42-wide arrow button; the add
     * image is loaded at 32×32 inside the 42×42 button.
     */
    private View presetAddButton() {
        ImageButton addBtn = new ImageButton(mPenContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(42),
                mDrawableImg.getIntValueAppliedDensity(42));
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.rightMargin = mDrawableImg.getIntValueAppliedDensity(42);
        addBtn.setLayoutParams(param);
        addBtn.setFocusable(true);
        addBtn.setContentDescription(mStringUtil.setString("string_add_preset"));
        mImageLoader.addViewBackgroundSelectableImageLoad(addBtn, presetAddPath, presetAddPressPath,
                presetAddFocusPath, 32, 32);
        return addBtn;
    }

    /**
     * Shows the preset grid when it has items, and the empty-state text otherwise. It does nothing
     * if the grid has not been built yet, and it expects mPresetTextView to exist once the grid
     * does.
     */
    private void presetDisplay() {
        if (null == mPresetGridView) {
            return;
        }

        if (mPresetGridView.getCount() <= 0) {
            mPresetGridView.setVisibility(View.GONE);
            mPresetTextView.setVisibility(View.VISIBLE);
        } else {
            mPresetGridView.setVisibility(View.VISIBLE);
            mPresetTextView.setVisibility(View.GONE);
        }
    }

}
