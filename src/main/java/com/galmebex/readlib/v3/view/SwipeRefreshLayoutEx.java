/*
 * SwipeRefreshLayout that decides whether pull-to-refresh may start by looking at a set of
 * descendant views. setSwipeableChildren resolves that set from ids, and canChildScrollUp reads
 * it.
 */
package com.galmebex.readlib.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util3.Logger;

/**
 * 此類別為加強版RSwipeRefreshLayout，避免部分Children在頂端向下滑動時，無法成功觸發下拉重新整理。
 */
public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {

    @Nullable
    public View[] swipeableChildren;

    public SwipeRefreshLayoutEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canChildScrollUp() {
        // With no views set this reports true, which the base class reads as scrollable content,
        // so refresh never starts.
        if (swipeableChildren == null || swipeableChildren.length <= 0) {
            return true;
        }
        for (View view : swipeableChildren) {
            // Null, hidden or still-scrollable views are skipped; the first shown view already at
            // its top returns false and lets refresh begin.
            if (view == null || !view.isShown() || view.canScrollVertically(-1)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 設定在頂部向下滑動時，要檢查是否<code>canScrollVertically()</code>的View ，例如：<code>RecyclerView</code>，
     * 由於此類別是繼承SwipeRefreshLayout，而SwipeRefreshLayout在只接受一個child，所以對於有多個RecyclerView使用者只能須以此方法設定。
     * @param ids 須檢查的views
     */
    public void setSwipeableChildren(@Nullable int... ids) {
        if (ids == null) {
            Logger.error("setSwipeableChildren(): ids == null");
            this.swipeableChildren = null;
            return;
        }
        this.swipeableChildren = new View[ids.length];
        for (int i =0; i < ids.length; i++) {
            // findViewById searches only this layout's subtree, so call this after the children
            // are inflated; an unknown id leaves a null slot that canChildScrollUp skips.
            View v = findViewById(ids[i]);
            this.swipeableChildren[i] = v;
        }
    }



}
