/*
 * Handles taps on a tag card in a TagList. It ignores cards without a tag and tags already
 * selected, and passes a new choice to the list's holder.
 */
package com.galmebex.readlib.v3.view;

import android.view.View;

import androidx.cardview.widget.CardView;

public final class TagClickListener implements View.OnClickListener {
    public final TagList tagList;

    public TagClickListener(final TagList tagList) {
        this.tagList = tagList;
    }

    @Override
    public final void onClick(View v) {
        final TagList.Tag tag = TagList.TagViewHolder.Companion.forView(v).getTag();
        if (null == tag)
            return;

        //bypass if is selected.
        if (tag.getSelected())
            return;

        //region 决定如何更动 View
        final int shape = tagList.getShape();
        // Only shape 0 changes the selection here; other shapes leave the cards alone but still
        // notify the holder.
        if (0 == shape) {
            tagList.clearSelection();
            tag.setSelected(true);
            tagList.updateTagState(true, (CardView) v);
        }
        //endregion
        tagList.getHolder().onTagSelected(tag);
    }
}
