/*
 * Fills the shared book detail page of BookDtlAct2c from one serialized ProductInfoData product
 * rather than a single book. initViews must run first, since nearly every getter reads info, which
 * it sets from the arguments. The getters then answer the host with the set's name, memo, cover
 * and prices, or with empty strings and null for fields a set lacks. The bottom list holds the
 * set's items through SeriesBookAdapter, whose clicks open each item's own detail screen.
 * bindExtraViews turns the buy button into a price label that calls startPurchase.
 */
package bookdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import appbase.App2;
import app.book.detail.BookDtlActivity;
import app.book.ui.BookListAdapter;
import app.catalog.json.ProductInfoData;
import app.model2.BookBase;
import app.util.format.Strings;
import app.util3.Logger;
import view.effects.ViewEffects;

import java.util.List;

/**
 * Series page: one product that sells the books of a set together. BookDtlAct2c hosts it with the
 * arguments "sort", "jsonSerDtlData" (ProductInfoData) and "actTitle". The books of the set are
 * listed below, and the buy button goes straight to checkout (see startPurchase).
 */
public class MultiBookDetailFragment extends BaseBookDetailFragment {

    /**
     * The product sort from the arguments; it may be null, and an item click falls back to it when
     * the item carries no sort of its own.
     */
    @Nullable
    public String sort;

    /**
     * Null until initViews runs; read by nearly every override below.
     */
    public ProductInfoData.ProductInfo info;

    @Override
    public void initViews () {
        // Requires the "jsonSerDtlData" argument; a missing bundle or key throws here.
        final Bundle args = getArguments();
        sort = args.getString("sort");
        info = ((ProductInfoData) args.getSerializable("jsonSerDtlData")).info;
    }

    @Nullable
    @Override
    public String getType () {
        return sort;
    }

    @Nullable
    @Override
    public String getCategory () {
        return null;
    }

    /**
     * A set page turns off auto-loading, downloading and the multi-column layout.
     */
    @Override
    public boolean isAutoLoad () {
        return false;
    }

    @Override
    public boolean isDownloadable () {
        return false;
    }

    @Override
    public boolean isMultiColumn () {
        return false;
    }

    /**
     * Only the first tab (the set's memo) has content.
     */
    @Override
    public void onPageSelected (@NonNull final BookDtlActivity activity, final int index) {
        final BookDtlAct2c act = (BookDtlAct2c) activity;
        // Index 1 records the introduction view with the memo's title; any other index only logs
        // an error.
        if (index == 1) {
            trackIntroduction(act, getIntroTitle(act));
        } else {
            Logger.error("MultiBookDetailFragment.onPageSelected(): Unexpected introInd <" + index + ">");
        }
    }

    @Override
    public boolean isFreeEng () {
        // Only a selling price of exactly 0 marks the set as free.
        return info.sellingPrice == 0;
    }

    /**
     * The product id of the purchase page
     */
    @Nullable
    @Override
    public Integer getProductId () {
        return info.ecId;
    }

    @Nullable
    @Override
    public Integer getBookId2 () {
        return info.mPid;
    }

    @Nullable
    @Override
    public Long getPrice () {
        // The int selling price widened to long, so 350 becomes 350L; this never returns null.
        return (long) info.sellingPrice;
    }

    @Nullable
    @Override
    public String getRetailPrice () {
        // The retail price is left out for zero-price sets.
        if (info.sellingPrice != 0) {
            // Example: sellingPrice 350 with retailPrice 500 returns "500", while sellingPrice 0
            // returns null whatever the retail price is.
            return String.valueOf(info.retailPrice);
        }
        return null;
    }

    @Override
    public String getBookId () {
        // Empty, because the set's ids come from getProductId and getBookId2 instead.
        return "";
    }

    @NonNull
    @Override
    public String getBookTitle () {
        return info.name;
    }

    @NonNull
    @Override
    public String getCategoryName () {
        return "";
    }

    @NonNull
    @Override
    public String getCatalog () {
        return "";
    }

    @NonNull
    @Override
    public String getDescription () {
        return "";
    }

    @NonNull
    @Override
    public String getIntroduction () {
        return info.multiMemo;
    }

    @NonNull
    @Override
    public String getAuthor () {
        return "";
    }

    @NonNull
    @Override
    public String getAuthorName () {
        return "";
    }

