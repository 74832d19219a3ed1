package com.galmebex.dp.books.android;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: finding a view by its text, reading the shown texts, waiting for an answer, drawing
 * frames.
 */
public final class Views {

    private Views() {
    }

    /** The view that takes the clicks on the given text: the text itself or the nearest parent with a listener. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            final View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the visible text views under v, in order. */
    public static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Requests run on background threads; their answers come back on the main looper. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Robolectric draws no frames: draw the window while the clock moves, so layout passes run. */
    public static void frames(View root) {
        final Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.RGB_565));
        for (int i = 0; i < 10; i++) {
            root.requestLayout();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }
}
