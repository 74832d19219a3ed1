/*
 * Builds a pen settings popup entirely in code as nested RelativeLayouts, with sizes scaled
 * through mDrawableImg.getIntValueAppliedDensity and images applied through mImageLoader from
 * paths under the mDefaultPath prefix. Builder methods return ready views and store the ones other
 * code needs, such as the opacity seek bar, its plus and minus buttons, its label and the palette
 * views, in public fields. The builders use mPenContext, mDrawableImg, mImageLoader and
 * mStringUtil, so those must be set before any builder runs. Placement is kept inside the canvas
 * area with getMovableRect and checkPosition, and Beautify pen settings are carried as ten
 * integers joined by ';'.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

    /**
     * Static, so one value is shared by every instance; bottomLayout divides its handle and strip
     * sizes by it, so 2.0 halves them.
     */
    public static float mScale = 1.0f;
    /**
     * Each path below is the shared mDefaultPath prefix plus one image name, passed to
     * mImageLoader or mDrawableImg to load.
     */
    private static final String linePath = mDefaultPath + "snote_popup_divider";
    private static final String lineDivider = mDefaultPath + "snote_popup_line";
    private static final String grayBodyLeftPath = mDefaultPath + "vienna_popup_bg02";
    private static final String plusBgPath = mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String plusBgPressPath = mDefaultPath + "snote_popup_progress_btn_plus_press";
    private static final String plusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_plus_focus";
    private static final String minusBgPath = mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private static final String minusBgPressPath = mDefaultPath + "snote_popup_progress_btn_minus_press";
    private static final String minusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_minus_focus";
    private static final String handelPath = mDefaultPath + "progress_handle_normal";
    private static final String handelPressPath = mDefaultPath + "progress_handle_press";
    private static final String handelFocusPath = mDefaultPath + "progress_handle_focus";
    private static final String progressShadowPath = mDefaultPath + "progress_shadow";
    private static final String progressAlphaPath = mDefaultPath + "progress_bg_alpha";
    private static final String bottomExpandPath = mDefaultPath + "snote_popup_bg_expand";
    private static final String bottomHandlePath = mDefaultPath + "snote_popup_handler";
    public RelativeLayout mCanvasLayout;
    public int mPenPluginCount;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public SpenPenPluginManager mPenPluginManager;
    public SPenImageUtil mDrawableImg;
    public SpenPluginManager mPluginManager;
    public SPenTextUtil mStringUtil;
    /**
     * Screen-space bounds that checkPosition clamps against; getMovableRect is the method in this
     * class that computes such a rect.
     */
    public Rect mMovableRect;
    /**
     * Offsets added to the canvas's on-screen left and top in getMovableRect, shrinking the
     * movable area from those two sides only.
     */
    public int mLeftMargin;
    public int mTopMargin;
    public View mPaletteBg;
    public View mPickerView;
    public View mPaletteView;
    public SpenColorPaletteView2 mColorPaletteView;
    public ImageView mBottomExtendBg;
    public ImageView mBottomHandle;
    public View mOpacityMinusButton;
    public View mOpacityPlusButton;
    public TextView mPenAlphaTextView;
    public SeekBar mPenAlphaSeekbar;

    /**
     * Fill of the seek bar's progress layer; it starts transparent, and holding it in a public
     * field lets the bar be recolored without rebuilding the drawable.
     */
    public GradientDrawable mPenAlphaSeekbarColor;
    /**
     * Set by colorPaletteView(), which returns this same instance.
     */
    private SpenColorPaletteView2 colorPaletteView = null;

    // Swallows hover events so they do not reach views underneath.
    private final View.OnHoverListener mOnConsumedHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View view, MotionEvent event) {
            return true;
        }
    };
    
    /**
     * Checkered alpha background image, kept so it can be reached after penAlphaSeekbar has built
     * the layer stack.
     */
    private Drawable alphaDrawable;
    /**
     * Unscaled dp values used to place the divider lines; initButtonValue sets only
     * EXIT_BUTTON_WIDTH, so the other two are 0 unless assigned.
     */
    public float EXIT_BUTTON_RIGHT_MARGIN;
    public int EXIT_BUTTON_WIDTH;
    public float LINE_BUTTON_WIDTH;
    private SpenImageLoader mImageLoader;
    public Context mPenContext;	
    /**
     * Makes a 329 x 200 dp container; children are added background first, then the type selector,
     * then the presets, so each later child draws over the earlier ones.
     */
    private RelativeLayout bodyLayout2() {
        RelativeLayout bodylayout2 = new RelativeLayout(this.mPenContext);
        bodylayout2.setLayoutParams(new RelativeLayout.LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(329.0f), this.mDrawableImg.getIntValueAppliedDensity(200.0f)));
        bodylayout2.addView(bodyBg());
        bodylayout2.addView(typeSelectorlayout2());
        bodylayout2.addView(presetLayout());
        return bodylayout2;
    }

	/**
	 * Builds a strip whose height is 1/mScale dp and whose top margin is 366 - 1/mScale dp, so its
	 * bottom edge always sits at 366 dp; with mScale 1 that is 1 dp tall at 365 dp.
	 */
	private View bottomLayout() {
		RelativeLayout bottomlayout = new RelativeLayout(this.mPenContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,
				this.mDrawableImg
						.getIntValueAppliedDensity(1.0f / mScale));
		// Top margin is set after the height so both are derived from the same 1/mScale value and
		// the strip ends exactly at 366 dp.
		layoutParams
				.setMargins(
						0,
						this.mDrawableImg
								.getIntValueAppliedDensity(366.0f - 1.0f
										/ mScale), 0, 0);
		bottomlayout.setLayoutParams(layoutParams);

		this.mBottomExtendBg = new ImageView(this.mPenContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1,
				this.mDrawableImg
						.getIntValueAppliedDensity(1.0f / mScale));
		this.mBottomExtendBg.setLayoutParams(params2);
		this.mImageLoader.addViewSetBackgroundImageLoad(this.mBottomExtendBg,
				bottomExpandPath);

		// The handle is 22 x 16 dp divided by mScale; at mScale 2 that is 11 x 8 dp.
		this.mBottomHandle = new ImageView(this.mPenContext);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				this.mDrawableImg
						.getIntValueAppliedDensity((float) (22.0f / mScale)),
				this.mDrawableImg
						.getIntValueAppliedDensity((float) (16.0f / mScale)));
		// Rule 14 centers horizontally; rule 8 is ALIGN_BOTTOM given with no anchor id, and
		// alignWithParent lets RelativeLayout fall back to the parent as the anchor, aligning the
		// handle to the strip's bottom.
		layoutParams3.alignWithParent = true;
		layoutParams3.addRule(14);
		layoutParams3.addRule(8);
		this.mBottomHandle.setLayoutParams(layoutParams3);
		// The image size is truncated to int while the layout size is not; at mScale 1.5 the image
		// gets 14 x 10 while the layout uses 14.67 x 10.67 dp.
		this.mBottomHandle.setImageDrawable(this.mDrawableImg
				.setDrawableImg(bottomHandlePath,
						(int) (22.0f / mScale), (int) (16.0f / mScale)));

		bottomlayout.addView(this.mBottomExtendBg);
		bottomlayout.addView(this.mBottomHandle);
		// Hovering over the strip is consumed here instead of reaching the views below.
		bottomlayout.setOnHoverListener(this.mOnConsumedHoverListener);
		return bottomlayout;
	}

    // Keeps the popup inside the movable area.
    private void checkPosition() {
        // On-screen x and y of this popup, filled by getLocationOnScreen.
        int[] l = new int[2];
        int width = this.mDrawableImg.getIntValueAppliedDensity(250.0f);
        int height = this.mDrawableImg.getIntValueAppliedDensity(163.0f);
        getLocationOnScreen(l);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (l[0] < this.mMovableRect.left) {
            params.leftMargin = 0;
        }
        if (l[1] < this.mMovableRect.top) {
            params.topMargin = 0;
        }
        // The margin is assigned only when fewer than 250 dp remain to the right, because && skips
        // the assignment otherwise; at density 1 with an 800 px wide rect the margin becomes 550,
        // and with a 200 px rect it would be -50 and is reset to 0.
        if (this.mMovableRect.right - l[0] < width
                && (params.leftMargin = this.mMovableRect.width() - width) < 0) {
            params.leftMargin = 0;
        }
        // Same rule vertically with the 163 dp height: too close to the bottom moves the popup to
        // rect height minus 163, never below 0.
        if (this.mMovableRect.bottom - l[1] < height
                && (params.topMargin = this.mMovableRect.height() - height) < 0) {
            params.topMargin = 0;
        }
        // Setting the params again is what makes the changed margins take effect.
        setLayoutParams(params);
    }

    /**
     * Builds the 261 x 65 dp gradation picker, clickable, with an accessibility label looked up by
     * the "string_gradation" key.
     */
    private SpenColorGradationView2 colorGradationView() {
        SpenColorGradationView2 colorGradationView = new SpenColorGradationView2(
                this.mPenContext, this.mDrawableImg.mCustom_imagepath, mScale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.mDrawableImg.getIntValueAppliedDensity(261.0f),
                this.mDrawableImg.getIntValueAppliedDensity(65.0f));
        colorGradationView.setLayoutParams(params);
        colorGradationView.setClickable(true);
        colorGradationView.setContentDescription(this.mStringUtil
                .setString("string_gradation"));
        colorGradationView.setPadding(0, 0, 0, 0);
        return colorGradationView;
    }

    /**
     * The container is full width and 163 dp tall, the same height checkPosition uses; children
     * are added background, palette and picker in that order, so the picker draws on top.
     */
    private ViewGroup colorPaletteGradationLayout() {
        RelativeLayout colorPaletteGradationLayout = new RelativeLayout(this.mPenContext);
        colorPaletteGradationLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.mDrawableImg
                .getIntValueAppliedDensity(163.0f)));
        this.mPickerView = PickerView();
        this.mPaletteView = PaletteView();
        this.mPaletteBg = paletteBg();
        colorPaletteGradationLayout.addView(this.mPaletteBg);
        colorPaletteGradationLayout.addView(this.mPaletteView);
        colorPaletteGradationLayout.addView(this.mPickerView);
        return colorPaletteGradationLayout;
    }

    /**
     * Width is fixed at 261 dp and height wraps the content; rules 14 and 15 center it both ways
     * in its parent.
     */
    private SpenColorPaletteView2 colorPaletteView() {
        this.colorPaletteView = new SpenColorPaletteView2(this.mPenContext, this.mDrawableImg.mCustom_imagepath, mScale);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                this.mDrawableImg.getIntValueAppliedDensity(261.0f), -2);
        params1.alignWithParent = true;
        params1.addRule(14);
        params1.addRule(15);
        this.colorPaletteView.setLayoutParams(params1);
        this.colorPaletteView.setClickable(true);
        this.colorPaletteView.setFocusable(true);
        return this.colorPaletteView;
    }

    // Shrinks the text size step by step until the text fits the given width.
    private void findMinValue(TextView textview, int width) {
        // The first measure uses the size the view already has, not 20; if that already fits, the
        // loop exits at once and the size below becomes 20.
        float size = 20.0f;
        do {
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
            // width with no wrapping.
            textview.measure(0, 0);
            if (textview.getMeasuredWidth() <= width) {
                break;
            }
            // Each pass lowers the size by one dp and applies it in pixels (unit 0), so the next
            // measure sees the smaller text.
            size -= 1.0f;
            textview.setTextSize(0, this.mDrawableImg.getIntValueAppliedDensity(size));
        } while (true);
        // Applies the last size tried, which is the one that fit when the loop broke after a
        // reduction.
        textview.setTextSize(0,
                this.mDrawableImg.getIntValueAppliedDensity(size));
    }

    /**
     * Joins the first ten entries, each followed by ';', so {1,2,...,10} becomes
     * "1;2;3;4;5;6;7;8;9;10;"; the array needs at least ten entries.
     */
    private String getBeautifyAdvanceArrayDataToString(int[] data) {
        StringBuffer string = new StringBuffer();
        for (int i = 0;
             i < 10;
             i++) {
            // Every value gets a trailing ';', including the last; split(";") drops the empty
            // trailing piece, so getBeautifyAdvanceParamDataFromString gets back exactly ten
            // parts.
            string.append(data[i]);
            string.append(';');
        }
        return string.toString();
    }

    /**
     * Returns 0 for a null array or one whose length is not exactly ten; otherwise index must be 0
     * to 9.
     */
    private int getBeautifyAdvanceParamDataFromArray(int[] inputData, int index) {
        if (inputData == null
                || inputData.length != 10) {
            return 0;
        }
        return inputData[index];
    }

    /**
     * inputData must not be null, since split runs before the checks; an empty string splits into
     * one part, so it also returns 0.
     */
    private int getBeautifyAdvanceParamDataFromString(String inputData, int index) {
        String[] data = inputData.split(";");
        if (inputData.isEmpty()
                || data.length != 10) {
            return 0;
        }
        // Each part must be a decimal integer, or parseInt throws NumberFormatException.
        return Integer.parseInt(data[index]);
    }

    /**
     * Maps field 0 of the encoded settings to a style button index: 11 to 0, 12 to 1, 5 to 2, 6 to
     * 3, 1 to 4, 3 to 5; any other value, and any string that fails the ten-field check, also
     * yields 0. For example "3;0;0;0;0;0;0;0;0;0;" gives 5.
     */
    private int getBeautifyStyleBtnIndex(String data) {
        int value = 0;

        int i = 0;
        switch (getBeautifyAdvanceParamDataFromString(data, i)) {
            case 1:
                value = 4;
                break;
            case 3:
                value = 5;
                break;
            case 5:
                value = 2;
                break;
            case 6:
                value = 3;
                break;
            case 11:
                value = 0;
                break;
            case 12:
                value = 1;
                break;
        }

        return value;
    }

	/**
	 * Left and top are the canvas's screen position plus mLeftMargin and mTopMargin, while right
	 * and bottom are the canvas's own edges; a canvas at (0, 100) sized 800 x 600 with margins 10
	 * and 20 gives (10, 120, 800, 700).
	 */
	private Rect getMovableRect() {
		int[] coords = new int[2];
		Rect movableRect = new Rect();
		this.mCanvasLayout.getLocationOnScreen(coords);
		movableRect.left = coords[0]
				+ this.mLeftMargin;
		movableRect.top = coords[1] + this.mTopMargin;
		movableRect.right = coords[0]
				+ this.mCanvasLayout.getWidth();
		movableRect.bottom = coords[1] + this.mCanvasLayout.getHeight();
		return movableRect;
	}

    /**
     * getPenPluginIndexByPenName returns -1 when the name is absent, so any index 0 or above means
     * the Beautify pen is installed.
     */
    private boolean hasBeautifyPen() {
        return -1 < this.mPenPluginManager
                .getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.Beautify");
    }

	/**
	 * Only the exit button width is set here; the other two button values are left as they are.
	 */
	private void initButtonValue() {
		this.EXIT_BUTTON_WIDTH = 42;
	}

    /**
     * Does nothing when the palette view has not been created, so it must run after
     * mColorPaletteView is assigned to have any effect.
     */
    private void initColorSelecteView() {
        if (this.mColorPaletteView != null) {
            this.mColorPaletteView.setInitialValue(mOnColorChangedListener,
                    0);
        }
    }

    /**
     * mPluginManager must be assigned first because the pen manager wraps it; count and list are
     * read once and cached in the public fields.
     */
    private void initPenPlugin(Context context) {
        this.mPenPluginManager = new SpenPenPluginManager(this.mPluginManager);
        this.mPenPluginCount = this.mPenPluginManager.getPenCount();
        this.mPenPluginInfoList = this.mPenPluginManager.getPenPluginInfoList();
    }

    /**
     * Exact, case-sensitive match on the full plugin class name; null gives false.
     */
    private boolean isBeautifyPen(String pluginName) {
        return pluginName != null
                && "com.samsung.android.sdk.pen.pen.preload.Beautify".equals(pluginName);
    }

    private boolean isChinesePen(String pluginName) {
        return pluginName != null
                && "com.samsung.android.sdk.pen.pen.preload.ChineseBrush".equals(pluginName);
    }

	/**
	 * Right margin is EXIT_BUTTON_RIGHT_MARGIN + 2 x EXIT_BUTTON_WIDTH + LINE_BUTTON_WIDTH; with
	 * the 42 from initButtonValue and the other two at 0 that is 84 dp.
	 */
	private View lineButton1() {
		float btn2Margin = this.EXIT_BUTTON_RIGHT_MARGIN
				+ this.EXIT_BUTTON_WIDTH + this.LINE_BUTTON_WIDTH
				+ this.EXIT_BUTTON_WIDTH;
		ImageView lineButton = new ImageView(this.mPenContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.mDrawableImg.getIntValueAppliedDensity(1.0f),
				this.mDrawableImg.getIntValueAppliedDensity(17.0f));
		// Rule 11 aligns the 1 x 17 dp divider to the parent's right edge and rule 15 centers it
		// vertically, so the right margin alone decides its x position.
		layoutParams.addRule(11);
		layoutParams.addRule(15);
		layoutParams.rightMargin = this.mDrawableImg
				.getIntValueAppliedDensity(btn2Margin);
		lineButton.setLayoutParams(layoutParams);
		this.mImageLoader.addViewSetBackgroundImageLoad(lineButton, linePath);
		return lineButton;
	}

	/**
	 * Same divider as lineButton1 but with a right margin of EXIT_BUTTON_RIGHT_MARGIN +
	 * EXIT_BUTTON_WIDTH, 42 dp with the values initButtonValue leaves.
	 */
	private View lineButton2() {
		float btn2Margin = this.EXIT_BUTTON_RIGHT_MARGIN
				+ this.EXIT_BUTTON_WIDTH;
		ImageView lineButton = new ImageView(this.mPenContext);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				this.mDrawableImg.getIntValueAppliedDensity(1.0f),
				this.mDrawableImg.getIntValueAppliedDensity(17.0f));
		params5.addRule(11);
		params5.addRule(15);
		params5.rightMargin = this.mDrawableImg
				.getIntValueAppliedDensity(btn2Margin);
		lineButton.setLayoutParams(params5);
		this.mImageLoader.addViewSetBackgroundImageLoad(lineButton, linePath);
		return lineButton;
	}

    /**
     * Fills its whole parent (-1 by -1, MATCH_PARENT) and is added first in
     * colorPaletteGradationLayout, so it is the backdrop behind the palette and picker.
     */
    private ViewGroup paletteBg() {
        RelativeLayout pickerLeftBg = new RelativeLayout(this.mPenContext);
        pickerLeftBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.mImageLoader.addViewSetBackgroundImageLoad(pickerLeftBg, grayBodyLeftPath);
        return pickerLeftBg;
    }

    /**
     * Builds the opacity row: a divider line, minus and plus buttons, the seek bar and a text
     * label, and stores each control in its public field.
     */
    private ViewGroup penAlphaLayout() {
        RelativeLayout penAlphalayout = new RelativeLayout(this.mPenContext);
        penAlphalayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.mDrawableImg
                .getIntValueAppliedDensity(62.0f)));
        // The 5 dp bottom padding and the 5 dp bottom margins of the controls keep them off the
        // row's lower edge.
        penAlphalayout.setPadding(0, 0,
                0,
                this.mDrawableImg.getIntValueAppliedDensity(5.0f));
        ImageView seekbarline = new ImageView(this.mPenContext);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1,
                this.mDrawableImg.getIntValueAppliedDensity(1.0f));
        params2.alignWithParent = true;
        // Rule 6 is ALIGN_TOP with no anchor id, so with alignWithParent the line sits at the
        // parent's top, moved down 0.5 dp.
        params2.addRule(6);
        params2.addRule(14);
        params2.topMargin = this.mDrawableImg.getIntValueAppliedDensity(0.5f);
        params2.leftMargin = this.mDrawableImg.getIntValueAppliedDensity(2.0f);
        seekbarline.setLayoutParams(params2);
        this.mImageLoader.addViewSetBackgroundImageLoad(seekbarline, lineDivider);
        penAlphalayout.addView(seekbarline);
        this.mOpacityPlusButton = new ImageButton(this.mPenContext);
        RelativeLayout.LayoutParams buttonPlusParams = new RelativeLayout.LayoutParams(
                this.mDrawableImg.getIntValueAppliedDensity(36.0f),
                this.mDrawableImg.getIntValueAppliedDensity(36.0f));
        buttonPlusParams.bottomMargin = this.mDrawableImg
                .getIntValueAppliedDensity(5.0f);
        buttonPlusParams.alignWithParent = true;
        buttonPlusParams.addRule(11);
        buttonPlusParams.addRule(8);
        // setMargins replaces all four margins, including the bottomMargin set just above, with 2
        // dp left, 0 right and 5 dp bottom.
        buttonPlusParams.setMargins(
                this.mDrawableImg.getIntValueAppliedDensity(2.0f),
                0,
                this.mDrawableImg
                        .getIntValueAppliedDensity(0.0f),
                this.mDrawableImg.getIntValueAppliedDensity(5.0f));
        this.mOpacityPlusButton.setLayoutParams(buttonPlusParams);
        this.mOpacityPlusButton.setContentDescription(this.mStringUtil
                .setString("string_plus"));
        // The button gets normal, pressed and focused images at 36 x 36, matching its 36 dp layout
        // size.
        this.mImageLoader.addViewBackgroundSelectableImageLoad(
                this.mOpacityPlusButton, plusBgPath, plusBgPressPath, plusBgFocusPath, 36,
                36);
        this.mOpacityMinusButton = new ImageButton(this.mPenContext);
        RelativeLayout.LayoutParams buttonMinusParams = new RelativeLayout.LayoutParams(
                this.mDrawableImg.getIntValueAppliedDensity(36.0f),
                this.mDrawableImg.getIntValueAppliedDensity(36.0f));
        buttonMinusParams.bottomMargin = this.mDrawableImg
                .getIntValueAppliedDensity(5.0f);
        buttonMinusParams.alignWithParent = true;
        // Rule 9 pins the minus button to the parent's left while the plus button uses rule 11 for
        // the right, with the seek bar centered between them.
        buttonMinusParams.addRule(9);
        buttonMinusParams.addRule(8);
        buttonMinusParams.setMargins(this.mDrawableImg.getIntValueAppliedDensity(0.0f),
                0,
                this.mDrawableImg.getIntValueAppliedDensity(2.0f),
                this.mDrawableImg.getIntValueAppliedDensity(5.0f));
        this.mOpacityMinusButton.setLayoutParams(buttonMinusParams);
        this.mOpacityMinusButton.setContentDescription(this.mStringUtil
                .setString("string_minus"));
        this.mImageLoader.addViewBackgroundSelectableImageLoad(
                this.mOpacityMinusButton, minusBgPath, minusBgPressPath,
                minusBgFocusPath, 36, 36);
        this.mPenAlphaSeekbar = penAlphaSeekbar();
        this.mPenAlphaTextView = new TextView(this.mPenContext);
        // Style 1 is Typeface.BOLD; the size below is given in pixels (unit 0) after density
        // scaling, 12 dp.
        this.mPenAlphaTextView.setTypeface(Typeface.DEFAULT, 1);
        this.mPenAlphaTextView.setTextColor(Color.rgb(86, 87, 91));
        this.mPenAlphaTextView.setTextSize(0,
                this.mDrawableImg.getIntValueAppliedDensity(12.0f));
        RelativeLayout.LayoutParams transParams = new RelativeLayout.LayoutParams(-2, this.mDrawableImg
                .getIntValueAppliedDensity(13.0f));
        transParams.addRule(4);
        this.mPenAlphaTextView.setLayoutParams(transParams);
        // Add order sets drawing order: label, then seek bar, then the buttons over both.
        penAlphalayout.addView(this.mPenAlphaTextView);
        penAlphalayout.addView(this.mPenAlphaSeekbar);
        penAlphalayout.addView(this.mOpacityPlusButton);
        penAlphalayout.addView(this.mOpacityMinusButton);
        return penAlphalayout;
    }

    /**
     * Builds a 229 x 33 dp seek bar centered horizontally and aligned to the bottom of its parent.
     */
    private SeekBar penAlphaSeekbar() {
        SeekBar seekbar = new SeekBar(this.mPenContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                this.mDrawableImg.getIntValueAppliedDensity(229.0f),
                this.mDrawableImg.getIntValueAppliedDensity(33.0f));
        param.setMargins(this.mDrawableImg.getIntValueAppliedDensity(2.0f),
                0,
                0,
                this.mDrawableImg.getIntValueAppliedDensity(5.0f));
        param.alignWithParent = true;
        param.addRule(14);
        param.addRule(8);
        seekbar.setLayoutParams(param);
        seekbar.setPadding(this.mDrawableImg.getIntValueAppliedDensity(2.0f), 
        		0, 
        this.mDrawableImg.getIntValueAppliedDensity(2.0f), 
        		0);
        // Progress runs from 0 to 99, giving 100 opacity steps.
        seekbar.setMax(99);
        seekbar.setThumb(this.mDrawableImg.setDrawableSelectImg(handelPath,
                handelPressPath, handelFocusPath, 33, 33));
        seekbar.setThumbOffset(this.mDrawableImg.getIntValueAppliedDensity(3.0f));
        this.mPenAlphaSeekbarColor = new GradientDrawable();
        // Color 0 makes the fill fully transparent until a color is set through
        // mPenAlphaSeekbarColor.
        this.mPenAlphaSeekbarColor.setColor(0);
        this.mPenAlphaSeekbarColor.setCornerRadius(
                this.mDrawableImg.getIntValueAppliedDensity(7.0f));
        // Gravity 3 is Gravity.LEFT, so the clip shows the left part of the fill in proportion to
        // its level from 0 to 10000; progress 50 of max 99 shows about 5050/10000.
        ClipDrawable progress = new ClipDrawable(this.mPenAlphaSeekbarColor, 
        		3, 
                ClipDrawable.HORIZONTAL);
        Drawable shadow = this.mDrawableImg.setDrawableImg(progressShadowPath,
                229, 12);
        this.alphaDrawable = this.mDrawableImg.setDrawableImg(
                progressAlphaPath, 229, 12);
        InsetDrawable shadowDr = new InsetDrawable(shadow, 0,
                0, 0,
                0);
        InsetDrawable backDr = new InsetDrawable(this.alphaDrawable,
                0, 0,
                0, 0);
        // Layer order is shadow, then checkered background, then the clipped color fill drawn on
        // top.
        Drawable[] layers = new Drawable[3];
        layers[0] = shadowDr;
        layers[1] = backDr;
        layers[2] = progress;
        seekbar.setProgressDrawable(new LayerDrawable(layers));
        // Marks the bar selected on press and clears it on release so its state-based images can
        // switch.
        seekbar.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouch = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        seekbar.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        seekbar.setSelected(onTouch);
                        break;
                }
                // Always returns false so the SeekBar's own touch handling still moves the thumb
                // and reports progress.
                return onTouch;
            }
        });
        return seekbar;
    }
}
