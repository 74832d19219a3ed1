package app.shelf2;

import android.view.View;

import app.log.Logger;
import com.galmebex.dp.books.android.main.MainAct2c;

/**
 * Handles the go button of the empty shelf notice by switching the main activity to tab 7.
 */
public final class TvGoClickListener implements View.OnClickListener {

    public final ShelfFragment.EmptyStateCtl holder;

    public TvGoClickListener(ShelfFragment.EmptyStateCtl holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The host activity may already be gone, so null is checked before switching tabs.
        MainAct2c act = (MainAct2c) holder.fragment.getHostActivity();
        if (act != null)
            MainAct2c.showTab(act, 7);
        else
            Logger.log("prvProcViewTvGo(): act == null");
    }
}
