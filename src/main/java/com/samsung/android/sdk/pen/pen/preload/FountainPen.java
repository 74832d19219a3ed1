/*
 * Wraps a natively implemented fountain-pen brush behind SpenPenInterface, keeping only a native
 * handle, the target bitmap and a flag that picks between long-handle and int-handle JNI
 * overloads. The constructor allocates the native object and keeps its handle. Each interface call
 * then goes through a private Native_ wrapper that chooses the overload by that flag. Drawing
 * needs a non-null, non-recycled bitmap supplied through setBitmap; otherwise draw and redrawPen
 * return without reaching native code. Native failures in drawing and in most setters are handed
 * to SpenError.ThrowUncheckedException, while getters return native values unchecked.
 */
package com.samsung.android.sdk.pen.pen.preload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;
import com.samsung.android.sdk.pen.util.SpenError;

import java.util.ArrayList;

public class FountainPen implements SpenPenInterface {

    /**
     * Opaque handle returned by Native_init and passed as the first argument to every native call;
     * it is public and also exposed through getNativeHandle. On the 32-bit path it holds an int
     * widened to long, so narrowing it back with (int) restores the exact value, e.g. -5 becomes
     * -5L and then -5 again.
     */
    public final long nativeFountainPen;
    /**
     * Drawing target; null makes draw and redrawPen do nothing. It is reset to null by onUnload,
     * by setBitmap(null), and when draw or redrawPen find it recycled.
     */
    private Bitmap mBitmap;
    /**
     * Selects which overload of each native method is reached: true for the long-handle variants,
     * false for the int-handle ones. It is set once in the constructor and never changed
     * afterwards.
     */
    private boolean mIs64 = false;

    public FountainPen() {
        // Must run before Native_init, which reads mIs64 to choose between native_init_64 and
        // native_init; any osType value other than 32 selects the 64-bit path.
        mIs64 = Spen.osType() != 32;

        nativeFountainPen = Native_init();
    }

    /**
     * The native methods come in pairs taking a long or an int handle; only the overload matching
     * mIs64 is reached through the Native_ wrappers below.
     */
    private static native boolean native_construct(long obj);

    private static native boolean native_construct(int obj);

