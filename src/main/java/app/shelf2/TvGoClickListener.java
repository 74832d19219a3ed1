package app.shelf2;

import android.view.View;

import app.util3.Logger;
import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

/**
 * Handles the go button of the not-logged-in shelf notice by opening the login screen (request code 7).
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
            LoginAct2c.start(act, 7);
        else
            Logger.error("prvProcViewTvGo(): act == null");
    }
}
