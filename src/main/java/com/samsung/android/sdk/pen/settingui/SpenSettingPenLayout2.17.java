package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
	/**
	 * Milliseconds between repeats, as passed to postDelayed.
	 */
	private static final int REPEAT_INTERVAL = 20; 

	public SpenSettingPenInfo mSettingInfo;
	public SpenSettingViewInterface mCanvasView = null;
	public int mCanvasSize = 1080;

	public SeekBar mPenSizeSeekbar;
	public SeekBar mPenAlphaSeekbar;

	public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	public int mPenNameIndex = 0;

	/**
	 * Bound to the looper of the thread that builds this layout, so repeats run there.
	 */
	private final Handler repeatUpdateHandler = new Handler();
	private boolean mPenSizeAutoIncrement = false;
	private boolean mPenSizeAutoDecrement = false;
	private boolean mPenAlphaAutoIncrement = false;
	private boolean mPenAlphaAutoDecrement = false;

	// RptUpdater runnable.
	// Increase/decrease the value and update Pen Size SeekBar or Alpha SeekBar.
	// It reposts itself while one of the auto increment/decrement flags stays set.
	public class RptUpdater implements Runnable {
		@Override
		public void run() {
			// Flags are checked in this order, so if several are set only size increment acts on
			// this tick.
			if (mPenSizeAutoIncrement) {
				mPenSizeSeekbar.incrementProgressBy(1);
				float mCurrentVal = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
				if(mCanvasView != null) {
					// The shorter side is used, and a zero result falls back to 1080.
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
				// Size scales with the shorter canvas side: min 1, progress 20 and canvas 1080
				// give (1 + 2) * 1080 / 360 = 9.
				mSettingInfo.size = (mCurrentVal + (mPenSizeSeekbar.getProgress() / 10.0f)) *
						mCanvasSize / 360.0f;
				mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
				// A fresh runnable is posted each tick; the loop ends on the first run that finds
				// every flag cleared.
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
				// Alpha steps only move the SeekBar; no pen value is written here.
				mPenAlphaSeekbar.incrementProgressBy(1);
				repeatUpdateHandler.postDelayed(new RptUpdater(), REPEAT_INTERVAL);
			} else if (mPenAlphaAutoDecrement) {
				mPenAlphaSeekbar.incrementProgressBy(-1);
				repeatUpdateHandler.postDelayed(new RptUpdater(), REPEAT_INTERVAL);
			}
		}
	}

	public enum scrollBar {
		SCROLL_NORMAL,
		SCROLL_PRESS
	}

}