    private static native boolean native_draw(long obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_draw(int obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_end(long obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_end(int obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native void native_finalize(long obj);

    private static native void native_finalize(int obj);

    private static native ArrayList<Object> native_command(long obj, int commandType,
            ArrayList<Object> data);

    private static native ArrayList<Object> native_command(int obj, int commandType,
            ArrayList<Object> data);

    private static native void native_onLoad(long obj);

    private static native void native_onLoad(int obj);

    private static native void native_onUnload(long obj);

    private static native void native_onUnload(int obj);

    private static native String native_getAdvancedSetting(long obj);

    private static native String native_getAdvancedSetting(int obj);

    private static native int native_getColor(long obj);

    private static native int native_getColor(int obj);

    private static native float native_getMaxSettingValue(long obj);

    private static native float native_getMaxSettingValue(int obj);

    private static native float native_getMinSettingValue(long obj);

    private static native float native_getMinSettingValue(int obj);

    private static native boolean native_getPenAttribute(long obj, int attribute);

    private static native boolean native_getPenAttribute(int obj, int attribute);

    private static native boolean native_getProperty(long obj, Bundle properties);

    private static native boolean native_getProperty(int obj, Bundle properties);

    private static native float native_getSize(long obj);

    private static native float native_getSize(int obj);

    private static native RectF native_getStrokeRect(long obj, PointF[] pointArr, float[] pressArr,
            int[] timeArr, float rotation, boolean isRotatable, String toolName);

    private static native RectF native_getStrokeRect(int obj, PointF[] pointArr, float[] pressArr,
            int[] timeArr, float rotation, boolean isRotatable, String toolName);

    /**
     * Init alone has separately named variants because Java overloads cannot differ by return type
     * only; this one yields an int handle for the 32-bit path.
     */
    private static native int native_init();

    private static native long native_init_64();

    private static native boolean native_isCurveEnabled(long obj);

    private static native boolean native_isCurveEnabled(int obj);

    private static native boolean native_move(long obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_move(int obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_redraw(long obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_redraw(int obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_setAdvancedSetting(long obj, String setting);

    private static native boolean native_setAdvancedSetting(int obj, String setting);

    private static native boolean native_setColor(long obj, int color);

    private static native boolean native_setColor(int obj, int color);

    private static native boolean native_setCurveEnabled(long obj, boolean enable);

    private static native boolean native_setCurveEnabled(int obj, boolean enable);

    private static native boolean native_setProperty(long obj, Bundle properties);

    private static native boolean native_setProperty(int obj, Bundle properties);

    private static native boolean native_setReferenceBitmap(long obj, Bitmap bitmap);

    private static native boolean native_setReferenceBitmap(int obj, Bitmap bitmap);

    private static native boolean native_setBitmap(long obj, Bitmap bitmap);

    private static native boolean native_setBitmap(int obj, Bitmap bitmap);

    private static native boolean native_setSize(long obj, float size);

    private static native boolean native_setSize(int obj, float size);

    private static native boolean native_start(long obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    private static native boolean native_start(int obj, MotionEvent event, RectF dirtyRect,
            int toolType);

    /**
     * Every Native_ wrapper follows one pattern: take the handle as long, and when mIs64 is false
     * narrow it with (int) before calling the int overload, returning the native result unchanged.
     */
    private boolean Native_construct(long obj) {
        if (mIs64) {
            return native_construct(obj);
        } else {
            return native_construct((int) obj);
        }
    }

    private boolean Native_draw(long obj, MotionEvent event, RectF dirtyRect,
            int toolType) {
        if (mIs64) {
            return native_draw(obj, event, dirtyRect, toolType);
        } else {
            return native_draw((int) obj, event, dirtyRect, toolType);
        }
    }

    private String Native_getAdvancedSetting(long obj) {
        if (mIs64) {
            return native_getAdvancedSetting(obj);
        } else {
            return native_getAdvancedSetting((int) obj);
        }
    }

    private int Native_getColor(long obj) {
        if (mIs64) {
            return native_getColor(obj);
        } else {
            return native_getColor((int) obj);
        }
    }

    private float Native_getMaxSettingValue(long obj) {
        if (mIs64) {
            return native_getMaxSettingValue(obj);
        } else {
            return native_getMaxSettingValue((int) obj);
        }
    }

    private float Native_getMinSettingValue(long obj) {
        if (mIs64) {
            return native_getMinSettingValue(obj);
        } else {
            return native_getMinSettingValue((int) obj);
        }
    }

    private boolean Native_getPenAttribute(long obj, int attribute) {
        if (mIs64) {
            return native_getPenAttribute(obj, attribute);
        } else {
            return native_getPenAttribute((int) obj, attribute);
        }
    }

    private boolean Native_getProperty(long obj, Bundle properties) {
        if (mIs64) {
            return native_getProperty(obj, properties);
        } else {
            return native_getProperty((int) obj, properties);
        }
    }

    private float Native_getSize(long obj) {
        if (mIs64) {
            return native_getSize(obj);
        } else {
            return native_getSize((int) obj);
        }
    }

    private RectF Native_getStrokeRect(long obj, PointF[] pointArr, float[] pressArr, int[] timeArr, float rotation,
            boolean isRotatable, String toolName) {
        if (mIs64) {
            return native_getStrokeRect(obj, pointArr, pressArr, timeArr, rotation, isRotatable, toolName);
        } else {
            return native_getStrokeRect((int) obj, pointArr, pressArr, timeArr, rotation, isRotatable, toolName);
        }
    }

    /**
     * Both branches return the handle as long, the int one widened, so the field has one type on
     * either platform.
     */
    private long Native_init() {
        if (mIs64) {
            return native_init_64();
        } else {
            return native_init();
        }
    }

    private boolean Native_isCurveEnabled(long obj) {
        if (mIs64) {
            return native_isCurveEnabled(obj);
        } else {
            return native_isCurveEnabled((int) obj);
        }
    }

    private void Native_onLoad(long obj) {
        if (mIs64) {
            native_onLoad(obj);
        } else {
            native_onLoad((int) obj);
        }
    }

    private void Native_onUnload(long obj) {
        if (mIs64) {
            native_onUnload(obj);
        } else {
            native_onUnload((int) obj);
        }
    }

    private boolean Native_redraw(long obj, MotionEvent event, RectF dirtyRect,
            int toolType) {
        if (mIs64) {
            return native_redraw(obj, event, dirtyRect, toolType);
        } else {
            return native_redraw((int) obj, event, dirtyRect, toolType);
        }
    }

    private boolean Native_setAdvancedSetting(long obj, String setting) {
        if (mIs64) {
            return native_setAdvancedSetting(obj, setting);
        } else {
            return native_setAdvancedSetting((int) obj, setting);
        }
    }

    private boolean Native_setBitmap(long obj, Bitmap bitmap) {
        if (mIs64) {
            return native_setBitmap(obj, bitmap);
        } else {
            return native_setBitmap((int) obj, bitmap);
        }
    }

    private boolean Native_setColor(long obj, int color) {
        if (mIs64) {
            return native_setColor(obj, color);
        } else {
            return native_setColor((int) obj, color);
        }
    }

    private boolean Native_setCurveEnabled(long obj, boolean enable) {
        if (mIs64) {
            return native_setCurveEnabled(obj, enable);
        } else {
            return native_setCurveEnabled((int) obj, enable);
        }
    }

    private boolean Native_setProperty(long obj, Bundle properties) {
        if (mIs64) {
            return native_setProperty(obj, properties);
        } else {
            return native_setProperty((int) obj, properties);
        }
    }

    private boolean Native_setSize(long obj, float penSize) {
        if (mIs64) {
            return native_setSize(obj, penSize);
        } else {
            return native_setSize((int) obj, penSize);
        }
    }

    /**
     * Separate from the Java constructor, which only allocates the native object; the boolean from
     * the native side is discarded, so a failure here raises nothing.
     */
    public void construct() {
        Native_construct(nativeFountainPen);
    }


    /**
     * A missing bitmap makes this a silent no-op, and a recycled one is dropped and skipped as
     * well, so the caller must call setBitmap again before drawing resumes.
     */
    @Override
    public void draw(MotionEvent event, RectF dirtyRect) {
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
                return;
            }

            // Writes a zero, fully transparent pixel at the top-left corner before each native
            // draw; under Android's Bitmap.setPixel this requires a mutable bitmap of at least one
            // by one pixel, or it throws.
            mBitmap.setPixel(0, 0, 0);

            // The tool type is read from pointer index 0 only. A false native result goes to
            // SpenError instead of back to the caller, since draw has no result.
            if (!Native_draw(nativeFountainPen, event, dirtyRect, event.getToolType(0))) {
                // Exception occurred.
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
            }
        }
    }

    /**
     * Getters such as this one return the native value directly, with no status check or error
     * path.
     */
    @Override
    public String getAdvancedSetting() {
        return Native_getAdvancedSetting(nativeFountainPen);
    }

    /**
     * Returns the stored reference as is, which may be null or a bitmap recycled since the last
     * draw.
     */
    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getColor() {
        return Native_getColor(nativeFountainPen);
    }


    @Override
    public float getMaxSettingValue() {
        return Native_getMaxSettingValue(nativeFountainPen);
    }

    @Override
    public float getMinSettingValue() {
        return Native_getMinSettingValue(nativeFountainPen);
    }

    @Override
    public long getNativeHandle() {
        return nativeFountainPen;
    }

    /**
     * No key hint is offered, which fits unlock accepting every key.
     */
    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    @Override
    public boolean getPenAttribute(int attribute) {
        return Native_getPenAttribute(nativeFountainPen, attribute);
    }

    /**
     * The native boolean is not checked, so the Bundle is filled only as far as the native side
     * manages and no error is raised.
     */
    @Override
    public void getProperty(Bundle properties) {
        Native_getProperty(nativeFountainPen, properties);
    }

    @Override
    public float getSize() {
        return Native_getSize(nativeFountainPen);
    }

    /**
     * isPenTool is passed in the isRotatable position of the native call; the rectangle is
     * computed natively from the point, pressure and time arrays.
     */
    @Override
    public RectF getStrokeRect(PointF[] pointArr, float[] pressArr, int[] timeArr,
                               float rotation, boolean isPenTool, String toolName) {
        return Native_getStrokeRect(nativeFountainPen, pointArr, pressArr, timeArr, rotation, isPenTool, toolName);
    }

    /**
     * Has no advanced-setting UI to hide, matching the empty showAdvancedSetting.
     */
    @Override
    public void hideAdvancedSetting() {

    }

    @Override
    public boolean isCurveEnabled() {
        return Native_isCurveEnabled(nativeFountainPen);
    }

    /**
     * The Context is not used; only the native load hook is invoked.
     */
    @Override
    public void onLoad(Context context) {
        Native_onLoad(nativeFountainPen);
    }

    /**
     * Clearing mBitmap before the native unload makes later draw and redrawPen calls no-ops until
     * a new bitmap is set.
     */
    @Override
    public void onUnload() {
        mBitmap = null;
        Native_onUnload(nativeFountainPen);
    }


    /**
     * Same guards and pixel write as draw, but calls the native redraw entry point, again with the
     * tool type of the first pointer.
     */
    @Override
    public void redrawPen(MotionEvent event, RectF dirtyRect) {
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
                return;
            }

            mBitmap.setPixel(0, 0, 0);

            if (!Native_redraw(nativeFountainPen, event, dirtyRect, event.getToolType(0))) {
                // Exception occurred.
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
            }
        }
    }

    /**
     * This and the other status-returning setters below turn a false native result into a
     * SpenError call; setProperty is the exception.
     */
    @Override
    public void setAdvancedSetting(String setting) {
        if (!Native_setAdvancedSetting(nativeFountainPen, setting)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    /**
     * The field is assigned before the native call, so null just clears it without reaching native
     * code, and a bitmap is kept even when the native side rejects it.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if(mBitmap == null)
            return;
        if (!Native_setBitmap(nativeFountainPen, bitmap)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public void setColor(int color) {
        if (!Native_setColor(nativeFountainPen, color)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }


    @Override
    public void setCurveEnabled(boolean enable) {
        if (!Native_setCurveEnabled(nativeFountainPen, enable)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    /**
     * As with getProperty, the native result is ignored here.
     */
    @Override
    public void setProperty(Bundle properties) {
        Native_setProperty(nativeFountainPen, properties);
    }

    /**
     * Accepts the bitmap and keeps nothing; no native call is made.
     */
    @Override
    public void setReferenceBitmap(Bitmap bitmap) {

    }

    @Override
    public void setSize(float penSize) {
        if (!Native_setSize(nativeFountainPen, penSize)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    /**
     * No advanced-setting UI is shown; context, listener and layout are ignored.
     */
    @Override
    public void showAdvancedSetting(Context context, ChangeListener listener,
                                    ViewGroup layout) {
    }

    /**
     * Returns true for any key, null included.
     */
    @Override
    public boolean unlock(String key) {
        return true;
    }
}
