/*
 * A pen settings panel that keeps references to its child views (pen type list, size and alpha
 * seekbars, color palette, gradation and picker, beautify style buttons and advanced seekbars,
 * preset grid) along with pen plugin and preset data. The beautify methods take four values from a
 * parameter array or string, clamp each one to its range and push them into four seekbars, and
 * they mark one style button as selected. updateBeautifySettingData loads the current pen plugin
 * when needed, copies its size and advanced setting into mSettingInfo, and then writes them into
 * the canvas view's pen info. close() saves preferences, unloads plugins, unbinds drawables and
 * nulls nearly every reference, including the static fields shared by all instances, so it has to
 * be the last call made on a panel.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check about view constructors.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

	/**
	 * These static fields are shared by every instance, and close() resets all three: the path to
	 * null, the preset list (closed and dropped) and the picker flag to false.
	 */
	public static String mDefaultPath = "";
	public static List<SpenPenPresetInfo> mPresetInfoList;
	public static boolean mColorPickerShow = false;

	public View mBeautifyEnableLayout;
	public RelativeLayout mCanvasLayout;

	// Setting of beautify style buttons.
	public View mBeautifyStyleBtnsLayout;
	/**
	 * A button's position in this list is the style index that updateBeautifyStyleBtnFromString
	 * compares against the index it derives from the beautify string.
	 */
	public ArrayList<ImageButton> mBeautifyStyleBtnViews;
	/**
	 * Holds the index of the selected style button, updated each time
	 * updateBeautifyStyleBtnFromString runs; it starts at 0.
	 */
	private int mCurrentBeautifyStyle = 0;

	// Setting of beautify parameters.
	public Switch mBeautifyEnableSwitchView;
	public View mBeautifyAdvanceSettingLayout;
	public TextView mBeautifyEnableTextView;
	public TextView mPresetTextView;
	/**
	 * close() passes each view through this helper to unbind its drawables; when it is null,
	 * close() only saves preferences and returns.
	 */
	public SPenImageUtil mDrawableImg;
	private SpenImageLoader mImageLoader;
	public RelativeLayout mBodyLayout;
	public SpenSettingViewInterface mCanvasView = null;
	public GridView mPresetGridView;
	public TextView mBeautifyCursiveTextView;
	public TextView mBeautifySustenanceTextView;
	public TextView mBeautifyDummyTextView;
	public TextView mBeautifyModulationTextView;
	public SeekBar mBeautifyAdvanceCursiveSeekbar;
	public SeekBar mBeautifyAdvanceSustenanceSeekbar;
	public SeekBar mBeautifyAdvanceDummySeekbar;
	public SeekBar mBeautifyAdvanceModulationSeekbar;
	public View mBeautifyAdvanceCursivePlusButton;
	public View mBeautifyAdvanceSustenancePlusButton;
	public View mBeautifyAdvanceDummyPlusButton;
	public View mBeautifyAdvanceModulationPlusButton;
	public View mBeautifyAdvanceCursiveMinusButton;
	public View mBeautifyAdvanceSustenanceMinusButton;
	public View mBeautifyAdvanceDummyMinusButton;
	public View mBeautifyAdvanceModulationMinusButton;
	public Button mBeautifyAdvanceResetButton;
	public View mPresetAddButton;
	public GradientDrawable mBeautifySeekbarColor;

	public View mColorPickerColorImage;
	public View mColorPickerCurrentColor;
	public View mColorPickerSettingExitButton;

	/**
	 * Entries are looked up by mPenNameIndex for the current pen, and close() walks the first
	 * mPenPluginCount entries, so that count must not exceed the list size.
	 */
	public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	public SpenSettingPenInfo mSettingInfo;
	public View mBodyBg;
	public View mTitleLayout;

	public ViewGroup mPenTypeHorizontalScrollView;

	public int mPenPluginCount;

	public View mBottomLayout;
	public SpenColorGradationView2 mColorGradationView;
	public SpenColorPaletteView2 mColorPaletteView;
	public SpenColorPickerLayout2 mColorPickerSetting;
	public View mColorSelectPickerLayout;
	public SeekBar mPenAlphaSeekbar;
	public GradientDrawable mPenAlphaSeekbarColor;
	public View mPenAlphaSeekbarView;
	public List<SpenSettingPenInfo> mPenDataList;
	public SpenPenPluginManager mPenPluginManager;
	public SpenPenPreview mPenPreview;
	public View mPenSeekbarLayout;
	public SeekBar mPenSizeSeekbar;
	public GradientDrawable mPenSizeSeekbarColor;
	public View mPenSizeSeekbarView;
	public ViewGroup mPenTypeLayout;
	public List<SpenSettingPenInfo> mPresetDataList;
	public SpenPenPresetListAdapter mPresetListAdapter;
	public View mPreviewLayout;
	public SpenScrollView mScrollView;
	public ArrayList<View> mPenTypeView = new ArrayList<>();
	public int mPenNameIndex = 0;
	public PresetListener mPresetListener = null;
	public Context mPenContext;
	public SpenPluginManager mPluginManager;

	/**
	 * Inclusive ranges that updateBeautifySeekBars clamps each advanced value into before setting
	 * seekbar progress.
	 */
	private static final int MAX_BEAUTIFY_CURSIVE_VALUE = 12;
	private static final int MAX_BEAUTIFY_SUSTENANCE_VALUE = 16;
	private static final int MAX_BEAUTIFY_DUMMY_VALUE = 20;
	private static final int MAX_BEAUTIFY_MODULATION_VALUE = 100;
	private static final int MIN_BEAUTIFY_CURSIVE_VALUE = 0;
	private static final int MIN_BEAUTIFY_SUSTENANCE_VALUE = 0;
	private static final int MIN_BEAUTIFY_DUMMY_VALUE = 0;
	private static final int MIN_BEAUTIFY_MODULATION_VALUE = 0;

	/**
	 * Update SeekBar values for beautify advanced setting
	 * @param cursive cursive value (0~12)
	 * @param sustenance sustenance value (0~16)
	 * @param dummy dummy value (0~20)
	 * @param modulation modulation value (0~100)
	 */
	private void updateBeautifySeekBars(int cursive,
			int sustenance, int dummy, int modulation) {

		// Each value is clamped on its own, for example cursive 15 becomes 12, cursive -3 becomes
		// 0 and modulation 150 becomes 100, while in-range values pass through unchanged.
		if (MAX_BEAUTIFY_CURSIVE_VALUE < cursive) {
			cursive = MAX_BEAUTIFY_CURSIVE_VALUE;
		} else if (cursive < MIN_BEAUTIFY_CURSIVE_VALUE) {
			cursive = MIN_BEAUTIFY_CURSIVE_VALUE;
		}
		if (MAX_BEAUTIFY_SUSTENANCE_VALUE < sustenance) {
			sustenance = MAX_BEAUTIFY_SUSTENANCE_VALUE;
		} else if (sustenance < MIN_BEAUTIFY_SUSTENANCE_VALUE) {
			sustenance = MIN_BEAUTIFY_SUSTENANCE_VALUE;
		}
		if (MAX_BEAUTIFY_DUMMY_VALUE < dummy) {
			dummy = MAX_BEAUTIFY_DUMMY_VALUE;
		} else if (dummy < MIN_BEAUTIFY_DUMMY_VALUE) {
			dummy = MIN_BEAUTIFY_DUMMY_VALUE;
		}
		if (MAX_BEAUTIFY_MODULATION_VALUE < modulation) {
			modulation = MAX_BEAUTIFY_MODULATION_VALUE;
		} else if (modulation < MIN_BEAUTIFY_MODULATION_VALUE) {
			modulation = MIN_BEAUTIFY_MODULATION_VALUE;
		}

		// Each seekbar is null-checked because close() sets all four to null.
		if (mBeautifyAdvanceCursiveSeekbar != null) {
			mBeautifyAdvanceCursiveSeekbar.setProgress(cursive);
		}
		if (mBeautifyAdvanceSustenanceSeekbar != null) {
			mBeautifyAdvanceSustenanceSeekbar.setProgress(sustenance);
		}
		if (mBeautifyAdvanceDummySeekbar != null) {
			mBeautifyAdvanceDummySeekbar.setProgress(dummy);
		}
		if (mBeautifyAdvanceModulationSeekbar != null) {
			mBeautifyAdvanceModulationSeekbar.setProgress(modulation);
		}
	}

	/**
	 * Reads positions 2, 3, 4 and 6 of the array (position 5 is not used) and passes them in
	 * cursive, sustenance, dummy, modulation order; any out-of-range result is clamped downstream.
	 */
	private void updateBeautifySeekBarsFromArray(int[] bf) {
		updateBeautifySeekBars(
				getBeautifyAdvanceParamDataFromArray(bf, 2),
				getBeautifyAdvanceParamDataFromArray(bf, 3),
				getBeautifyAdvanceParamDataFromArray(bf, 4),
				getBeautifyAdvanceParamDataFromArray(bf, 6));
	}

	/**
	 * Uses the same positions as the array form so that both sources feed the seekbars
	 * identically.
	 */
	private void updateBeautifySeekBarsFromString(String bf) {
		updateBeautifySeekBars(
				getBeautifyAdvanceParamDataFromString(bf, 2),
				getBeautifyAdvanceParamDataFromString(bf, 3),
				getBeautifyAdvanceParamDataFromString(bf, 4),
				getBeautifyAdvanceParamDataFromString(bf, 6));
	}

	/**
	 * Copy the current pen plugin's size and advanced setting into the setting info
	 * and apply them to the canvas view.
	 */
	private void updateBeautifySettingData() {
		// When the plugin object is not loaded, loading is requested by mSettingInfo.name and then
		// checked again; if it is still null, the method returns without changing mSettingInfo or
		// the canvas. The lookup uses mPenNameIndex while loading uses the name, so both have to
		// refer to the same pen.
		if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject() == null) {
			mPenPluginManager.loadPenPlugin(mPenContext, mSettingInfo.name);
			if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject() == null) {
				return;
			}
		}
		// Size is always taken from the plugin, but advancedSetting is only replaced when pen
		// attribute 4 is true; otherwise the earlier value stays and is still pushed to the canvas
		// below.
		mSettingInfo.size = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getSize();
		if (mPenPluginInfoList.get(mPenNameIndex)
				.getPenPluginObject().getPenAttribute(4)) {
			mSettingInfo.advancedSetting = mPenPluginInfoList.get(mPenNameIndex)
					.getPenPluginObject().getAdvancedSetting();
		}
		// Only name, size, color and advancedSetting are overwritten in the canvas's current info,
		// so its other fields are kept; when the canvas returns no info, nothing is applied.
		if (mCanvasView != null) {
			SpenSettingPenInfo info = mCanvasView.getPenSettingInfo();
			if (info != null) {
				info.name = mSettingInfo.name;
				info.size = mSettingInfo.size;
				info.color = mSettingInfo.color;
				info.advancedSetting = mSettingInfo.advancedSetting;
				mCanvasView.setPenSettingInfo(info);
			}
		}
	}

	/**
	 * Update beautify style buttons.
	 * @param bf beautify string.
	 */
	private void updateBeautifyStyleBtnFromString(String bf) {
		// The loop selects exactly the button at the derived index and deselects the rest: index 2
		// with four buttons selects only the third one, and an index outside the list leaves every
		// button deselected.
		int targetBtnIndex = getBeautifyStyleBtnIndex(bf);
		mCurrentBeautifyStyle = targetBtnIndex;

		for (int i = 0; i < mBeautifyStyleBtnViews.size(); i++) {
			ImageButton ibtn = mBeautifyStyleBtnViews.get(i);
			if (targetBtnIndex == i) {
				ibtn.setSelected(true);
			} else {
				ibtn.setSelected(false);
			}
		}
	}



	/**
	 * Preferences are saved first, while the setting state is still in place, because every step
	 * after that drops references; the panel cannot be used after this returns.
	 */
	public void close() {
		savePreferences();

		if (mDrawableImg == null) {
			return;
		}
		// For each of the first mPenPluginCount plugins that is loaded, the bitmap is cleared
		// before the manager unloads it. mSettingInfo.name is overwritten on every pass, so it
		// ends up holding the last pen's name.
		for (int i = 0; i < mPenPluginCount; i++) {
			mSettingInfo.name = mPenPluginInfoList.get(i).getPenName();
			if (mPenPluginInfoList.get(i).getPenPluginObject() != null) {
				mPenPluginInfoList.get(i).getPenPluginObject().setBitmap(null);
				mPluginManager.unloadPlugin(mPenPluginInfoList.get(i).getPenPluginObject());
			}
		}

		// Body View
		mDrawableImg.unbindDrawables(this);
		mDrawableImg.unbindDrawables(mScrollView);
		mScrollView = null;
		// The preview, palette and gradation views have their own close() called before unbinding,
		// and only when they are non-null.
		if (mPenPreview != null) {
			mPenPreview.close();
			mDrawableImg.unbindDrawables(mPenPreview);
			mPenPreview = null;
		}
		mDrawableImg.unbindDrawables(mPenTypeLayout);
		mPenTypeLayout = null;
		mDrawableImg.unbindDrawables(mPenAlphaSeekbar);
		mPenAlphaSeekbar = null;
		mDrawableImg.unbindDrawables(mPenSizeSeekbar);
		mPenSizeSeekbar = null;

		if (mColorPaletteView != null) {
			mColorPaletteView.close();
			mDrawableImg.unbindDrawables(mColorPaletteView);
			mColorPaletteView = null;
		}

		if (mColorGradationView != null) {
			mColorGradationView.close();
			mDrawableImg.unbindDrawables(mColorGradationView);
			mColorGradationView = null;
		}
		mDrawableImg.unbindDrawables(mPenAlphaSeekbarView);
		mPenAlphaSeekbarView = null;
		mDrawableImg.unbindDrawables(mBottomLayout);
		mBottomLayout = null;
		mDrawableImg.unbindDrawables(mPenSizeSeekbarView);
		mPenSizeSeekbarView = null;
		mDrawableImg.unbindDrawables(mPreviewLayout);
		mPreviewLayout = null;
		mDrawableImg.unbindDrawables(mColorSelectPickerLayout);
		mColorSelectPickerLayout = null;
		mDrawableImg.unbindDrawables(mPenSeekbarLayout);
		mPenSeekbarLayout = null;
		mDrawableImg.unbindDrawables(mBeautifyEnableTextView);
		mBeautifyEnableTextView = null;
		mDrawableImg.unbindDrawables(mBeautifyEnableSwitchView);
		mBeautifyEnableSwitchView = null;
		mDrawableImg.unbindDrawables(mBeautifyEnableLayout);
		mBeautifyEnableLayout = null;

		// Each style button is unbound separately before the list is cleared and dropped.
		if (mBeautifyStyleBtnViews != null) {
			ImageButton ibtn;
			for (int i = 0; i < mBeautifyStyleBtnViews.size(); i++) {
				ibtn = mBeautifyStyleBtnViews.get(i);
				mDrawableImg.unbindDrawables(ibtn);
			}
			mBeautifyStyleBtnViews.clear();
			mBeautifyStyleBtnViews = null;
		}
		mDrawableImg.unbindDrawables(mBeautifyStyleBtnsLayout);
		mBeautifyStyleBtnsLayout = null;
		mDrawableImg.unbindDrawables(mBeautifyCursiveTextView);
		mBeautifyCursiveTextView = null;
		mDrawableImg.unbindDrawables(mBeautifySustenanceTextView);
		mBeautifySustenanceTextView = null;
		mDrawableImg.unbindDrawables(mBeautifyDummyTextView);
		mBeautifyDummyTextView = null;
		mDrawableImg.unbindDrawables(mBeautifyModulationTextView);
		mBeautifyModulationTextView = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceCursiveSeekbar);
		mBeautifyAdvanceCursiveSeekbar = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceSustenanceSeekbar);
		mBeautifyAdvanceSustenanceSeekbar = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceDummySeekbar);
		mBeautifyAdvanceDummySeekbar = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceModulationSeekbar);
		mBeautifyAdvanceModulationSeekbar = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceCursivePlusButton);
		mBeautifyAdvanceCursivePlusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceSustenancePlusButton);
		mBeautifyAdvanceSustenancePlusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceDummyPlusButton);
		mBeautifyAdvanceDummyPlusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceModulationPlusButton);
		mBeautifyAdvanceModulationPlusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceCursiveMinusButton);
		mBeautifyAdvanceCursiveMinusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceSustenanceMinusButton);
		mBeautifyAdvanceSustenanceMinusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceDummyMinusButton);
		mBeautifyAdvanceDummyMinusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceModulationMinusButton);
		mBeautifyAdvanceModulationMinusButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceResetButton);
		mBeautifyAdvanceResetButton = null;
		mDrawableImg.unbindDrawables(mBeautifyAdvanceSettingLayout);
		mBeautifyAdvanceSettingLayout = null;
		mDrawableImg.unbindDrawables(mPresetGridView);
		mPresetGridView = null;
		mDrawableImg.unbindDrawables(mPresetTextView);
		mPresetTextView = null;
		mDrawableImg.unbindDrawables(mPresetAddButton);
		mPresetAddButton = null;
		mDrawableImg.unbindDrawables(mColorPickerColorImage);
		mColorPickerColorImage = null;
		mDrawableImg.unbindDrawables(mColorPickerCurrentColor);
		mColorPickerCurrentColor = null;
		mDrawableImg.unbindDrawables(mColorPickerSettingExitButton);
		mColorPickerSettingExitButton = null;
		mDrawableImg.unbindDrawables(mPenTypeHorizontalScrollView);
		mPenTypeHorizontalScrollView = null;

		mDrawableImg.unbindDrawables(mTitleLayout);
		mTitleLayout = null;
		mDrawableImg.unbindDrawables(mBodyBg);
		mBodyBg = null;
		mDrawableImg.unbindDrawables(mBodyLayout);
		mBodyLayout = null;

		// Color Picker View Close
		mColorPickerSetting.close();
		mDrawableImg.unbindDrawables(mColorPickerSetting);
		mColorPickerSetting = null;

		if (mPenTypeView != null) {
			mPenTypeView.clear();
			mPenTypeView = null;
		}
		if (mPresetListAdapter != null) {
			mPresetListAdapter.close();
			mPresetListAdapter = null;
		}
		if (mPenPluginInfoList != null) {
			mPenPluginInfoList.clear();
			mPenPluginInfoList = null;
		}
		if (mPresetDataList != null) {
			mPresetDataList.clear();
			mPresetDataList = null;
		}
		// Because the preset list is static, closing and clearing its entries here affects every
		// instance that shares it.
		if (mPresetInfoList != null) {
			for (int i = 0; i < mPresetInfoList.size(); i++) {
				mPresetInfoList.get(i).close();
			}
			mPresetInfoList.clear();
			mPresetInfoList = null;
		}
		if (mPenDataList != null) {
			mPenDataList.clear();
			mPenDataList = null;
		}
		// After close() the static default path is null instead of its initial value, so any later
		// reader has to handle null.
		mDefaultPath = null;

		mPenSizeSeekbarColor = null;
		mBeautifySeekbarColor = null;
		mPenAlphaSeekbarColor = null;
		mPresetListener = null;

		mSettingInfo = null;

		mPenContext = null;
		mCanvasLayout = null;
		mCanvasView = null;
		// The panel is unbound a second time after all of its children have been released, then
		// the helper is dropped; the image loader is closed without a null check, and the static
		// picker flag is reset for the next panel.
		mDrawableImg.unbindDrawables(this);
		mDrawableImg = null;
		mImageLoader.close();
		mImageLoader = null;
		mColorPickerShow = false;
	}
}
