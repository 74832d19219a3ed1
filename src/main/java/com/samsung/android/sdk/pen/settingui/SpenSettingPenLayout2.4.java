/*
 * Holds the listeners behind a pen settings panel: the size and opacity plus and minus buttons,
 * color palette paging, the color picker close actions, the popup and advanced setting toggles,
 * and preset saving. Size clicks step mPenSizeSeekbar, turn its progress into a pen size scaled by
 * the canvas's shorter side, and push that size to the plugin in mPenPluginInfoList at
 * mPenNameIndex. Color actions keep mSettingInfo, mPenPreview, mColorPaletteView and the canvas's
 * pen setting info in step. The preset list and the color picker flag are static, so every
 * instance shares them. The opacity touch listeners clear the auto step flags when the finger
 * lifts or the gesture is cancelled.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;
import java.util.List;

/*
 * Pen settings layout: button and touch listeners for the pen size and opacity controls,
 * the color palette navigation, the preset add handling and the popup and advanced
 * setting actions.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

    /**
     * Static, so all instances share one list; it is created on the first preset add and capped at
     * 36 entries there.
     */
    public static List<SpenPenPresetInfo> mPresetInfoList = null;
    public SpenSettingPenInfo mSettingInfo;
    /**
     * Pen and finger tool actions that both color picker close paths write back to the canvas.
     */
    public int mPreCanvasPenAction;
    public int mPreCanvasFingerAction;
    /**
     * Static, so the flag reads the same in every instance; both close paths reset it to false.
     */
    public static boolean mColorPickerShow = false;
    /**
     * Tracks whether the current plugin's advanced setting panel is open; the advanced button
     * flips it and the exit button clears it.
     */
    private boolean mAdvancedSettingShow = false;
    public View mOpacityMinusButton;
    public View mOpacityPlusButton;
    public View mPaletteLeftButton;
    public View mPaletteRightButton;

    public SpenPenPreview mPenPreview;
    public SeekBar mPenSizeSeekbar;
    public SeekBar mPenAlphaSeekbar;
    public View mPopupMaxButton;
    public View mPopupMinButton;
    public SpenColorPickerLayout2 mColorPickerSetting;
    public SpenColorPaletteView2 mColorPaletteView;
    public SPenImageUtil mDrawableImg;
    public SPenTextUtil mStringUtil;
    public SpenSettingViewInterface mCanvasView = null;
    public Context mPenContext;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    private PopupListener mPopupListener = null;
    /**
     * Shorter canvas side in pixels, used to scale the pen size; 1080 is the fallback when there
     * is no canvas or the chosen side is zero.
     */
    public int mCanvasSize = 1080;
    /**
     * Index into mPenPluginInfoList of the pen whose size, attributes and advanced setting these
     * listeners act on.
     */
    public int mPenNameIndex = 0;
    public SpenPenPresetListAdapter mPresetListAdapter;
    public GridView mPresetGridView;
    public PresetListener mPresetListener = null;
    /**
     * Starts at -1 and is set to the last index whenever a preset is added.
     */
    public int mPreviousSelectedPresetIndex = -1;
    /**
     * Palette buttons page tables through this field, while the select box is placed through
     * mColorPaletteView; the two are separate fields.
     */
    private SpenColorPaletteView2 colorPaletteView = null;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so posted updaters run on
     * that thread.
     */
    private final Handler repeatUpdateHandler = new Handler();
    private boolean mPenAlphaAutoIncrement = false;
    private boolean mPenAlphaAutoDecrement = false;
    private final View.OnTouchListener mPenAlphaPlusButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a release or cancel ends the press; returning false lets the button's own click
            // and long click handling still see every event.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mPenAlphaAutoIncrement) {
                    mOpacityPlusButton.setSelected(false);
                    mPenAlphaAutoIncrement = false;
                }
            }
            return false;
        }
    };
    private final View.OnLongClickListener mPenAlphaMinusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The flag is set before posting so the posted updater runs in decrement mode.
            // Returning false leaves the long click unconsumed, so a normal click can still fire
            // on release.
            mPenAlphaAutoDecrement = true;
            mOpacityMinusButton.setSelected(true);
            repeatUpdateHandler.post(new RptUpdater());
            return false;
        }
    };

    private final View.OnTouchListener mPenAlphaMinusButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mPenAlphaAutoDecrement) {
                    mOpacityMinusButton.setSelected(false);
                    mPenAlphaAutoDecrement = false;
                }
            }
            return false;
        }
    };


    private final View.OnClickListener mPenSizePlusButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each step adds 0.1 to the unscaled size; the seekbar clamps at its max, so further
            // clicks leave the progress unchanged.
            mPenSizeSeekbar.incrementProgressBy(1);
            float penDefaultSize = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
            if (null != mCanvasView) {
                // Picks the shorter side, e.g. 720 for a 720 by 1280 canvas.
                if (mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight()) {
                    mCanvasSize = mCanvasView.getCanvasWidth();
                } else {
                    mCanvasSize = mCanvasView.getCanvasHeight();
                }

                if (mCanvasSize == 0) {
                    mCanvasSize = 1080;
                }
            }else {
                mCanvasSize = 1080;
            }
            // Size is (minimum + progress / 10) times the canvas side over 360; with minimum 1,
            // progress 20 and side 1080 this gives (1 + 2) * 1080 / 360 = 9, and 6 on a 720 side.
            mSettingInfo.size = ((penDefaultSize + (mPenSizeSeekbar.getProgress()/10f)) * mCanvasSize) / 360;
            mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
        }
    };

    private final View.OnClickListener mPenSizeMinusButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guarded so the progress never drops below zero.
            if (mPenSizeSeekbar.getProgress() > 0) {
                mPenSizeSeekbar.incrementProgressBy(-1);
            }
            float penDefaultSize = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
            if (null != mCanvasView) {
                if (mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight()) {
                    mCanvasSize = mCanvasView.getCanvasWidth();
                } else {
                    mCanvasSize = mCanvasView.getCanvasHeight();
                }

                if (mCanvasSize == 0) {
                    mCanvasSize = 1080;
                }
            }else {
                mCanvasSize = 1080;
            }
            mSettingInfo.size = ((penDefaultSize + (mPenSizeSeekbar.getProgress()/10f)) *
                    mCanvasSize)/ 360;
            // A negative result is stored as 0 and not sent to the plugin.
            if (mSettingInfo.size >= 0) {
                mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
            }
            else {
                mSettingInfo.size = 0;
            }
        }
    };

    private final View.OnClickListener mPenAlphaPlusButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the seekbar progress moves by one here; no alpha value is written in this
            // listener.
            mPenAlphaSeekbar.incrementProgressBy(1);
        }
    };

    private final View.OnClickListener mPenAlphaMinusButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPenAlphaSeekbar.incrementProgressBy(-1);
        }
    };
    private final View.OnClickListener mPaletteNextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read before stepping so the left button can be re-enabled when leaving table 3.
            int currentTableIndex = colorPaletteView.getCurrentTableIndex();

            if (currentTableIndex == 3) {
                mPaletteLeftButton.setAlpha(1);
                mPaletteLeftButton.setEnabled(true);
            }

            colorPaletteView.setNextColorTable(currentTableIndex);
            // Re-places the selection box for the current color after the table changes.
            mColorPaletteView.setSelectBoxPos(mSettingInfo.color);

            // After the step, table 2 ends paging in this direction, so the right button is dimmed
            // to 0.2 alpha and disabled.
            if (colorPaletteView.getCurrentTableIndex() == 2) {
                mPaletteRightButton.setAlpha((float) 0.2);
                mPaletteRightButton.setEnabled(false);
            }
        }
    };

    private final View.OnClickListener mPaletteBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentTableIndex = colorPaletteView.getCurrentTableIndex();

            // Leaving table 2 re-enables the right button before stepping back.
            if (currentTableIndex == 2) {
                mPaletteRightButton.setAlpha(1);
                mPaletteRightButton.setEnabled(true);
            }

            colorPaletteView.setBackColorTable(currentTableIndex);
            mColorPaletteView.setSelectBoxPos(mSettingInfo.color);

            // After stepping back, table 3 ends paging in this direction, so the left button is
            // dimmed and disabled.
            if (colorPaletteView.getCurrentTableIndex() == 3) {
                mPaletteLeftButton.setAlpha((float) 0.2);
                mPaletteLeftButton.setEnabled(false);
            }
        }
    };

    private final View.OnClickListener mPenTypeListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            penSelection(v);
        }
    };

    private final View.OnClickListener mColorPickerCurrentColorListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SpenSettingPenInfo settingInfo;
            // Takes the color from the canvas's current pen setting info and sets that same object
            // back, so mSettingInfo, the preview and the canvas agree.
            if (mCanvasView != null) {
                settingInfo = mCanvasView.getPenSettingInfo();
                if (settingInfo != null) {
                    mSettingInfo.color = settingInfo.color;
                    mPenPreview.setStrokeColor(settingInfo.color);
                    mPenPreview.invalidate();
                    mCanvasView.setPenSettingInfo(settingInfo);
                }
            }
            // Runs even without a canvas, then using the color already held in mSettingInfo.
            mColorPaletteView.setColor(mSettingInfo.color);
            mColorPaletteView.invalidate();
            // Writes back the pen and finger tool actions held in mPreCanvasPenAction and
            // mPreCanvasFingerAction.
            if (mCanvasView != null) {
                // 2: pen tool, 1: finger tool
                mCanvasView.setToolTypeAction(2,
                        mPreCanvasPenAction);
                mCanvasView.setToolTypeAction(1,
                        mPreCanvasFingerAction);
            }

            mColorPickerShow = false;
            mColorPickerSetting.hide();
            // Shows this layout again once the picker is hidden.
            SpenSettingPenLayout2.this.setVisibility(View.VISIBLE);
        }
    };

    private final View.OnClickListener mPopupButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matches by view identity; clicks from any other view do nothing.
            if (v == mPopupMaxButton) {
                if (mPopupListener != null) {
                    mPopupListener.onPopup(true);
                }
            } else if (v == mPopupMinButton) {
                if (mPopupListener != null) {
                    mPopupListener.onPopup(false);
                }
            }
        }

    };
    private final View.OnClickListener mExitButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The picker color is applied only when this check returns 0.
            if (mColorPickerSetting.getColorPickerSettingVisible()
                    == 0) {

                int currentColor = mColorPickerSetting.getColorPickerCurrentColor();

                // A color of 0 is not applied, but the picker is still hidden below.
                if (currentColor != 0) {
                    if (mCanvasView != null) {
                        // 2: pen tool, 1: finger tool
                        mCanvasView.setToolTypeAction(2,
                                mPreCanvasPenAction);
                        mCanvasView.setToolTypeAction(1,
                                mPreCanvasFingerAction);
                    }
                    mPenPreview.setStrokeColor(
                            mColorPickerSetting.getColorPickerCurrentColor());
                    mPenPreview.invalidate();
                    mSettingInfo.color =
                            mColorPickerSetting.getColorPickerCurrentColor();
                    // The canvas's own setting info is fetched, only its color is replaced, and it
                    // is set back, so its other fields keep their values.
                    if (mCanvasView != null) {
                        SpenSettingPenInfo settingInfo = mCanvasView.getPenSettingInfo();
                        if (settingInfo != null) {
                            settingInfo.color = mColorPickerSetting.getColorPickerCurrentColor();
                            mCanvasView.setPenSettingInfo(settingInfo);
                        }
                    }
                    mColorPaletteView.setColorPickerColor(mColorPickerSetting.getColorPickerCurrentColor());
                    mColorPaletteView.invalidate();
                }
                mColorPickerSetting.hide();

            }
            // Runs whether or not the picker was open, and hides the advanced setting only for
            // pens that report attribute 4.
            if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject() != null) {
                // attribute 4: pen has an advanced setting
                if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject()
                        .getPenAttribute(4)) {

                    mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().hideAdvancedSetting();
                    mAdvancedSettingShow = false;
                }
            }
            mColorPickerShow = false;
        }
    };

    private final View.OnTouchListener mOnConsumedTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestors from intercepting the rest of the gesture; returning true consumes
            // it so touches do not reach views beneath.
            SpenSettingPenLayout2.this.requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };

    private final View.OnHoverListener mOnConsumedHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Consumes hover events so they stop at this view.
            return true;
        }
    };

    private final View.OnClickListener mAdvancedSettingButtonListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without a plugin object the flag is left unchanged.
            if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject() == null) {
                return;
            }

            if (mAdvancedSettingShow) {

                mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().hideAdvancedSetting();
            } else {

                // The panel is attached to this layout's parent, which must be a ViewGroup for the
                // cast to succeed.
                mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().showAdvancedSetting(
                        mPenContext, mAdvancedSettingListener, (ViewGroup) getParent());
            }
            // Flipped after the call so the flag matches the panel state on the next click.
            mAdvancedSettingShow = !mAdvancedSettingShow;
        }
    };

    private final View.OnClickListener mPreSetAddButtonListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String toastMessage = null;
            boolean isExists = false;
            if (mPresetInfoList == null) {
                mPresetInfoList = new ArrayList<>();
            }
            // At 36 presets a message formatted with 36 is shown, if the string is found, and
            // nothing is added.
            if (mPresetInfoList.size() >= 36) {
                String trigger = "string_reached_maximum_preset";
                toastMessage = mStringUtil.setString(trigger);
                if (null != toastMessage) {
                    toastMessage = String.format(toastMessage, 36);
                    Toast.makeText(mPenContext, toastMessage, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            for (SpenPenPresetInfo presetInfo : mPresetInfoList) {

                 // A preset counts as a duplicate only if name, size, color and advanced setting
                 // all match; size uses exact float equality, so the same progress on canvases
                 // with different sides gives distinct presets.
                 if (presetInfo.getPenName().equals((mSettingInfo.name)) &&
                        presetInfo.getPenSize() == mSettingInfo.size &&
                        presetInfo.getColor() == mSettingInfo.color &&
                        (presetInfo.getAdvancedSetting().equals(mSettingInfo.advancedSetting))) {
                     isExists = true;
                     break;
                 }
            }
            if (!isExists) {
                SpenPenPresetInfo pensetinfo = new SpenPenPresetInfo();

                pensetinfo.setPenName(mSettingInfo.name);
                // Preview bitmap size is 65 in each dimension, passed through
                // getIntValueAppliedDensity.
                pensetinfo.setBitmapSize(
                        mDrawableImg.getIntValueAppliedDensity(65),
                        mDrawableImg.getIntValueAppliedDensity(65));
                pensetinfo.setPenSize(mSettingInfo.size);
                pensetinfo.setColor(mSettingInfo.color);
                pensetinfo.setAdvancedSetting(mSettingInfo.advancedSetting);
                pensetinfo.setPresetImageName(mPresetListAdapter.getPresetImage(mSettingInfo.name));
                // The preset goes into both the static list and the adapter's own list, so the two
                // must stay the same length for the indexes below to line up.
                mPresetInfoList.add(pensetinfo);
                mPresetListAdapter.mList.add(pensetinfo);
                // The new preset becomes the selection at size - 1, e.g. index 4 after the fifth
                // add.
                mPresetListAdapter.mCurrentSeleted = mPresetInfoList.size() - 1;
                mPreviousSelectedPresetIndex = mPresetInfoList.size() - 1;
                mPresetListAdapter.notifyDataSetChanged();
                presetDisplay();
                if (mPresetListener != null) {
                    // The listener receives mSettingInfo itself, not the new preset object.
                    mPresetListener.onAdded(mSettingInfo);
                }
                // Scrolls the grid to the newly added last item.
                mPresetGridView.smoothScrollToPosition(mPresetInfoList.size() - 1);
            }else {
                    // Shown when an identical preset already exists; nothing is added.
                    toastMessage = mStringUtil.setString("string_already_exists");
                    Toast.makeText(mPenContext, toastMessage, Toast.LENGTH_SHORT).show();
             }
        }
    };

    /**
     * Callbacks for preset changes; only onAdded is called here, after the new preset is listed
     * and selected.
     */
    public interface PresetListener {
        void onSelected(int index);

        void onAdded(SpenSettingPenInfo penSettingInfo);

        void onDeleted(int index);
    }
}
