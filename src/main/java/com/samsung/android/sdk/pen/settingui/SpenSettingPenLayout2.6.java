/*
 * Builds the pieces of a pen settings panel in code: a color palette row with left and right arrow
 * buttons, a color gradation strip, an add button, a color picker, and three labeled seek-bar rows
 * that each have minus and plus buttons. Each builder creates views with mPenContext and sizes
 * them through mDrawableImg.getIntValueAppliedDensity. Most builders also load state backgrounds
 * through mImageLoader from paths built on mDefaultPath, and take labels from mStringUtil. The
 * interactive children are stored in public fields before the container is returned, so those
 * fields are the state that the builders and outside code share. The builders use mPenContext,
 * mDrawableImg, mStringUtil and mImageLoader without null checks, so these must be set before any
 * builder is called.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Silences the lint check that asks View subclasses to provide the constructors used by XML
 * inflation.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
    private SpenColorPaletteView2 colorPaletteView = null;
    /**
     * Assigned by PickerView and null until that method runs.
     */
    public SpenColorGradationView2 mColorGradationView;
    /**
     * Assigned by PaletteView to the result of colorPaletteView(), which is placed between the two
     * arrow buttons.
     */
    public SpenColorPaletteView2 mColorPaletteView;
    /**
     * Assigned by ColorPickerSettingInit, which also copies several of the picker's child views
     * into the fields below.
     */
    public SpenColorPickerLayout2 mColorPickerSetting;
    /**
     * Given to the SpenColorPickerLayout2 constructor, so it must be assigned before
     * ColorPickerSettingInit runs.
     */
    public RelativeLayout mCanvasLayout;
    /**
     * Static, so every instance of the class shares one value. ColorPickerSettingInit reads it
     * when it builds a picker, so a change made through any instance affects pickers built later
     * by all instances.
     */
    public static float mScale = 1.0f;
    public Context mPenContext;
    public SPenTextUtil mStringUtil;
    /**
     * Supplies every size used by the builders through getIntValueAppliedDensity, and builds the
     * add button's selector drawable.
     */
    public SPenImageUtil mDrawableImg;
    private SpenImageLoader mImageLoader;

    /**
     * Each asset path is mDefaultPath followed by an image name. The normal, press and focus paths
     * in each group are passed together to mImageLoader, so a single view gets one background for
     * each state.
     */
    private static final String lineDivider = SpenSettingPenLayout2.mDefaultPath + "snote_popup_line";
    private static final String leftBgPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_arrow_left_normal";
    private static final String lefBgPresslPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_arrow_left_press";
    private static final String lefBgFocuslPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_arrow_left_focus";
    private static final String rightBgPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_arrow_right_normal";
    private static final String rightBgPresslPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_arrow_right_press";
    private static final String rightBgFocuslPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_arrow_right_focus";

    private static final String plusBgPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String plusBgPressPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_progress_btn_plus_press";
    private static final String plusBgFocusPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_progress_btn_plus_focus";
    private static final String minusBgPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private static final String minusBgPressPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_progress_btn_minus_press";
    private static final String minusBgFocusPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_progress_btn_minus_focus";

    /**
     * Used only by advancedSettingButton, which passes the press path as both the second and the
     * third argument of setDrawableSelectImg.
     */
    private static final String mImagePath_snote_add = SpenSettingPenLayout2.mDefaultPath + "snote_add";
    private static final String mImagePath_snote_add_press = SpenSettingPenLayout2.mDefaultPath + "snote_add_press";
    private static final String mImagePath_snote_add_dim = SpenSettingPenLayout2.mDefaultPath + "snote_add_dim";

    /**
     * The four fields in each group are filled by beautifyAdvanceCursive, beautifyAdvanceDummy and
     * beautifyAdvanceModulation respectively. They stay null until the matching builder has run,
     * and each call replaces them with new views.
     */
    public TextView mBeautifyCursiveTextView;
    public SeekBar mBeautifyAdvanceCursiveSeekbar;
    public View mBeautifyAdvanceCursiveMinusButton;
    public View mBeautifyAdvanceCursivePlusButton;
    public TextView mBeautifyDummyTextView;
    public SeekBar mBeautifyAdvanceDummySeekbar;
    public View mBeautifyAdvanceDummyMinusButton;
    public View mBeautifyAdvanceDummyPlusButton;
    public TextView mBeautifyModulationTextView;
    public SeekBar mBeautifyAdvanceModulationSeekbar;
    public View mBeautifyAdvanceModulationMinusButton;
    public View mBeautifyAdvanceModulationPlusButton;
    /**
     * These four are copied from mColorPickerSetting in ColorPickerSettingInit, so they are null
     * before that call.
     */
    public View mColorPickerSettingExitButton;
    /**
     * Both arrows are created by PaletteView, which sets their positions, accessibility labels and
     * state backgrounds. No click listener is attached there.
     */
    public View mPaletteLeftButton;
    public View mPaletteRightButton;
    public View mColorPickerColorImage;
    public View mColorPickerCurrentColor;

    /**
     * Builds the color picker with the shared scale and zero for both trailing arguments, then
     * connects two of its views to this class's listeners. If mExitButtonListener or
     * mColorPickerCurrentColorListener is still null when this runs, that view gets no click
     * handler. Calling it again builds a new picker and rebinds all four fields to the new
     * picker's views.
     */
    private void ColorPickerSettingInit() {
        mColorPickerSetting = new SpenColorPickerLayout2(mPenContext, mCanvasLayout,
                mScale, 0, 0);
        if (mColorPickerSetting == null) {
            return;
        }
        // The picker's child views are read right after construction, so the picker must have
        // created them in its constructor. Otherwise the setOnClickListener calls below would
        // dereference null.
        mColorPickerSettingExitButton = mColorPickerSetting.mColorPickerdExitBtn;
        mColorPickerSettingExitButton.setOnClickListener(mExitButtonListener);
        mColorPickerColorImage = mColorPickerSetting.mColorPickerColorImage;
        mColorPickerCurrentColor = mColorPickerSetting.mColorPickerCurrentColor;
        mColorPickerCurrentColor.setOnClickListener(mColorPickerCurrentColorListener);
    }

    /**
     * Returns a RelativeLayout row that holds the palette between a back arrow and a next arrow,
     * and assigns mPaletteLeftButton, mPaletteRightButton and mColorPaletteView as side effects.
     */
    private ViewGroup PaletteView() {
        RelativeLayout.LayoutParams mParams = null;
        RelativeLayout.LayoutParams mImageViewParams = null;
        ViewGroup mcolorPaletteLayout = new RelativeLayout(mPenContext);

        // The row is 83 units high, the same height as each arrow, so CENTER_VERTICAL leaves no
        // gap above or below the buttons. The margins are 4 on the left and right, 3 on top and 0
        // at the bottom.
        mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mDrawableImg.getIntValueAppliedDensity(83.0f));
        mParams.setMargins(
                mDrawableImg.getIntValueAppliedDensity(4.0f),
                mDrawableImg.getIntValueAppliedDensity(3.0f),
                mDrawableImg.getIntValueAppliedDensity(4.0f), 0);

        mcolorPaletteLayout.setLayoutParams(mParams);

        // The next arrow is pinned to the right edge of the row and the back arrow to the left
        // edge. Each is 27 by 83, and these are the same numbers passed to the image loader as the
        // background size.
        mPaletteRightButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(27.0f),
                mDrawableImg.getIntValueAppliedDensity(83.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mPaletteRightButton.setLayoutParams(mImageViewParams);
        mPaletteRightButton.setContentDescription(mStringUtil.setString("string_next"));
        mImageLoader.addViewBackgroundSelectableImageLoad(mPaletteRightButton,
                rightBgPath, rightBgPresslPath, rightBgFocuslPath, 27, 83);

        mPaletteLeftButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(27.0f),
                mDrawableImg.getIntValueAppliedDensity(83.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mPaletteLeftButton.setLayoutParams(mImageViewParams);
        // The accessibility label comes from mStringUtil with the key "string_back", so screen
        // readers announce text from that string table and not the arrow image.
        mPaletteLeftButton.setContentDescription(mStringUtil.setString("string_back"));
        mImageLoader.addViewBackgroundSelectableImageLoad(mPaletteLeftButton,
                leftBgPath, lefBgPresslPath, lefBgFocuslPath, 27, 83);

        // RelativeLayout draws its children in the order they are added. Where views overlap, the
        // palette therefore draws over the left arrow, and the right arrow draws over the palette.
        mColorPaletteView = colorPaletteView();
        mcolorPaletteLayout.addView(mPaletteLeftButton);
        mcolorPaletteLayout.addView(mColorPaletteView);
        mcolorPaletteLayout.addView(mPaletteRightButton);

        return mcolorPaletteLayout;
    }

    /**
     * Returns a fixed-size container that holds the gradation view and assigns
     * mColorGradationView. The strip is 261 wide and has 34 on each side, for 329 horizontal units
     * in all. The top margin of 88 is larger than the palette row's 3 + 83 = 86, so in a shared
     * parent measured from the same top edge the strip starts 2 units under that row.
     */
    private ViewGroup PickerView() {
        RelativeLayout.LayoutParams mParams = null;
        ViewGroup mcolorGradationLayout = new RelativeLayout(mPenContext);

        mParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(261.0f),
                mDrawableImg.getIntValueAppliedDensity(65.0f));
        mParams.leftMargin = mDrawableImg.getIntValueAppliedDensity(34.0f);
        mParams.rightMargin = mDrawableImg.getIntValueAppliedDensity(34.0f);
        mParams.topMargin = mDrawableImg.getIntValueAppliedDensity(88.0f);
        mcolorGradationLayout.setLayoutParams(mParams);

        mColorGradationView = colorGradationView();
        mcolorGradationLayout.addView(mColorGradationView);

        return mcolorGradationLayout;
    }

    /**
     * Returns a new focusable add button with no click listener attached, so the caller must
     * attach one. WRAP_CONTENT lets the selector background decide the button's size.
     */
    private View advancedSettingButton() {
        FrameLayout.LayoutParams mImageParams = null;
        ImageButton mImageButton = new ImageButton(mPenContext);

        mImageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mImageButton.setLayoutParams(mImageParams);
        // Makes the button reachable by keyboard or directional focus, so the focus slot of its
        // selector can be shown.
        mImageButton.setFocusable(true);
        mImageButton.setBackgroundDrawable(mDrawableImg.setDrawableSelectImg(mImagePath_snote_add,
                mImagePath_snote_add_press, mImagePath_snote_add_press, mImagePath_snote_add_dim));
        return mImageButton;
    }

    /**
     * Builds the cursive row: a bold label above a 25-unit-high row with a minus button, a seek
     * bar and a plus button. That stack sits in an outer RelativeLayout together with a 1-unit
     * line image. Only this row gets the divider wrapper; the dummy and modulation builders return
     * their LinearLayout directly.
     */
    private View beautifyAdvanceCursive() {
        RelativeLayout.LayoutParams mImageViewParams = null;
        int mSeekBarMaxValue;
        ImageView mDivider;
        RelativeLayout mLayout;
        LinearLayout mLinearLayout = new LinearLayout(mPenContext);
        RelativeLayout mRelativeLayout;

        // also used for the outer layout that holds the divider
        LayoutParams mLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(mLayoutParam);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Cursive
        mBeautifyCursiveTextView = new TextView(mPenContext);
        // The label spans the full width and has a 5-unit top gap, which separates it from the
        // divider above it.
        LayoutParams mParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mParam.topMargin = mDrawableImg.getIntValueAppliedDensity(5.0f);
        mBeautifyCursiveTextView.setLayoutParams(mParam);
        // COMPLEX_UNIT_PX makes TextView use the helper's int result as raw pixels. Any scaling
        // must therefore already be part of that value, because the one-argument setTextSize would
        // read it as sp and scale it a second time.
        mBeautifyCursiveTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mDrawableImg
                        .getIntValueAppliedDensity(12.0f));
        mBeautifyCursiveTextView.setGravity(Gravity.LEFT);
        mBeautifyCursiveTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Padding of 35 on each side indents the label text from the edges. This matches the other
        // two rows, so the three labels line up.
        mBeautifyCursiveTextView.setPadding(
                mDrawableImg.getIntValueAppliedDensity(35.0f), 0,
                mDrawableImg.getIntValueAppliedDensity(35.0f), 0);
        mBeautifyCursiveTextView.setTextColor(Color.rgb(86, 87, 91));
        mBeautifyCursiveTextView.setText(mStringUtil.setString("string_cursive"));

        // The plus button is pinned to the right and the minus button to the left. Both are 25 by
        // 25 inside a row that is also 25 high, so CENTER_VERTICAL places them flush.
        mBeautifyAdvanceCursivePlusButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(25.0f),
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBeautifyAdvanceCursivePlusButton.setLayoutParams(mImageViewParams);
        mBeautifyAdvanceCursivePlusButton.setContentDescription(mStringUtil.setString("string_plus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(
                mBeautifyAdvanceCursivePlusButton, plusBgPath, plusBgPressPath, plusBgFocusPath,
                25,
                25);

        mBeautifyAdvanceCursiveMinusButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(25.0f),
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBeautifyAdvanceCursiveMinusButton.setLayoutParams(mImageViewParams);
        mBeautifyAdvanceCursiveMinusButton.setContentDescription(mStringUtil.setString("string_minus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(
                mBeautifyAdvanceCursiveMinusButton, minusBgPath, minusBgPressPath,
                minusBgFocusPath,
                25, 25);

        // The bottom margin of 3 spaces this row from whatever follows it in the parent.
        mRelativeLayout = new RelativeLayout(mPenContext);
        mParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mParam.bottomMargin = mDrawableImg.getIntValueAppliedDensity(3.0f);
        mRelativeLayout.setLayoutParams(mParam);

        // The seek bar's range comes from getBeautifyAdvanceMaxValue with argument 2; the dummy
        // row uses 4 and the modulation row uses 6. setMax is called after beautifyAdvanceSeekBar
        // returns, so this range overrides whatever maximum that helper set.
        mSeekBarMaxValue = getBeautifyAdvanceMaxValue(2);
        mBeautifyAdvanceCursiveSeekbar = beautifyAdvanceSeekBar();
        mBeautifyAdvanceCursiveSeekbar.setMax(mSeekBarMaxValue);

        // The seek bar's placement between the buttons depends on the layout params set in
        // beautifyAdvanceSeekBar. The buttons are pinned by their own ALIGN_PARENT rules whatever
        // order they are added in.
        mRelativeLayout.addView(mBeautifyAdvanceCursiveMinusButton);
        mRelativeLayout.addView(mBeautifyAdvanceCursiveSeekbar);
        mRelativeLayout.addView(mBeautifyAdvanceCursivePlusButton);

        mLinearLayout.addView(mBeautifyCursiveTextView);
        mLinearLayout.addView(mRelativeLayout);
        // The divider is one unit high, spans the full width and has its background image loaded
        // from lineDivider.
        mDivider = new ImageView(mPenContext);
        RelativeLayout.LayoutParams mDividerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                mDrawableImg.getIntValueAppliedDensity(1.0f));
        mDividerParam.alignWithParent = true;
        mDividerParam.addRule(RelativeLayout.ALIGN_TOP);
        mDivider.setLayoutParams(mDividerParam);
        // The margin is changed after setLayoutParams, but the view keeps a reference to this same
        // params object, so the next layout pass still picks up the one-unit left margin.
        mDividerParam.leftMargin = mDrawableImg.getIntValueAppliedDensity(1.0f);
        mImageLoader.addViewSetBackgroundImageLoad(mDivider, lineDivider);
        // The outer layout shares mLayoutParam with mLinearLayout, so both fill their parents. The
        // divider is added first, so the label and seek-bar stack draw over it where they overlap.
        mLayout = new RelativeLayout(mPenContext);
        mLayout.setLayoutParams(mLayoutParam);
        mLayout.addView(mDivider);
        mLayout.addView(mLinearLayout);
        return mLayout;
    }

    /**
     * Builds the dummy row with the same structure and sizes as the cursive row, but without the
     * divider wrapper. It fills the four mBeautifyAdvanceDummy fields and mBeautifyDummyTextView.
     */
    private View beautifyAdvanceDummy() {
        RelativeLayout.LayoutParams mImageViewParams = null;
        int mSeekBarMaxValue;
        LinearLayout mLinearLayout = new LinearLayout(mPenContext);
        RelativeLayout mRelativeLayout;

        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Dummy
        mBeautifyDummyTextView = new TextView(mPenContext);
        LayoutParams mParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mParam.topMargin = mDrawableImg.getIntValueAppliedDensity(5.0f);
        mBeautifyDummyTextView.setLayoutParams(mParam);
        // As in the cursive row, the size is given in pixels so that the helper's result is not
        // scaled again as sp.
        mBeautifyDummyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mDrawableImg
                        .getIntValueAppliedDensity(12.0f));
        mBeautifyDummyTextView.setGravity(Gravity.LEFT);
        mBeautifyDummyTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        mBeautifyDummyTextView.setPadding(mDrawableImg.getIntValueAppliedDensity(35.0f),
                0, mDrawableImg.getIntValueAppliedDensity(35.0f), 0);
        mBeautifyDummyTextView.setTextColor(Color.rgb(86, 87, 91));
        mBeautifyDummyTextView.setText(mStringUtil.setString("string_dummy"));

        mBeautifyAdvanceDummyPlusButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(25.0f),
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBeautifyAdvanceDummyPlusButton.setLayoutParams(mImageViewParams);
        mBeautifyAdvanceDummyPlusButton.setContentDescription(mStringUtil.setString("string_plus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(
                mBeautifyAdvanceDummyPlusButton, plusBgPath, plusBgPressPath, plusBgFocusPath, 25,
                25);

        // The minus button sits at the left edge and the plus button at the right, with each
        // button's background loaded at 25 by 25.
        mBeautifyAdvanceDummyMinusButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(25.0f),
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBeautifyAdvanceDummyMinusButton.setLayoutParams(mImageViewParams);
        mBeautifyAdvanceDummyMinusButton.setContentDescription(mStringUtil.setString("string_minus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(
                mBeautifyAdvanceDummyMinusButton, minusBgPath, minusBgPressPath, minusBgFocusPath,
                25, 25);

        mRelativeLayout = new RelativeLayout(mPenContext);
        mParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mParam.bottomMargin = mDrawableImg.getIntValueAppliedDensity(3.0f);
        mRelativeLayout.setLayoutParams(mParam);

        // Argument 4 selects this row's maximum from getBeautifyAdvanceMaxValue. setMax is applied
        // after the helper returns the seek bar.
        mSeekBarMaxValue = getBeautifyAdvanceMaxValue(4);
        mBeautifyAdvanceDummySeekbar = beautifyAdvanceSeekBar();
        mBeautifyAdvanceDummySeekbar.setMax(mSeekBarMaxValue);

        mRelativeLayout.addView(mBeautifyAdvanceDummyMinusButton);
        mRelativeLayout.addView(mBeautifyAdvanceDummySeekbar);
        mRelativeLayout.addView(mBeautifyAdvanceDummyPlusButton);

        // The label is added before the seek-bar row, so the vertical LinearLayout stacks the
        // label on top.
        mLinearLayout.addView(mBeautifyDummyTextView);
        mLinearLayout.addView(mRelativeLayout);
        return mLinearLayout;
    }

    /**
     * Builds the modulation row, with the same layout as the dummy row. It fills the four
     * mBeautifyAdvanceModulation fields and mBeautifyModulationTextView, and returns the
     * LinearLayout directly.
     */
    private View beautifyAdvanceModulation() {
        RelativeLayout.LayoutParams mImageViewParams = null;
        int mSeekBarMaxValue;
        LinearLayout mLinearLayout = new LinearLayout(mPenContext);
        RelativeLayout mRelativeLayout;

        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Modulation
        mBeautifyModulationTextView = new TextView(mPenContext);
        LayoutParams mParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mParam.topMargin = mDrawableImg.getIntValueAppliedDensity(5.0f);
        mBeautifyModulationTextView.setLayoutParams(mParam);
        mBeautifyModulationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mDrawableImg
                        .getIntValueAppliedDensity(12.0f));
        mBeautifyModulationTextView.setGravity(Gravity.LEFT);
        mBeautifyModulationTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        mBeautifyModulationTextView.setPadding(
                mDrawableImg.getIntValueAppliedDensity(35.0f), 0,
                mDrawableImg.getIntValueAppliedDensity(35.0f), 0);
        mBeautifyModulationTextView.setTextColor(Color.rgb(86, 87, 91));
        // The label text is taken from mStringUtil under the key "string_modulation"; text color,
        // size, padding and weight match the other two rows.
        mBeautifyModulationTextView.setText(mStringUtil.setString("string_modulation"));

        mBeautifyAdvanceModulationPlusButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(25.0f),
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBeautifyAdvanceModulationPlusButton.setLayoutParams(mImageViewParams);
        mBeautifyAdvanceModulationPlusButton.setContentDescription(mStringUtil.setString("string_plus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(
                mBeautifyAdvanceModulationPlusButton, plusBgPath, plusBgPressPath, plusBgFocusPath,
                25,
                25);

        mBeautifyAdvanceModulationMinusButton = new ImageButton(mPenContext);
        mImageViewParams = new RelativeLayout.LayoutParams(
                mDrawableImg.getIntValueAppliedDensity(25.0f),
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mImageViewParams.alignWithParent = true;
        mImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBeautifyAdvanceModulationMinusButton.setLayoutParams(mImageViewParams);
        mBeautifyAdvanceModulationMinusButton.setContentDescription(mStringUtil.setString("string_minus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(
                mBeautifyAdvanceModulationMinusButton, minusBgPath, minusBgPressPath,
                minusBgFocusPath,
                25, 25);

        mRelativeLayout = new RelativeLayout(mPenContext);
        mParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                mDrawableImg.getIntValueAppliedDensity(25.0f));
        mParam.bottomMargin = mDrawableImg.getIntValueAppliedDensity(3.0f);
        mRelativeLayout.setLayoutParams(mParam);

        // Argument 6 selects this row's maximum. It is the third of the values 2, 4 and 6 used by
        // the three rows.
        mSeekBarMaxValue = getBeautifyAdvanceMaxValue(6);
        mBeautifyAdvanceModulationSeekbar = beautifyAdvanceSeekBar();
        mBeautifyAdvanceModulationSeekbar.setMax(mSeekBarMaxValue);

        mRelativeLayout.addView(mBeautifyAdvanceModulationMinusButton);
        mRelativeLayout.addView(mBeautifyAdvanceModulationSeekbar);
        mRelativeLayout.addView(mBeautifyAdvanceModulationPlusButton);

        // The order matches the other rows: label first, then the minus, seek bar and plus row
        // under it.
        mLinearLayout.addView(mBeautifyModulationTextView);
        mLinearLayout.addView(mRelativeLayout);
        return mLinearLayout;
    }

}
