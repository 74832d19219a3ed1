/*
 * Buy button handler for one purchase option in an OptionAdapter row. On a click it reads the
 * current user and, only when the fragment's data has a pid2, starts ShoppingAct with pid2 and the
 * option's price and period, then logs the purchase through the fragment. Without a pid2, a tap
 * does nothing.
 */
package bookdetail;

import android.view.View;

import account.AccountInfo;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.bookdtl.ShoppingAct;
import app.util3.Logger;

public final class BuyClickListener implements View.OnClickListener {
    public final BookDtlFragment.OptionAdapter holder;
    public final BookDtlFragment.BuyItem option;

    public BuyClickListener (final BookDtlFragment.OptionAdapter holder, final BookDtlFragment.BuyItem option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onClick (final View v) {

        final AccountInfo aii = holder.activity.app.getEnjoyUser();
        final BookDtlFragment fragment = holder.fragment;

        if (fragment.data.getPid2() != null) {
            final int pid = fragment.data.getPid2();
            final int factory = option.price;
            final String timeSpan = option.period;
            final BookDtlAct2c activity = holder.activity;
            ShoppingAct.start(pid, factory, activity, aii, timeSpan);

            // The tracked value is option.months, or 0 with a warning when it is null.
            Integer sellingPrc = option.months;

            if (sellingPrc == null) {
                Logger.warn("tvBuy.onClick(): sellingPrc == null");
                sellingPrc = 0;
            }

            fragment.trackPurchase(activity, sellingPrc.intValue());
        }
    }
}
