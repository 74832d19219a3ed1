/*
 * Builds a pen-settings popup as a LinearLayout: constants for view modes and raw layout sizes,
 * references to its child views, shared static state, and listeners that carry user choices to the
 * canvas. Color picks from the palette view and from the gradation picker both follow one path.
 * The listener reads the canvas view's pen info, merges in the new color, and writes it back. It
 * then updates mSettingInfo, the plugin object at the current index, the preview stroke and the
 * seekbar tints. RptUpdater repeats seekbar steps on a Handler while one of four auto-repeat flags
 * is set. The advanced-setting listener writes the plugin's setting string into the canvas pen
 * info.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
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
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Suppresses the lint check that expects a custom view to offer the standard constructors used
 * when inflating from XML.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

    /**
     * View mode codes run from 0 to 9 and are stored in mViewMode, which starts at
     * VIEW_MODE_NORMAL.
     */
    public static final int VIEW_MODE_NORMAL = 0;
    public static final int VIEW_MODE_MINIMUM = 1;
    public static final int VIEW_MODE_EXTENSION = 2;
    public static final int VIEW_MODE_EXTENSION_WITHOUT_PRESET = 3;
    public static final int VIEW_MODE_TYPE = 4;
    public static final int VIEW_MODE_SIZE = 5;
    public static final int VIEW_MODE_COLOR = 6;
    public static final int VIEW_MODE_PRESET = 7;
    public static final int VIEW_MODE_TITLE = 8;
    public static final int VIEW_MODE_EXTENSION_WITHOUT_PRESET_NO_RESIZE = 9;
    /**
     * Upper bound for the pen size setting; the size seekbar works in tenths, since RptUpdater
     * divides its progress by 10.
     */
    public static final int PEN_SIZE_MAX = 99;
    public static final int LINE_BUTTON_RAW_HEIGHT = 17;
    public static final int LINE_BUTTON_RAW_WIDTH = 1;
    /**
     * Raw layout sizes before density scaling; the color listener passes 428 through
     * getIntValueAppliedDensity, the same number as BODY_LAYOUT_HEIGHT_WITH_ALPHA.
     */
    public static final int TYPE_SELECTOR_LAYOUT_HEIGHT = 42;
    public static final int SEEKBAR_LAYOUT_HEIGHT = 62;
    public static final int TITLE_LAYOUT_HEIGHT = 41;
    public static final int BODY_LAYOUT_WIDTH_BEAUTIFY_PEN = 504;
    public static final int BODY_LAYOUT_HEIGHT = 366;
    public static final int EXIT_BUTTON_RAW_WIDTH = 42;
    public static final int EXIT_BUTTON_RAW_HEIGHT = 42;
    public static final int BOTTOM_LAYOUT_HEIGHT = 1;
    public static final int TOTAL_LAYOUT_WIDTH = 329;
    public static final int MAXIMUM_PRESET_NUMBER = 36;
    public static final int BODY_LAYOUT_HEIGHT_MAGIC_PEN = 267;
    public static final int BODY_LAYOUT_HEIGHT_WITH_ALPHA = 428;
    public static final float SUITABLE_WIDTH_IN_ANIMATION_SCROLL = 55f;
    public static final int BEAUTIFY_RESET_BUTTON_HEIGHT = 40;
    /**
     * These upper-case names are mutable instance fields, not constants, so each layout holds its
     * own values and they read 0 until assigned.
     */
    public float LINE_BUTTON_HEIGHT;
    public float LINE_BUTTON_WIDTH;
    public float EXIT_BUTTON_TOP_MARGIN;
    public float EXIT_BUTTON_RIGHT_MARGIN;
    public int EXIT_BUTTON_WIDTH;
    /**
     * Static, and therefore shared by every instance. The static final path strings below are
     * concatenated once, when the class initializes, so a later assignment to mDefaultPath does
     * not change them.
     */
    public static String mDefaultPath = "";
    /**
     * Static, so every instance shares this scale.
     */
    public static float mScale = 1;
    /**
     * Static flag shared by all instances; the palette listener sets it to true when it opens the
     * color picker.
     */
    public static boolean mColorPickerShow = false;
    private PopupListener mPopupListener = null;
    /**
     * Alpha that the color listeners place in the top byte of the pen color. Only the low 8 bits
     * survive the shift and mask, so keep it between 0 and 255.
     */
    public int mPenAlpha = 255;
    /**
     * Shorter side of the canvas, used in the size formula; 1080 is also the fallback when there
     * is no canvas view or its size reads 0.
     */
    public int mCanvasSize = 1080;
    public int mLeftMargin;
    public int mTopMargin;
    public boolean mExpandFlag = false;
    public int mPenPluginCount;
    /**
     * Static, so the preset info list is shared across instances rather than owned by one layout.
     */
    public static List<SpenPenPresetInfo> mPresetInfoList;
    public List<SpenSettingPenInfo> mPresetDataList;
    public GridView mPresetGridView;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public SpenPenPluginManager mPenPluginManager;
    private SpenSharedPreferencesManager mPenSharedPreferencesManager;
    public View mPaletteRightButton;
    public View mPaletteLeftButton;
    public View mColorPickerColorImage;
    public View mColorPickerSettingExitButton;
    public View mColorPickerCurrentColor;
    public View mPenSeekbarLayout;
    public View mPenLayout;
    public View mPaletteBg;
    public View mBodyBg;
    public ImageView mBottomExtendBg;
    public ImageView mBottomHandle;
    public View mPresetAddButton;
    public List<SpenSettingPenInfo> mPenDataList;
    /**
     * Read once, when the class loads.
     */
    private static final int mSdkVersion = Build.VERSION.SDK_INT;
    public ViewGroup mPenTypeHorizontalScrollView;
    public HorizontalScrollView mPenTypeHorizontalScrollView2;
    public ViewGroup mPenTypeHorizontalScrollView3;
    public View mLine1Button;
    public View mLine2Button;
    public int mTotalLeftMargin;
    public int mTotalTopMargin;
    private final static String CHINESE_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
    private final static String MAGIC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MagicPen";
    private final static String BEAUTIFY_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Beautify";
        // Beautify pen parameter
        private static final int BEAUTIFY_PARAMETER_STYLEID = 0;
        private static final int BEAUTIFY_PARAMETER_CURSIVE = 2;
        private static final int BEAUTIFY_PARAMETER_SUSTENANCE = 3;
        private static final int BEAUTIFY_PARAMETER_DUMMY = 4;
        private static final int BEAUTIFY_PARAMETER_MODULATION = 6;
        private static final int BEAUTIFY_PARAMETER_SLANT = 9;
        /**
         * Equals the length of each row in the default-values table (10 columns).
         */
        private static final int MAX_PARAMETER_INDEX = 10;

        // Beautify styles and maximum values
        private static final int BEAUTIFY_STYLEID_RUNNING_HAND_S = 1;
        private static final int BEAUTIFY_STYLEID_WANG = 3;
        private static final int BEAUTIFY_STYLEID_HUANG = 5;
        private static final int BEAUTIFY_STYLEID_HUI = 6;
        private static final int BEAUTIFY_STYLEID_CURSIVE_LM = 11;
        private static final int BEAUTIFY_STYLEID_HUAI = 12;
        /**
         * Equals the number of rows in the default-values table.
         */
        private static final int BEAUTIFY_MAX_STYLEID_COUNT = 6;
        /**
         * Maximum values for the advanced parameters. Each default in the matching table column
         * stays within its bound: cursive column values are 5 or less against 12, sustenance 8 or
         * less against 16, dummy 1 against 20, and modulation 70 against 100.
         */
        private static final int BEAUTIFY_ADVANCE_DUMMY_MAX_VALUE = 20;
        private static final int BEAUTIFY_ADVANCE_DEFAULT_MAX_VALUE = 20;
        private static final int BEAUTIFY_ADVANCE_CURSIVE_MAX_VALUE = 12;
        private static final int BEAUTIFY_ADVANCE_SUSTENANCE_MAX_VALUE = 16;
        private static final int BEAUTIFY_ADVANCE_MODULATION_MAX_VALUE = 100;

        public View mBeautifyEnableLayout;
        public View mBeautifyStyleBtnsLayout;
        public View mBeautifyAdvanceSettingLayout;
        public ArrayList<ImageButton> mBeautifyStyleBtnViews;

        public TextView mBeautifyEnableTextView;
        public Switch mBeautifyEnableSwitchView;
        public SeekBar mBeautifyAdvanceCursiveSeekbar;
        public SeekBar mBeautifyAdvanceSustenanceSeekbar;
        public SeekBar mBeautifyAdvanceDummySeekbar;
        public SeekBar mBeautifyAdvanceModulationSeekbar;
        public TextView mBeautifyCursiveTextView;
        public TextView mBeautifySustenanceTextView;
        public TextView mBeautifyDummyTextView;
        public TextView mBeautifyModulationTextView;
        public View mBeautifyAdvanceCursiveMinusButton;
        public View mBeautifyAdvanceSustenanceMinusButton;
        public View mBeautifyAdvanceDummyMinusButton;
        public View mBeautifyAdvanceModulationMinusButton;
        public View mBeautifyAdvanceCursivePlusButton;
        public View mBeautifyAdvanceSustenancePlusButton;
        public View mBeautifyAdvanceDummyPlusButton;
        public View mBeautifyAdvanceModulationPlusButton;
        public Button mBeautifyAdvanceResetButton;
        public GradientDrawable mBeautifySeekbarColor;

        /**
         * One row of default advanced parameters per beautify style, with columns addressed by the
         * BEAUTIFY_PARAMETER_ constants. For example, the first row has style id 11 at column 0,
         * cursive 5 at column 2 and modulation 70 at column 6.
         */
        private static final int[][] BEAUTIFY_ADVANCE_DEFAULT_SETTING_VALUES;
        static {
            BEAUTIFY_ADVANCE_DEFAULT_SETTING_VALUES = new int[][] {
                    { 11, 2, 5, 8,  1, 15, 70, 11, 0, 1 },
                    { 12, 2, 5, 1,  1, 18, 70, 13, 0, 1 },
                    {  5, 2, 2, 2,  1, 18, 70,  5, 0, 1 },
                    {  6, 2, 3, 3,  1, 12, 70,  6, 0, 1 },
                    {  1, 2, 2, 8,  1, 15, 70,  3, 0, 1 },
                    {  3, 1, 3, 5,  1, 12, 70,  1, 0, 1 }
            };
        }
        private boolean mSupportBeautifyPen = false;
        public View mPickerView;
        private int mCurrentBeautifyStyle = 0;
        private boolean mAdvancedSettingShow = false;
        private View mAdvancedSettingButton;
    /**
     * Callback interface carrying a single boolean.
     */
    public interface PopupListener {
        public void onPopup(boolean enable);
    }

    /**
     * Callback interface for preset changes: deletions and selections pass an index, and additions
     * pass the new SpenSettingPenInfo.
     */
    public interface PresetListener {
        public void onDeleted(int index);
        public void onSelected(int index);
        public void onAdded(SpenSettingPenInfo info);
    }
    /**
     * Drawable resource names, built once at class initialization from mDefaultPath.
     */
    private static final String titleLeftPath = mDefaultPath + "vienna_popup_title_bg";
    private static final String popupMaxPath = mDefaultPath + "snote_popup_arrow_max_normal";
    private static final String popupMinPath = mDefaultPath + "snote_popup_arrow_min_normal";
    private static final String presetAddPath = mDefaultPath + "snote_popup_add";
    private static final String presetAddFocusPath = mDefaultPath + "snote_popup_add_focus";
    private static final String presetAddPressPath = mDefaultPath + "snote_popup_add_press";
    private static final String linePath = mDefaultPath + "snote_popup_divider";
    private static final String lineDivider = mDefaultPath + "snote_popup_line" ;
    private static final String lightBodyLeftPath = mDefaultPath + "vienna_popup_bg";
    private static final String grayBodyLeftPath = mDefaultPath + "vienna_popup_bg02";
    private static final String tabLinePath = mDefaultPath +  "snote_page_num_bg";
    private static final String tabLineSelectPath = mDefaultPath +  "snote_page_num_bg_press";
    private static final String tabLineFocusPath = mDefaultPath +  "snote_page_num_bg_focus";
    public static final String mPreviewBgPath = mDefaultPath + "snote_popup_preview_bg" ;
    private static final String leftBgPath = mDefaultPath + "snote_popup_arrow_left_normal";
    private static final String lefBgPresslPath = mDefaultPath + "snote_popup_arrow_left_press";
    private static final String lefBgFocuslPath = mDefaultPath + "snote_popup_arrow_left_focus";
    private static final String rightBgPath = mDefaultPath + "snote_popup_arrow_right_normal";
    private static final String rightBgPresslPath = mDefaultPath + "snote_popup_arrow_right_press";
    private static final String rightBgFocuslPath = mDefaultPath + "snote_popup_arrow_right_focus";
    private static final String plusBgPath = mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String plusBgPressPath = mDefaultPath + "snote_popup_progress_btn_plus_press";
    private static final String plusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_plus_focus";
    private static final String minusBgPath = mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private static final String minusBgPressPath = mDefaultPath + "snote_popup_progress_btn_minus_press";
    private static final String minusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_minus_focus";
    private static final String handelPath = mDefaultPath + "progress_handle_normal";
    private static final String handelPressPath = mDefaultPath + "progress_handle_press";
    private static final String handelFocusPath = mDefaultPath + "progress_handle_focus";
    private static final String progressBgPath = mDefaultPath + "progress_bg";
    private static final String progressShadowPath = mDefaultPath + "progress_shadow";
    private static final String progressAlphaPath = mDefaultPath + "progress_bg_alpha";
    private static final String previewAlphaPath = mDefaultPath + "snote_popup_pensetting_preview_alpha";
    private static final String switchCheckFalseBgPath = mDefaultPath + "beautify_switch_off";
    private static final String switchCheckTrueBgPath = mDefaultPath + "beautify_switch_on";
    private static final String switchThumbPath = mDefaultPath + "beautify_switch_thumb";
    private static final String popupBtnBgNomalPath = mDefaultPath + "snote_popup_btn_normal";
    private static final String popupBtnBgFocusPath = mDefaultPath + "snote_popup_btn_focus";
    private static final String popupBtnBgPressPath = mDefaultPath + "snote_popup_btn_press";
    private static final String bottomExpandPath = mDefaultPath + "snote_popup_bg_expand";
    private static final String bottomHandlePath = mDefaultPath + "snote_popup_handler";


    /**
     * Image names for the add button's normal, pressed and dimmed states, also fixed at class
     * initialization.
     */
    private final static String mImagePath_snote_add = mDefaultPath + "snote_add";
    private final static String mImagePath_snote_add_press = mDefaultPath + "snote_add_press";
    private final static String mImagePath_snote_add_dim = mDefaultPath + "snote_add_dim";

    /**
     * The canvas that receives pen settings; every listener that writes to it checks for null
     * first.
     */
    public SpenSettingViewInterface mCanvasView = null;
    /**
     * Local copy of the pen settings; both color listeners and RptUpdater keep its color and size
     * in step with what they push to the canvas and the plugin.
     */
    public SpenSettingPenInfo mSettingInfo;
    public RelativeLayout mCanvasLayout;
    public SPenImageUtil mDrawableImg;
    /**
     * Starts as portrait until changed.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mCountForScrollPen;
    public SpenScrollView mScrollView;
    public View mTitleLayout;
    public View mBottomLayout;
    public SpenPenPreview mPenPreview;
    public int mPreCanvasPenAction;
    public int mPreCanvasFingerAction;
    public View mPreviewLayout;
    public View mPenSizePlusButton;
    public View mPenSizeMinusButton;
    public View mOpacityPlusButton;
    public View mOpacityMinusButton;
    public TextView mPenSizeTextView;
    public TextView mPenAlphaTextView;
    public SeekBar mPenSizeSeekbar;
    public SeekBar mPenAlphaSeekbar;
    public GradientDrawable mPenSizeSeekbarColor;
    public GradientDrawable mPenAlphaSeekbarColor;
    public RelativeLayout mPenAlphaPreview;
    private Drawable alphaDrawable;
    public ViewGroup mPenTypeLayout;
    public View mPopupMinButton;
    public View mPopupMaxButton;
    private RelativeLayout localPenTypeViewGroup;
    /**
     * Created eagerly, so this list is never null.
     */
    public ArrayList<View> mPenTypeView = new ArrayList<View>();
    public View mPenSizeSeekbarView;
    public View mPenAlphaSeekbarView;
    /**
     * Static flags, so their value is shared by every instance.
     */
    private static boolean isMagicPenRemoved = false;
    private static boolean isHighlightPenRemoved = false;
    /**
     * Index into mPenPluginInfoList of the current pen; RptUpdater and the palette listener read
     * the plugin object at this index.
     */
    public int mPenNameIndex = 0;
    public TextView mPresetTextView;
    public PresetListener mPresetListener = null;
    public SpenPenPresetListAdapter mPresetListAdapter;
    public LinearLayout mTypeSelectorLayout;
    private TextView titleTextView;
    public SpenColorPaletteView2 mColorPaletteView;
    public SpenColorGradationView2 mColorGradationView;
    public int mViewMode = VIEW_MODE_NORMAL;
    /**
     * Starts as LayoutParams.WRAP_CONTENT rather than a pixel height.
     */
    public int mBodyLayoutHeight = LayoutParams.WRAP_CONTENT;
    public int mWindowHeight = 0;
    public RelativeLayout mBodyLayout;
    public RelativeLayout mBodyLayout2;
    public int mScrollAxis = 0;
    private Timer mScrollTimer;
    /**
     * GridView.INVALID_POSITION stands for no preset selected.
     */
    public int mPreviousSelectedPresetIndex = GridView.INVALID_POSITION;
    public SpenColorPickerLayout2 mColorPickerSetting;
    public View mColorSelectPickerLayout;
    /**
     * Starts true.
     */
    public boolean mFirstLongPress = true;
    public boolean mFirstTimeColorPickerShow = false;
    /**
     * The no-argument Handler constructor binds each of these handlers to the constructing
     * thread's Looper. That thread must have a Looper, or construction fails.
     */
    private final Handler mHandler = new Handler();
    private int mCount = 0;
    private SpenColorPaletteView2 colorPaletteView = null;
    public View mPaletteView;
    private Timer mScrollTimerForScrollPen;
    private final Handler mHandlerForScrollPen = new Handler();
    public Handler handler = new Handler();
    /**
     * Both height fields start at MAX_HEIGHT_FLAG (99999).
     */
    private int currenMagicPenHeight = MAX_HEIGHT_FLAG;
    private int currentOrtherPenHeight = MAX_HEIGHT_FLAG;
    private boolean previousPenMagicSelected = false;
    private boolean isMagicPenEnable = false;
    private int deltaOfMiniMode = 0;
    private boolean isMinimumMode = false;
    private boolean isPresetClicked = false;
    private RelativeLayout penTypeLayout = null;
    /**
     * Works together with the four auto-increment and auto-decrement flags below.
     * Bound to the looper of the thread that builds this layout, so repeats run there.
     */
    private final Handler repeatUpdateHandler = new Handler();
    /**
     * RptUpdater checks these flags in this order: size up, size down, alpha up, alpha down. Only
     * the first flag that is set takes effect, and clearing all four ends the repeat chain.
     */
    private boolean mPenSizeAutoIncrement = false;
    private boolean mPenSizeAutoDecrement = false;
    private boolean mPenAlphaAutoIncrement = false;
    private boolean mPenAlphaAutoDecrement = false;
    private final static int REP_DELAY = 20;
    /**
     * Delay in milliseconds between RptUpdater steps; REP_DELAY holds the same value, but
     * RptUpdater reposts with REPEAT_INTERVAL.
     */
    private static final int REPEAT_INTERVAL = 20; 
    private static final int MAX_HEIGHT_FLAG = 99999;
    /**
     * Copies a plugin's new advanced-setting string into the canvas pen info and redraws the
     * preview.
     */
    private final SpenPenInterface.ChangeListener mAdvancedSettingListener =
            new SpenPenInterface.ChangeListener() {

                @Override
                public void onChanged(String advancedSetting) {
                    // Without a canvas there is nothing to update, so the preview is not redrawn
                    // either.
                    if (mCanvasView == null) {
                        return;
                    }
                    SpenSettingPenInfo penInfo = mCanvasView.getPenSettingInfo();
                    // The string is written only when the canvas returns pen info, but the preview
                    // is redrawn either way.
                    if (penInfo != null) {
                        penInfo.advancedSetting = advancedSetting;
                        mCanvasView.setPenSettingInfo(penInfo);
                    }
                    mPenPreview.invalidate();
                }
            };

    /**
     * Handles palette picks: location 12 in minimum mode restores the layout, location 13 opens
     * the color picker, and every other location applies the picked color.
     */
    private final SpenColorPaletteView2.OnColorChangedListener mOnColorChangedListener = new SpenColorPaletteView2.OnColorChangedListener() {
        @Override
        public void colorChanged(int color, int location) {
            // Leaving the minimum mode brings the gradation view back
            if (isMinimumMode && location == 12) {
                // This restore runs before the plugin checks below, so the layout comes back even
                // when the color itself is ignored.
                mColorGradationView.setVisibility(VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity(163.0F));
                mColorSelectPickerLayout.setLayoutParams(layoutParams);
                isMinimumMode = false;
                deltaOfMiniMode = 0;
                // Puts the expand bar at the density-scaled 428, the height with the alpha row.
                setExpandBarPosition(mDrawableImg.getIntValueAppliedDensity(428.0F));
            }

            // The pen named in mSettingInfo must resolve to a plugin and must be the pen at
            // mPenNameIndex; otherwise the color is dropped and the picker is not opened.
            int penPluginIndex = mPenPluginManager.getPenPluginIndexByPenName(mSettingInfo.name);

            if (penPluginIndex == -1 || mPenNameIndex != penPluginIndex) {
                return;
            }

            if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null) {
                return;
            }
            // Location 13 only opens the picker; it never changes the color.
            if (location != 13) {
                // Tints the size seekbar with full alpha and tints the beautify seekbars; the four
                // beautify seekbars are invalidated so the new tint is drawn.
                mPenSizeSeekbarColor.setColor(color);
                mPenSizeSeekbarColor.setAlpha(255);

                mBeautifySeekbarColor.setColor(color);

                mBeautifyAdvanceCursiveSeekbar.invalidate();
                mBeautifyAdvanceDummySeekbar.invalidate();
                mBeautifyAdvanceSustenanceSeekbar.invalidate();
                mBeautifyAdvanceModulationSeekbar.invalidate();

                if (mCanvasView != null) {
                    SpenSettingPenInfo settingInfo = mCanvasView.getPenSettingInfo();
                    if (settingInfo != null) {
                        // Pens with the alpha attribute keep the current pen alpha
                        if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject()
                                .getPenAttribute(1)) {
                            // Keeps the current alpha and takes only the RGB of the pick. For
                            // example, mPenAlpha 128 with color 0xFF112233 gives 0x80112233.
                            settingInfo.color = (mPenAlpha << 24) & 0xFF000000;
                            settingInfo.color |= color & 0xFFFFFF;
                        } else {
                            settingInfo.color = color;
                        }
                        // Mirror the color into mSettingInfo before pushing it, so the local copy
                        // and the canvas agree.
                        mSettingInfo.color = settingInfo.color;

                        mCanvasView.setPenSettingInfo(settingInfo);

                        mPenPreview.setStrokeColor(settingInfo.color);
                        mPenPreview.invalidate();

                        mPenAlphaSeekbarColor.setColor(settingInfo.color);

                        mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject()
                                .setColor(settingInfo.color);

                        // Syncs the picker so it shows the same color if it is opened later.
                        mColorPickerSetting.setColorPickerColor(settingInfo.color);

                    }
                }
            }
            // Opens the color picker; pen and finger actions are switched while it is shown
            if (location == 13) {
                if (mCanvasView != null) {
                    // Saves the current actions for tool types 2 and 1 in mPreCanvasPenAction and
                    // mPreCanvasFingerAction before both are set to 5.
                    mPreCanvasPenAction = mCanvasView.getToolTypeAction(2);
                    mPreCanvasFingerAction = mCanvasView.getToolTypeAction(1);
                    mCanvasView.setToolTypeAction(2, 5);
                    mCanvasView.setToolTypeAction(1, 5);
                }

                mColorPaletteView.setColorPickerMode();
                mColorPickerShow = true;

                // Shows this picker only when the text layout's static flag says its own picker is
                // not showing.
                if (!SpenSettingTextLayout2.mColorPickerShow) {
                    mColorPickerSetting.show();
                    if (!mFirstTimeColorPickerShow) {
                        // On the first show only, the picker is centred in the canvas layout;
                        // later shows keep its position.
                        mColorPickerSetting.movePosition(mCanvasLayout.getWidth() / 2, mCanvasLayout.getHeight() / 2);
                        mFirstTimeColorPickerShow = true;
                    }
                }
            }
        }
    };

    /**
     * Handles colors from the gradation picker. It differs from the palette listener in three
     * ways: it skips the mPenNameIndex match, it reads the alpha attribute from the resolved
     * plugin index, and it pushes the result into the palette view as well.
     */
    private final SpenColorGradationView2.onColorChangedListener mColorPickerColorChangeListener = new SpenColorGradationView2.onColorChangedListener() {
        @Override
        public void onColorChanged(int color, int x, int y) {
            // An unknown pen name (-1) or a plugin without an object stops the update before any
            // view is touched.
            int penPluginIndex = mPenPluginManager.getPenPluginIndexByPenName(mSettingInfo.name);
            if (penPluginIndex == -1) {
                return;
            }

            if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null) {
                return;
            }
            mPenSizeSeekbarColor.setColor(color);
            mPenSizeSeekbarColor.setAlpha(255);
            mBeautifySeekbarColor.setColor(color);

            mBeautifyAdvanceCursiveSeekbar.invalidate();
            mBeautifyAdvanceDummySeekbar.invalidate();
            mBeautifyAdvanceSustenanceSeekbar.invalidate();
            mBeautifyAdvanceModulationSeekbar.invalidate();

            if (mCanvasView != null) {
                SpenSettingPenInfo settingInfo = mCanvasView.getPenSettingInfo();
                if (settingInfo != null) {
                    // Pens with the alpha attribute keep the current pen alpha
                    if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
                            .getPenAttribute(1)) {
                        // Same merge as the palette listener: the top byte comes from mPenAlpha
                        // and the RGB from the picked color.
                        settingInfo.color = (mPenAlpha << 24) & 0xFF000000;
                        settingInfo.color |= color & 0xFFFFFF;
                    } else {
                        settingInfo.color = color;
                    }
                    mSettingInfo.color = settingInfo.color;

                    mCanvasView.setPenSettingInfo(settingInfo);

                    mPenAlphaSeekbarColor.setColor(settingInfo.color);

                    mPenPreview.setStrokeColor(settingInfo.color);
                    mPenPreview.invalidate();

                    // Syncs the palette view so it reflects the color picked here.
                    mColorPaletteView.setColor(settingInfo.color);

                    mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
                            .setColor(settingInfo.color);

                    mColorPickerSetting.setColorPickerColor(settingInfo.color);
                }
            }
        }
    };

    // RptUpdater runnable.
    // Increase/decrease the value and update Pen Size SeekBar or Alpha SeekBar.
    // It reposts itself while one of the auto increment/decrement flags stays set.
    public class RptUpdater implements Runnable {
        @Override
        public void run() {
            // Size steps move the seekbar by one tenth of a unit, recompute the size from the
            // canvas, and push it to the plugin.
            if (mPenSizeAutoIncrement) {
                mPenSizeSeekbar.incrementProgressBy(1);
                // The plugin's minimum setting is the base that the seekbar progress adds to.
                float mCurrentVal = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
                if(mCanvasView != null) {
                    // Uses the shorter canvas side; when width equals height, the height is taken,
                    // which is the same value.
                    if (mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight()) {
                        mCanvasSize = mCanvasView.getCanvasWidth();
                    } else {
                        mCanvasSize = mCanvasView.getCanvasHeight();
                    }
                    if(mCanvasSize == 0)
                        mCanvasSize = 1080;
                } else {
                    mCanvasSize = 1080;
                }
                // Size is (minimum + progress / 10) scaled by canvas / 360. For example, a minimum
                // of 1, progress 20 and a 1080 canvas give (1 + 2) * 1080 / 360 = 9.
                mSettingInfo.size = (mCurrentVal + (mPenSizeSeekbar.getProgress() / 10.0f)) *
                        mCanvasSize / 360.0f;
                mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
                // Each step posts a fresh RptUpdater on the same handler, so the repeat continues
                // every REPEAT_INTERVAL ms until the flag is cleared.
                repeatUpdateHandler.postDelayed(new RptUpdater(), REPEAT_INTERVAL);
            } else if (mPenSizeAutoDecrement) {
                mPenSizeSeekbar.incrementProgressBy(-1);
                float mCurrentVal = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
                if(mCanvasView != null) {
                    if (mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight()) {
                        mCanvasSize = mCanvasView.getCanvasWidth();
                    } else {
                        mCanvasSize = mCanvasView.getCanvasHeight();
                    }
                    if (mCanvasSize == 0)
                        mCanvasSize = 1080;
                } else {
                    mCanvasSize = 1080;
                }
                mSettingInfo.size = (mCurrentVal + (mPenSizeSeekbar.getProgress() / 10.0f)) *
                        mCanvasSize / 360.0f;
                mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
                repeatUpdateHandler.postDelayed(new RptUpdater(), REPEAT_INTERVAL);
            } else if (mPenAlphaAutoIncrement) {
                // Alpha steps only move the seekbar; they change no pen value here.
                mPenAlphaSeekbar.incrementProgressBy(1);
                repeatUpdateHandler.postDelayed(new RptUpdater(), REPEAT_INTERVAL);
            } else if (mPenAlphaAutoDecrement) {
                mPenAlphaSeekbar.incrementProgressBy(-1);
                repeatUpdateHandler.postDelayed(new RptUpdater(), REPEAT_INTERVAL);
            }
        }
    }

    /**
     * Two states: normal and pressed.
     */
    public enum scrollBar {
        SCROLL_NORMAL,
        SCROLL_PRESS
    }

}
