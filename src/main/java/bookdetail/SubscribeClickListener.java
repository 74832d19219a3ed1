/*
 * Subscribe button handler for one newspaper subscription option. A tap shows a yes/no dialog
 * naming the subscription, and only Yes calls FreeShippingTask.loadFreeShipping, with a
 * SubscribeCallback for the fragment. The name comes from the cached category JSON: the news
 * section entry whose id equals the option's productId. It falls back to the fragment data's name
 * when there is no cache or no entry matches.
 */
package bookdetail;

import android.content.DialogInterface;
import android.view.View;

import account.AccountInfo;
import app.category.BookCateJson;
import com.galmebex.dp.books.android.R;
import app.util3.Logger;
import app.request.FreeShippingTask;

public final class SubscribeClickListener implements View.OnClickListener {

    public final BookDtlFragment.OptionAdapter holder;
    public final BookDtlFragment.SubscribeItem option;

    public SubscribeClickListener (final BookDtlFragment.OptionAdapter holder, final BookDtlFragment.SubscribeItem option) {
        this.holder = holder;
        this.option = option;
    }

    @Override
    public final void onClick (final View v) {

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick (final DialogInterface dialog, final int which) {

                // The user id and token are read when Yes is pressed, not when the dialog opens.
                final AccountInfo aii = holder.activity.app.getEnjoyUser();
                FreeShippingTask.loadFreeShipping(holder.activity, aii.userId, option.bookId, option.period, aii.token, new BookDtlFragment.SubscribeCallback(holder.fragment));
            }
        };

        final BookCateJson json = BookCateJson.fromPref(holder.activity.app);
        String name = null;

        if (json != null) {
            final int productId = option.productId;

            // The first matching id wins; later entries with the same id are ignored.
            for (final Object entry : json.newsSection.sectionList) {
                final BookCateJson.SubscriptionItem item = (BookCateJson.SubscriptionItem)entry;

                if (item.id == productId) {
                    name = item.name;
                    break;
                }
            }
        }

        if (name == null) {
            name = holder.fragment.data.getName();
        }

        final String msg = holder.activity.getStringFormatted(R.string.subscribe_newspapers_alert, name);
        // The negative button gets no listener, so No only closes the dialog.
        Logger.showYesNoDialog(holder.activity, msg, listener, null);
    }
}
