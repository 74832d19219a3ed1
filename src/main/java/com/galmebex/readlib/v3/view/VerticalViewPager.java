/*
 * Makes ViewPager page vertically. Touch coordinates are swapped between the axes before the pager
 * reads them, and a page transformer moves each page from its horizontal slot to a vertical one.
 * Interception swaps the coordinates back so that child views still see the real touch.
 */
package com.galmebex.readlib.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 垂直翻頁的 ViewPager：頁面上下滑動切換。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Pages are moved back along x and shifted along y, so a horizontal pager scrolls
        // vertically.
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the x and y coordinates of the event, scaled to the view size, so that a vertical
     * drag is read as a horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scaling keeps the relative position: in a 1080 by 1920 view, (540, 480) becomes (270,
        // 960), and a second swap restores it.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is given back its own coordinates for the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike interception, the event is not swapped back here.
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Places each page on top of the other along y instead of side by side.
     */
    public static final class VerticalTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // Undoes the pager's horizontal offset and moves the page by the same fraction of
                // its height: at position 0.5 it is shifted back half a width and down half a
                // height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        }
    }
}
