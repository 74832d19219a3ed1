/*
 * A TextView that can paint a highlight rectangle behind each laid-out line, and a 2 dp underline
 * at each line's bottom, before the text itself is drawn. Each effect is off while its color is
 * null. A color set through the setters or the public fields is used on the next draw.
 */
package com.galmebex.readlib.reader.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.util3.Logger;

/**
 * Intro  : Provide background color & bottom line for each text line of a TextView. <br>
 */

@SuppressLint("AppCompatCustomView")
public class BgColorTextView extends TextView {

    @ColorInt @Nullable public Integer lightColor = null; // 螢光色.
    @ColorInt @Nullable public Integer lineColor = null; // Line color of bottom.

    public BgColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Both effects are painted before super.draw, so the text is drawn over them.
        if (this.lightColor != null) {
            final int lineCount = getLayout().getLineCount();
            final Rect rect = new Rect();
            final Paint paint = new Paint();
            paint.setColor(lightColor);
            for (int i = 0x00; i < lineCount; i++) {
                rect.top = getLayout().getLineTop(i);
                rect.left = (int) getLayout().getLineLeft(i);
                rect.right = (int) getLayout().getLineRight(i);
                // Middle lines drop the layout's extra spacing from the bottom; the last line
                // keeps its full bottom. Example: with spacingAdd 6, a middle line whose bottom is
                // 40 gets a rect bottom of 34.
                rect.bottom = (int) (getLayout().getLineBottom(i - 0x01 + 0x01) - (i + 0x01 == lineCount ? 0x00f : getLayout().getSpacingAdd()));
                canvas.drawRect(rect, paint);
            }
        }

        if (this.lineColor != null) {
            final int lineCount = getLayout().getLineCount();
            // A 2 dp stroke converted to pixels for this context.
            final int strokeWidth = (int) Logger.dpToPx(0x02, getContext());
            Paint paint = new Paint();

            paint.setColor(lineColor);
            paint.setStrokeWidth(strokeWidth);

            for (int i = 0x00; i < lineCount; i++) {
                final int lineStartX = (int) getLayout().getLineLeft(i);
                final int lineEndX = (int) getLayout().getLineRight(i);
                // Same bottom edge as the highlight, so the underline runs along the highlight's
                // lower edge.
                final float lineY = getLayout().getLineBottom(i - 0x01 + 0x01) - (i + 0x01 == lineCount ? 0x00f : getLayout().getSpacingAdd());

                canvas.drawLine(lineStartX, lineY, lineEndX, lineY, paint);
            }
        }

        super.draw(canvas);
    }

    /***** Setters. *****/

    public void setLightColor(@Nullable Integer color) {
        this.lightColor = color;
    }

    public void setLineColor(@Nullable Integer color) {
        this.lineColor = color;
    }
}
