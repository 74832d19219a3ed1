/*
 * Builds a horizontal row of round dots. setIndCount makes one empty View per page and
 * setSelectedInd paints them, so setIndCount must run first and setSelectedInd again on each page
 * change.
 */
package com.galmebex.readlib.v3.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;

/**
 * A row of page indicator dots under a pager; the dot of the selected page has the accent colour.
 */
public final class IndicatorList extends LinearLayout {

    public IndicatorList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Rebuilds the row with one dot per page, the first one selected. */
    public final void setIndCount(int count) {
        removeAllViews();
        // Dots are 6 dp square with half that as side margins, truncated to whole pixels, so at
        // density 1.5 a dot is 9 px with 4 px margins.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // New dots have no background until painted, so the first page is marked here.
        setSelectedInd(0);
    }

    /**
     * An index outside 0 to count-1 leaves every dot in C8, and a fresh drawable is made for each
     * dot on every call.
     */
    public final void setSelectedInd(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), i == index ? R.color.C1 : R.color.C8));
            getChildAt(i).setBackground(dot);
        }
    }
}
