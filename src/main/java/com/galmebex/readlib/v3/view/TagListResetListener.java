/*
 * Click listener that tells the TagList's holder the selection was cleared; it changes no tag
 * state itself.
 */
package com.galmebex.readlib.v3.view;

import android.view.View;

public final class TagListResetListener implements View.OnClickListener {
    public final TagList tagList;

    public TagListResetListener(final TagList tagList) {
        this.tagList = tagList;
    }

    @Override
    public final void onClick(View v) {
        tagList.getHolder().onSelectionCleared();
    }
}
