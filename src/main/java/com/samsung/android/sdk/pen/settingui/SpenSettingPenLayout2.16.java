/*
 * A pen settings panel built as a LinearLayout, whose visible sections are switched per display
 * mode. The constructor stores the scale, image, text and loader helpers and the canvas layout,
 * then calls plugin setup (only if a plugin manager is returned), button, view and listener setup
 * in that order. setViewMode picks which sub-layouts show for a mode number, places the expand bar
 * at a fixed density-scaled height or one clamped to the canvas height, then adjusts the pen-type
 * scroll and alpha preview. setVisibility and setViewMode both close an open spuit picker and
 * restore the canvas pen and finger actions saved in mPreCanvasPenAction and
 * mPreCanvasFingerAction.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
    /**
     * Compared by isBeautifyPen against each plugin's pen name to tell whether a pen slot holds
     * the beautify pen.
     */
    private static final String BEAUTIFY_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Beautify";
    /**
     * Cleared on every setVisibility call, whatever visibility is passed.
     */
    private boolean isPresetClicked = false;
    // Default advanced setting values, one row per beautify style
    private final int[][] mCurrentBeautifyAdvanceSettingValues = new int[][]{
        { 11, 2, 5, 8, 1, 15, 70, 11, 0, 1 },
        { 12, 2, 5, 1, 1, 18, 70, 13, 0, 1 },
        { 5, 2, 2, 2, 1, 18, 70, 5, 0, 1 },
        { 6, 2, 3, 3, 1, 12, 70, 6, 0, 1 },
        { 1, 2, 2, 8, 1, 15, 70, 3, 0, 1 },
        { 3, 1, 3, 5, 1, 12, 70, 1, 0, 1 }
    };

    @Override
    public void setVisibility(final int visibility) {
        // Images are loaded lazily, only when the panel is made VISIBLE and the loader reports
        // they are not loaded yet, so hidden panels never trigger loading.
        if (visibility == View.VISIBLE && !this.mImageLoader.mLoaded) {
            this.mImageLoader.loadImage();
        }
        // Each link is null-checked, so this runs safely even before the color picker or its spuit
        // settings exist; the spuit is closed only if it is currently shown.
        if (this.mColorPickerSetting != null && this.mColorPickerSetting.mSpuitSettings != null
                && this.mColorPickerSetting.mSpuitSettings.isShown()) {
            this.mColorPickerSetting.hide();
            if (this.mCanvasView != null) {
                // Restore the saved actions: tool type 2 is the pen, 1 the finger
                this.mCanvasView.setToolTypeAction(2, this.mPreCanvasPenAction);
                this.mCanvasView.setToolTypeAction(1, this.mPreCanvasFingerAction);
            }
        }
        // Reset runs for every visibility value, including VISIBLE, before the base class applies
        // the change.
        this.isPresetClicked = false;
        super.setVisibility(visibility);
    }

    /**
     * The constant is on the left of equals, so a null pen name yields false; penIndex must lie
     * within mPenPluginInfoList or get throws.
     */
    private boolean isBeautifyPen(final int penIndex) {
        return SpenSettingPenLayout2.BEAUTIFY_PEN_NAME.equals(this.mPenPluginInfoList.get(penIndex).getPenName());
    }

    public SpenSettingPenLayout2(final Context context, final String customImagePath, final RelativeLayout canvasLayout, final float scale) {
        super(context);
        // mScale is static, so the scale of the most recently constructed panel is what every
        // instance uses in its expand-bar clamp (1.0f / mScale).
        SpenSettingPenLayout2.mScale = scale;
        this.mDrawableImg = new SPenImageUtil(context, customImagePath, scale);
        this.mStringUtil = new SPenTextUtil(context);
        this.mImageLoader = new SpenImageLoader(this.mDrawableImg);
        this.mPenContext = context;
        this.mCanvasLayout = canvasLayout;
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; until it is replaced, the canvas clamp in
        // setViewMode passes -2 to setExpandBarPosition because -2 never exceeds a canvas height.
        this.mBodyLayoutHeight = -2;
        // Plugin setup is skipped entirely when no plugin manager instance is available.
        if ((this.mPluginManager = SpenPluginManager.getInstance(context)) != null) {
            this.initPenPlugin(context);
        }
        // Set after plugin setup, so beautify support is off at the end of construction regardless
        // of what plugin setup found.
        this.mSupportBeautifyPen = false;
        this.mSettingInfo = new SpenSettingPenInfo();
        // Order matters: button values, then views, then listeners, so listeners are attached to
        // views that already exist.
        this.initButtonValue();
        this.initView(customImagePath);
        this.setListener();
        // Created last, so mMovableRect is still null while initView and setListener run.
        this.mMovableRect = new Rect();
    }

    public SpenSettingViewInterface mCanvasView = null;
    public RelativeLayout mCanvasLayout;
    public SPenImageUtil mDrawableImg;
    public SPenTextUtil mStringUtil;
    private SpenImageLoader mImageLoader;
    public RelativeLayout mBodyLayout;
    public SpenColorPickerLayout2 mColorPickerSetting;
    public SpenColorGradationView2 mColorGradationView;
    public SpenColorPaletteView2 mColorPaletteView;
    public ViewGroup mPenTypeLayout;
    public LinearLayout mTypeSelectorLayout;
    public RelativeLayout mPenAlphaPreview;
    public SeekBar mPenAlphaSeekbar;
    public View mPenAlphaSeekbarView;
    public TextView mPenAlphaTextView;
    public View mPenSeekbarLayout;
    public View mColorSelectPickerLayout;
    public View mPreviewLayout;
    public Context mPenContext;
    public View mBottomLayout;
    public View mPresetAddButton;
    public View mLine1Button;
    public SpenSettingPenInfo mSettingInfo;
    /**
     * Canvas pen action (tool type 2) restored when the spuit picker is closed by setVisibility or
     * setViewMode.
     */
    public int mPreCanvasPenAction;
    /**
     * Canvas finger action (tool type 1) restored alongside mPreCanvasPenAction.
     */
    public int mPreCanvasFingerAction;
    public ArrayList<View> mPenTypeView = new ArrayList<>();
    public SpenPluginManager mPluginManager;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public HorizontalScrollView mPenTypeHorizontalScrollView2;
    public Rect mMovableRect;
    /**
     * Shared by all instances; written by every constructor call.
     */
    public static float mScale = 1.0f;
    /**
     * Last mode passed to setViewMode; any unknown mode is stored as 0.
     */
    public int mViewMode = 0;
    /**
     * Either WRAP_CONTENT (-2) or a body height in pixels; compared with the canvas height to
     * decide where the expand bar goes.
     */
    public int mBodyLayoutHeight = -2;
    private int mCount = 0;
    /**
     * Height passed to setMagicPenMode at the end of setViewMode when the magic pen is enabled.
     */
    private int currenMagicPenHeight = 99999;
    /**
     * Static together with isHighlightPenRemoved; only while both are false does setViewMode
     * reposition the pen-type scroll view.
     */
    private static boolean isMagicPenRemoved;
    private static boolean isHighlightPenRemoved;
    private boolean isMagicPenEnable = false;
    private boolean mSupportBeautifyPen = false;
    /**
     * 52 in mode 1 and 0 otherwise; subtracted from 163 to size the color picker area.
     */
    private int deltaOfMiniMode = 0;
    private boolean isMinimumMode = false;

	/**
	 * Upper bound for each column of the beautify advanced settings: column 2 up to 12, column 3
	 * up to 16, column 6 up to 100, every other column up to 20. For example the default column 6
	 * value of 70 in each row fits under 100, and the column 3 values (at most 8) fit under 16.
	 */
	private int getBeautifyAdvanceMaxValue(final int index) {
		switch (index) {
			case 2: return 12;
			case 3: return 16;
			case 6: return 100;
			default: return 20;
		}
	}

    public void onScroll(final MotionEvent e)
    {
    }

    public void setIndicatorPosition(final int index)
    {
    }

    /**
     * Closes any shown spuit picker first, then applies the mode's layout, then repositions the
     * pen-type scroll, refreshes the alpha preview and reapplies magic pen mode; the spuit check
     * dereferences mColorPickerSetting directly.
     */
    public void setViewMode(final int viewMode) {
        this.mViewMode = viewMode;
        if (this.mColorPickerSetting.mSpuitSettings.isShown()) {
            this.mColorPickerSetting.hide();
            if (this.mCanvasView != null) {
                // Restore the saved actions: tool type 2 is the pen, 1 the finger
                this.mCanvasView.setToolTypeAction(2, this.mPreCanvasPenAction);
                this.mCanvasView.setToolTypeAction(1, this.mPreCanvasFingerAction);
            }
        }
        // Mode 1 is the minimum mode: it shrinks the color picker area and sets isMinimumMode;
        // every other mode shows the gradation view and clears the flag.
        if (this.mViewMode == 1) {
            this.deltaOfMiniMode = 52;
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(113.0f));
            this.mColorSelectPickerLayout.setLayoutParams(lp);
            this.isMinimumMode = true;
        }
        else {
            this.deltaOfMiniMode = 0;
            this.mColorGradationView.setVisibility(View.VISIBLE);
            this.isMinimumMode = false;
        }
        // This assignment decides the final height: mode 1 gives 163 - 52 = 111 density units,
        // every other mode 163.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(163.0f - this.deltaOfMiniMode));
        this.mColorSelectPickerLayout.setLayoutParams(lp);
        switch (this.mViewMode) {
            case 3: {
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mTypeSelectorLayout.setVisibility(View.VISIBLE);
                this.mPreviewLayout.setVisibility(View.VISIBLE);
                this.mPenTypeLayout.setVisibility(View.VISIBLE);
                this.mPenSeekbarLayout.setVisibility(View.VISIBLE);
                this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                this.mColorPaletteView.setVisibility(View.VISIBLE);
                this.mColorGradationView.setVisibility(View.VISIBLE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.mPresetAddButton.setVisibility(View.GONE);
                this.drawExpendImage(this.mSettingInfo.name);
                // A canvas height of 0 means the canvas is not laid out yet, so the body height is
                // used; otherwise the bar is clamped only when the body is taller than the canvas.
                if (this.mCanvasLayout.getHeight() <= 0 || this.mBodyLayoutHeight <= this.mCanvasLayout.getHeight()) {
                    this.setExpandBarPosition(this.mBodyLayoutHeight);
                    break;
                }
                // Clamp: canvas height minus a 1/mScale line and 41 units, so e.g. with mScale 1.0
                // the bar sits 1 + 41 units above the canvas bottom.
                this.setExpandBarPosition(this.mCanvasLayout.getHeight() - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale) - this.mDrawableImg.getIntValueAppliedDensity(41.0f));
                break;
            }
            case 1: {
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mTypeSelectorLayout.setVisibility(View.VISIBLE);
                this.mPreviewLayout.setVisibility(View.VISIBLE);
                this.mPenTypeLayout.setVisibility(View.VISIBLE);
                this.mPenSeekbarLayout.setVisibility(View.VISIBLE);
                this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                this.mColorPaletteView.setVisibility(View.VISIBLE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.drawExpendImage(this.mSettingInfo.name);
                // A visible alpha seekbar adds 46 units: 197 against 151 here, and 92 against 46
                // in mode 5.
                if (this.mPenAlphaSeekbarView.getVisibility() == View.VISIBLE) {
                    this.setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(197.0f));
                    break;
                }
                this.setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(151.0f));
                break;
            }
            case 9:
            case 0:
            case 2: {
                // Modes 9, 0 and 2 share the canvas clamp below; mode 9 also shows the gradation
                // view and hides the bottom bar, preset add button and the first-line button.
                if (this.mViewMode == 9) {
                    this.mBodyLayout.setVisibility(View.VISIBLE);
                    this.mTypeSelectorLayout.setVisibility(View.VISIBLE);
                    this.mPreviewLayout.setVisibility(View.VISIBLE);
                    this.mPenTypeLayout.setVisibility(View.VISIBLE);
                    this.mPenSeekbarLayout.setVisibility(View.VISIBLE);
                    this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                    this.mColorPaletteView.setVisibility(View.VISIBLE);
                    this.mColorGradationView.setVisibility(View.VISIBLE);
                    this.mBottomLayout.setVisibility(View.GONE);
                    this.mPresetAddButton.setVisibility(View.GONE);
                    this.mLine1Button.setVisibility(View.GONE);
                    this.drawExpendImage(this.mSettingInfo.name);
                }
                else {
                    this.mBodyLayout.setVisibility(View.VISIBLE);
                    this.mTypeSelectorLayout.setVisibility(View.VISIBLE);
                    this.mPreviewLayout.setVisibility(View.VISIBLE);
                    this.mPenTypeLayout.setVisibility(View.VISIBLE);
                    this.mPenSeekbarLayout.setVisibility(View.VISIBLE);
                    this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                    this.mColorPaletteView.setVisibility(View.VISIBLE);
                    this.mBottomLayout.setVisibility(View.VISIBLE);
                    this.drawExpendImage(this.mSettingInfo.name);
                }
                if (this.mCanvasLayout.getHeight() > 0 && this.mBodyLayoutHeight > this.mCanvasLayout.getHeight()) {
                    this.setExpandBarPosition(this.mCanvasLayout.getHeight() - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale) - this.mDrawableImg.getIntValueAppliedDensity(41.0f));
                    break;
                }
                this.setExpandBarPosition(this.mBodyLayoutHeight);
                break;
            }
            // Mode 4 shows only the preview and pen type rows, with the bar at a fixed 75 units.
            case 4: {
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mTypeSelectorLayout.setVisibility(View.GONE);
                this.mPreviewLayout.setVisibility(View.VISIBLE);
                this.mPenTypeLayout.setVisibility(View.VISIBLE);
                this.mPenSeekbarLayout.setVisibility(View.GONE);
                this.mColorSelectPickerLayout.setVisibility(View.GONE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.drawExpendImage(this.mSettingInfo.name);
                this.setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(75.0f));
                break;
            }
            // Mode 5 shows only the size seekbar section.
            case 5: {
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mTypeSelectorLayout.setVisibility(View.GONE);
                this.mPreviewLayout.setVisibility(View.GONE);
                this.mPenTypeLayout.setVisibility(View.GONE);
                this.mPenSeekbarLayout.setVisibility(View.VISIBLE);
                this.mColorSelectPickerLayout.setVisibility(View.GONE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.drawExpendImage(this.mSettingInfo.name);
                if (this.mPenAlphaSeekbarView.getVisibility() == View.VISIBLE) {
                    this.setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(92.0f));
                    break;
                }
                this.setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(46.0f));
                break;
            }
            // Mode 6 shows only the color sections, with the bar at a fixed 114 units.
            case 6: {
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mTypeSelectorLayout.setVisibility(View.GONE);
                this.mPreviewLayout.setVisibility(View.GONE);
                this.mPenTypeLayout.setVisibility(View.GONE);
                this.mPenSeekbarLayout.setVisibility(View.GONE);
                this.mColorGradationView.setVisibility(View.VISIBLE);
                this.mColorPaletteView.setVisibility(View.VISIBLE);
                this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.drawExpendImage(this.mSettingInfo.name);
                this.setExpandBarPosition(this.mDrawableImg.getIntValueAppliedDensity(114.0f));
                break;
            }
            // Mode 7 hides every section but the body and bottom bar, yet still uses the canvas
            // clamp.
            case 7: {
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mTypeSelectorLayout.setVisibility(View.GONE);
                this.mPreviewLayout.setVisibility(View.GONE);
                this.mPenTypeLayout.setVisibility(View.GONE);
                this.mPenSeekbarLayout.setVisibility(View.GONE);
                this.mColorSelectPickerLayout.setVisibility(View.GONE);
                this.mColorPaletteView.setVisibility(View.GONE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.drawExpendImage(this.mSettingInfo.name);
                if (this.mCanvasLayout.getHeight() > 0 && this.mBodyLayoutHeight > this.mCanvasLayout.getHeight()) {
                    this.setExpandBarPosition(this.mCanvasLayout.getHeight() - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale) - this.mDrawableImg.getIntValueAppliedDensity(41.0f));
                    break;
                }
                this.setExpandBarPosition(this.mBodyLayoutHeight);
                break;
            }
            // Mode 8 changes no visibility or bar position, but the scroll, alpha and magic pen
            // steps after the switch still run.
            case 8: {
                break;
            }
            // Unknown modes are stored as 0; unlike case 0 this hides the preview and leaves the
            // type selector as it was.
            default: {
                this.mViewMode = 0;
                this.mBodyLayout.setVisibility(View.VISIBLE);
                this.mPreviewLayout.setVisibility(View.GONE);
                this.mPenTypeLayout.setVisibility(View.VISIBLE);
                this.mPenSeekbarLayout.setVisibility(View.VISIBLE);
                this.mColorSelectPickerLayout.setVisibility(View.VISIBLE);
                this.mColorPaletteView.setVisibility(View.VISIBLE);
                this.mBottomLayout.setVisibility(View.VISIBLE);
                this.drawExpendImage(this.mSettingInfo.name);
                if (this.mCanvasLayout.getHeight() <= 0 || this.mBodyLayoutHeight <= this.mCanvasLayout.getHeight()) {
                    this.setExpandBarPosition(this.mBodyLayoutHeight);
                    break;
                }
                this.setExpandBarPosition(this.mCanvasLayout.getHeight() - this.mDrawableImg.getIntValueAppliedDensity(1.0f / SpenSettingPenLayout2.mScale) - this.mDrawableImg.getIntValueAppliedDensity(41.0f));
                break;
            }
        }
        this.mCount = 0;
        // Finds the first selected pen-type view; if none is selected, index ends equal to the
        // list size.
        int index = 0;
        while (index < this.mPenTypeView.size()) {
            if (this.mPenTypeView.get(index).isSelected()) {
                break;
            }
            ++index;
        }
        if (!SpenSettingPenLayout2.isHighlightPenRemoved && !SpenSettingPenLayout2.isMagicPenRemoved && this.mPenTypeHorizontalScrollView2 != null) {
            // Below 5 the view is hidden, jumped to 55 units, shown again and animated back to 0;
            // with no selection and fewer than 5 views this branch also runs. An index above 5
            // leaves the scroll position unchanged.
            if (index < 5) {
                this.mPenTypeHorizontalScrollView2.setVisibility(View.INVISIBLE);
                this.mPenTypeHorizontalScrollView2.scrollTo(this.mDrawableImg.getIntValueAppliedDensity(55.0f), 0);
                this.mPenTypeHorizontalScrollView2.setVisibility(View.VISIBLE);
                this.playScrollAnimation(10, this.mDrawableImg.getIntValueAppliedDensity(55.0f), 0.0f);
            }
            else if (index == 5) {
                // Index 5 animates from the current scroll offset to 55 units.
                this.playScrollAnimation(10, this.mPenTypeHorizontalScrollView2.getScrollX(), this.mDrawableImg.getIntValueAppliedDensity(55.0f));
            }
        }
        // Progress 0..100 maps linearly to alpha, e.g. 40 gives 0.4; progress 0 makes the preview
        // fully transparent.
        this.mPenAlphaPreview.setAlpha((float)(this.mPenAlphaSeekbar.getProgress() / 100.0));
        if (this.mPenAlphaSeekbar.getProgress() == 0) {
            // At progress 0 the label reads 1% and is moved to a fixed 45,5 unit position.
            this.mPenAlphaTextView.setText("1%");
            this.mPenAlphaTextView.setX(this.mDrawableImg.getIntValueAppliedDensity(45.0f));
            this.mPenAlphaTextView.setY(this.mDrawableImg.getIntValueAppliedDensity(5.0f));
        }
        // Magic pen mode is reapplied after the mode layout above, using the stored height.
        if (this.isMagicPenEnable) {
            this.setMagicPenMode(this.currenMagicPenHeight);
        }
    }

    public void setActionListener(final ActionListener listener) {
    }

    static {
        SpenSettingPenLayout2.isMagicPenRemoved = false;
        SpenSettingPenLayout2.isHighlightPenRemoved = false;
    }

    /**
     * Callbacks for presets: onAdded receives the pen settings, onDeleted and onSelected receive
     * an int.
     */
    public interface PresetListener
    {
        void onAdded(final SpenSettingPenInfo p0);

        void onDeleted(final int p0);

        void onSelected(final int p0);
    }

    public interface PopupListener
    {
        void onPopup(final boolean p0);
    }

    public interface ActionListener
    {
        void onMoved();

        void onResized();
    }
}
