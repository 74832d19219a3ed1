/*
 * Wraps a pen whose stroke drawing, settings and stroke bounds are all handled by a native object,
 * identified by a handle that the constructor obtains once and that every later call passes along.
 * Each interface method forwards to a private Native_ wrapper, which calls either the long
 * overload or the int overload of the native method. Which one it calls depends on whether
 * Spen.osType() reported a 32-bit system. The bitmap is also kept on the Java side, and draw and
 * redraw reach native code only while a bitmap is held and not recycled. Most setters, and both
 * draw calls, turn a false native result into an error raised through SpenError.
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

public class MontblancFountainPen implements SpenPenInterface {
    /**
     * Chooses between the long and int native overloads for the whole life of the object. It must
     * be set before Native_init runs, because the handle's width depends on it.
     */
    private boolean mIs64 = false;

    /**
     * Handle to the native pen, passed as the first argument of every native call. On a 32-bit
     * system it is an int widened to long, so the (int) casts in the wrappers give back the same
     * value. For example, an int handle of -5 becomes the long -5 and casts back to -5.
     */
    public final long nativeMontblancFountainPen;
    /**
     * Java-side copy of the target bitmap. While it is null, draw and redraw do nothing and raise
     * no error.
     */
    private Bitmap mBitmap;

    public MontblancFountainPen() {
        // Any OS type other than 32, not just 64, selects the long overloads.
        if (Spen.osType() != 32) {
            mIs64 = true;
        }
        // Must come after the mIs64 assignment, since Native_init reads that flag to choose
        // between native_init_64 and native_init.
        nativeMontblancFountainPen = Native_init();
    }

    /**
     * Runs the native construct step on the handle created in the constructor. Its boolean result
     * is not examined here.
     */
    public void construct() {
        Native_construct(nativeMontblancFountainPen);
    }

    @Override
    public void onUnload() {
        // The Java reference is cleared before the native unload, so later draw and redraw calls
        // skip native code entirely.
        mBitmap = null;
        Native_onUnload(nativeMontblancFountainPen);
    }

    @Override
    public void onLoad(Context context) {
        Native_onLoad(nativeMontblancFountainPen);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The reference is stored even when it is null. A null bitmap returns early without
        // telling the native side, but it still stops draw and redraw at their null check.
        mBitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        if (!Native_setBitmap(nativeMontblancFountainPen, bitmap)) {
            // The failure is reported with the code from SpenError.getError() and with this
            // object's toString() as the message. By then mBitmap already holds the bitmap that
            // native code rejected.
            SpenError.ThrowUncheckedException(SpenError.getError(),
                    toString());
        }
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void setColor(int color) {
        if (!Native_setColor(nativeMontblancFountainPen, color)) {
            SpenError.ThrowUncheckedException(SpenError.getError(),
                    toString());
        }
    }

    @Override
    public void setSize(float size) {
        if (!Native_setSize(nativeMontblancFountainPen, size)) {
            SpenError.ThrowUncheckedException(SpenError.getError(),
                    toString());
        }
    }

    @Override
    public void setAdvancedSetting(String setting) {
        if (!Native_setAdvancedSetting(nativeMontblancFountainPen, setting)) {
            SpenError.ThrowUncheckedException(SpenError.getError(),
                    toString());
        }
    }

    @Override
    public void setProperty(Bundle data) {
        // Unlike setColor and setSize, the boolean from the native call is discarded here, so a
        // native failure raises nothing.
        Native_setProperty(nativeMontblancFountainPen, data);
    }

    @Override
    public int getColor() {
        return Native_getColor(nativeMontblancFountainPen);
    }

    @Override
    public float getSize() {
        return Native_getSize(nativeMontblancFountainPen);
    }

    @Override
    public String getAdvancedSetting() {
        return Native_getAdvancedSetting(nativeMontblancFountainPen);
    }

    @Override
    public float getMinSettingValue() {
        return Native_getMinSettingValue(nativeMontblancFountainPen);
    }

    @Override
    public float getMaxSettingValue() {
        return Native_getMaxSettingValue(nativeMontblancFountainPen);
    }

    @Override
    public void getProperty(Bundle data) {
        // The method returns void, so any values the native side provides can come back only
        // through the caller's bundle.
        Native_getProperty(nativeMontblancFountainPen, data);
    }

    @Override
    public long getNativeHandle() {
        // Exposes the same handle used by every wrapper below. It is 32-bit sized when mIs64 is
        // false.
        return nativeMontblancFountainPen;
    }

    @Override
    public boolean getPenAttribute(int index) {
        return Native_getPenAttribute(nativeMontblancFountainPen, index);
    }

    @Override
    public void draw(MotionEvent event, RectF rect) {
        // A recycled bitmap is dropped here, so later calls stop at the null check. Nothing is
        // drawn and no error is raised.
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
            } else {
                // Writes color 0 into the pixel at (0, 0) before every native draw.
                // Bitmap.setPixel throws if the bitmap is immutable, so an immutable bitmap fails
                // here before native code runs.
                mBitmap.setPixel(0, 0, 0);
                // Only the tool type of pointer index 0 is passed, so in a multi-pointer event the
                // first pointer's tool type applies to the whole call.
                if (!Native_draw(nativeMontblancFountainPen, event, rect, event.getToolType(0))) {
                    SpenError.ThrowUncheckedException(SpenError.getError(),
                            toString());
                }
            }
        }
    }

    @Override
    public void redrawPen(MotionEvent event, RectF rect) {
        // Same guard and pixel write as draw, but it ends in native_redraw instead of native_draw.
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                mBitmap = null;
            } else {
                mBitmap.setPixel(0, 0, 0);
                if (!Native_redraw(nativeMontblancFountainPen, event, rect, event.getToolType(0))) {
                    SpenError.ThrowUncheckedException(SpenError.getError(),
                            toString());
                }
            }
        }
    }

    @Override
    public RectF getStrokeRect(PointF[] points, float[] timeStamps, int[] pressures,
            float width, boolean isEraser, String penName) {
        // The arrays and the pen name go to native code as given, and no length check is done
        // here. The returned rectangle comes straight from the native side, and nothing on the
        // Java side sets it.
        return Native_getStrokeRect(nativeMontblancFountainPen, points, timeStamps, pressures, width, isEraser, penName);
    }

    @Override
    public boolean unlock(String pKey) {
        // Every key is accepted, including null, so the pen counts as unlocked at all times.
        return true;
    }

    @Override
    public String getPrivateKeyHint() {
        // No hint is offered, which matches unlock accepting any key.
        return null;
    }

    /**
     * The reference bitmap is neither stored nor passed to native code.
     */
    @Override
    public void setReferenceBitmap(Bitmap referenceBitmap) {

    }

    @Override
    public void setCurveEnabled(boolean state) {
        // Failures are reported the same way as in setColor.
        if (!Native_setCurveEnabled(nativeMontblancFountainPen, state)) {
            SpenError.ThrowUncheckedException(SpenError.getError(),
                    toString());
        }
    }

    @Override
    public boolean isCurveEnabled() {
        return Native_isCurveEnabled(nativeMontblancFountainPen);
    }

    /**
     * No settings view is added to the given ViewGroup, and the change listener is never called.
     */
    @Override
    public void showAdvancedSetting(Context context, ChangeListener changeListener,
            ViewGroup viewGroup) {

    }

    /**
     * Nothing is shown by showAdvancedSetting, so there is nothing to hide.
     */
    @Override
    public void hideAdvancedSetting() {

    }

    /**
     * Unlike the other wrappers, this one takes no handle, because it creates the handle. The
     * 64-bit path returns a long, and the 32-bit path returns an int that Java widens to long.
     */
    private long Native_init() {
        if (mIs64) {
            return native_init_64();
        } else {
            return native_init();
        }
    }

    /**
     * Every wrapper below follows this pattern. If mIs64 is true, the handle is passed whole.
     * Otherwise it is narrowed with (int), which keeps the low 32 bits, and that loses nothing
     * because the handle came from an int.
     */
    private boolean Native_construct(long nativeHandle) {
        if (mIs64) {
            return native_construct(nativeHandle);
        } else {
            return native_construct((int) nativeHandle);
        }
    }

    private void Native_onLoad(long nativeHandle) {
        if (mIs64) {
            native_onLoad(nativeHandle);
        } else {
            native_onLoad((int) nativeHandle);
        }
    }

    private void Native_onUnload(long nativeHandle) {
        if (mIs64) {
            native_onUnload(nativeHandle);
        } else {
            native_onUnload((int) nativeHandle);
        }
    }

    private boolean Native_setBitmap(long nativeHandle, Bitmap bitmap) {
        if (mIs64) {
            return native_setBitmap(nativeHandle, bitmap);
        } else {
            return native_setBitmap((int) nativeHandle, bitmap);
        }
    }

    private boolean Native_setColor(long nativeHandle, int color) {
        if (mIs64) {
            return native_setColor(nativeHandle, color);
        } else {
            return native_setColor((int) nativeHandle, color);
        }
    }

    private boolean Native_setSize(long nativeHandle, float size) {
        if (mIs64) {
            return native_setSize(nativeHandle, size);
        } else {
            return native_setSize((int) nativeHandle, size);
        }
    }

    private boolean Native_setProperty(long nativeHandle, Bundle data) {
        if (mIs64) {
            return native_setProperty(nativeHandle, data);
        } else {
            return native_setProperty((int) nativeHandle, data);
        }
    }

    private boolean Native_getPenAttribute(long nativeHandle, int index) {
        if (mIs64) {
            return native_getPenAttribute(nativeHandle, index);
        } else {
            return native_getPenAttribute((int) nativeHandle, index);
        }
    }

    private int Native_getColor(long nativeHandle) {
        if (mIs64) {
            return native_getColor(nativeHandle);
        } else {
            return native_getColor((int) nativeHandle);
        }
    }

    private float Native_getSize(long nativeHandle) {
        if (mIs64) {
            return native_getSize(nativeHandle);
        } else {
            return native_getSize((int) nativeHandle);
        }
    }

    private float Native_getMinSettingValue(long nativeHandle) {
        if (mIs64) {
            return native_getMinSettingValue(nativeHandle);
        } else {
            return native_getMinSettingValue((int) nativeHandle);
        }
    }

    private float Native_getMaxSettingValue(long nativeHandle) {
        if (mIs64) {
            return native_getMaxSettingValue(nativeHandle);
        } else {
            return native_getMaxSettingValue((int) nativeHandle);
        }
    }

    private boolean Native_getProperty(long nativeHandle, Bundle data) {
        if (mIs64) {
            return native_getProperty(nativeHandle, data);
        } else {
            return native_getProperty((int) nativeHandle, data);
        }
    }

    /**
     * The tool type is passed on unchanged. draw reads it from the event's first pointer.
     */
    private boolean Native_draw(long nativeHandle, MotionEvent event, RectF rect, int toolType) {
        if (mIs64) {
            return native_draw(nativeHandle, event, rect, toolType);
        } else {
            return native_draw((int) nativeHandle, event, rect, toolType);
        }
    }

    private boolean Native_redraw(long nativeHandle, MotionEvent event, RectF rect, int toolType) {
        if (mIs64) {
            return native_redraw(nativeHandle, event, rect, toolType);
        } else {
            return native_redraw((int) nativeHandle, event, rect, toolType);
        }
    }

    /**
     * The handle width is the only thing that differs between the two branches. Every other
     * argument is forwarded as is.
     */
    private RectF Native_getStrokeRect(long nativeHandle, PointF[] points, float[] timeStamps, int[] pressures,
            float width, boolean isEraser, String penName) {
        if (mIs64) {
            return native_getStrokeRect(nativeHandle, points, timeStamps, pressures, width, isEraser, penName);
        } else {
            return native_getStrokeRect((int) nativeHandle, points, timeStamps, pressures, width, isEraser, penName);
        }
    }


    /**
     * The setting string is passed through unchanged, and null is not checked here.
     */
    private boolean Native_setAdvancedSetting(long nativeHandle, String setting) {
        if (mIs64) {
            return native_setAdvancedSetting(nativeHandle, setting);
        } else {
            return native_setAdvancedSetting((int) nativeHandle, setting);
        }
    }

    private String Native_getAdvancedSetting(long nativeHandle) {
        if (mIs64) {
            return native_getAdvancedSetting(nativeHandle);
        } else {
            return native_getAdvancedSetting((int) nativeHandle);
        }
    }

    private boolean Native_isCurveEnabled(long nativeHandle) {
        if (mIs64) {
            return native_isCurveEnabled(nativeHandle);
        } else {
            return native_isCurveEnabled((int) nativeHandle);
        }
    }

    private boolean Native_setCurveEnabled(long nativeHandle, boolean state) {
        if (mIs64) {
            return native_setCurveEnabled(nativeHandle, state);
        } else {
            return native_setCurveEnabled((int) nativeHandle, state);
        }
    }

    /**
     * The 64-bit factory. It pairs with the long-handle overloads below.
     */
    private native static long native_init_64();

    /**
     * The 32-bit factory. Its int result is widened to long when stored in
     * nativeMontblancFountainPen.
     */
    private native static int native_init();

    /**
     * Each native method is declared twice, once with a long handle and once with an int handle.
     * Overload resolution on the handle's static type decides which one the wrappers call.
     */
    private native static boolean native_construct(long nativeHandle);

    private native static boolean native_construct(int nativeHandle);

    private native static void native_finalize(long nativeHandle);

    private native static void native_finalize(int nativeHandle);

    private native static void native_onUnload(long nativeHandle);

    private native static void native_onLoad(long nativeHandle);

    private native static void native_onUnload(int nativeHandle);

    private native static void native_onLoad(int nativeHandle);

    private native static boolean native_setBitmap(long nativeHandle, Bitmap bitmap);

    private native static boolean native_setBitmap(int nativeHandle, Bitmap bitmap);

    private native static boolean native_setColor(long nativeHandle, int color);

    private native static boolean native_setColor(int nativeHandle, int color);

    private native static boolean native_setSize(long nativeHandle, float size);

    private native static boolean native_setSize(int nativeHandle, float size);

    private native static boolean native_getPenAttribute(long nativeHandle, int index);

    private native static boolean native_getPenAttribute(int nativeHandle, int index);

    private native static boolean native_setProperty(long nativeHandle, Bundle data);

    private native static boolean native_setProperty(int nativeHandle, Bundle data);

    private native static int native_getColor(long nativeHandle);

    private native static int native_getColor(int nativeHandle);

    private native static float native_getSize(long nativeHandle);

    private native static float native_getSize(int nativeHandle);

    private native static float native_getMinSettingValue(long nativeHandle);

    private native static float native_getMinSettingValue(int nativeHandle);

    private native static float native_getMaxSettingValue(long nativeHandle);

    private native static float native_getMaxSettingValue(int nativeHandle);

    private native static boolean native_getProperty(long nativeHandle, Bundle data);

    private native static boolean native_getProperty(int nativeHandle, Bundle data);

    private native static ArrayList<Object> native_command(long nativeHandle, int mode, ArrayList<Object> data);

    private native static ArrayList<Object> native_command(int nativeHandle, int mode, ArrayList<Object> data);

    /**
     * Returns the bounds computed on the native side for the given points, times, pressures and
     * width.
     */
    private native static RectF native_getStrokeRect(long nativeHandle, PointF[] points, float[] timeStamps, int[] pressures,
            float width, boolean isEraser, String penName);

    private native static RectF native_getStrokeRect(int nativeHandle, PointF[] points, float[] timeStamps, int[] pressures,
            float width, boolean isEraser, String penName);

    private native static boolean native_start(long nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_start(int nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_move(long nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_move(int nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_end(long nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_end(int nativeHandle, MotionEvent event, RectF rect, int toolType);

    /**
     * The boolean result signals success. draw turns false into a SpenError report.
     */
    private native static boolean native_draw(long nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_draw(int nativeHandle, MotionEvent event, RectF rect, int toolType);

    /**
     * Called only from redrawPen, behind the same bitmap guard as native_draw.
     */
    private native static boolean native_redraw(long nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_redraw(int nativeHandle, MotionEvent event, RectF rect, int toolType);

    private native static boolean native_setReferenceBitmap(long nativeHandle, Bitmap originalImage);

    private native static boolean native_setReferenceBitmap(int nativeHandle, Bitmap originalImage);

    /**
     * Paired with native_getAdvancedSetting, which reads back the string stored through this call.
     */
    private native static boolean native_setAdvancedSetting(long nativeHandle, String setting);

    private native static boolean native_setAdvancedSetting(int nativeHandle, String setting);

    private native static String native_getAdvancedSetting(long nativeHandle);

    private native static String native_getAdvancedSetting(int nativeHandle);

    private native static boolean native_isCurveEnabled(long nativeHandle);

    private native static boolean native_isCurveEnabled(int nativeHandle);

    /**
     * The state set here is read back by native_isCurveEnabled.
     */
    private native static boolean native_setCurveEnabled(long nativeHandle, boolean state);

    private native static boolean native_setCurveEnabled(int nativeHandle, boolean state);
}
