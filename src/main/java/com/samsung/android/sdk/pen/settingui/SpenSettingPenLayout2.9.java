/*
 * Builds the pen-settings panel in code and keeps it in step with the pen the user picks.
 * penLayout assembles the view tree from smaller builders: a type selector row, then a scrolling
 * column with pen types, beautify switch and styles, size/alpha/advanced seekbars and a colour
 * picker. penSelection is the core path: it resolves the chosen view to a plugin index, loads that
 * plugin if needed, and fills mSettingInfo from saved data or the plugin. It then clamps the size
 * to the canvas, pushes the result to the canvas, seekbars and preview, and scrolls the pen strip.
 * penSelectIndex toggles magic-pen-only parts and remembered panel heights before selecting a pen
 * view by index.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
    /**
     * Static, so the value is shared by every instance; penLayout divides by it to size the bottom
     * spacer.
     */
    public static float mScale = 1;
    private Drawable alphaDrawable;
    private View mAdvancedSettingButton;
    public SeekBar mBeautifyAdvanceCursiveSeekbar;
    public SeekBar mBeautifyAdvanceDummySeekbar;
    public SeekBar mBeautifyAdvanceModulationSeekbar;
    public View mBeautifyAdvanceSettingLayout;
    public SeekBar mBeautifyAdvanceSustenanceSeekbar;
    public View mBeautifyEnableLayout;
    public Switch mBeautifyEnableSwitchView;
    public GradientDrawable mBeautifySeekbarColor;
    public View mBeautifyStyleBtnsLayout;
    public View mBottomLayout;
    public SpenColorPaletteView2 mColorPaletteView;
    public View mColorSelectPickerLayout;
    public Context mPenContext;
    public RelativeLayout mPenAlphaPreview;
    public SeekBar mPenAlphaSeekbar;
    public GradientDrawable mPenAlphaSeekbarColor;
    public View mPenAlphaSeekbarView;
    public TextView mPenAlphaTextView;
    public List<SpenSettingPenInfo> mPenDataList;
    public int mPenPluginCount;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public SpenPenPluginManager mPenPluginManager;
    public SpenPenPreview mPenPreview;
    public View mPenSeekbarLayout;
    public View mPenSizeMinusButton;
    public View mPenSizePlusButton;
    public SeekBar mPenSizeSeekbar;
    public GradientDrawable mPenSizeSeekbarColor;
    public View mPenSizeSeekbarView;
    public TextView mPenSizeTextView;
    public HorizontalScrollView mPenTypeHorizontalScrollView2;
    public ViewGroup mPenTypeLayout;
    public SpenScrollView mScrollView;
    public SPenImageUtil mDrawableImg;
    public SpenSettingPenInfo mSettingInfo;
    public SPenTextUtil mStringUtil;
    private SpenImageLoader mImageLoader;
    public LinearLayout mTypeSelectorLayout;
    /**
     * Image paths are built by prefixing mDefaultPath to a resource name; mImageLoader later loads
     * them as view backgrounds.
     */
    private static final String lineDivider = mDefaultPath + "snote_popup_line";
    private static final String minusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_minus_focus";
    private static final String minusBgPath = mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private static final String minusBgPressPath = mDefaultPath + "snote_popup_progress_btn_minus_press";
    private static final String plusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_plus_focus";
    private static final String plusBgPath = mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String plusBgPressPath = mDefaultPath + "snote_popup_progress_btn_plus_press";
    private RelativeLayout penTypeLayout = null;
    public SpenSettingViewInterface mCanvasView = null;
    /**
     * Current pen alpha (0–255), read from the top byte of the pen colour when the plugin has
     * attribute 1, and applied to alphaDrawable while the magic pen is selected.
     */
    public int mPenAlpha = 255;
    /**
     * Shorter canvas side used to scale pen sizes; falls back to 1080 when there is no canvas or
     * it reports 0.
     */
    public int mCanvasSize = 1080;
    /**
     * Indexed by pen plugin index: penSelection and penSelectIndex use the same i for both this
     * list and mPenPluginInfoList.
     */
    public ArrayList<View> mPenTypeView = new ArrayList<>();
    public int mPenNameIndex = 0;
    /**
     * Remembered Y of mBottomLayout while the magic pen was shown; 99999 is the starting value
     * before any height is recorded.
     */
    private int currenMagicPenHeight = 99999;
    /**
     * Remembered Y for non-magic pens; penSelectIndex tests for 99999 to tell whether a height has
     * been stored yet.
     */
    private int currentOrtherPenHeight = 99999;
    /**
     * Lets penSelectIndex tell a switch between magic and other pens apart from a repeat of the
     * same kind, so heights are saved only on a change.
     */
    private boolean previousPenMagicSelected = false;
    private boolean isMagicPenEnable = false;

    private ViewGroup penLayout() {
        // The scroll view gets a 42dp top margin, so the type selector row added first to the same
        // RelativeLayout stays visible above it.
        mScrollView = new SpenScrollView(mPenContext);
        RelativeLayout.LayoutParams _paramLay1 = new RelativeLayout.LayoutParams(-1, -2);
        _paramLay1.setMargins(0, mDrawableImg.getIntValueAppliedDensity(42.0f), 0, 0);
        mScrollView.setLayoutParams(_paramLay1);
        mScrollView.setVerticalFadingEdgeEnabled(false);
        mScrollView.setFadingEdgeLength(0);
        mScrollView.setVerticalScrollBarEnabled(true);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        LinearLayout _settingLayout = new SpenPalletView(mPenContext);
        _settingLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        _settingLayout.setOrientation(LinearLayout.VERTICAL);

        mPenTypeLayout = penTypeLayout();
        mColorSelectPickerLayout = colorPaletteGradationLayout();
        mBeautifyEnableLayout = beautifyEnableLayout();
        mBeautifyStyleBtnsLayout = beautifyStyleBtnsLayout();
        mPenSeekbarLayout = penSeekbarLayout();
        mTypeSelectorLayout = typeSelectorlayout();

        // Spacer at the end of the column, 1/mScale density-scaled units tall; with mScale at 1
        // that is 1dp.
        LinearLayout _bottomLayout = new LinearLayout(mPenContext);
        _bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, mDrawableImg.getIntValueAppliedDensity(1 / mScale)));
        _bottomLayout.setBackgroundColor(Color.TRANSPARENT);

        // Child order here is the on-screen top-to-bottom order of the settings column.
        _settingLayout.addView(mPenTypeLayout);
        _settingLayout.addView(mBeautifyEnableLayout);
        _settingLayout.addView(mBeautifyStyleBtnsLayout);
        _settingLayout.addView(mPenSeekbarLayout);
        _settingLayout.addView(mColorSelectPickerLayout);
        _settingLayout.addView(_bottomLayout);

        mScrollView.addView(_settingLayout);

        RelativeLayout _penLayout = new RelativeLayout(mPenContext);
        _penLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        _penLayout.addView(mTypeSelectorLayout);
        _penLayout.addView(mScrollView);
        return _penLayout;
    }

    private View penSeekbarLayout() {
        LinearLayout _penSeekbarLayout = new LinearLayout(mPenContext);
        _penSeekbarLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        _penSeekbarLayout.setPadding(mDrawableImg.getIntValueAppliedDensity(12), 0, mDrawableImg.getIntValueAppliedDensity(12), 0);
        _penSeekbarLayout.setOrientation(LinearLayout.VERTICAL);
        // Built alpha-first but added size-first below; the addView order, not the creation order,
        // sets the display order.
        mPenAlphaSeekbarView = penAlphaLayout();
        mPenSizeSeekbarView = penSizeLayout();
        mBeautifyAdvanceSettingLayout = beautifyAdvanceSettingSeekbars();

        _penSeekbarLayout.addView(mPenSizeSeekbarView);
        _penSeekbarLayout.addView(mPenAlphaSeekbarView);
        _penSeekbarLayout.addView(mBeautifyAdvanceSettingLayout);

        return _penSeekbarLayout;
    }

    private void penSelectIndex(int PenIndex) {
        // The magic-pen branch does not depend on i, so it gives the same result on every pass;
        // only the selection block at the end varies per index.
        for (int i = 0; i < this.mPenPluginCount; i++) {
            // Magic pen: show the alpha preview, hide the colour picker and tint alphaDrawable
            // with the current pen alpha.
            if (PenIndex == this.mPenPluginManager.getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                this.mPenAlphaPreview.setVisibility(View.VISIBLE);
                this.mColorSelectPickerLayout.setVisibility(View.GONE);
                // Record the other-pen height only when coming from a non-magic pen, so repeated
                // magic selections keep the first value.
                if (!this.previousPenMagicSelected) {
                    this.currentOrtherPenHeight = (int) this.mBottomLayout.getY();
                }
                setMagicPenMode(this.currenMagicPenHeight);
                this.previousPenMagicSelected = true;
                this.alphaDrawable.setAlpha(this.mPenAlpha);
            } else {
                this.mPenAlphaPreview.setVisibility(View.GONE);
                if (this.previousPenMagicSelected) {
                    this.currenMagicPenHeight = (int) this.mBottomLayout.getY();
                }
                this.isMagicPenEnable = false;
                this.alphaDrawable.setAlpha(255);
                this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                // First non-magic selection: place the expand bar at 428dp and remember the
                // resulting Y; afterwards the saved height is restored only when returning from
                // the magic pen.
                if (this.currentOrtherPenHeight == 99999) {
                    setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(428.0f));
                    this.currentOrtherPenHeight = (int) this.mBottomLayout.getY();
                } else if (this.previousPenMagicSelected) {
                    setExpandBarPosition(this.currentOrtherPenHeight);
                }
                this.previousPenMagicSelected = false;
            }


            // Only the view at PenIndex is marked selected and clicked; the click can route
            // through penSelection.
            if (PenIndex == i) {
                this.mPenTypeView.get(i).setSelected(true);
                this.mPenTypeView.get(i).performClick();
            } else {
                this.mPenTypeView.get(i).setSelected(false);
            }
        }
    }

    private void penSelection(View selectedPen) {
        // Nothing happens without a settings object or when no ChineseBrush plugin is registered
        // (index -1), since that index is needed to clear its view.
        if (this.mSettingInfo == null) {
            return;
        }
        int beautifyPenIndex = this.mPenPluginManager.getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.ChineseBrush");
        if (beautifyPenIndex == -1) {
            return;
        }
        boolean isBeautify = false;
        // Each registered pen view is first cleared; the one equal to selectedPen is then loaded
        // and applied.
        for (int i = 0; i < this.mPenPluginCount; i++) {
            // isBeautify is only re-evaluated when the pen type view check fails
            if (mPenTypeView.size() > i && this.mPenTypeView.get(i) != null || (isBeautify = isBeautifyPen(i))) {
                if (isBeautify) {
                    this.mPenTypeView.get(beautifyPenIndex).setSelected(false);
                } else {
                    this.mPenTypeView.get(i).setSelected(false);
                }
                if (mPenTypeView.size() > i && selectedPen.equals(this.mPenTypeView.get(i))) {
                    // Picking the ChineseBrush view while the beautify switch is on redirects the
                    // index to the Beautify plugin, so the settings come from that plugin instead.
                    this.mPenNameIndex = i;
                    if (beautifyPenIndex == i) {
                        if (this.mBeautifyEnableSwitchView.isChecked()) {
                            // select beautify mode
                            this.mPenNameIndex = this.mPenPluginManager.getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.Beautify");

                        }
                    }
                    this.mSettingInfo.name = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenName();
                    // Plugins load lazily on first selection; if loading still yields no object,
                    // this pen is skipped and the loop goes on.
                    if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject() == null) {
                        this.mPenPluginManager.loadPenPlugin(this.mPenContext, this.mSettingInfo.name);
                        if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject() == null) {
                            continue;
                        }
                    }
                    // Before a plugin's first use, saved values from mPenDataList (if it has an
                    // entry and the name is non-empty) seed the settings; after that the live
                    // plugin object is the source.
                    if (this.mPenDataList != null && this.mPenNameIndex < this.mPenDataList.size() && !this.mPenPluginInfoList.get(this.mPenNameIndex).isLoaded() && !this.mPenPluginInfoList.get(this.mPenNameIndex).getPenName().equals("")) {
                        this.mSettingInfo.color = this.mPenDataList.get(this.mPenNameIndex).color;
                        this.mSettingInfo.isCurvable = this.mPenDataList.get(this.mPenNameIndex).isCurvable;
                        this.mSettingInfo.size = this.mPenDataList.get(this.mPenNameIndex).size;
                        this.mSettingInfo.advancedSetting = this.mPenDataList.get(this.mPenNameIndex).advancedSetting;
                    } else {
                        this.mSettingInfo.color = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getColor();
                        this.mSettingInfo.size = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getSize();
                        if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4)) {
                            this.mSettingInfo.advancedSetting = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getAdvancedSetting();
                        }
                    }
                    // Marking the plugin loaded makes later selections read colour and size from
                    // the plugin rather than mPenDataList.
                    if (!this.mPenPluginInfoList.get(this.mPenNameIndex).isLoaded()) {
                        this.mPenPluginInfoList.get(this.mPenNameIndex).setLoaded(true);
                    }
                    if (this.mCanvasView != null) {
                        // Canvas size is the shorter side; e.g. 1080×1920 gives 1080.
                        if (this.mCanvasView.getCanvasWidth() < this.mCanvasView.getCanvasHeight()) {
                            this.mCanvasSize = this.mCanvasView.getCanvasWidth();
                        } else {
                            this.mCanvasSize = this.mCanvasView.getCanvasHeight();
                        }
                        if (this.mCanvasSize == 0) {
                            this.mCanvasSize = 1080;
                        }
                    } else {
                        this.mCanvasSize = 1080;
                    }
                    float penMin = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getMinSettingValue();
                    float penMax = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getMaxSettingValue();
                    // Size is clamped to [canvas*min/360, canvas*max/360]; e.g. canvas 1080 with
                    // min 1 and max 40 gives limits 3 and 120, and a clamped size is also written
                    // back to the plugin.
                    if (this.mCanvasSize * penMax / 360.0d < this.mSettingInfo.size) {
                        this.mSettingInfo.size = (float) (this.mCanvasSize * penMax / 360.0d);
                        this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setSize(this.mSettingInfo.size);
                    }
                    if (this.mCanvasSize * penMin / 360.0d > this.mSettingInfo.size) {
                        this.mSettingInfo.size = (float) (this.mCanvasSize * penMin / 360.0d);
                        this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setSize(this.mSettingInfo.size);
                    }
                    this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
                    if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4)) {
                        this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setAdvancedSetting(this.mSettingInfo.advancedSetting);
                        setBeautifyAdvanceStringToCurrentAdvanceData(this.mSettingInfo.advancedSetting);
                    }
                    if (this.mCanvasView != null) {
                        this.mCanvasView.setPenSettingInfo(this.mSettingInfo);
                    }
                    // The size is saved around setMax so mSettingInfo.size keeps the value set
                    // before the seekbar is rescaled.
                    float tempSize = this.mSettingInfo.size;
                    // The seekbar works in tenths of the plugin's setting range; e.g. min 1 and
                    // max 40 gives a max of 390.
                    this.mPenSizeSeekbar.setMax(Math.round((penMax - penMin) * 10.0f));
                    this.mSettingInfo.size = tempSize;
                    // Progress maps the pixel size back to setting units: size 30 on a 1080 canvas
                    // is 30*360/1080 = 10, so progress = (10 − 1) × 10 = 90.
                    int sizeProgress = Math.round(((((tempSize * 360.0f) / ((float) this.mCanvasSize)) - penMin) * 10.0f));
                    this.mPenSizeSeekbar.setProgress(sizeProgress);
                    if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(1)) {
                        // Alpha is the top colour byte, scaled to the 0–99 seekbar; e.g. alpha 128
                        // gives round(128/255 × 99) = 50.
                        this.mPenAlpha = (this.mSettingInfo.color >> 24) & 255;
                        this.mPenAlphaSeekbar.setProgress(Math.round(((float) ((this.mPenAlpha / 255.0f) * 99.0f))));
                        this.mPenAlphaSeekbarColor.setColor(this.mSettingInfo.color);
                        // The size bar uses the pen's RGB with the alpha byte forced to fully
                        // opaque, so a translucent pen still shows a solid bar.
                        this.mPenSizeSeekbarColor.setColor(-16777216 | (this.mSettingInfo.color & 16777215));
                    } else {
                        // Pens without attribute 1 tint the size and beautify bars with the raw
                        // colour; the beautify seekbars are invalidated to redraw with it.
                        this.mPenSizeSeekbarColor.setColor(this.mSettingInfo.color);
                        mBeautifySeekbarColor.setColor(this.mSettingInfo.color);
                        mBeautifyAdvanceCursiveSeekbar.invalidate();
                        mBeautifyAdvanceDummySeekbar.invalidate();
                        mBeautifyAdvanceSustenanceSeekbar.invalidate();
                        mBeautifyAdvanceModulationSeekbar.invalidate();
                    }
                    this.mPenSizeSeekbarColor.setAlpha(255);
                    // Palette and preview are updated after the plugin so they show the clamped
                    // size and final colour.
                    this.mColorPaletteView.setColor(this.mSettingInfo.color);
                    this.mPenPreview.setPenType(this.mSettingInfo.name);
                    this.mPenPreview.setStrokeSize(this.mSettingInfo.size);
                    this.mPenPreview.setStrokeColor(this.mSettingInfo.color);
                    this.mPenPreview.setStrokeAdvancedSetting(this.mSettingInfo.advancedSetting);
                    this.mPenPreview.invalidate();
                    // code to show advance button Start
                    if (!isBeautifyPen(mSettingInfo.name) &&
                            this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4)) {
                        mAdvancedSettingButton.setVisibility(View.VISIBLE);
                    } else {
                        mAdvancedSettingButton.setVisibility(View.GONE);
                    }
                    // code to show advance button End
                    if (this.mPenNameIndex == 0) {
                        playScrollAnimation(10, this.mPenTypeHorizontalScrollView2.getScrollX(), 0.0f);
                    }
                    if (this.mPenNameIndex == 5) {
                        playScrollAnimation(10, this.mPenTypeHorizontalScrollView2.getScrollX(), (float) this.mDrawableImg.getIntValueAppliedDensity(55.0f));
                    }
                }
            }
        }
        // After the loop every view has been cleared, so selectedPen is marked selected last, even
        // when no index matched it.
        this.drawExpendImage(this.mSettingInfo.name);
        this.playScrollAnimationChoosePen();
        selectedPen.setSelected(true);
    }

    private ViewGroup penSizeLayout() {
        RelativeLayout _penSeekbarLayout = new RelativeLayout(mPenContext);
        // Fixed 62dp row with 5dp bottom padding; children are placed by RelativeLayout rules.
        RelativeLayout.LayoutParams _paramLay1 = new RelativeLayout.LayoutParams(-1, mDrawableImg.getIntValueAppliedDensity(62.0f));
        _penSeekbarLayout.setLayoutParams(_paramLay1);
        _penSeekbarLayout.setPadding(0, 0, 0, mDrawableImg.getIntValueAppliedDensity(5.0f));

        // 1dp divider line along the top of the row, with its image loaded from lineDivider.
        View _lineDivider = new ImageView(mPenContext);
        RelativeLayout.LayoutParams _paramLay2 = new RelativeLayout.LayoutParams(-1, mDrawableImg.getIntValueAppliedDensity(1.0f));
        _paramLay2.alignWithParent = true;
        _paramLay2.addRule(RelativeLayout.ALIGN_TOP);
        _paramLay2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        _paramLay2.topMargin = mDrawableImg.getIntValueAppliedDensity(0.5f);
        _paramLay2.leftMargin = mDrawableImg.getIntValueAppliedDensity(2.0f);
        _lineDivider.setLayoutParams(_paramLay2);
        mImageLoader.addViewSetBackgroundImageLoad(_lineDivider, lineDivider);
        _penSeekbarLayout.addView(_lineDivider);

        // 36dp plus button on the right edge; normal, pressed and focused backgrounds are loaded
        // from the three plus paths.
        mPenSizePlusButton = new ImageButton(mPenContext);
        RelativeLayout.LayoutParams _paramLay3 = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(36.0f), mDrawableImg.getIntValueAppliedDensity(36.0f));
        _paramLay3.bottomMargin = mDrawableImg.getIntValueAppliedDensity(5.0f);
        _paramLay3.alignWithParent = true;

        _paramLay3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _paramLay3.addRule(RelativeLayout.ALIGN_BOTTOM);
        _paramLay3.setMargins(mDrawableImg.getIntValueAppliedDensity(2.0f), 0, mDrawableImg.getIntValueAppliedDensity(0.0f), mDrawableImg.getIntValueAppliedDensity(5.0f));
        mPenSizePlusButton.setLayoutParams(_paramLay3);
        mPenSizePlusButton.setContentDescription(mStringUtil.setString("string_plus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(mPenSizePlusButton, plusBgPath, plusBgPressPath, plusBgFocusPath, 36, 36);

        // Matching 36dp minus button on the left edge, mirroring the plus button's margins.
        mPenSizeMinusButton = new ImageButton(mPenContext);
        RelativeLayout.LayoutParams _paramLay4 = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(36.0f), mDrawableImg.getIntValueAppliedDensity(36.0f));
        _paramLay4.bottomMargin = mDrawableImg.getIntValueAppliedDensity(5.0f);
        _paramLay4.alignWithParent = true;

        _paramLay4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        _paramLay4.addRule(RelativeLayout.ALIGN_BOTTOM);
        _paramLay4.setMargins(mDrawableImg.getIntValueAppliedDensity(0.0f), 0, mDrawableImg.getIntValueAppliedDensity(2.0f), mDrawableImg.getIntValueAppliedDensity(5.0f));
        mPenSizeMinusButton.setLayoutParams(_paramLay4);
        mPenSizeMinusButton.setContentDescription(mStringUtil.setString("string_minus"));
        mImageLoader.addViewBackgroundSelectableImageLoad(mPenSizeMinusButton, minusBgPath, minusBgPressPath, minusBgFocusPath, 36, 36);

        mPenSizeSeekbar = penSizeSeekbar();

        // Size label in bold 12-unit text (setTextSize unit 0 means pixels, already
        // density-scaled), 13dp tall.
        this.mPenSizeTextView = new TextView(this.mPenContext);
        this.mPenSizeTextView.setTypeface(Typeface.DEFAULT, 1);
        this.mPenSizeTextView.setTextColor(Color.rgb(86, 87, 91));
        this.mPenSizeTextView.setTextSize(0, (float) this.mDrawableImg.getIntValueAppliedDensity(12.0f));
        RelativeLayout.LayoutParams _sizeTextparamL1 = new RelativeLayout.LayoutParams(-2, this.mDrawableImg.getIntValueAppliedDensity(13.0f));
        _sizeTextparamL1.addRule(RelativeLayout.ALIGN_BASELINE);
        this.mPenSizeTextView.setLayoutParams(_sizeTextparamL1);

        // Label and seekbar are added before the buttons, so the buttons draw on top where they
        // overlap.
        _penSeekbarLayout.addView(mPenSizeTextView);
        _penSeekbarLayout.addView(mPenSizeSeekbar);
        _penSeekbarLayout.addView(mPenSizePlusButton);
        _penSeekbarLayout.addView(mPenSizeMinusButton);
        return _penSeekbarLayout;
    }

}
