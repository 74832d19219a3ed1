/*
 * Holds the state and listeners of a pen settings panel: a size seek bar, an opacity seek bar with
 * plus and minus buttons, and a row of pen type views. Seek bar changes become a stroke size or an
 * ARGB color. Each change is written into mSettingInfo, the active pen plugin object and the
 * preview, and, when mCanvasView is set, into the canvas pen settings. Touch and hover positions
 * over the pen type row are mapped to an index into mPenTypeView. Long presses on the plus and
 * minus buttons raise auto-repeat flags and post a RptUpdater; the touch and seek bar listeners
 * clear those flags. The listeners use mPenPluginInfoList, mPenPluginManager, mDrawableImg,
 * mPenPreview, mPenAlphaPreview and the button views unchecked, so these must be assigned before
 * any listener fires.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import outlined.shared.common.util.LogHelper;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;

/**
 * Settings layout for the pen type, size and opacity.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
    /**
     * When null, the listeners still update the preview, mSettingInfo and the plugin, but skip
     * reading and writing the canvas pen settings.
     */
    public SpenSettingViewInterface mCanvasView = null;

    /**
     * Alpha in 0 to 255 derived from the opacity seek bar; it becomes the top byte of the pen
     * color.
     */
    public int mPenAlpha = 255;
    public SeekBar mPenAlphaSeekbar;
    public GradientDrawable mPenAlphaSeekbarColor;
    public TextView mPenAlphaTextView;

    /**
     * Index into mPenPluginInfoList used by the size listener, whereas the opacity listener looks
     * its plugin up by mSettingInfo.name.
     */
    public int mPenNameIndex = 0;
    public ArrayList<View> mPenTypeView = new ArrayList<View>();

    private boolean isMagicPenEnable = false;
    private boolean isPresetClicked = false;
    private RelativeLayout localPenTypeViewGroup;
    private Drawable alphaDrawable;
    /**
     * Both handlers use the no-argument constructor, so they post to the looper of the thread that
     * builds this layout.
     */
    private final Handler repeatUpdateHandler = new Handler();
    /**
     * Auto-repeat flags are set by the long-click listeners and cleared on release or cancel, or
     * when a seek bar reaches its end.
     */
    private boolean mPenSizeAutoIncrement = false;
    private boolean mPenSizeAutoDecrement = false;
    private boolean mPenAlphaAutoIncrement = false;
    private boolean mPenAlphaAutoDecrement = false;
    public Handler handler = new Handler();

    public SpenSettingPenInfo mSettingInfo;
    public SPenImageUtil mDrawableImg;
    public SpenPenPreview mPenPreview;
    public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;

    /**
     * Bound on selectable pen types: a touch that maps to an index at or above this value is
     * ignored.
     */
    public int mNumberOfPenExist = 6;

    public RelativeLayout mPenAlphaPreview;

    private final SeekBar.OnSeekBarChangeListener mPenAlphaChangeListner = new SeekBar.OnSeekBarChangeListener() {
        // Starts at -1 so the first progress report is never skipped as a repeat.
        public int oldProgress = -1;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each early return leaves the label, preview and buttons unchanged: no plugin for the
            // current pen name, no plugin object, an event from another seek bar, or the same
            // progress as last time.
            int penPluginIndex = mPenPluginManager.getPenPluginIndexByPenName(mSettingInfo.name);
            if (penPluginIndex == -1) {
                return;
            }
            if(mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null) {
                return;
            }
            if (seekBar != mPenAlphaSeekbar) {
                return;
            }
            if (oldProgress == progress) {
                return;
            }

            // Preview opacity is progress / 100, so progress 50 gives 0.5.
            if (mPenAlphaPreview.getVisibility() == VISIBLE) {
                float alpha = (float) (progress / 100.0);
                mPenAlphaPreview.setAlpha(alpha);
            }

            // The label shows progress plus one, so progress 0 reads "1%".
            mPenAlphaTextView.setText(String.valueOf(progress + 1) + "%");
            float lTextSize = 43f;
            float lTextWidthSize = 193f;

            mPenAlphaSeekbar.setContentDescription(mPenAlphaTextView.getText().toString() + "\0");
            // Label x is a density-scaled offset plus the fraction progress / 99 of a
            // density-scaled width, so the label moves with the progress; at progress 0 it sits at
            // the offset alone.
            int alphaTextPosition = mDrawableImg.getIntValueAppliedDensity(lTextSize) + (int) (progress / 99.0F * mDrawableImg.getIntValueAppliedDensity(lTextWidthSize));
            mPenAlphaTextView.setX(alphaTextPosition);
            mPenAlphaTextView.setY(mDrawableImg.getIntValueAppliedDensity(5));
            oldProgress = progress;
            if (mCanvasView != null) {
                SpenSettingPenInfo penInfo = mCanvasView.getPenSettingInfo();
                if (penInfo != null) {
                    // Only pens whose attribute 1 is true take the new alpha; for other pens the
                    // unchanged pen info is still written back and its color is still pushed to
                    // the plugin.
                    if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().getPenAttribute(1) == true) {
                        // Scales progress to 0 to 255 with rounding: 50 gives round(12750 / 99) =
                        // round(128.79) = 129, and 99 gives 255.
                        mPenAlpha = Math.round((float) progress*255 / 99);
                        mPenPreview.setStrokeAlpha(mPenAlpha);
                        mPenPreview.invalidate();
                        // Keeps the three RGB bytes and replaces only the top byte, e.g. color
                        // 0xFF112233 with alpha 129 (0x81) becomes 0x81112233.
                        penInfo.color = (penInfo.color & 0x00ffffff) | (mPenAlpha << 24 & 0xff000000);
                        mPenAlphaSeekbarColor.setColor(penInfo.color);
                        mSettingInfo.color = penInfo.color;
                    }
                    mCanvasView.setPenSettingInfo(penInfo);
                    mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().setColor(penInfo.color);
                }
            }
            // At the maximum, the plus button is dimmed to 0.2, deselected and disabled, and a
            // running auto-increment flag is cleared; below it the button is restored. The minus
            // button follows the same rule at 0.
            if (mPenAlphaSeekbar.getProgress() == mPenAlphaSeekbar.getMax()) {
                mOpacityPlusButton.setAlpha((float) 0.2);
                mOpacityPlusButton.setSelected(false);
                mOpacityPlusButton.setEnabled(false);
                if (mPenAlphaAutoIncrement) {
                    mPenAlphaAutoIncrement = false;
                }
            } else {
                mOpacityPlusButton.setAlpha((float) 1.0);
                mOpacityPlusButton.setEnabled(true);
            }

            if (mPenAlphaSeekbar.getProgress() == 0) {
                mOpacityMinusButton.setAlpha((float) 0.2);
                mOpacityMinusButton.setSelected(false);
                mOpacityMinusButton.setEnabled(false);
                if (mPenAlphaAutoDecrement) {
                    mPenAlphaAutoDecrement = false;
                }
            } else {
                mOpacityMinusButton.setAlpha((float) 1.0);
                mOpacityMinusButton.setEnabled(true);
            }

            // For the magic pen, the seek bar tint is set to transparent and the opacity is shown
            // through alphaDrawable instead.
            if(isMagicPenEnable){
                if(alphaDrawable != null)
                    alphaDrawable.setAlpha(mPenAlpha);
                mPenAlphaSeekbarColor.setColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(isMagicPenEnable)
                alphaDrawable.setAlpha(mPenAlpha);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Posting at the front of the queue reapplies mPenAlpha ahead of any other pending
            // messages on this handler once the drag ends.
            if(isMagicPenEnable) {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        alphaDrawable.setAlpha(mPenAlpha);
                    }
                });
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mPenSizeChangeListner = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            final int progressFinal = progress;
            // Unlike the opacity listener, this one has no check for another seek bar or a
            // repeated value, and it reads the plugin at mPenNameIndex.
            if (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject() == null) {
                return;
            }

            float minSize = (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue());
            float maxSize = (mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMaxSettingValue());

            if (mPenAlphaPreview.getVisibility() == VISIBLE) {
                // Preview bar height starts at 2.7 at progress 0 and grows by 6.3 per 140 steps.
                // The bottom margin subtracts half the height, so the bar keeps its centre:
                // progress 140 gives height 9.0 and margin 5.0.
                float size = (float) (progressFinal * 6.3 / 140.0 + 2.7);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mDrawableImg.getIntValueAppliedDensity(size));
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.rightMargin = mDrawableImg.getIntValueAppliedDensity((float) 3.0);
                lp.leftMargin = mDrawableImg.getIntValueAppliedDensity((float) 2.0);
                lp.bottomMargin = mDrawableImg.getIntValueAppliedDensity(9.5F - size / 2.0F);
                mPenAlphaPreview.setLayoutParams(lp);
            }

            // The int cast applies to minSize alone, before the multiply, so minSize 1.0 with
            // progress 25 shows 35.
            final int valueShown = (int) minSize * 10 + progress;
            mPenSizeTextView.setText(String.valueOf(valueShown));
            float lTextSize = 45f;

            float lTextWidthSize = 197f;
            float lTextWidthSize100 = 42f;
            int valueFinal = progress;
            // The label's position fraction is progress divided by the full step range (maxSize -
            // minSize) * 10.
            float maxPenSizeDifference = (float) ((maxSize - minSize) * 10);
            float lTextWidthSizeDiff = (float) (valueFinal / maxPenSizeDifference);

            int textPosition = mDrawableImg.getIntValueAppliedDensity(lTextSize) + (int) (mDrawableImg.getIntValueAppliedDensity(lTextWidthSize) * lTextWidthSizeDiff);

            // Three-digit values swap the left offset for a smaller one while keeping the same
            // proportional part.
            if (valueShown >= 100) {
                textPosition = mDrawableImg.getIntValueAppliedDensity(lTextWidthSize100) + (int) (mDrawableImg.getIntValueAppliedDensity(lTextWidthSize) * lTextWidthSizeDiff);
            }
            mPenSizeSeekbar.setContentDescription(mPenSizeTextView.getText().toString() + "\0");
            mPenSizeTextView.setX(textPosition);
            mPenSizeTextView.setY(mDrawableImg.getIntValueAppliedDensity(5));

            if (mCanvasView != null) {
                // Uses the shorter canvas side; a zero side, or no canvas at all, falls back to
                // 1080.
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
            // Size is the value in tenth steps scaled by the canvas side over 360. For example,
            // progress 25, minSize 1.0 and side 1080 give 3.5 * 3 = 10.5.
            mSettingInfo.size = (progress/10f + minSize) * mCanvasSize / 360;
            mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().setSize(mSettingInfo.size);
            mPenPreview.setStrokeSize(mSettingInfo.size);
            mPenPreview.invalidate();
            if (mCanvasView != null) {
                SpenSettingPenInfo penInfo = mCanvasView.getPenSettingInfo();
                if (penInfo != null) {
                    penInfo.size = mSettingInfo.size;
                    mCanvasView.setPenSettingInfo(penInfo);
                }
            }
            // Same end-of-range handling as the opacity buttons, applied to the size plus button
            // at the maximum and the size minus button at 0.
            if(mPenSizeSeekbar.getProgress() == mPenSizeSeekbar.getMax()) {
                mPenSizePlusButton.setAlpha((float) 0.2);
                mPenSizePlusButton.setSelected(false);
                mPenSizePlusButton.setEnabled(false);
                if (mPenSizeAutoIncrement) {
                    mPenSizeAutoIncrement = false;
                }
            }
            else{
                mPenSizePlusButton.setAlpha((float) 1.0);
                mPenSizePlusButton.setEnabled(true);
            }

            if(mPenSizeSeekbar.getProgress() == 0) {
                mPenSizeMinusButton.setAlpha((float) 0.2);
                mPenSizeMinusButton.setSelected(false);
                mPenSizeMinusButton.setEnabled(false);
                if (mPenSizeAutoDecrement) {
                    mPenSizeAutoDecrement = false;
                }
            }
            else{
                mPenSizeMinusButton.setAlpha((float) 1.0);
                mPenSizeMinusButton.setEnabled(true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public View mPenSizeMinusButton;
    public View mPenSizePlusButton;
    public View mOpacityMinusButton;
    public View mOpacityPlusButton;
    public SeekBar mPenSizeSeekbar;
    public TextView mPenSizeTextView;
    public SpenPenPluginManager mPenPluginManager;

    private final View.OnLongClickListener mPenSizePlusButtonLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Sets the flag, shows the button as selected and posts a RptUpdater on
            // repeatUpdateHandler; returning false reports the long click as unhandled.
            mPenSizeAutoIncrement = true;
            mPenSizePlusButton.setSelected(true);
            repeatUpdateHandler.post( new RptUpdater() );
            return false;
        }
    };

    private final View.OnTouchListener mPenTypeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Only ACTION_UP selects a pen, and not while isPresetClicked is set; every action is
            // still consumed below.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if(isPresetClicked){
                    return true;
                }
                float x = ev.getX();
                float y = ev.getY();
                // The index is the LogHelper.calculate result plus density(21), divided by
                // density(56) and truncated. It is then clamped to the range 0 to
                // mPenTypeView.size() - 1.
                float mDifference = (float) mDrawableImg.getIntValueAppliedDensity(65.0F) / mDrawableImg.getIntValueAppliedDensity(89.0F);
                // Map the touch position onto the index of a pen type view
                int mIndex = (int) ((LogHelper.calculate(mDrawableImg.getIntValueAppliedDensity(89.0F), y, mDifference, x)
                        + mDrawableImg.getIntValueAppliedDensity(21.0F)) / mDrawableImg.getIntValueAppliedDensity(56.0F));
                if(mIndex < 0)
                    mIndex = 0;
                else if(mIndex > mPenTypeView.size()-1)
                    mIndex = mPenTypeView.size()-1;

                if(mIndex >= mNumberOfPenExist) {
                    return true;
                }

                // Takes the child at that index in localPenTypeViewGroup and selects the
                // mPenTypeView entry that is the same object, passing that entry's list position.
                View b = localPenTypeViewGroup.getChildAt(mIndex);
                for (int i = 0; i < mPenTypeView.size(); i++) {
                    if (b == mPenTypeView.get(i)) {
                        int penNameIndex = i;
                        penSelectIndex(penNameIndex);
                    }
                }
            }
            // Stops ancestor views from intercepting the rest of this gesture.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };

    private final View.OnHoverListener mPenTypeHoverListener = new View.OnHoverListener() {
        // Index of the pen type view hovered last; it is clamped before use in case mPenTypeView
        // has shrunk.
        private int preIndex = 0;
        @Override
        public boolean onHover(View v, MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            float mDifference = (float) mDrawableImg.getIntValueAppliedDensity(65.0F) / mDrawableImg.getIntValueAppliedDensity(89.0F);
            int mIndex = (int) ((LogHelper.calculate(mDrawableImg.getIntValueAppliedDensity(89.0F), y, mDifference, x)
                    + mDrawableImg.getIntValueAppliedDensity(21.0F)) / mDrawableImg.getIntValueAppliedDensity(56.0F));
            if(mIndex < 0)
                mIndex = 0;
            else if(mIndex > mPenTypeView.size()-1)
                mIndex = mPenTypeView.size()-1;
            if(preIndex < 0)
                preIndex = 0;
            else if(preIndex > mPenTypeView.size()-1)
                preIndex = mPenTypeView.size()-1;

            // On crossing into another view, the old view gets a HOVER_EXIT and the new view sends
            // event type 128, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER. The same event object, now
            // relabelled HOVER_ENTER, is then dispatched to the new view below.
            if(mIndex != preIndex){
                ev.setAction(MotionEvent.ACTION_HOVER_EXIT);
                View view = mPenTypeView.get(preIndex);
                view.dispatchGenericMotionEvent(ev);
                ev.setAction(MotionEvent.ACTION_HOVER_ENTER);
                view = mPenTypeView.get(mIndex);
                view.sendAccessibilityEvent(128);
            }
            View view = mPenTypeView.get(mIndex);
            view.dispatchGenericMotionEvent(ev);
            preIndex = mIndex;
            return true;
        }
    };

    private final View.OnTouchListener mPenSizePlusButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Release or cancel ends auto increment and clears the selection; returning false lets
            // the button's own click and long-click handling still run.
            if( (event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL) && mPenSizeAutoIncrement) {
                mPenSizePlusButton.setSelected(false);
                mPenSizeAutoIncrement = false;
            }
            return false;
        }
    };

    private final View.OnLongClickListener mPenSizeMinusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Mirror of the plus button: it starts auto decrement and posts a RptUpdater.
            mPenSizeAutoDecrement = true;
            mPenSizeMinusButton.setSelected(true);
            repeatUpdateHandler.post( new RptUpdater() );
            return false;
        }
    };

    private final View.OnTouchListener mPenSizeMinusButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Release or cancel ends auto decrement; returning false leaves the event to the
            // button's own handling.
            if( (event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL) && mPenSizeAutoDecrement){
                mPenSizeMinusButton.setSelected(false);
                mPenSizeAutoDecrement = false;
            }
            return false;
        }
    };

    private final View.OnLongClickListener mPenAlphaPlusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Starts opacity auto increment in the same way as the size buttons.
            mPenAlphaAutoIncrement = true;
            mOpacityPlusButton.setSelected(true);
            repeatUpdateHandler.post( new RptUpdater() );
            return false;
        }
    };

    /**
     * Shorter canvas side in pixels, recomputed on every size change; it stays 1080 when the side
     * is unknown.
     */
    public int mCanvasSize = 1080;
}