    @NonNull
    @Override
    public String getCoverUrl () {
        return info.cover;
    }

    @Override
    public String getCachedCoverPath () {
        // Built from the cover URL followed by the fixed text "_MultiBookDtlFrag", which gives
        // this page's cached cover a path of its own.
        return Strings.appendTexts(new StringBuilder(), info.cover, "_MultiBookDtlFrag");
    }

    @NonNull
    @Override
    public String getPublishDate () {
        return "";
    }

    @NonNull
    @Override
    public String getPublisher () {
        return "";
    }

    @NonNull
    @Override
    public String getMagazineName () {
        return "";
    }

    @Override
    public String getSource () {
        return "";
    }

    /**
     * The books of the set
     */
    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public List<? extends BookBase> getBtmBookList1 () {
        // The cast goes through List<?> and is unchecked, so the element types are not checked
        // here; a wrong element would fail only where it is read as a BookBase.
        return (List<? extends BookBase>) (List<?>) info.itemList;
    }

    @Nullable
    @Override
    public List<? extends BookBase> getBtmBookList2 () {
        // Null, because the page has only the first bottom list.
        return null;
    }

    @Override
    public String getBtmTitle1 (@NonNull final BookDtlAct2c activity) {
        return activity.getStringFormatted(R.string.series_books);
    }

    @Override
    public String getBtmTitle2 (@NonNull final BookDtlAct2c activity) {
        return "";
    }

    @NonNull
    @Override
    public BookListAdapter<?> createBtmAdapter1 (@NonNull final BookDtlAct2c activity, @NonNull final List<? extends BookBase> bookList) {
        return new SeriesBookAdapter(activity, bookList);
    }

    @NonNull
    @Override
    public BookListAdapter<?> createBtmAdapter2 (@NonNull final BookDtlAct2c activity, @NonNull final List<? extends BookBase> bookList) {
        return new SeriesBookAdapter(activity, bookList);
    }

    /**
     * The buy button shows the set's price and starts the purchase; the trial button is hidden.
     */
    @Override
    public void bindExtraViews (@NonNull final BookDtlAct2c activity, @NonNull final View view) {
        final TextView tvGet = view.findViewById(R.id.tvGet);
        // Example: a sellingPrice of 350 goes into the price_nt_xxx format as the string "350".
        tvGet.setText(activity.getStringFormatted(R.string.price_nt_xxx, String.valueOf(info.sellingPrice)));
        tvGet.setOnClickListener(new BuyButtonListener());
        // Color C1 with the same App2.PRESS_COLOR press tint that the title bar toggle gets in
        // BookViewBinder.bind.
        tvGet.setBackgroundResource(R.color.C1);
        ViewEffects.applyPressEffectColor(tvGet, App2.PRESS_COLOR);
        view.findViewById(R.id.tvGetForPreview).setVisibility(View.GONE);
    }

    /**
     * An inner class, so each listener calls startPurchase on the fragment that bound it.
     */
    public final class BuyButtonListener implements View.OnClickListener {
        @Override
        public void onClick (final View v) {
            startPurchase();
        }
    }

    /**
     * A book of the set opens its own detail screen.
     */
    public final class SeriesBookAdapter extends ExecutorBookListAdapter {

        public SeriesBookAdapter (@NonNull final BookDtlAct2c activity, @NonNull final List<? extends BookBase> items) {
            super(activity, items, false);
        }

        @Override
        public void onBookClick (@NonNull final BookBase book) {
            // The host is null once the adapter has lost it, and the click is then ignored; the
            // cast expects the host to be a BookDtlAct2c.
            final BookDtlAct2c activity = (BookDtlAct2c) getHostActivity();
            if (activity == null) { return; }
            // A ProductListItem opens under its own sort; any other BookBase uses the page's sort,
            // which may be null.
            final String bookSort = (book instanceof ProductInfoData.ProductListItem) ? ((ProductInfoData.ProductListItem) book).sort : sort;
            final BookDtlActivity.BookRef ref = new BookDtlActivity.BookRef();
            // The opened screen's ref carries the set's name as its title, and book.getPid()
            // identifies the item.
            ref.title = info.name;
            BookDtlAct2c.launch(activity, ref, bookSort, book.getPid(), false);
        }
    }
}
