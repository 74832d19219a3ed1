/*
 * Wraps a pen engine that lives in native code behind SpenPenInterface. The constructor picks a
 * 32-bit or 64-bit handle width and creates the native object, and construct() is a separate call.
 * Each public method forwards through a private Native_ wrapper, which calls the matching static
 * native overload with either the long handle or the handle cast to int. Drawing and redrawing run
 * only while a non-recycled bitmap is held; it is set by setBitmap and cleared by onUnload or on
 * finding the bitmap recycled. A false result from most native setters and from drawing becomes an
 * unchecked exception built by SpenError.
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

public class ObliquePen implements SpenPenInterface {
    /**
     * Holds the value from Native_init. On 32-bit it is an int widened to long, and the (int)
     * casts in the wrappers restore it exactly: an int of -5 widens to the long -5 and casts back
     * to -5.
     */
    public final long nativeObliquePen;
    private Bitmap mBitmap;
    /**
     * Read by every Native_ wrapper to choose between the int and long native overloads, so it
     * must be final before Native_init runs.
     */
    private boolean mIs64 = false;

    public ObliquePen() {
        // Any OS type other than 32 is treated as 64-bit.
        if (Spen.osType() != 32) {
            mIs64 = true;
        }
        // Runs after mIs64 is set, so Native_init picks native_init_64 rather than native_init.
        nativeObliquePen = Native_init();
    }

    public void construct() {
        Native_construct(nativeObliquePen);
    }

    @Override
    public void draw(MotionEvent event, RectF refreshRect) {
        // With no bitmap, draw returns without touching native state or raising an error.
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                // Dropping a recycled bitmap makes this and later draw or redrawPen calls no-ops
                // until setBitmap supplies a new one.
                mBitmap = null;
            } else {
                // Writes color 0 at the top-left pixel before the native call. On an immutable
                // bitmap, Bitmap.setPixel throws IllegalStateException, so the native draw is
                // never reached.
                mBitmap.setPixel(0, 0, 0);
                // The tool type of pointer 0 is passed as the last argument. For a stylus event,
                // that is MotionEvent.TOOL_TYPE_STYLUS.
                boolean ret = Native_draw(nativeObliquePen, event, refreshRect, event.getToolType(0));
                if (!ret) {
                    // The error code comes from SpenError.getError() and is paired with this
                    // instance's toString() to build the unchecked exception.
                    SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
                }
            }
        }
    }

    @Override
    public String getAdvancedSetting() {
        return Native_getAdvancedSetting(nativeObliquePen);
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * This getter and the other plain getters query the native object directly and do not depend
     * on mBitmap, so they can be called before any bitmap is set.
     */
    @Override
    public int getColor() {
        return Native_getColor(nativeObliquePen);
    }

    @Override
    public float getMaxSettingValue() {
        return Native_getMaxSettingValue(nativeObliquePen);
    }

    @Override
    public float getMinSettingValue() {
        return Native_getMinSettingValue(nativeObliquePen);
    }

    @Override
    public long getNativeHandle() {
        // On 32-bit this is the sign-extended int handle, not a 64-bit pointer value.
        return nativeObliquePen;
    }

    @Override
    public boolean getPenAttribute(int attribute) {
        return Native_getPenAttribute(nativeObliquePen, attribute);
    }

    @Override
    public void getProperty(Bundle propertyBundle) {
        Native_getProperty(nativeObliquePen, propertyBundle);
    }

    @Override
    public float getSize() {
        return Native_getSize(nativeObliquePen);
    }

    @Override
    public RectF getStrokeRect(PointF[] points, float[] pressures, int[] tilts, float strokeWidth, boolean isErase, String toolTypeAction) {
        // All arguments go to native unchanged, with no Java-side checks. Like the getters, this
        // does not need a bitmap.
        return Native_getStrokeRect(nativeObliquePen, points, pressures, tilts, strokeWidth, isErase, toolTypeAction);
    }

    @Override
    public void hideAdvancedSetting() {

    }

    @Override
    public boolean isCurveEnabled() {
        return Native_isCurveEnabled(nativeObliquePen);
    }

    @Override
    public void onLoad(Context context) {
        Native_onLoad(nativeObliquePen);
    }

    @Override
    public void onUnload() {
        // The Java reference is cleared before the native unload, so any draw call that follows
        // finds no bitmap and skips native code.
        mBitmap = null;
        Native_onUnload(nativeObliquePen);
    }

    @Override
    public void redrawPen(MotionEvent event, RectF refreshRect) {
        // Uses the same bitmap guard, pixel write and error handling as draw, but calls the native
        // redraw entry point instead.
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
            } else {
                mBitmap.setPixel(0, 0, 0);
                boolean ret = Native_redraw(nativeObliquePen, event, refreshRect, event.getToolType(0));
                if (!ret) {
                    SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
                }
            }
        }
    }

    @Override
    public void setAdvancedSetting(String level) {
        // A false return from native means the level string was rejected, and it is turned into an
        // unchecked exception.
        boolean ret = Native_setAdvancedSetting(nativeObliquePen, level);
        if (!ret) {
            SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
        }
    }

    @Override
    public void setBitmap(Bitmap b) {
        // The field is assigned before the null check. Passing null therefore disables draw and
        // redrawPen without calling native code.
        mBitmap = b;
        if (mBitmap == null) {
            return;
        }
        // Only a non-null bitmap is handed to native code. If native code refuses it, mBitmap
        // still holds it when the exception is thrown.
        boolean ret = Native_setBitmap(nativeObliquePen, mBitmap);
        if (!ret) {
            SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
        }
    }

    @Override
    public void setColor(int color) {
        // Same pattern as the other setters: a false native result raises an unchecked exception
        // instead of being returned.
        boolean ret = Native_setColor(nativeObliquePen, color);
        if (!ret) {
            SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
        }
    }

    @Override
    public void setCurveEnabled(boolean curved) {
        boolean ret = Native_setCurveEnabled(nativeObliquePen, curved);
        if (!ret) {
            SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
        }
    }

    @Override
    public void setProperty(Bundle propertyBundle) {
        Native_setProperty(nativeObliquePen, propertyBundle);
    }

    @Override
    public void setReferenceBitmap(Bitmap b) {

    }

    @Override
    public void setSize(float size) {
        boolean ret = Native_setSize(nativeObliquePen, size);
        if (!ret) {
            SpenError.ThrowUncheckedException(SpenError.getError(), this.toString());
        }
    }

    @Override
    public void showAdvancedSetting(Context context, SpenPenInterface.ChangeListener listener, ViewGroup viewGroup) {
    }

    @Override
    public boolean unlock(String str) {
        // Returns true for every input, including null.
        return true;
    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    /**
     * Every Native_ wrapper follows this shape. The (int) cast makes Java overload resolution pick
     * the int-handle native method, while the 64-bit branch passes the long unchanged.
     */
    private boolean Native_construct(long handle) {
        if (mIs64) {
            return native_construct(handle);
        } else {
            return native_construct((int) handle);
        }
    }

    private boolean Native_draw(long handle, MotionEvent event, RectF refreshRect, int toolIndex) {
        if (mIs64) {
            return native_draw(handle, event, refreshRect, toolIndex);
        } else {
            return native_draw((int) handle, event, refreshRect, toolIndex);
        }
    }

    private String Native_getAdvancedSetting(long handle) {
        if (mIs64) {
            return native_getAdvancedSetting(handle);
        } else {
            return native_getAdvancedSetting((int) handle);
        }
    }

    private int Native_getColor(long handle) {
        if (mIs64) {
            return native_getColor(handle);
        } else {
            return native_getColor((int) handle);
        }
    }

    private float Native_getMaxSettingValue(long handle) {
        if (mIs64) {
            return native_getMaxSettingValue(handle);
        } else {
            return native_getMaxSettingValue((int) handle);
        }
    }

    private float Native_getMinSettingValue(long handle) {
        if (mIs64) {
            return native_getMinSettingValue(handle);
        } else {
            return native_getMinSettingValue((int) handle);
        }
    }

    private boolean Native_getPenAttribute(long handle, int attribute) {
        if (mIs64) {
            return native_getPenAttribute(handle, attribute);
        } else {
            return native_getPenAttribute((int) handle, attribute);
        }
    }

    private boolean Native_getProperty(long handle, Bundle bundle) {
        if (mIs64) {
            return native_getProperty(handle, bundle);
        } else {
            return native_getProperty((int) handle, bundle);
        }
    }

    private float Native_getSize(long handle) {
        if (mIs64) {
            return native_getSize(handle);
        } else {
            return native_getSize((int) handle);
        }
    }

    private RectF Native_getStrokeRect(long handle, PointF[] points, float[] pressures, int[] tilts, float strokeWidth, boolean isErase, String toolTypeAction) {
        if (mIs64) {
            return native_getStrokeRect(handle, points, pressures, tilts, strokeWidth, isErase, toolTypeAction);
        } else {
            return native_getStrokeRect((int) handle, points, pressures, tilts, strokeWidth, isErase, toolTypeAction);
        }
    }

    /**
     * Returns long in both branches. The 32-bit int result widens implicitly, which keeps the
     * handle field one type across architectures.
     */
    private long Native_init() {
        if (mIs64) {
            return native_init_64();
        } else {
            return native_init();
        }
    }

    private boolean Native_isCurveEnabled(long handle) {
        if (mIs64) {
            return native_isCurveEnabled(handle);
        } else {
            return native_isCurveEnabled((int) handle);
        }
    }

    private void Native_onLoad(long handle) {
        if (mIs64) {
            native_onLoad(handle);
        } else {
            native_onLoad((int) handle);
        }
    }

    private void Native_onUnload(long handle) {
        if (mIs64) {
            native_onUnload(handle);
        } else {
            native_onUnload((int) handle);
        }
    }

    /**
     * Mirrors Native_draw exactly, except that it targets native_redraw.
     */
    private boolean Native_redraw(long handle, MotionEvent event, RectF refreshRect, int toolIndex) {
        if (mIs64) {
            return native_redraw(handle, event, refreshRect, toolIndex);
        } else {
            return native_redraw((int) handle, event, refreshRect, toolIndex);
        }
    }

    private boolean Native_setAdvancedSetting(long handle, String level) {
        if (mIs64) {
            return native_setAdvancedSetting(handle, level);
        } else {
            return native_setAdvancedSetting((int) handle, level);
        }
    }

    private boolean Native_setBitmap(long handle, Bitmap b) {
        if (mIs64) {
            return native_setBitmap(handle, b);
        } else {
            return native_setBitmap((int) handle, b);
        }
    }

    private boolean Native_setColor(long handle, int color) {
        if (mIs64) {
            return native_setColor(handle, color);
        } else {
            return native_setColor((int) handle, color);
        }
    }

    private boolean Native_setCurveEnabled(long handle, boolean curved) {
        if (mIs64) {
            return native_setCurveEnabled(handle, curved);
        } else {
            return native_setCurveEnabled((int) handle, curved);
        }
    }

    private boolean Native_setProperty(long handle, Bundle bundle) {
        if (mIs64) {
            return native_setProperty(handle, bundle);
        } else {
            return native_setProperty((int) handle, bundle);
        }
    }

    private boolean Native_setSize(long handle, float size) {
        if (mIs64) {
            return native_setSize(handle, size);
        } else {
            return native_setSize((int) handle, size);
        }
    }


    /**
     * The native methods are declared in int/long pairs. The compile-time type of the handle
     * argument decides which symbol is bound.
     */
    private static native boolean native_construct(int handle);

    private static native boolean native_construct(long handle);

    private static native ArrayList<Object> native_command(int handle, int type, ArrayList<Object> args);

    private static native ArrayList<Object> native_command(long handle, int type, ArrayList<Object> args);

    private static native boolean native_draw(int handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_draw(long handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_end(int handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_end(long handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native void native_finalize(int handle);

    private static native void native_finalize(long handle);

    private static native String native_getAdvancedSetting(int handle);

    private static native String native_getAdvancedSetting(long handle);

    private static native int native_getColor(int handle);

    private static native int native_getColor(long handle);

    private static native float native_getMaxSettingValue(int handle);

    private static native float native_getMaxSettingValue(long handle);

    private static native float native_getMinSettingValue(int handle);

    private static native float native_getMinSettingValue(long handle);

    private static native boolean native_getPenAttribute(int handle, int attribute);

    private static native boolean native_getPenAttribute(long handle, int attribute);

    private static native boolean native_getProperty(int handle, Bundle propertyBundle);

    private static native boolean native_getProperty(long handle, Bundle propertyBundle);

    private static native float native_getSize(int handle);

    private static native float native_getSize(long handle);

    private static native RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures, int[] tilts, float strokeWidth, boolean isErase, String toolTypeAction);

    private static native RectF native_getStrokeRect(long handle, PointF[] points, float[] pressures, int[] tilts, float strokeWidth, boolean isErase, String toolTypeAction);

    /**
     * The init functions carry different names because they differ only in return type, and Java
     * cannot overload on return type alone.
     */
    private static native int native_init();

    /**
     * Chosen by Native_init when mIs64 is true. Its full 64-bit result is stored without
     * narrowing.
     */
    private static native long native_init_64();

    private static native boolean native_isCurveEnabled(int handle);

    private static native boolean native_isCurveEnabled(long handle);

    private static native boolean native_move(int handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_move(long handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native void native_onLoad(int handle);

    private static native void native_onLoad(long handle);

    private static native void native_onUnload(int handle);

    private static native void native_onUnload(long handle);

    private static native boolean native_redraw(int handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_redraw(long handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_setAdvancedSetting(int handle, String level);

    private static native boolean native_setAdvancedSetting(long handle, String level);

    private static native boolean native_setBitmap(int handle, Bitmap b);

    private static native boolean native_setBitmap(long handle, Bitmap b);

    private static native boolean native_setColor(int handle, int color);

    private static native boolean native_setColor(long handle, int color);

    private static native boolean native_setCurveEnabled(int handle, boolean curved);

    private static native boolean native_setCurveEnabled(long handle, boolean curved);

    private static native boolean native_setProperty(int handle, Bundle propertyBundle);

    private static native boolean native_setProperty(long handle, Bundle propertyBundle);

    private static native boolean native_setReferenceBitmap(int handle, Bitmap b);

    private static native boolean native_setReferenceBitmap(long handle, Bitmap b);

    private static native boolean native_setSize(int handle, float size);

    private static native boolean native_setSize(long handle, float size);

    /**
     * The start, move, end, command, finalize and reference-bitmap natives are declared in the
     * same int/long pairs as the rest.
     */
    private static native boolean native_start(int handle, MotionEvent event, RectF refreshRect, int toolIndex);

    private static native boolean native_start(long handle, MotionEvent event, RectF refreshRect, int toolIndex);


}
