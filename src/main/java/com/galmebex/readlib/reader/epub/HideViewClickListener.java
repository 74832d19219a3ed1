/*
 * On click, hides the popup holder's view and clears its item. When the view is null, nothing
 * happens and the item is kept.
 */
package com.galmebex.readlib.reader.epub;

import android.view.View;

public final class HideViewClickListener implements View.OnClickListener {

    public final EpubAct.PopupHolder holder;

    public HideViewClickListener(EpubAct.PopupHolder inst) {
        this.holder = inst;
    }

    @Override
    public final void onClick(View paramView) {

        if (this.holder.view != null) {
            this.holder.view.setVisibility(View.GONE);
            this.holder.item = null;
        }

    }

}
