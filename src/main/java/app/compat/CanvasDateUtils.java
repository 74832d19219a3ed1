/*
 * Thin wrappers around a canvas clip, an ISO-style date-time formatter and a StrictMode builder
 * flag.
 */
package app.compat;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;

import java.time.format.DateTimeFormatter;

public final class CanvasDateUtils {
    public static void clipCanvasOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static DateTimeFormatter isoDateFormatter() {
        // The Z letter writes the offset without a colon, such as +0800, and each call builds a
        // new formatter.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
