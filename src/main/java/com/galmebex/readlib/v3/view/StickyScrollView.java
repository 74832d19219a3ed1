/*
 * Adds no behaviour of its own to NestedScrollView, and the two-argument constructor lets the view
 * be inflated from layout XML.
 */
package com.galmebex.readlib.v3.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The category page's scroll view (layout v3_ssv_cate_sub_dtl): a nested scroll view holding the
 * tag bar and the book list, whose scrolling the page follows to load more.
 */
public class StickyScrollView extends NestedScrollView {

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
