/*
 * Shows a grayscale strip the user picks a gray from by touch, with a cursor marking the picked
 * spot on a fixed row mCurY. The constructor loads the strip and cursor bitmaps through mDrawimage
 * and sizes the cursor. Touches clamp x, sample the strip bitmap at (x, mCurY) and report the
 * color to the listener. selectColorForGrayScale places the cursor from a color's HSV value
 * instead. onSizeChanged reloads the strip, and close() releases the bitmaps and the listener.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint({"ViewConstructor"})
public class SpenColorGrayScalseView extends ImageView {
    private Paint mBorderPaint;
    private onColorGrayScaleChangedListener mColorPickerColorChangeListener;
    private BitmapDrawable mCursorDrawable;
    private Rect mCursorRect;
    private int mHeight;
    public SPenImageUtil mDrawimage;
    private Bitmap mSpectrum;
    private BitmapDrawable mSpectrumDrawable;
    private int mWidth;
    private String mCustom_imagepath = "";
    private boolean mIsCursorVisible = false;
    private int mCurY = 0;
    // Starts as -1, which as an ARGB int is opaque white; an up event with no earlier sample
    // reports this value.
    private int mCurrentColor = -1;
    private float mRatio = 1.0f;

    // onActionUp and onColorChanged are called from onTouchEvent; x and y in onColorChanged are
    // bitmap coordinates after clamping.
    public interface onColorGrayScaleChangedListener {
        void onActionDown(boolean isDown);

        void onActionUp(boolean isUp, int color);

        void onColorChanged(int color, int x, int y);
    }

    public SpenColorGrayScalseView(Context context, String path, float setting_ratio) {
        super(context);
        this.mCustom_imagepath = path;
        this.mDrawimage = new SPenImageUtil(context, path, setting_ratio);
        this.mRatio = setting_ratio;
        initView();
        // Set after initView so the cursor row matches the vertical center initView gave the
        // cursor rect.
        this.mCurY = this.mDrawimage.getIntValueAppliedDensity(6.5f);
    }

    private void initView() {
        if (this.mCursorDrawable == null) {
            this.mCursorDrawable = (BitmapDrawable) this.mDrawimage.setDrawableImg("snote_color_select_kit", 10, 10, true);
        }
        if (this.mSpectrumDrawable == null) {
            this.mSpectrumDrawable = (BitmapDrawable) this.mDrawimage.setDrawableImg("snote_color_box_grayscale", 194, 13);
        }
        this.mSpectrum = this.mSpectrumDrawable.getBitmap();
        this.mWidth = this.mCursorDrawable.getIntrinsicWidth();
        this.mHeight = this.mCursorDrawable.getIntrinsicHeight();
        // Centers the cursor rect on x = 0 and on the row 6.5 density-scaled units down, e.g. a
        // 10-pixel-wide cursor spans left -5 to right 5.
        int left = (-this.mWidth) / 2;
        int top = this.mDrawimage.getIntValueAppliedDensity(6.5f) - (this.mHeight / 2);
        int right = this.mWidth / 2;
        int intValueAppliedDensity = this.mDrawimage.getIntValueAppliedDensity(6.5f);
        int halfHeight = this.mHeight / 2;
        this.mCursorRect = new Rect(left, top, right, intValueAppliedDensity + halfHeight);
        this.mCursorDrawable.setBounds(this.mCursorRect);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.mBorderPaint = new Paint(1);
        this.mBorderPaint.setColor(-7566196);
        this.mBorderPaint.setStrokeWidth(2.0f);
        this.mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    // mSpectrum is the bitmap taken from mSpectrumDrawable, so the later recycle on the drawable's
    // bitmap reaches one already recycled, which Bitmap.recycle allows.
    public void close() {
        if (this.mSpectrum != null) {
            this.mSpectrum.recycle();
            this.mSpectrum = null;
        }
        if (this.mSpectrumDrawable != null) {
            if (this.mSpectrumDrawable.getBitmap() != null) {
                this.mSpectrumDrawable.getBitmap().recycle();
            }
            this.mSpectrumDrawable = null;
        }
        if (this.mCursorDrawable != null) {
            if (this.mCursorDrawable.getBitmap() != null) {
                this.mCursorDrawable.getBitmap().recycle();
            }
            this.mCursorDrawable = null;
        }
        this.mColorPickerColorChangeListener = null;
        this.mCursorDrawable = null;
        this.mCursorRect = null;
        this.mBorderPaint = null;
    }

    public boolean getGrayCursoVisibility() {
        return this.mIsCursorVisible;
    }

    // The border is drawn after the cursor, so it stays on top where they overlap.
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mIsCursorVisible) {
            this.mCursorDrawable.draw(canvas);
        }
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.mBorderPaint);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip is reloaded only when the size really changes, and it replaces the view's
        // image so drawing and sampling use the same bitmap.
        if (w != oldw || h != oldh) {
            if (this.mSpectrum != null) {
                this.mSpectrum.recycle();
                this.mSpectrum = null;
            }
            this.mSpectrumDrawable = (BitmapDrawable) this.mDrawimage.setDrawableImg("snote_color_box_grayscale", 194, 13);
            this.mSpectrum = this.mSpectrumDrawable.getBitmap();
            setImageBitmap(this.mSpectrum);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int newX;
        int pixelColor = -1;
        int action = event.getAction();
        // Action 2 is ACTION_MOVE; stopping the parent from intercepting keeps a drag inside a
        // scrolling container on this strip.
        if (action == 2 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Action 1 is ACTION_UP; it reports mCurrentColor before this event is sampled, so the up
        // callback carries the color from the previous event.
        if (action == 1) {
            playSoundEffect(0);
            if (this.mColorPickerColorChangeListener != null) {
                this.mColorPickerColorChangeListener.onActionUp(true, this.mCurrentColor);
            }
        }
        int tempX = (int) event.getX();
        // Clamps x away from both edges so getPixel stays in range, e.g. with ratio 1.5 the
        // padding is 2, x <= 2 becomes 3, and on a 194-wide bitmap x = 192 meets 194 <= 2 + 192
        // and becomes 194 - 3 = 191.
        int paddingSize = (int) Math.ceil((double) this.mRatio);
        if (tempX <= paddingSize) {
            newX = paddingSize + 1;
        } else {
            newX = tempX;
        }
        if (this.mSpectrum != null) {
            if (this.mSpectrum.getWidth() <= (paddingSize * 1) + newX) {
                newX = this.mSpectrum.getWidth() - ((int) Math.ceil((double) (this.mRatio * 2.0f)));
            }
            // The same clamp on the row writes mCurY itself, so a clamped row stays for all later
            // touches and placements.
            if (this.mSpectrum.getHeight() <= (paddingSize * 1) + this.mCurY) {
                this.mCurY = this.mSpectrum.getHeight() - ((int) Math.ceil((double) (this.mRatio * 2.0f)));
            }
            pixelColor = this.mSpectrum.getPixel(newX, this.mCurY);
        }
        this.mCursorRect.set((newX - (this.mWidth / 2)) - 0, (this.mCurY - (this.mHeight / 2)) - 0, ((this.mWidth / 2) + newX) + 0, ((this.mHeight / 2) + this.mCurY) + 0);
        this.mCursorDrawable.setBounds(this.mCursorRect);
        if (this.mColorPickerColorChangeListener != null) {
            // Pure white is reported as a slightly off-white value
            if ((pixelColor & 16777215) == 16777215) {
                pixelColor = 16711422;
            }
            // Keeps the sampled RGB bits and ORs in the constant's high byte as the alpha.
            this.mCurrentColor = (pixelColor & 16777215) | -33554432;
            this.mColorPickerColorChangeListener.onColorChanged(this.mCurrentColor, newX, this.mCurY);
            // The cursor becomes visible on touch only when a listener is set.
            this.mIsCursorVisible = true;
        }
        invalidate();
        return true;
    }

    public void selectColorForGrayScale(int color, double value) {
        // Logs and does nothing when the strip is not loaded or has been released by close().
        if (this.mSpectrumDrawable == null || this.mSpectrum == null) {
            Log.d("SpenColorGrayScale", "NullPointerExeption! Check resouce again");
            return;
        }
        // Shows the strip first if no image has been set yet, so the cursor never appears over an
        // empty view.
        if (getDrawable() == null) {
            setImageBitmap(this.mSpectrum);
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Brightness maps to x in reverse: value 1 gives x = 0, value 0 gives the full width, and
        // value 0.5 on a 194-wide strip gives 97.
        int x = (int) (((float) this.mSpectrum.getWidth()) * (1.0f - hsv[2]));
        int y = this.mCurY;
        this.mCursorRect.set((x - (this.mWidth / 2)) - 0, (y - (this.mHeight / 2)) - 0, ((this.mWidth / 2) + x) + 0, ((this.mHeight / 2) + y) + 0);
        this.mCursorDrawable.setBounds(this.mCursorRect);
        // Only colors with zero saturation, which lie on this strip, show the cursor; any other
        // color hides it.
        if (hsv[1] == 0.0f) {
            this.mIsCursorVisible = true;
        } else {
            this.mIsCursorVisible = false;
        }
        invalidate();
    }

    public void setColorGrayScaleColorChangeListener(onColorGrayScaleChangedListener listener) {
        this.mColorPickerColorChangeListener = listener;
    }

    // invalidate makes the change appear on the next draw.
    public void setGrayCursorVisibility(boolean visibility) {
        this.mIsCursorVisible = visibility;
        invalidate();
    }
}
