package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
    private static final String BEAUTIFY_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";

    public RelativeLayout mCanvasLayout;

    public SpenSettingViewInterface mCanvasView = null;
    public SpenSettingPenInfo mSettingInfo;

    public View mColorSelectPickerLayout;

    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    public SpenPenPluginManager mPenPluginManager;

    /**
     * 255 is fully opaque. It is shifted into the top byte of the pen color.
     */
    public int mPenAlpha = 255;

    public GradientDrawable mPenAlphaSeekbarColor;

    public RelativeLayout mPenAlphaPreview;

    public SPenImageUtil mDrawableImg;

    public ArrayList<View> mPenTypeView = new ArrayList<View>();

    public int mPenNameIndex = 0;

    public SpenPenPreview mPenPreview;
    public GradientDrawable mPenSizeSeekbarColor;

    /**
     * Static, so every instance shares one preset list.
     */
    public static List<SpenPenPresetInfo> mPresetInfoList;
    public SpenPenPresetListAdapter mPresetListAdapter;
    public GridView mPresetGridView;

    public int mPreCanvasPenAction;
    public int mPreCanvasFingerAction;

    public SeekBar mBeautifyAdvanceCursiveSeekbar;
    public SeekBar mBeautifyAdvanceDummySeekbar;
    public SeekBar mBeautifyAdvanceSustenanceSeekbar;
    public SeekBar mBeautifyAdvanceModulationSeekbar;
    public GradientDrawable mBeautifySeekbarColor;

    public SpenColorGradationView2 mColorGradationView;
    public SpenColorPaletteView2 mColorPaletteView;

    public SpenColorPickerLayout2 mColorPickerSetting;
    /**
     * Static, so the shown state is shared by all instances and is read by other layouts.
     */
    public static boolean mColorPickerShow = false;

    public PresetListener mPresetListener = null;
    /**
     * -1 means no preset is selected.
     */
    public int mPreviousSelectedPresetIndex = -1;

    private boolean isMagicPenEnable = false;
    private int deltaOfMiniMode = 0;
    private boolean isMinimumMode = false;

    private final SpenPenPresetListAdapter.OnClickPresetItemListener mOnClickPresetItemListener = new SpenPenPresetListAdapter.OnClickPresetItemListener() {
        @Override
        public void deletePresetItem(int currentSelected) {
            // Only emptiness is checked, so currentSelected must already be a valid index into
            // mPresetInfoList.
            if(mPresetInfoList.size() > 0) {
                if(mPresetInfoList.get(currentSelected) != null) {
                    mPresetInfoList.get(currentSelected).close();
                    // Both lists are removed at the same index so the adapter list stays parallel
                    // to mPresetInfoList. The preset is closed before it leaves the list.
                    mPresetInfoList.remove(currentSelected);
                    mPresetListAdapter.mList.remove(currentSelected);
                }

                // Keeps the remembered selection pointing at the same preset after removal. With 3
                // selected and 1 deleted, the selection becomes 2. Deleting the selected preset
                // itself leaves the adapter with no selection (-1).
                if(mPreviousSelectedPresetIndex == currentSelected) {
                    mPreviousSelectedPresetIndex = -1;
                    mPresetListAdapter.mCurrentSeleted = -1;
                } else if(mPreviousSelectedPresetIndex > currentSelected) {
                    mPreviousSelectedPresetIndex--;
                    mPresetListAdapter.mCurrentSeleted = mPreviousSelectedPresetIndex;
                } else {
                    mPresetListAdapter.mCurrentSeleted = mPreviousSelectedPresetIndex;
                }

                mPresetListAdapter.notifyDataSetChanged();
                presetDisplay();

                if(mPresetListener != null) {
                    // The listener receives the index the preset had before removal.
                    mPresetListener.onDeleted(currentSelected);
                }
            }
        }

        @Override
        public void setScrollPresetGridToIndex(int preset) {
            mPresetGridView.smoothScrollToPosition(preset);
        }

        @Override
        public void selectPresetItem(int currentSelected) {
            for (int i = 0; i < mPenTypeView.size(); i++) {
                if (mPenTypeView.get(i) != null) {
                    mPenTypeView.get(i).setSelected(false);

                    // Index i is used in both mPenTypeView and mPenPluginInfoList, so the two
                    // lists must stay parallel.
                    if (mPenPluginInfoList.get(i).getPenName().equals(mPresetInfoList.get(currentSelected).getPenName())) {
                        int currentPenNameIndex = i;

                        // Beautify pens share the pen type button of the Chinese brush
                        if(isBeautifyPen(mPresetInfoList.get(currentSelected).getPenName())) {
                            currentPenNameIndex = mPenPluginManager.getPenPluginIndexByPenName(BEAUTIFY_PEN_NAME);
                        }

                        mPresetListAdapter.mCurrentSeleted = currentSelected;
                        mPreviousSelectedPresetIndex = currentSelected;

                        mPresetListAdapter.notifyDataSetChanged();

                        presetDisplay();

                        if(mPresetInfoList.get(currentSelected).getPenName().equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                            isMagicPenEnable = true;

                            mPenAlphaPreview.setVisibility(VISIBLE);
                        } else {
                            mPenAlphaPreview.setVisibility(GONE);

                            isMagicPenEnable = false;

                            mColorSelectPickerLayout.setVisibility(VISIBLE);
                        }

                        // For beautify pens this is the Chinese brush button, not necessarily
                        // button i.
                        mPenTypeView.get(currentPenNameIndex).setSelected(true);
                    }
                }
            }

            // Preset values go to the canvas first and are then mirrored into mSettingInfo.
            // setInfo and the preview are updated from that mirror.
            if (mCanvasView != null) {
                SpenSettingPenInfo settingInfo = mCanvasView.getPenSettingInfo();
                if (settingInfo != null) {
                    settingInfo.name = mPresetInfoList.get(currentSelected).getPenName();
                    settingInfo.size = mPresetInfoList.get(currentSelected).getPenSize();
                    settingInfo.color = mPresetInfoList.get(currentSelected).getColor();
                    settingInfo.advancedSetting = mPresetInfoList.get(currentSelected).getAdvancedSetting();

                    mSettingInfo.name = settingInfo.name;
                    mSettingInfo.size = settingInfo.size;
                    mSettingInfo.color = settingInfo.color;
                    mSettingInfo.advancedSetting = settingInfo.advancedSetting;

                    mCanvasView.setPenSettingInfo(settingInfo);

                    setInfo(mSettingInfo);

                    mPenPreview.setPenType(mSettingInfo.name);
                    mPenPreview.setStrokeSize(mSettingInfo.size);
                    mPenPreview.setStrokeColor(mSettingInfo.color);
                    mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);

                    mPenPreview.invalidate();
                }
            }

            // The listener is told only after the canvas and the preview reflect the new preset.
            if (mPresetListener != null) {
                mPresetListener.onSelected(currentSelected);
            }

            playScrollAnimationChoosePen();
        }
    };
    public boolean mFirstTimeColorPickerShow = false;

    private final SpenColorPaletteView2.OnColorChangedListener mOnColorChangedListener = new SpenColorPaletteView2.OnColorChangedListener() {
        @Override
        public void colorChanged(int color, int location) {
            // Leaving the minimum mode brings the gradation view back
            if (isMinimumMode && location == 12) {
                mColorGradationView.setVisibility(VISIBLE);
                // Sizes pass through mDrawableImg so they scale with screen density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity(163.0F));
                mColorSelectPickerLayout.setLayoutParams(layoutParams);
                isMinimumMode = false;
                // Leaving minimum mode clears the size delta along with the flag.
                deltaOfMiniMode = 0;
                setExpandBarPosition(mDrawableImg.getIntValueAppliedDensity(428.0F));
            }

            int penPluginIndex = mPenPluginManager.getPenPluginIndexByPenName(mSettingInfo.name);

            // Colors apply only when the current pen is known to the plugin manager (-1 is treated
            // as not found) and matches the pen shown at mPenNameIndex.
            if (penPluginIndex == -1 || mPenNameIndex != penPluginIndex) {
                return;
            }

            if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null) {
                return;
            }
            // Location 13 does not change the pen color. It only opens the picker below.
            if (location != 13) {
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
                            // The alpha byte comes from mPenAlpha and the RGB from the picked
                            // color. For example, mPenAlpha 128 (0x80) and color 0xFF336699 give
                            // 0x80336699. The palette's own alpha is dropped.
                            settingInfo.color = (mPenAlpha << 24) & 0xFF000000;
                            settingInfo.color |= color & 0xFFFFFF;
                        } else {
                            settingInfo.color = color;
                        }
                        mSettingInfo.color = settingInfo.color;

                        mCanvasView.setPenSettingInfo(settingInfo);

                        mPenPreview.setStrokeColor(settingInfo.color);
                        mPenPreview.invalidate();

                        mPenAlphaSeekbarColor.setColor(settingInfo.color);

                        mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject()
                                .setColor(settingInfo.color);

                        mColorPickerSetting.setColorPickerColor(settingInfo.color);

                    }
                }
            }
            // Opens the color picker; pen and finger actions are switched while it is shown
            if (location == 13) {
                if (mCanvasView != null) {
                    // The current pen and finger actions are saved before being overwritten;
                    // overwriting first would lose them.
                    mPreCanvasPenAction = mCanvasView.getToolTypeAction(2);
                    mPreCanvasFingerAction = mCanvasView.getToolTypeAction(1);
                    mCanvasView.setToolTypeAction(2, 5);
                    mCanvasView.setToolTypeAction(1, 5);
                }

                mColorPaletteView.setColorPickerMode();
                mColorPickerShow = true;

                // The picker is shown only while SpenSettingTextLayout2 does not report its own
                // picker as shown.
                if (!SpenSettingTextLayout2.mColorPickerShow) {
                    mColorPickerSetting.show();
                    // The picker is centered on the canvas layout the first time it is shown only.
                    // Later shows keep the position it already has.
                    if (!mFirstTimeColorPickerShow) {
                        mColorPickerSetting.movePosition(mCanvasLayout.getWidth() / 2, mCanvasLayout.getHeight() / 2);
                        mFirstTimeColorPickerShow = true;
                    }
                }
            }
        }
    };

    private final SpenColorGradationView2.onColorChangedListener mColorPickerColorChangeListener = new SpenColorGradationView2.onColorChangedListener() {
        @Override
        public void onColorChanged(int color, int x, int y) {
            // Unlike the palette listener, this one does not require the pen to match
            // mPenNameIndex. The alpha attribute is read from the plugin found by name.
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
                        // Same composition as in the palette listener: mPenAlpha becomes the top
                        // byte and the picked color gives the low 24 bits.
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

                    // Keeps the palette in step with the gradation view, as the palette listener
                    // does for the color picker.
                    mColorPaletteView.setColor(settingInfo.color);

                    mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
                            .setColor(settingInfo.color);

                    mColorPickerSetting.setColorPickerColor(settingInfo.color);
                }
            }
        }
    };

    public Handler handler = new Handler();

    public interface PresetListener {
        void onSelected(int index);

        void onAdded(SpenSettingPenInfo info);

        void onDeleted(int index);
    }
}
