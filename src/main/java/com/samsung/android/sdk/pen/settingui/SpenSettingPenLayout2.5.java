/*
 * Builds the pen-settings panel as a LinearLayout and holds the listeners that tie its controls to
 * the pen state in mSettingInfo and the pen plugins. The constructor creates the image, text and
 * image-loader helpers and loads the plugins when a plugin manager is available. It then creates
 * mSettingInfo before calling initButtonValue, initView and setListener, so those calls can rely
 * on it. For the beautify pen, an enable toggle switches between two preloaded plugins, style
 * buttons reload a row of default advanced values, and four seekbars push single advanced values
 * to the plugin and redraw mPenPreview. Key listeners step the size and alpha bars, and a scroll
 * listener resizes the palette background.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;

import java.util.ArrayList;

/**
 * Pen setting layout with the beautify pen controls: their listeners, the
 * advanced-setting seekbars, key and touch handling for the pen size and alpha
 * bars, and the scroll-driven palette background layout.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

    public SPenImageUtil mDrawableImg;
    public SPenTextUtil mStringUtil;

    public SpenSettingPenInfo mSettingInfo;

    public RelativeLayout mCanvasLayout;
    /**
     * Starts as WRAP_CONTENT (-2) and is used as a pixel height in the scroll listener's
     * arithmetic, where it decides whether the background height comes out positive.
     */
    public int mBodyLayoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    public Context mPenContext;
    public SpenPluginManager mPluginManager;

    /**
     * Static, so all instances share one value; the constructor hands it to SPenImageUtil, so a
     * change affects only layouts built afterwards.
     */
    public static float mScale = 1.0f;
    public Rect mMovableRect;

    public SpenPenPluginManager mPenPluginManager;

    private int mCurrentBeautifyStyle = 0;
    private boolean mSupportBeautifyPen = false;

    /**
     * Six rows of ten values that the reset call is given a row index for, via
     * mCurrentBeautifyStyle; nothing in this class writes to it.
     */
    private final static int[][] BEAUTIFY_ADVANCE_DEFAULT_SETTING_VALUES = new int[][] {
            { 11, 2, 5, 8,  1, 15, 70, 11, 0, 1 },
            { 12, 2, 5, 1,  1, 18, 70, 13, 0, 1 },
            {  5, 2, 2, 2,  1, 18, 70,  5, 0, 1 },
            {  6, 2, 3, 3,  1, 12, 70,  6, 0, 1 },
            {  1, 2, 2, 8,  1, 15, 70,  3, 0, 1 },
            {  3, 1, 3, 5,  1, 12, 70,  1, 0, 1 }
    };

    /**
     * Starts with the same numbers as the defaults but is a separate array, so changing it cannot
     * alter the default rows.
     */
    private final int[][] mCurrentBeautifyAdvanceSettingValues = new int[][] {
            { 11, 2, 5, 8,  1, 15, 70, 11, 0, 1 },
            { 12, 2, 5, 1,  1, 18, 70, 13, 0, 1 },
            {  5, 2, 2, 2,  1, 18, 70,  5, 0, 1 },
            {  6, 2, 3, 3,  1, 12, 70,  6, 0, 1 },
            {  1, 2, 2, 8,  1, 15, 70,  3, 0, 1 },
            {  3, 1, 3, 5,  1, 12, 70,  1, 0, 1 }
    };
    /**
     * Index into mPenPluginInfoList; the enable toggle sets it and then copies that entry's pen
     * name into mSettingInfo.name.
     */
    public int mPenNameIndex = 0;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    private SpenImageLoader mImageLoader;

    public View mPaletteBg;

    public SeekBar mPenSizeSeekbar;
    public SeekBar mPenAlphaSeekbar;
    public View mPenAlphaSeekbarView;
    public SpenPenPreview mPenPreview;

    public SeekBar mBeautifyAdvanceCursiveSeekbar;
    public SeekBar mBeautifyAdvanceSustenanceSeekbar;
    public SeekBar mBeautifyAdvanceDummySeekbar;
    public SeekBar mBeautifyAdvanceModulationSeekbar;
    public TextView mBeautifyCursiveTextView;
    public TextView mBeautifySustenanceTextView;
    public TextView mBeautifyDummyTextView;
    public TextView mBeautifyModulationTextView;

    public ArrayList<ImageButton> mBeautifyStyleBtnViews;

    public HorizontalScrollView mPenTypeHorizontalScrollView2;

    /**
     * Last offset reported by the scroll view listener, added into the palette background height.
     */
    public int mScrollAxis = 0;

    /**
     * Asks the parent chain not to intercept this touch and consumes every event, so a drag on the
     * bar is not taken over by an enclosing scroll view.
     */
    public View.OnTouchListener mExpendBarListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };

    /**
     * The beautify views are shown or hidden for any pen, but the plugin swap runs only when the
     * current pen is the Chinese brush or the beautify pen. Checked picks the Beautify plugin,
     * unchecked the ChineseBrush one.
     */
    private final CompoundButton.OnCheckedChangeListener mBeautifyEnablecheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean checked) {
            showBeautifySettingViews(checked);

            if (isChinesePen(mSettingInfo.name) || isBeautifyPen(mSettingInfo.name)) {
                if (checked) {
                    mPenNameIndex = mPenPluginManager.getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.Beautify");
                } else {
                    mPenNameIndex = mPenPluginManager.getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.ChineseBrush");
                }
                // The new name has to be in mSettingInfo before the data refresh, the UI update
                // and the expand image, because each of those is passed or reads the current pen
                // name.
                mSettingInfo.name = mPenPluginInfoList.get(mPenNameIndex).getPenName();
                updateBeautifySettingData();
                beautifyUpdateSettingUI(checked);
                drawExpendImage(mSettingInfo.name);
            }
        }
    };

    /**
     * Walks the buttons with a counter i. Every button before the clicked one is deselected; a new
     * clicked button is selected and becomes the style; the ones after it are deselected. If the
     * clicked button is already the current style, the loop stops there, yet the reset still runs.
     * Example: style 0, click the third button: buttons 0 and 1 off, 2 on, the rest off, reset(2).
     * Click it again: buttons 0 and 1 off, break at 2, reset(2) restores that row. A view not in
     * the list clears every button and resets the current style.
     */
    private final OnClickListener mBeautifyStyleBtnsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBeautifyStyleBtnViews != null) {
                int i = 0;
                for (ImageButton b : mBeautifyStyleBtnViews) {
                    if (b.equals(v)) {
                        if (i != mCurrentBeautifyStyle) {
                            mCurrentBeautifyStyle = i;
                            b.setSelected(true);
                        }
                        else {
                            break;
                        }
                    } else {
                        b.setSelected(false);
                    }
                    i++;
                }
                resetBeautifyAdvanceDataAndUpdateSeekBarUi(mCurrentBeautifyStyle);
            }
        }
    };

    /**
     * String for Beautify attribute name
     */
    public String mBeautifyStr = "Beautify";

    /**
     * String for Sustenance attribute name
     */
    public String mSustenanceStr = "Sustenance";

    /**
     * Every progress change, by touch, by key or from the plus and minus buttons, updates the
     * label and sends the value to the plugin at index 2. It then refreshes the setting data, and
     * only after that gives mSettingInfo.advancedSetting to the preview and invalidates it so it
     * redraws.
     */
    private final SeekBar.OnSeekBarChangeListener mBeautifyAdvanceCursiveChangeListner = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mBeautifyCursiveTextView.setText(mStringUtil.setString("string_cursive")+" "+progress);
            setBeautifyAdvancedDataToPlugin(2, progress);
            updateBeautifySettingData();
            mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);
            mPenPreview.invalidate();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    /**
     * Same sequence as the cursive bar with plugin index 3. The label comes from the public
     * mSustenanceStr field rather than the text util, so replacing that field changes this label.
     */
    private final SeekBar.OnSeekBarChangeListener mBeautifyAdvanceSustenanceChangeListner = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mBeautifySustenanceTextView.setText(mSustenanceStr+" "+progress);
            setBeautifyAdvancedDataToPlugin(3, progress);
            updateBeautifySettingData();
            mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);
            mPenPreview.invalidate();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    /**
     * Same sequence as the cursive bar, sending the value at plugin index 4.
     */
    private final SeekBar.OnSeekBarChangeListener mBeautifyAdvanceDummyChangeListner = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mBeautifyDummyTextView.setText(mStringUtil.setString("string_dummy")+" "+progress);
            setBeautifyAdvancedDataToPlugin(4, progress);
            updateBeautifySettingData();
            mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);
            mPenPreview.invalidate();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    /**
     * Same sequence as the cursive bar, sending the value at plugin index 6.
     */
    private final SeekBar.OnSeekBarChangeListener mBeautifyAdvanceModulationChangeListner = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mBeautifyModulationTextView.setText(mStringUtil.setString("string_modulation")+" "+progress);
            setBeautifyAdvancedDataToPlugin(6, progress);
            updateBeautifySettingData();
            mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);
            mPenPreview.invalidate();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    /**
     * Steps the bar by one. SeekBar keeps progress within 0 to max and calls onProgressChanged
     * only when the value actually changes, so the label, plugin and preview update through the
     * change listener above.
     */
    private final OnClickListener mBeautifyAdvanceCursivePlusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceCursiveSeekbar.incrementProgressBy(1);
        }
    };

    private final OnClickListener mBeautifyAdvanceCursiveMinusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceCursiveSeekbar.incrementProgressBy(-1);
        }
    };

    private final OnClickListener mBeautifyAdvanceSustenancePlusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceSustenanceSeekbar.incrementProgressBy(1);
        }
    };

    private final OnClickListener mBeautifyAdvanceSustenanceMinusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceSustenanceSeekbar.incrementProgressBy(-1);
        }
    };

    private final OnClickListener mBeautifyAdvanceDummyPlusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceDummySeekbar.incrementProgressBy(1);
        }
    };

    private final OnClickListener mBeautifyAdvanceDummyMinusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceDummySeekbar.incrementProgressBy(-1);
        }
    };

    private final OnClickListener mBeautifyAdvanceModulationPlusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceModulationSeekbar.incrementProgressBy(1);
        }
    };

    private final OnClickListener mBeautifyAdvanceModulationMinusButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mBeautifyAdvanceModulationSeekbar.incrementProgressBy(-1);
        }
    };

    /**
     * Does the same reset as clicking the already selected style button, reloading the current
     * style's row.
     */
    private final OnClickListener mBeautifyAdvanceResetButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resetBeautifyAdvanceDataAndUpdateSeekBarUi(mCurrentBeautifyStyle);
        }
    };

    /**
     * To Check Inappropriate Value
     */
    private final OnKeyListener mPenSizeKeyListener = new OnKeyListener() {
        // On ACTION_DOWN with the bar focused, right adds one and left subtracts one. At the limit
        // (progress equal to max for right, 0 for left) it returns false, so the key is not
        // consumed and can be handled elsewhere. Otherwise the two arrow keys are always consumed,
        // even when the bar is unfocused or on key-up. Example: max 100, progress 100, right
        // returns false; progress 99 goes to 100 and returns true.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mPenSizeSeekbar.isFocused()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mPenSizeSeekbar.getProgress() == mPenSizeSeekbar.getMax()) {
                            return false;
                        } else {
                            mPenSizeSeekbar.incrementProgressBy(1);
                        }
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mPenSizeSeekbar.isFocused()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mPenSizeSeekbar.getProgress() == 0) {
                            return false;
                        } else {
                            mPenSizeSeekbar.incrementProgressBy(-1);
                        }
                    }
                }
                return true;

            default:
                return false;
            }
        }
    };

    /**
     * To Check Inappropriate Value
     */
    private final OnKeyListener mPenAlphaKeyListener = new OnKeyListener() {
        // Same rules as the pen size key listener, applied to the alpha bar.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mPenAlphaSeekbar.isFocused()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mPenAlphaSeekbar.getProgress() == mPenAlphaSeekbar.getMax()) {
                            return false;
                        } else {
                            mPenAlphaSeekbar.incrementProgressBy(1);
                        }
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mPenAlphaSeekbar.isFocused()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mPenAlphaSeekbar.getProgress() == 0) {
                            return false;
                        } else {
                            mPenAlphaSeekbar.incrementProgressBy(-1);
                        }
                    }
                }
                return true;

            default:
                return false;
            }
        }
    };

    /** Setting View's HorizontalScrollView touch listener to bounce the view.*/
    private final OnTouchListener horizontalScrollViewTouchListener = new OnTouchListener() {
        // When the finger lifts past the density-scaled 55 limit, an animation runs from the
        // current scrollX back to that limit. Returning false lets the scroll view still handle
        // every touch itself.
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (mPenTypeHorizontalScrollView2.getScrollX() > mDrawableImg.getIntValueAppliedDensity(55.0f)) {
                    playScrollAnimation(10,mPenTypeHorizontalScrollView2.getScrollX(), mDrawableImg.getIntValueAppliedDensity(55.0f));
                }
            }
            return false;
        }
    };

    private int deltaOfMiniMode = 0;
    private boolean isMinimumMode = false;

    public int mNumberOfPenExist = 6;

    /**
     * Background height is 163 minus (428 minus body height) plus the scroll offset when the alpha
     * bar is visible, and 366 in place of 428 when it is not, each constant scaled by
     * mDrawableImg. Example with scaled values 163 and 428, body 400, scroll 20: 163 - 28 + 20 =
     * 155. With the body still at WRAP_CONTENT (-2), the result is 163 - 430 + scroll, negative
     * unless the scroll reaches 267.
     */
    private final SpenScrollView.scrollChangedListener mScrollViewListner = new SpenScrollView.scrollChangedListener() {

        @Override
        public void scrollChanged(int scrollAxis) {
            mScrollAxis = scrollAxis;
            RelativeLayout.LayoutParams layout ;
            if (mPenAlphaSeekbarView.getVisibility() == View.VISIBLE) {
                layout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        mDrawableImg.getIntValueAppliedDensity(163.0f)
                        - (mDrawableImg.getIntValueAppliedDensity(428.0f) - mBodyLayoutHeight)
                        + mScrollAxis
                        );
            } else {
                layout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        mDrawableImg.getIntValueAppliedDensity(163.0f)
                        - (mDrawableImg.getIntValueAppliedDensity(366.0f) - mBodyLayoutHeight)
                        + mScrollAxis
                        );
            }

            layout.setMargins(0, 0, 0, 0);
            // Negative heights are skipped because LayoutParams read -1 as MATCH_PARENT and -2 as
            // WRAP_CONTENT; a height of 0 is still applied.
            if(layout.height >=0 ) {
                mPaletteBg.setLayoutParams(layout);
            }
        }
    };


    /**
     * mDrawableImg must exist before the image loader, which is handed it. Plugins load only when
     * getInstance returns non-null, and mSupportBeautifyPen starts false. mSettingInfo is created
     * before the init and listener calls, while mMovableRect is created last and left empty.
     */
    public SpenSettingPenLayout2(Context context, String penName, RelativeLayout canvasLayout) {
        super(context);
        mDrawableImg = new SPenImageUtil(context, penName, mScale);
        mStringUtil = new SPenTextUtil(context);
        mImageLoader = new SpenImageLoader(mDrawableImg);
        mPenContext = context;
        mCanvasLayout = canvasLayout;

        mBodyLayoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        mPluginManager = SpenPluginManager.getInstance(context);
        if (mPluginManager != null) {
            initPenPlugin(context);
        }

        mSupportBeautifyPen = false;

        mSettingInfo = new SpenSettingPenInfo();
        initButtonValue();
        initView(penName);
        setListener();

        // Movable Setting
        mMovableRect = new Rect();

    }
}
