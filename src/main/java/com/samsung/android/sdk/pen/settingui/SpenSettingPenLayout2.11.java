/*
 * Builds and sizes a pen-settings panel: a preset tab header, a four-column preset grid with a
 * hidden "no preset" message, and a pen preview area with an alpha preview and an
 * advanced-settings button. The panel also keeps one row of ten integer beautify parameters per
 * style; a row is filled from a semicolon string and written back to the active pen plugin as a
 * string after each single-value change. setExpandBarPosition takes a requested body height, caps
 * it according to which controls and pen type are active and to the screen and canvas size, then
 * resizes the body, its background, the palette background and the bottom bar from that height.
 * rotatePosition moves the panel inside a movable area whose width and height are swapped, keeping
 * its relative position.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
    /**
     * Default beautify parameter rows, one per style index;
     * resetBeautifyAdvanceDataAndUpdateSeekBarUi reads a row from it but never writes it.
     */
    private static final int[][] BEAUTIFY_ADVANCE_DEFAULT_SETTING_VALUES;
    /**
     * Used as a divisor in the 1.0f / mScale terms throughout setExpandBarPosition, so a value of
     * zero would make those terms infinite.
     */
    public static float mScale = 1.0f;
    /**
     * Chooses between setBackgroundDrawable and setBackground in preview(), since setBackground
     * only exists from API 16.
     */
    private static final int mSdkVersion = Build.VERSION.SDK_INT;
    private static final String tabLinePath = SpenSettingPenLayout2.mDefaultPath + "snote_page_num_bg";
    private static final String tabLineSelectPath = SpenSettingPenLayout2.mDefaultPath + "snote_page_num_bg_press";
    private static final String previewAlphaPath = SpenSettingPenLayout2.mDefaultPath + "snote_popup_pensetting_preview_alpha";
    /**
     * Working copy of the beautify parameters: the first index is the style, and each row holds
     * the ten values parsed from or serialized to a semicolon string.
     */
    private final int[][] mCurrentBeautifyAdvanceSettingValues;
    /**
     * -2 is WRAP_CONTENT; setExpandBarPosition replaces it with the clamped pixel height.
     */
    public int mBodyLayoutHeight = -2;
    public RelativeLayout mBodyLayout, mCanvasLayout;
    public View mBodyBg, mPaletteBg;
    public View mBottomLayout;
    public SPenTextUtil mStringUtil;
    public View mPenAlphaSeekbarView;
    public RelativeLayout mPenAlphaPreview;
    public Rect mMovableRect;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public int mPenNameIndex = 0;
    public SpenPenPluginManager mPenPluginManager;
    public SPenImageUtil mDrawableImg;
    public Context mPenContext;
    public GridView mPresetGridView;
    public SpenPenPreview mPenPreview;
    /**
     * Added to the palette background height in setExpandBarPosition, so a larger value gives the
     * palette more room for the same body height.
     */
    public int mScrollAxis = 0;
    public SpenSettingPenInfo mSettingInfo;
    /**
     * Origin of the movable area; rotatePosition measures the panel's offsets from these when it
     * builds the swapped rectangle.
     */
    public int mTotalLeftMargin, mTotalTopMargin;
    public TextView mPresetTextView;
    private View mAdvancedSettingButton;
    private SpenImageLoader mImageLoader;
    /**
     * Compared with 1 in setExpandBarPosition: with 1 the body is limited by the available height,
     * otherwise by the available width.
     */
    private int mOrientation = 1;
    private boolean isMagicPenEnable = false;
    private boolean isPresetClicked = false;
    /**
     * Row index into mCurrentBeautifyAdvanceSettingValues used by setBeautifyAdvancedDataToPlugin;
     * it is set by setBeautifyAdvanceStringToCurrentAdvanceData.
     */
    private int mCurrentBeautifyStyle = 0;
    private boolean mSupportBeautifyPen = false;
    /**
     * Subtracted from the 428 and 366 height caps in setExpandBarPosition, lowering the maximum
     * body height.
     */
    private int deltaOfMiniMode = 0;

    /**
     * Returns a horizontal row holding the preset grid and the "no preset" text; the text starts
     * GONE, so at first only the grid, which is MATCH_PARENT, takes up the space.
     */
    private LinearLayout presetLayout() {
        final LinearLayout linearLayout = new LinearLayout(this.mPenContext);
        // The 42 top padding leaves room for the 42-tall tab header built by presetTypeButton.
        linearLayout.setPadding(this.mDrawableImg.getIntValueAppliedDensity(18.0f), this.mDrawableImg
                .getIntValueAppliedDensity(42.0f), this.mDrawableImg.getIntValueAppliedDensity(15.0f),
                this.mDrawableImg.getIntValueAppliedDensity(5.0f));
        (this.mPresetGridView = new GridView(this.mPenContext)).setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.mPresetGridView.setBackgroundColor(0);
        this.mPresetGridView.setCacheColorHint(0);
        this.mPresetGridView.setVerticalScrollBarEnabled(true);
        this.mPresetGridView.setHorizontalScrollBarEnabled(false);
        this.mPresetGridView.setVerticalSpacing(this.mDrawableImg.getIntValueAppliedDensity(0.0f));
        this.mPresetGridView.setHorizontalSpacing(this.mDrawableImg.getIntValueAppliedDensity(0.0f));
        this.mPresetGridView.setFocusable(false);
        this.mPresetGridView.setNumColumns(4);
        (this.mPresetTextView = new TextView(this.mPenContext)).setLayoutParams(new LinearLayout.LayoutParams(this.mDrawableImg
                .getIntValueAppliedDensity(283.0f), -1));
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.mPresetTextView.getLayoutParams();
        layoutParams.setMargins(this.mDrawableImg.getIntValueAppliedDensity(8.0f), 0, 0, 0);
        this.mPresetTextView.setLayoutParams(layoutParams);
        this.mPresetTextView.setTextColor(Color.rgb(139, 139, 139));
        this.mPresetTextView.setTextSize(0, (float)this.mDrawableImg.getIntValueAppliedDensity(12.0f));
        // 17 is Gravity.CENTER; the 100 top padding set below pushes the message down inside its
        // full-height box.
        this.mPresetTextView.setGravity(17);
        this.mPresetTextView.setText(this.mStringUtil.setString("string_no_preset"));
        this.mPresetTextView.setFocusable(false);
        this.mPresetTextView.setVisibility(GONE);
        this.mPresetTextView.setContentDescription(this.mStringUtil.setString("string_no_preset"));
        this.mPresetTextView.setPadding(0, this.mDrawableImg.getIntValueAppliedDensity(100.0f), 0, 0);
        linearLayout.addView(this.mPresetGridView);
        linearLayout.addView(this.mPresetTextView);
        return linearLayout;
    }

    /**
     * Builds the preset tab as a vertical 329 by 42 column: a weighted label on top and a 2-tall
     * underline below, indented 12 on the left and 15 on the right.
     */
    private View presetTypeButton() {
        final LinearLayout linearLayout = new LinearLayout(this.mPenContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(329.0f),
                this.mDrawableImg.getIntValueAppliedDensity(42.0f)));
        linearLayout.setOrientation(1);
        final TextView textView = new TextView(this.mPenContext);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        textView.setLayoutParams(layoutParams);

        // Weight 1 lets the label take all the height the 2-tall underline leaves.
        layoutParams.weight = 1.0f;
        this.mImageLoader.addViewBackgroundSelectableImageLoad(textView, SpenSettingPenLayout2.tabLinePath,
                SpenSettingPenLayout2.tabLineSelectPath, SpenSettingPenLayout2.tabLineSelectPath);
        textView.setSingleLine();
        textView.setGravity(17);
        textView.setText(mStringUtil.setString("string_preset"));
        textView.setTextSize(0, (float)this.mDrawableImg.getIntValueAppliedDensity(19.0f));
        final View view = new View(this.mPenContext);
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(2.0f));
        layoutParams2.leftMargin = this.mDrawableImg.getIntValueAppliedDensity(12.0f);
        layoutParams2.rightMargin = this.mDrawableImg.getIntValueAppliedDensity(15.0f);
        view.setLayoutParams(layoutParams2);

        this.mImageLoader.addViewSetBackgroundImageLoad(view, "vienna_subtitle_line");

        linearLayout.setContentDescription(this.mStringUtil.setString("string_preset_tab") +
                this.mStringUtil.setString("string_not_selected"));
        // default (not pressed, not selected), pressed, selected
        final int[][] array = { { -16842919, -16842913 }, { 16842919 }, { 16842913 } };
        // Black in the default state and the same blue when pressed or selected; the order matches
        // the state array above.
        final int[] array2 = { Color.rgb(0, 0, 0), Color.rgb(28, 126, 196), Color.rgb(28, 126, 196) };
        textView.setTextColor(new ColorStateList(array, array2));
        // The label is focusable but not clickable, so clicks reach the parent, which is itself
        // returned disabled.
        textView.setClickable(false);
        textView.setFocusable(true);
        textView.setPadding(0, 0, 0, 0);
        linearLayout.addView(textView);
        linearLayout.addView(view);
        linearLayout.setEnabled(false);
        return linearLayout;
    }

    /**
     * Creates the 97-tall preview strip; the pen preview, the alpha preview and the
     * advanced-settings button are stored in fields so other code can toggle them.
     */
    @TargetApi(16)
    @SuppressWarnings("deprecation")
    private View preview() {
        final RelativeLayout relativeLayout = new RelativeLayout(this.mPenContext);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(97.0f)));
        relativeLayout.setBackgroundColor(0);
        (this.mPenPreview = new SpenPenPreview(this.mPenContext)).setPenPlugin(this.mPenPluginManager);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(this.mDrawableImg.getIntValueAppliedDensity(-5.8f), this.mDrawableImg
                .getIntValueAppliedDensity(-1.0f), this.mDrawableImg.getIntValueAppliedDensity(-3.0f), 0);
        this.mPenPreview.setLayoutParams(layoutParams);
        this.mPenPreview.setBackgroundColor(0);
        this.mPenAlphaPreview = new RelativeLayout(this.mPenContext);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, this.mDrawableImg
                .getIntValueAppliedDensity(30.0f));
        this.mPenAlphaPreview.setLayoutParams(layoutParams2);
        // Rules 9 and 12 align the alpha strip to the parent's left and bottom edges, with a 5
        // bottom margin.
        layoutParams2.addRule(9);
        layoutParams2.addRule(12);
        layoutParams2.rightMargin = this.mDrawableImg.getIntValueAppliedDensity(18.0f);
        layoutParams2.leftMargin = this.mDrawableImg.getIntValueAppliedDensity(2.0f);
        layoutParams2.bottomMargin = this.mDrawableImg.getIntValueAppliedDensity(5.0f);
        if (SpenSettingPenLayout2.mSdkVersion < 16) {
            this.mPenAlphaPreview.setBackgroundDrawable(this.mDrawableImg.setDrawableImg(
                    SpenSettingPenLayout2.previewAlphaPath));
        } else {
            this.mPenAlphaPreview.setBackground(this.mDrawableImg.setDrawableImg(
                    SpenSettingPenLayout2.previewAlphaPath));
        }
        this.mPenAlphaPreview.setVisibility(View.GONE);
        relativeLayout.addView(this.mPenAlphaPreview);
        // The pen preview is added after the alpha strip, so in this RelativeLayout it is drawn on
        // top of it.
        relativeLayout.addView(this.mPenPreview);
        (this.mAdvancedSettingButton = this.advancedSettingButton()).setVisibility(View.GONE);
        relativeLayout.addView(this.mAdvancedSettingButton);
        return relativeLayout;
    }

    /**
     * Only pushes default row n to the seek bars; the working copy in
     * mCurrentBeautifyAdvanceSettingValues is left unchanged here.
     */
    private void resetBeautifyAdvanceDataAndUpdateSeekBarUi(final int n) {
        this.updateBeautifySeekBarsFromArray(SpenSettingPenLayout2.
                        BEAUTIFY_ADVANCE_DEFAULT_SETTING_VALUES[n]);
    }

    /**
     * Keeps the panel's relative position within the movable area after a rotation. For example,
     * with the area 0 to 1000 wide and the panel at 250 to 500, the left fraction is 250 / 750,
     * about 0.333. If the swapped area is 1600 wide, the new left margin is round(0.333 * 1350) =
     * 450.
     */
    private void rotatePosition() {
        // movable area with width and height swapped
        final Rect rotatedRect = new Rect();
        // An offset from the top becomes the same offset from the left, and the reverse in the
        // next block; the right and bottom edges are simply exchanged.
        if (this.mMovableRect.top != this.mTotalTopMargin) {
            rotatedRect.left = this.mMovableRect.top - this.mTotalTopMargin + this.mTotalLeftMargin;
        } else {
            rotatedRect.left = this.mTotalLeftMargin;
        }
        if (this.mMovableRect.left != this.mTotalLeftMargin) {
            rotatedRect.top = this.mMovableRect.left - this.mTotalLeftMargin + this.mTotalTopMargin;
        } else {
            rotatedRect.top = this.mTotalTopMargin;
        }
        rotatedRect.right = this.mMovableRect.bottom;
        rotatedRect.bottom = this.mMovableRect.right;
        final Rect rect = new Rect();
        final int[] array = new int[2];
        // Current on-screen bounds of the panel, used to measure how much free space lies on each
        // side of it.
        this.getLocationOnScreen(array);
        rect.left = array[0];
        rect.top = array[1];
        rect.right = this.getWidth() + rect.left;
        rect.bottom = rect.top + this.getHeight();
        float n = rect.left - this.mMovableRect.left;
        float n2 = this.mMovableRect.right - rect.right;
        float n3 = rect.top - this.mMovableRect.top;
        float n4 = this.mMovableRect.bottom - rect.bottom;
        // The share of the free space on the left (and above, for n6). If both sides are zero the
        // float division gives NaN, no clamp matches, and Math.round(NaN) yields a margin of 0.
        float n5 = n / (n + n2);
        float n6 = n3 / (n3 + n4);
        // Values above 0.99 snap to 1 so a panel almost at the far edge ends exactly at it;
        // negative values, from a panel outside the area, become 0.
        if (n5 > 0.99f) {
            n5 = 1.0f;
        } else if (n5 < 0.0f) {
            n5 = 0.0f;
        }
        if (n6 > 0.99f) {
            n6 = 1.0f;
        } else if (n6 < 0.0f) {
            n6 = 0.0f;
        }
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        // When the panel is at least as wide or tall as the swapped area, there is no slack to
        // share, so the margin is 0.
        if (rect.width() < rotatedRect.width()) {
            marginLayoutParams.leftMargin = Math.round(n5 * (rotatedRect.width() - rect.width()));
        } else {
            marginLayoutParams.leftMargin = 0;
        }
        if (rect.height() < rotatedRect.height()) {
            marginLayoutParams.topMargin = Math.round(n6 * (rotatedRect.height() - rect.height()));
        } else {
            marginLayoutParams.topMargin = 0;
        }
        this.setLayoutParams(marginLayoutParams);
    }

    /**
     * The style index is stored before validation, so a malformed string still changes the current
     * style while leaving its row untouched.
     */
    private void setBeautifyAdvanceStringToCurrentAdvanceData(final String s) {
        final int beautifyStyleBtnIndex = this.getBeautifyStyleBtnIndex(s);
        // The input needs exactly ten fields, such as "1;2;3;4;5;6;7;8;9;10"; a non-numeric field
        // makes Integer.parseInt throw partway through the loop.
        final String[] split = s.split(";");
        this.mCurrentBeautifyStyle = beautifyStyleBtnIndex;
        if (s.isEmpty() || split.length != 10) {
            return;
        }
        for (int i = 0; i < 10; ++i) {
            this.mCurrentBeautifyAdvanceSettingValues[beautifyStyleBtnIndex][i] = Integer.parseInt(split[i]);
        }
    }

    /**
     * Writes value n2 into slot n of the current style's row, then sends the whole row to the
     * active plugin as one string, so the current style index must already be set.
     */
    private void setBeautifyAdvancedDataToPlugin(final int n, final int n2) {
        // Attribute 4 of the selected plugin gates the update; without it neither the stored row
        // nor the plugin changes.
        if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4)) {
            this.mCurrentBeautifyAdvanceSettingValues[this.mCurrentBeautifyStyle][n] = n2;
            final String currentBeautifyAdvanceSettingValuesToString = this.getBeautifyAdvanceArrayDataToString(
                    this.mCurrentBeautifyAdvanceSettingValues[this.mCurrentBeautifyStyle]);
            this.mPenPluginInfoList.get(this.mPenNameIndex)
                    .getPenPluginObject().setAdvancedSetting(currentBeautifyAdvanceSettingValuesToString);
        }
    }

    /**
     * Takes a requested body height in pixels and caps it in stages: by mode (magic pen, alpha
     * seek bar, beautify or Chinese pen, or default), then by screen and canvas size, then by a
     * 105 minimum. The final lines set the body, body background, palette and bottom bar from the
     * result, replacing the layout params set in the branches.
     */
    private void setExpandBarPosition(int n) {
        // With magic pen on and no preset clicked, heights above the converted 267 are cut to it.
        if (this.isMagicPenEnable && !this.isPresetClicked && n > this.mDrawableImg.getIntValueAppliedDensity(267.0f)) {
            n = this.mDrawableImg.getIntValueAppliedDensity(267.0f);
            this.mBodyBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, this.mDrawableImg.getIntValueAppliedDensity(428.0f), 0, 0);
            this.mBottomLayout.setLayoutParams(layoutParams);
        }
        // Visibility 0 is VISIBLE. With the alpha seek bar shown, a negative request means the
        // full 428 minus deltaOfMiniMode, and larger requests are cut to that value.
        if (this.mPenAlphaSeekbarView.getVisibility() == 0) {
            if (n < 0) {
                n = this.mDrawableImg.getIntValueAppliedDensity(428 - deltaOfMiniMode);
            }
            if (n > this.mDrawableImg.getIntValueAppliedDensity(428 - deltaOfMiniMode)) {
                n = this.mDrawableImg.getIntValueAppliedDensity(428 - deltaOfMiniMode);
                this.mBodyBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams2.setMargins(0, this.mDrawableImg.getIntValueAppliedDensity(428 - deltaOfMiniMode), 0, 0);
                this.mBottomLayout.setLayoutParams(layoutParams2);
            }
        } else if (this.mSupportBeautifyPen && this.hasBeautifyPen() && (isBeautifyPen(this.mSettingInfo.name)||isChinesePen(this.mSettingInfo.name))) {
            if (isBeautifyPen(this.mSettingInfo.name)) {
                int intValueAppliedDensity = this.mDrawableImg.getIntValueAppliedDensity(504.0f);
                // The cap stays 1 / mScale below the 504 limit. When converted values equal their
                // input and mScale is 1, the cap is 503; with a 450-pixel canvas it becomes 450 -
                // 41 - 1 = 408.
                int n2 = intValueAppliedDensity - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale);
                if (this.mCanvasLayout.getHeight() > 0 && this.mCanvasLayout.getHeight() < intValueAppliedDensity) {
                    intValueAppliedDensity = this.mCanvasLayout.getHeight() - this.mDrawableImg.getIntValueAppliedDensity(41.0f);
                    n2 = intValueAppliedDensity - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale);
                }
                if (n > n2) {
                    n = n2;
                    final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams3.setMargins(0, n2, 0, 0);
                    this.mBottomLayout.setLayoutParams(layoutParams3);
                    this.mBodyBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, intValueAppliedDensity));
                }
            } else {
                // Chinese pens are capped at about 417: the 1 / mScale term is added inside one
                // conversion and subtracted in the other.
                if (n > this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 417.0f)
                        - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale)) {
                    n = this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 417.0f)
                            - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale);
                    final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, -2);
                    layoutParams4.setMargins(0, n, 0, 0);
                    this.mBottomLayout.setLayoutParams(layoutParams4);
                    this.mBodyBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                }
            }
        } else {
            // Default mode: a negative request means the full 366 minus deltaOfMiniMode, which is
            // also the upper cap.
            if (n < 0) {
                n = this.mDrawableImg.getIntValueAppliedDensity(366 - deltaOfMiniMode);
            }
            if (n > this.mDrawableImg.getIntValueAppliedDensity(366 - deltaOfMiniMode)) {
                n = this.mDrawableImg.getIntValueAppliedDensity(366 - deltaOfMiniMode);
                this.mBodyBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams5.setMargins(0, this.mDrawableImg.getIntValueAppliedDensity(365.0f), 0, 0);
                this.mBottomLayout.setLayoutParams(layoutParams5);
            }
        }
        // The available size is the smaller of the display and the canvas in each direction; a
        // canvas not yet laid out has size 0 and, being smaller, replaces the display size, which
        // then skips the checks that need a positive size.
        final Display defaultDisplay = ((WindowManager)this.mPenContext.getSystemService("window")).getDefaultDisplay();
        final Point point = new Point();
        defaultDisplay.getSize(point);
        int y = point.y;
        int x = point.x;
        if (this.mCanvasLayout.getHeight() <= y) {
            y = this.mCanvasLayout.getHeight();
        }
        if (this.mCanvasLayout.getWidth() <= x) {
            x = this.mCanvasLayout.getWidth();
        }
        // Room for the 41-tall bottom bar plus 1 / mScale is kept below the body.
        if (y > 0 && n > y) {
            n = y - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 41.0f);
        }
        // With a display height of 800 and converted values equal to their input at mScale 1, a
        // request of 780 fails 42 + 780 <= 800 and becomes 800 - 42 = 758.
        if (this.mOrientation == 1) {
            if (y > 0 && this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 41.0f) + n > y) {
                n = y - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 41.0f);
            }
        } else if (x > 0 && this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 41.0f)
                + n > x) {
            n = x - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale + 41.0f);
        }
        // keep a minimum body height
        if(n < this.mDrawableImg.getIntValueAppliedDensity(105.0f)){
            n = this.mDrawableImg.getIntValueAppliedDensity(105.0f);
        }
        // The minimum of 105 is applied last, so it wins even over the screen-size limits.
        this.mBodyLayoutHeight = n;
        // The body and its background are 1 / mScale taller than the stored height.
        final LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, this.mBodyLayoutHeight + this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale));
        this.mBodyLayout.setLayoutParams(layoutParams6);

        this.mBodyBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.mBodyLayoutHeight + this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale)));

        final RelativeLayout.LayoutParams layoutParams8;
        if (this.mPenAlphaSeekbarView.getVisibility() == 0) {
            // The palette loses as much height as the body is below its mode maximum: with the
            // seek bar shown, a body of 400 against 428 gives 163 - 28 + mScrollAxis = 135 +
            // mScrollAxis.
            layoutParams8 = new RelativeLayout.LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(163.0f) - (this.mDrawableImg.getIntValueAppliedDensity(428.0f) - this.mBodyLayoutHeight) + this.mScrollAxis);
        } else {
            layoutParams8 = new RelativeLayout.LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(163.0f) - (this.mDrawableImg.getIntValueAppliedDensity(366.0f) - this.mBodyLayoutHeight) + this.mScrollAxis);
        }
        layoutParams8.setMargins(0, 0, 0, 0);
        // A negative result would be read as MATCH_PARENT or WRAP_CONTENT, so the palette keeps
        // its old params instead.
        if (layoutParams8.height >= 0) {
            this.mPaletteBg.setLayoutParams(layoutParams8);
        }
        // The bottom bar starts exactly at the final body height.
        final RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams9.setMargins(0, this.mBodyLayoutHeight, 0, 0);
        this.mBottomLayout.setLayoutParams(layoutParams9);
    }
}
