/*
 * A pen-settings layout whose preset-list listener keeps the shared static preset list, the
 * adapter's copy and the remembered selection in step. Deleting a preset closes it, removes it
 * from both lists, shifts the selected index, refreshes the grid and informs the PresetListener.
 * Selecting a preset highlights the matching pen type button, switches between the alpha preview
 * and the colour picker, copies the preset's name, size, colour and advanced setting into the
 * canvas and the local setting info, and redraws the pen preview.
 */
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
    /**
     * Its plugin index supplies the type button that beautify pens highlight in selectPresetItem.
     */
    private static final String BEAUTIFY_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";

    /**
     * Starts at 255, the full-opacity end of the 0-255 alpha range.
     */
    public int mPenAlpha = 255;

    /**
     * Static, so every instance shares it; its indices must match the adapter's mList and
     * mCurrentSeleted.
     */
    public static List<SpenPenPresetInfo> mPresetInfoList;
    public static boolean mColorPickerShow = false;

    /**
     * -1 means no preset is selected; the listener mirrors this value into
     * mPresetListAdapter.mCurrentSeleted.
     */
    public int mPreviousSelectedPresetIndex = -1;

    private final SpenPenPresetListAdapter.OnClickPresetItemListener mOnClickPresetItemListener = new SpenPenPresetListAdapter.OnClickPresetItemListener() {
        @Override
        public void deletePresetItem(int currentSelected) {
            // An empty list makes deletion a no-op, and no listener is notified.
            if(mPresetInfoList.size() > 0) {
                // Both lists are removed from at the same index so they stay aligned; the preset
                // is closed before it leaves the list.
                if(mPresetInfoList.get(currentSelected) != null) {
                    mPresetInfoList.get(currentSelected).close();
                    mPresetInfoList.remove(currentSelected);
                    mPresetListAdapter.mList.remove(currentSelected);
                }

                // With the selection at 3, deleting 3 clears it to -1, deleting 1 shifts it to 2
                // because later entries move down, and deleting 5 leaves it at 3.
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

                // The listener receives the index the preset had before removal.
                if(mPresetListener != null) {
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
            // Every button is deselected, and the one whose plugin pen name equals the preset's
            // pen name is reselected.
            for (int i = 0; i < mPenTypeView.size(); i++) {
                if (mPenTypeView.get(i) != null) {
                    mPenTypeView.get(i).setSelected(false);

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

                        // Only the MagicPen shows the alpha preview; any other pen hides it and
                        // shows the colour picker instead.
                        if(mPresetInfoList.get(currentSelected).getPenName().equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                            isMagicPenEnable = true;

                            mPenAlphaPreview.setVisibility(VISIBLE);
                        } else {
                            mPenAlphaPreview.setVisibility(GONE);

                            isMagicPenEnable = false;

                            mColorSelectPickerLayout.setVisibility(VISIBLE);
                        }

                        mPenTypeView.get(currentPenNameIndex).setSelected(true);
                    }
                }
            }

            // The canvas's own setting info is edited and written back, and mSettingInfo mirrors
            // the same four fields so setInfo and the preview reflect the chosen preset.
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

            // Runs even without a canvas view, so the listener hears of every selection.
            if (mPresetListener != null) {
                mPresetListener.onSelected(currentSelected);
            }

            playScrollAnimationChoosePen();
        }
    };

    /**
     * onSelected and onDeleted receive preset list indices; onAdded receives the pen settings of a
     * new preset.
     */
    public interface PresetListener {
        void onSelected(int index);

        void onAdded(SpenSettingPenInfo info);

        void onDeleted(int index);
    }
}
