/*
 * Click handler that sends one discount entry's discountUrl to the stored fragment's
 * onExternalUrl; both the fragment and the entry are fixed at construction.
 */
package bookdetail;

import android.view.View;

import app.catalog.json.BookDetailData;

public final class BrowserLinkClickListener implements View.OnClickListener {

    public final BookDtlFragment fragment;
    public final BookDetailData.DiscountData link;

    public BrowserLinkClickListener (final BookDtlFragment fragment, final BookDetailData.DiscountData link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public final void onClick (final View v) {
        fragment.onExternalUrl(link.discountUrl);
    }
}
