/*
 * Wraps a native calligraphy pen engine behind SpenPenInterface: the constructor creates one
 * native instance and keeps its handle, and nearly every interface method forwards to that
 * instance through a private Native_ wrapper. Each wrapper chooses between a long and an int
 * native overload according to mIs64, so the same handle works on 32-bit and 64-bit platforms.
 * Drawing happens only after setBitmap has supplied a non-null, non-recycled bitmap; onUnload
 * drops it again. Most native calls return false on failure, and those results are turned into
 * unchecked errors through SpenError.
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

public class MontblancCalligraphyPen implements SpenPenInterface {
    // On 32-bit platforms the native handle is passed to the native layer as an int.
    private boolean mIs64 = false;
    /**
     * Handle of the native pen instance, fixed for this object's lifetime. Every Native_ wrapper
     * and getNativeHandle use it.
     */
    public final long nativeMontblancCalligraphyPen;
    private Bitmap mBitmap;

    public MontblancCalligraphyPen() {
        // Must run before Native_init on the next line, because Native_init reads mIs64 to pick
        // its entry point. Any osType other than 32 counts as 64-bit.
        this.mIs64 = Spen.osType() != 32;
        this.nativeMontblancCalligraphyPen = Native_init();
    }

    private final boolean Native_construct(long instance) {
        // Every Native_ wrapper follows this pattern: pass the handle unchanged on 64-bit, or
        // narrow it to int on 32-bit, where it came from the int-returning init and so fits.
        return this.mIs64 ? native_construct(instance) : native_construct((int) instance);
    }

    private final boolean Native_draw(long instance, MotionEvent event, RectF boundary, int toolType) {
        return this.mIs64 ? native_draw(instance, event, boundary, toolType) : native_draw((int) instance, event, boundary, toolType);
    }

    private final String Native_getAdvancedSetting(long instance) {
        return this.mIs64 ? native_getAdvancedSetting(instance) : native_getAdvancedSetting((int) instance);
    }

    private final int Native_getColor(long instance) {
        return this.mIs64 ? native_getColor(instance) : native_getColor((int) instance);
    }

    private final float Native_getMaxSettingValue(long instance) {
        return this.mIs64 ? native_getMaxSettingValue(instance) : native_getMaxSettingValue((int) instance);
    }

    private final float Native_getMinSettingValue(long instance) {
        return this.mIs64 ? native_getMinSettingValue(instance) : native_getMinSettingValue((int) instance);
    }

    private final boolean Native_getPenAttribute(long instance, int constant) {
        return this.mIs64 ? native_getPenAttribute(instance, constant) : native_getPenAttribute((int) instance, constant);
    }

    private final boolean Native_getProperty(long instance, Bundle bundle) {
        return this.mIs64 ? native_getProperty(instance, bundle) : native_getProperty((int) instance, bundle);
    }

    private final float Native_getSize(long instance) {
        return this.mIs64 ? native_getSize(instance) : native_getSize((int) instance);
    }

    private final RectF Native_getStrokeRect(long instance, PointF[] points, float[] pressures, int[] toolTypes, float scale, boolean isCurved, String advancedSetting) {
        return this.mIs64 ? native_getStrokeRect(instance, points, pressures, toolTypes, scale, isCurved, advancedSetting) : native_getStrokeRect((int) instance, points, pressures, toolTypes, scale, isCurved, advancedSetting);
    }

    private final long Native_init() {
        // On 32-bit the int handle is widened to long with sign extension, and the later (int)
        // casts restore it exactly. For example, -5 becomes -5L and narrows back to -5.
        return this.mIs64 ? native_init_64() : (long) native_init();
    }

    private final boolean Native_isCurveEnabled(long instance) {
        return this.mIs64 ? native_isCurveEnabled(instance) : native_isCurveEnabled((int) instance);
    }

    private final void Native_onLoad(long instance) {
        if (this.mIs64) {
            native_onLoad(instance);
        } else {
            native_onLoad((int) instance);
        }
    }

    private final void Native_onUnload(long instance) {
        if (this.mIs64) {
            native_onUnload(instance);
        } else {
            native_onUnload((int) instance);
        }
    }

    private final boolean Native_redraw(long instance, MotionEvent event, RectF boundary, int toolType) {
        return this.mIs64 ? native_redraw(instance, event, boundary, toolType) : native_redraw((int) instance, event, boundary, toolType);
    }

    private final boolean Native_setAdvancedSetting(long instance, String xmlString) {
        return this.mIs64 ? native_setAdvancedSetting(instance, xmlString) : native_setAdvancedSetting((int) instance, xmlString);
    }

    private final boolean Native_setBitmap(long instance, Bitmap bitmap) {
        return this.mIs64 ? native_setBitmap(instance, bitmap) : native_setBitmap((int) instance, bitmap);
    }

    private final boolean Native_setColor(long instance, int color) {
        return this.mIs64 ? native_setColor(instance, color) : native_setColor((int) instance, color);
    }

    private final boolean Native_setCurveEnabled(long instance, boolean enabled) {
        return this.mIs64 ? native_setCurveEnabled(instance, enabled) : native_setCurveEnabled((int) instance, enabled);
    }

    private final boolean Native_setProperty(long instance, Bundle bundle) {
        return this.mIs64 ? native_setProperty(instance, bundle) : native_setProperty((int) instance, bundle);
    }

    private final boolean Native_setSize(long instance, float size) {
        return this.mIs64 ? native_setSize(instance, size) : native_setSize((int) instance, size);
    }

    public void construct() {
        // The boolean result of the native construct call is ignored, so a failure here raises no
        // error.
        Native_construct(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public void draw(MotionEvent event, RectF boundary) {
        // With no bitmap set, nothing is drawn and no error is raised.
        if (this.mBitmap != null) {
            // A recycled bitmap is dropped, so this and later draws skip the native call until
            // setBitmap supplies a new bitmap.
            if (this.mBitmap.isRecycled()) {
                this.mBitmap = null;
                return;
            }
            this.mBitmap.setPixel(0, 0, 0);
            // The tool type comes from pointer index 0 only, so a multi-pointer event is
            // classified by its first pointer.
            if (!Native_draw(this.nativeMontblancCalligraphyPen, event, boundary, event.getToolType(0))) {
                // A false native result is reported through SpenError, using the last native error
                // code and this object's string.
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
            }
        }
    }

    @Override
    public String getAdvancedSetting() {
        // The returned string comes straight from the native instance. It is the same kind of text
        // that setAdvancedSetting accepts, named there as xmlString.
        return Native_getAdvancedSetting(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public Bitmap getBitmap() {
        // Returns the stored reference, which is null before setBitmap, after onUnload, or after a
        // draw found it recycled.
        return this.mBitmap;
    }

    @Override
    public int getColor() {
        return Native_getColor(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public float getMaxSettingValue() {
        // The range limits come from the native side, not from this class.
        return Native_getMaxSettingValue(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public float getMinSettingValue() {
        return Native_getMinSettingValue(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public long getNativeHandle() {
        // The handle is returned as long on both platforms. On 32-bit only its low 32 bits are
        // meaningful.
        return this.nativeMontblancCalligraphyPen;
    }

    @Override
    public boolean getPenAttribute(int constant) {
        return Native_getPenAttribute(this.nativeMontblancCalligraphyPen, constant);
    }

    @Override
    public void getProperty(Bundle bundle) {
        // The native result is ignored, so a failed read leaves the bundle as the native side left
        // it and raises no error.
        Native_getProperty(this.nativeMontblancCalligraphyPen, bundle);
    }

    @Override
    public float getSize() {
        return Native_getSize(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public RectF getStrokeRect(PointF[] points, float[] pressures, int[] toolTypes, float scale, boolean isCurved, String advancedSetting) {
        // The rectangle is computed natively from the given arrays, scale and setting alone. It
        // does not need mBitmap, so it works before setBitmap.
        return Native_getStrokeRect(this.nativeMontblancCalligraphyPen, points, pressures, toolTypes, scale, isCurved, advancedSetting);
    }

    @Override
    public String getPrivateKeyHint() {
        // No key hint is offered. Together with unlock always returning true, this pen is never
        // locked.
        return null;
    }

    @Override
    public void hideAdvancedSetting() {
    }

    @Override
    public boolean isCurveEnabled() {
        return Native_isCurveEnabled(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public void onLoad(Context context) {
        // The Context is not used; only the native instance is notified.
        Native_onLoad(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public void onUnload() {
        // Clearing the bitmap first makes any draw or redrawPen after unloading a no-op until
        // setBitmap is called again.
        this.mBitmap = null;
        Native_onUnload(this.nativeMontblancCalligraphyPen);
    }

    @Override
    public void redrawPen(MotionEvent event, RectF boundary) {
        // Same guards as draw: no bitmap means no work, and a recycled bitmap is dropped without
        // drawing.
        if (this.mBitmap != null) {
            if (this.mBitmap.isRecycled()) {
                this.mBitmap = null;
                return;
            }
            this.mBitmap.setPixel(0, 0, 0);
            // Uses the native redraw entry point instead of draw, with the same tool type and
            // error handling.
            if (!Native_redraw(this.nativeMontblancCalligraphyPen, event, boundary, event.getToolType(0))) {
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
            }
        }
    }

    @Override
    public void setAdvancedSetting(String xmlString) {
        // A false result from the native parser is reported as an unchecked error.
        if (!Native_setAdvancedSetting(this.nativeMontblancCalligraphyPen, xmlString)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The field is assigned before the native call. A bitmap the native side rejects therefore
        // stays stored when the error is raised, and later draws will still try to use it.
        this.mBitmap = bitmap;
        // Passing null clears the stored bitmap without telling the native side, which turns draw
        // and redrawPen into no-ops.
        if (this.mBitmap != null && !Native_setBitmap(this.nativeMontblancCalligraphyPen, bitmap)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public void setColor(int color) {
        // Only the native result decides whether the colour is accepted; no range check happens
        // here.
        if (!Native_setColor(this.nativeMontblancCalligraphyPen, color)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public void setCurveEnabled(boolean enabled) {
        // Failure is reported the same way as the other setters.
        if (!Native_setCurveEnabled(this.nativeMontblancCalligraphyPen, enabled)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public void setProperty(Bundle bundle) {
        // Unlike the other setters, a false native result is ignored here.
        Native_setProperty(this.nativeMontblancCalligraphyPen, bundle);
    }

    @Override
    public void setReferenceBitmap(Bitmap bitmap) {
    }

    @Override
    public void setSize(float size) {
        // Size validation is left to the native side, using the bounds also exposed by
        // getMinSettingValue and getMaxSettingValue.
        if (!Native_setSize(this.nativeMontblancCalligraphyPen, size)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public void showAdvancedSetting(Context context, SpenPenInterface.ChangeListener changeListener, ViewGroup rootView) {
    }

    @Override
    public boolean unlock(String hintKey) {
        // Succeeds for any hintKey, including null.
        return true;
    }

    private static native ArrayList<Object> native_command(int instance, int command, ArrayList<Object> arguments);

    private static native ArrayList<Object> native_command(long instance, int command, ArrayList<Object> arguments);

    /**
     * Each native entry point below is declared as an int-handle overload and a long-handle
     * overload, and the Native_ wrappers above select one by mIs64.
     */
    private static native boolean native_construct(int instance);

    private static native boolean native_construct(long instance);

    private static native boolean native_draw(int instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_draw(long instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_end(int instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_end(long instance, MotionEvent event, RectF boundary, int toolType);

    private static native void native_finalize(int instance);

    private static native void native_finalize(long instance);

    private static native String native_getAdvancedSetting(int instance);

    private static native String native_getAdvancedSetting(long instance);

    private static native int native_getColor(int instance);

    private static native int native_getColor(long instance);

    private static native float native_getMaxSettingValue(int instance);

    private static native float native_getMaxSettingValue(long instance);

    private static native float native_getMinSettingValue(int instance);

    private static native float native_getMinSettingValue(long instance);

    private static native boolean native_getPenAttribute(int instance, int constant);

    private static native boolean native_getPenAttribute(long instance, int constant);

    private static native boolean native_getProperty(int instance, Bundle bundle);

    private static native boolean native_getProperty(long instance, Bundle bundle);

    private static native float native_getSize(int instance);

    private static native float native_getSize(long instance);

    private static native RectF native_getStrokeRect(int instance, PointF[] points, float[] pressures, int[] toolTypes, float scale, boolean isCurved, String advancedSetting);

    private static native RectF native_getStrokeRect(long instance, PointF[] points, float[] pressures, int[] toolTypes, float scale, boolean isCurved, String advancedSetting);

    /**
     * The init functions have distinct names because Java cannot overload on return type alone.
     * This one returns the 32-bit handle and native_init_64 returns the 64-bit one.
     */
    private static native int native_init();

    private static native long native_init_64();

    private static native boolean native_isCurveEnabled(int instance);

    private static native boolean native_isCurveEnabled(long instance);

    private static native boolean native_move(int instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_move(long instance, MotionEvent event, RectF boundary, int toolType);

    private static native void native_onLoad(int instance);

    private static native void native_onLoad(long instance);

    private static native void native_onUnload(int instance);

    private static native void native_onUnload(long instance);

    private static native boolean native_redraw(int instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_redraw(long instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_setAdvancedSetting(int instance, String xmlString);

    private static native boolean native_setAdvancedSetting(long instance, String xmlString);

    /**
     * Called only with a non-null bitmap, because setBitmap skips the native call for null.
     */
    private static native boolean native_setBitmap(int instance, Bitmap bitmap);

    private static native boolean native_setBitmap(long instance, Bitmap bitmap);

    private static native boolean native_setColor(int instance, int color);

    private static native boolean native_setColor(long instance, int color);

    private static native boolean native_setCurveEnabled(int instance, boolean enabled);

    private static native boolean native_setCurveEnabled(long instance, boolean enabled);

    private static native boolean native_setProperty(int instance, Bundle bundle);

    private static native boolean native_setProperty(long instance, Bundle bundle);

    private static native boolean native_setReferenceBitmap(int instance, Bitmap bitmap);

    private static native boolean native_setReferenceBitmap(long instance, Bitmap bitmap);

    private static native boolean native_setSize(int instance, float size);

    private static native boolean native_setSize(long instance, float size);

    private static native boolean native_start(int instance, MotionEvent event, RectF boundary, int toolType);

    private static native boolean native_start(long instance, MotionEvent event, RectF boundary, int toolType);
}
