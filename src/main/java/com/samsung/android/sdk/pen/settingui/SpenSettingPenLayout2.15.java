/*
 * Pen settings panel that keeps one selected pen description (mSettingInfo), the pen plugin list
 * and the widgets that show the pen's size, alpha, colour and preview. setInfo checks an incoming
 * pen against the plugin manager, clamps its size to the plugin's range scaled to the canvas, and
 * pushes the result into the plugin, seekbars, palette, preview, colour picker and attached canvas
 * view. setCanvasView attaches the canvas, records its smaller side as mCanvasSize, loads
 * preferences and sends the current pen to it. setPopup and setPosition resize and move the panel.
 * setInfo dereferences the plugin manager, mSettingInfo and every widget field, so these must be
 * assigned before it runs.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout{
	public Context mPenContext;
	public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	public SpenPenPluginManager mPenPluginManager;
	public SpenSettingPenInfo mSettingInfo;
	/**
	 * Upper bound of the loop in setInfo that clears the selection on mPenTypeView; the loop
	 * checks each index against the view list's size first.
	 */
	public int mPenPluginCount;
	public SPenImageUtil mDrawableImg;

	public SpenSettingViewInterface mCanvasView = null;
	private PopupListener mPopupListener = null;

	public interface PopupListener {
		/**
		 * Called back when popup state changed.
		 *
		 * @param isPopup
		 *            "true" if popup state, otherwise "false".
		 */
		public void onPopup(boolean isPopup);
	}

	public interface PresetListener {
		/**
		 * Called back when preset of pen added.
		 *
		 * @param penInfo    Information of pen that added.
		 */
		public void onAdded(SpenSettingPenInfo penInfo);
		/**
		 * Called back when preset of pen deleted.
		 *
		 * @param index  Index of pen that deleted.
		 */
		public void onDeleted(int index);
		/**
		 * Called back when preset of pen selected.
		 *
		 * @param index  Index of pen that selected.
		 */
		public void onSelected(int index);
	}

	/**
	 * Pen opacity from 0 to 255. setInfo takes it from the colour's top byte only when plugin
	 * attribute 1 is true; otherwise the previous value stays. It is shown on a 0 to 99 seekbar.
	 */
	public int mPenAlpha = 255;
	/**
	 * Smaller canvas side in pixels, or 1080 when there is no canvas or that side is 0. Pen sizes
	 * are canvas pixels, and the plugin's min and max are in 1/360ths of this value.
	 */
	public int mCanvasSize = 1080;
	/**
	 * Indexed by plugin index, the same index the plugin manager returns for a pen name.
	 */
	public ArrayList<View> mPenTypeView = new ArrayList<View>();
    public int mPenNameIndex = 0;
	/**
	 * While mFirstLongPress is true, setPosition subtracts each new x and y offset from these
	 * margins.
	 */
	public int mTopMargin;
	public int mLeftMargin;

	public List<SpenSettingPenInfo> mPenDataList;
	public PresetListener mPresetListener = null;
	public boolean mFirstLongPress = true;
	
	/**
	 * Layout element
	 */
	public GradientDrawable mPenSizeSeekbarColor;
	public SeekBar mPenSizeSeekbar;

	public GradientDrawable mPenAlphaSeekbarColor;
	public SeekBar mPenAlphaSeekbar;
	public View mPopupMaxButton;
	public View mPopupMinButton;
	public SpenPenPreview mPenPreview;
	public SpenColorPaletteView2 mColorPaletteView;
	public SpenColorPickerLayout2 mColorPickerSetting;

	public GradientDrawable mBeautifySeekbarColor;
	public SeekBar mBeautifyAdvanceCursiveSeekbar;
	public SeekBar mBeautifyAdvanceDummySeekbar;
	public SeekBar mBeautifyAdvanceSustenanceSeekbar;
	public SeekBar mBeautifyAdvanceModulationSeekbar;
	public Switch mBeautifyEnableSwitchView;

	/**
	 * Chooses the shorter expanded height in setPopup when the alpha seekbar is visible.
	 */
	private boolean isMagicPenEnable = false;
	private boolean mSupportBeautifyPen = false;

	/**
	 * Does nothing unless hasBeautifyPen() is true. In that case it reads mSettingInfo.name, so
	 * mSettingInfo must not be null. Turning the option off also unchecks the enable switch.
	 */
	public void setBeautifyOptionEnabled(boolean enable) {
		if (hasBeautifyPen()) {
			mSupportBeautifyPen = enable;

			if (!enable && mBeautifyEnableSwitchView != null) {
				mBeautifyEnableSwitchView.setChecked(false);
			}

			if (isChinesePen(mSettingInfo.name) || isBeautifyPen(mSettingInfo.name)) {
				drawExpendImage(mSettingInfo.name);
			}
		}
	}

	public void setCanvasView (SpenSettingViewInterface view) {
		if (view == null) {
			return;
		}

		// The listener is registered on every call, including when the canvas is replaced; a light
		// background triggers removePen(5).
		view.setBackgroundColorChangeListener(
				this, new SpenSettingViewInterface.SpenBackgroundColorChangeListener() {
					@Override
					public void onChanged(boolean isDarkTheme) {
						if (!isDarkTheme) {
							removePen(5);
						}
					}
		});

		// mCanvasSize is measured only for the first canvas. For example, a 1080x1920 canvas gives
		// 1080. Later canvases keep the earlier size, and the pen is pushed to them both before
		// and after loading preferences.
		if (mCanvasView == null) {
			mCanvasView = view;
			if (mCanvasView != null) {
				if (mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight()) {
					mCanvasSize = mCanvasView.getCanvasWidth();
				} else {
					mCanvasSize = mCanvasView.getCanvasHeight();
				}
				if (mCanvasSize == 0) {
					mCanvasSize = 1080;
				}
			} else {
				mCanvasSize = 1080;
			}
		} else {
			mCanvasView = view;
			if (mCanvasView != null && mSettingInfo != null) {
				mCanvasView.setPenSettingInfo(mSettingInfo);
			}
		}

		// Preferences are loaded before the last push, so the canvas receives mSettingInfo as
		// updated by them.
		loadPreferences();

		if (mCanvasView != null && mSettingInfo != null) {
			mCanvasView.setPenSettingInfo(mSettingInfo);
		}
	}

	public void setColorPickerPosition(int x, int y) {
		if (mColorPickerSetting != null) {
			mColorPickerSetting.movePosition(x, y);
		}
	}

	/**
	 * Sets the information of the selected pen.
	 *
	 * @param settingInfo The information of the selected pen.
	 * @throws IllegalArgumentException if the parameter 'settingInfo' is null.
	 * @throws IllegalArgumentException if the parameter 'settingInfo.name' is incorrect.
	 * @see SpenSettingPenInfo
	 */
	public void setInfo(SpenSettingPenInfo settingInfo) {
		// An unknown pen name is rejected before any field changes.
		if (settingInfo == null) {
			throw new IllegalArgumentException("E_INVALID_ARG : parameter 'settingInfo' is null.");
		}
		int index = mPenPluginManager.getPenPluginIndexByPenName(settingInfo.name);
		if (index < 0) {
			throw new IllegalArgumentException("E_INVALID_ARG : parameter 'SettingPenInfo.name' is incorrect.");
		}
		// The fields are copied into the existing mSettingInfo, and the caller's object itself is
		// not kept.
		mSettingInfo.color = settingInfo.color;
		mSettingInfo.isCurvable = settingInfo.isCurvable;
		mSettingInfo.name = settingInfo.name;
		mSettingInfo.size = settingInfo.size;
		mSettingInfo.advancedSetting = settingInfo.advancedSetting;
		mPenNameIndex = index;

		// The plugin is loaded when first needed. If it still cannot be loaded, the method returns
		// with mSettingInfo and mPenNameIndex already updated but the widgets unchanged.
		if (mPenPluginInfoList.get(index).getPenPluginObject() == null) {
			mPenPluginManager.loadPenPlugin(mPenContext, settingInfo.name);
			if (mPenPluginInfoList.get(index).getPenPluginObject() == null) {
				return;
			}
		}

		float minValue = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
		float maxValue = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMaxSettingValue();
		if (mCanvasView != null) {
			if (mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight()) {
				mCanvasSize = mCanvasView.getCanvasWidth();
			} else {
				mCanvasSize = mCanvasView.getCanvasHeight();
			}
			if (mCanvasSize == 0) {
				mCanvasSize = 1080;
			}
		} else {
			mCanvasSize = 1080;
		}

		// Clamps the size to the canvas-scaled range. For example, with mCanvasSize 1080 and
		// maxValue 72 the limit is 1080*72/360 = 216, so a size of 300 becomes 216. With minValue
		// 1 the floor is 3.
		if ((mCanvasSize * maxValue / 360.0) < mSettingInfo.size) {
			mSettingInfo.size = (float) (mCanvasSize * maxValue / 360.0);
		}

		if ((mCanvasSize * minValue / 360.0) > mSettingInfo.size) {
			mSettingInfo.size = (float) (mCanvasSize * minValue / 360.0);
		}

		mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
		mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setColor(mSettingInfo.color);
		if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getPenAttribute(1)) {
			mPenAlpha = (settingInfo.color >> 24) & 0xff;
		}

		// The advanced setting is pushed to the plugin and parsed only when plugin attribute 4 is
		// true.
		if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getPenAttribute(4)) {
			mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setAdvancedSetting (mSettingInfo.advancedSetting);
			setBeautifyAdvanceStringToCurrentAdvanceData (mSettingInfo.advancedSetting);
		}

		if (!mPenPluginInfoList.get(mPenNameIndex).isLoaded()) {
			mPenPluginInfoList.get(mPenNameIndex).setLoaded(true);
		}

		for (int i = 0; i < mPenPluginCount; i++) {
			if ((mPenTypeView.size() > i) && (mPenTypeView.get(i) != null)) {
				mPenTypeView.get(i).setSelected(false);
			}
		}

		// A beautify pen highlights the ChineseBrush entry instead of its own entry; that name's
		// index is used unchecked.
		if (isBeautifyPen(mSettingInfo.name)) {
			int nSelectedIndex = mPenPluginManager.getPenPluginIndexByPenName("com.samsung.android.sdk.pen.pen.preload.ChineseBrush");
			mPenTypeView.get(nSelectedIndex).setSelected(true);
		} else {
			mPenTypeView.get(mPenNameIndex).setSelected(true);
		}

        float fSpenSize = mSettingInfo.size;
		// The seekbar counts tenths of the plugin range. Max = (max-min)*10 and progress =
		// (size*360/canvas - min)*10. For example, with size 216, canvas 1080, min 1 and max 72,
		// both come to 710.
		mPenSizeSeekbar.setMax(Math.round((maxValue - minValue) * 10));
		// setMax can clamp the progress and fire the seekbar's change listener, so the saved size
		// is written back before the progress is set.
		mSettingInfo.size = fSpenSize;
        mPenSizeSeekbar.setProgress(Math.round(((fSpenSize * 360 / mCanvasSize) - minValue) * 10));

		// Keeps the RGB bits and forces full opacity, so the size bar's colour does not depend on
		// the pen's alpha.
		mPenSizeSeekbarColor.setColor(mSettingInfo.color & 0xffffff | 0xFF000000);
		mPenSizeSeekbarColor.setAlpha(255);

		// Maps 0–255 onto 0–99. For example, 128 gives round(0.502*99) = 50.
		mPenAlphaSeekbar.setProgress(Math.round(((float) mPenAlpha / 255) * 99));
		mPenAlphaSeekbarColor.setColor(mSettingInfo.color);
		mColorPaletteView.setColor(settingInfo.color);

		mBeautifySeekbarColor.setColor(mSettingInfo.color);
		mBeautifyAdvanceCursiveSeekbar.invalidate();
		mBeautifyAdvanceDummySeekbar.invalidate();
		mBeautifyAdvanceSustenanceSeekbar.invalidate();
		mBeautifyAdvanceModulationSeekbar.invalidate();

		mPenPreview.setPenType(mSettingInfo.name);
		mPenPreview.setStrokeSize(mSettingInfo.size);
		mPenPreview.setStrokeColor(mSettingInfo.color);
		mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);

		mPenPreview.invalidate();
		mColorPickerSetting.setColorPickerColor(mSettingInfo.color);

		// The canvas's own pen object is updated in place and set back, but only when the canvas
		// returns one.
		if (mCanvasView != null) {
			SpenSettingPenInfo temp = mCanvasView.getPenSettingInfo();
			if (temp != null) {
				temp.color = mSettingInfo.color;
				temp.isCurvable = mSettingInfo.isCurvable;
				temp.name = mSettingInfo.name;
				temp.size = mSettingInfo.size;
				temp.advancedSetting = mSettingInfo.advancedSetting;
				mCanvasView.setPenSettingInfo(temp);
			}
		}

		drawExpendImage(mSettingInfo.name);
	}

	/**
	 * The cast requires the panel's layout params to already exist as LinearLayout params.
	 */
	public void setLayoutHeight(int height) {
		LinearLayout.LayoutParams itemParam = (LayoutParams) this.getLayoutParams();
		itemParam.height = height;
		this.setLayoutParams(itemParam);
	}

	/**
	 * A null list is ignored and the previous list is kept; the list is stored by reference.
	 */
	public void setPenInfoList(List<SpenSettingPenInfo> penDataList) {
		if(penDataList != null) {
			mPenDataList = penDataList;
		}
	}

	/**
	 * Sets the "Maximum" or "Minimum" state of the layout. If mode is "true",
	 * the layout is expanded and the minimize button is shown. Otherwise the
	 * layout is collapsed and the maximize button is shown.
	 *
	 * @param mode
	 *            "true" to expand the layout, "false" to collapse it.
	 */
	public void setPopup(boolean mode) {
		// The expanded height starts from a base chosen first by whether the alpha seekbar is
		// hidden and then by isMagicPenEnable. 41 and 200 are added, and the result is
		// density-scaled. For example, visible alpha without magic pen gives 366+41+200 = 607.
		// Collapsing targets 41. Both animate from the current height.
		if (mode) {
			// maximize
			mPopupMaxButton.setVisibility(View.GONE);
			mPopupMinButton.setVisibility(View.VISIBLE);

            int height;
			if (mPenAlphaSeekbar.getVisibility() != View.VISIBLE) {
                height = 428;
			} else if (isMagicPenEnable) {
                height = 267;
			} else {
                height = 366;
			}

			height = height + 41;
			int temp = height + ((int) 200);
			playScrollAnimationForBottomBar(2, getHeight(), mDrawableImg.getIntValueAppliedDensity((float) temp));
		} else {
			mPopupMaxButton.setVisibility(View.VISIBLE);
			mPopupMinButton.setVisibility(View.GONE);

            int height = 41;
			playScrollAnimationForBottomBar(2, getHeight(), mDrawableImg.getIntValueAppliedDensity((float) height));
		}
	}

	/**
	 * Sets PopupListener to notify the popup state's change.
	 *
	 * @param listener
	 *            the SpenPopupListener
	 *
	 * @see PopupListener
	 */
	public void setPopupListenr(PopupListener listener) {
		// A null listener is ignored, so a listener cannot be cleared this way.
		if (listener != null) {
			mPopupListener = listener;
		}
	}

	/**
	 * Moves specified position of layout.
	 *
	 * @param x
	 *            x offset position.
	 * @param y
	 *            y offset position.
	 */
	public void setPosition(int x, int y) {
		// The layout params must already be margin params, or the cast fails.
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		marginParams.leftMargin = x;
		marginParams.topMargin = y;
		this.setLayoutParams(marginParams);

		// For example, with mLeftMargin 100 and x 30, mLeftMargin becomes 70. Each further call
		// subtracts again as long as mFirstLongPress stays true.
		if (mFirstLongPress == true) {
			mLeftMargin = mLeftMargin - x;
			mTopMargin = mTopMargin - y;
		}
	}

	/**
	 * Sets the {@link PresetListener} to notify when preset of pen added or deleted or selected.
	 *
	 * @param listener	Listener to set
	 *
	 * @see PresetListener
	 */
	public void setPresetListener(PresetListener listener) {
		// A null listener is ignored and the previous one stays.
		if (listener != null) {
			mPresetListener = listener;
		}
	}
}
