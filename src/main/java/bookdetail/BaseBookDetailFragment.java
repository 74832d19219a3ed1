/*
 * Builds the shared book-detail screen and runs its purchase and analytics steps, while subclasses
 * supply the data through abstract getters and hooks. createView lets the parent inflate the view,
 * calls initViews, then fills the header, intro tabs, author and info rows, free tag, retail price
 * and two optional bottom book lists from those getters, with bindExtraViews run just before the
 * lists. startPurchase checks the login first. It then either opens ShoppingAct directly or slides
 * in an options panel, reusing one TranOptPanel kept in loader. Every analytics event logged here
 * carries the name from getItemName.
 */
package bookdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountInfo;
import app.book.ui.BookCoverCache;
import app.book.ui.BookListAdapter;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.bookdtl.ShoppingAct;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;
import appbase.App2;
import common.UrlBuilder;
import app.book.detail.ActionClickListener;
import app.book.detail.BookDtlActivity;
import app.book.detail.BookDtlFragment;
import app.book.detail.CloseClickListener;
import app.book.detail.ExpandClickListener;
import app.book.detail.IntroHeightCheck;
import app.book.detail.TranOptClickListener;
import app.book.detail.TranOptPanel;
import view.effects.ColorFilterEffect;
import view.effects.ViewEffects;
import app.util3.DrawableFactory;
import app.util3.Logger;
import app.lib.LibraryInfo;
import app.model2.BookBase;
import app.ui.AnalyticsActivity;
import app.ui.BaseActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Several methods cast the host to BookDtlAct2c, so any concrete subclass must run inside that
 * activity.
 */
public abstract class BaseBookDetailFragment extends BookDtlFragment<BookDtlActivity<?, ?>> {

    @Override
    @NonNull
    public View createView (
            @NonNull final BookDtlActivity activity,
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        // Narrows the activity and delegates to the typed overload below; a host of any other
        // class fails this cast with ClassCastException.
        return createView((BookDtlAct2c)activity, inflater, container, savedInstanceState);
    }

    @Override
    public final void onOpenBook (@NonNull final BookDtlActivity activity) {
        final AnalyticsActivity act = (BookDtlAct2c)activity;
        final String itemName = getItemName();
        // Logs a share event tagged with a fixed origin label and the item name.
        final Bundle bundle = new Bundle();
        bundle.putString("origin", "出版品");
        bundle.putString("item_name", itemName);
        AnalyticsActivity.logEvent(act.app, "share", bundle);
    }

    @Override
    public final void onExternalUrl (@NonNull final String url) {

        final BookDtlAct2c act = (BookDtlAct2c)getHostActivity();

        // With no host activity there is nothing to launch the in-app browser from, so the URL is
        // dropped after logging.
        if (act == null) {
            Logger.error(className + ".prvShowInAppBrowser(): act == null");
            return;
        }

        InAppBrowserAct2c.Opener.open(act, url);
    }

    @Override
    public final boolean isDrawMaskEnabled () {
        return true;
    }

    /**
     * Needs a logged-in user, then takes one of two paths: direct checkout for multi-book
     * fragments and type B, or the transaction options panel for every other type.
     */
    public final void startPurchase () {

        final BookDtlAct2c activity = (BookDtlAct2c)getHostActivity();

        if (activity == null) { return; }

        final AccountInfo aii = activity.app.getEnjoyUser();
        final boolean isAuthenticated = aii.isLoggedIn();

        // A guest gets a yes/no prompt where Yes opens the login screen and No does nothing; this
        // call ends here either way, so no purchase step runs.
        if (!isAuthenticated) {
            final DialogInterface.OnClickListener listener0 = new LoginClickListener(activity);
            final DialogInterface.OnClickListener listener1 = new NoopClickListener();
            final String msg = activity.getStringFormatted(R.string.log_in_alert);
            Logger.showYesNoDialog(activity, msg, listener0, listener1);
            return;
        }

        // A MultiBookDetailFragment takes the direct path whatever getType returns, and its
        // checkout is tagged "multi"; a type-B single book passes null.
        final boolean isTypeB = this instanceof MultiBookDetailFragment;

        if (isTypeB || "B".equals(getType())) {
            final String from = isTypeB ? "multi" : null;
            final Integer bookId = getBookId2();
            final Integer productId = getProductId();

            // Checkout needs both ids; if either is null, nothing opens and nothing is tracked.
            if ((productId != null) && (bookId != null)) {
                ShoppingAct.start(bookId, productId, activity, aii, from);
                final Long price = getPrice();

                long unboxingPrice;

                // A missing price is still tracked, as 0, rather than skipping the event.
                if (price == null) {
                    Logger.warn("prvBuyBook(): price == null");
                    unboxingPrice = 0L;
                } else {
                    unboxingPrice = price;
                }

                trackPurchase(activity, unboxingPrice);
            }

            return;
        }

        // With the default null adapter from getTranOptAdapter, the call ends here without showing
        // anything.
        final RecyclerView.Adapter<?> adapter = getTranOptAdapter();

        if (adapter == null) { return; }

        // The panel is created once and kept in loader, so later taps reuse the same TranOptPanel
        // and its state.
        if (loader == null) {
            loader = new TranOptPanel(this);
        }

        // Slide the option list in from the bottom of the fragment's root view
        final TranOptPanel panel = loader;
        final BookDtlFragment<?> host = panel.fragment;
        final ViewGroup root = (ViewGroup)host.getView();

        if (root == null) { return; }

        final BaseActivity hostActivity = host.getHostActivity();

        if (hostActivity == null) { return; }

        panel.animating = false;
        // Removing a panel left attached by an earlier tap keeps repeated taps from stacking
        // copies in the root.
        final RelativeLayout oldPanel = root.findViewById(R.id.rlTranOpt);

        if (oldPanel != null) {
            root.removeView(oldPanel);
        }

        // Inflated against root for its layout params only; it is attached by the addView call
        // below.
        final RelativeLayout rlTranOpt = (RelativeLayout)hostActivity.createLayoutInflater().inflate(R.layout.v3_rl_book_dtl_tran_opt, root, false);
        final RecyclerView rvTranOpt = rlTranOpt.findViewById(R.id.rvTranOpt);
        // The list height is set to half the display height, e.g. 960 px on a screen 1920 px tall.
        new ViewEffects(rvTranOpt).setHeight(Logger.getDisplayMetrics2(hostActivity).heightPixels / 2);
        rvTranOpt.setLayoutManager(new LinearLayoutManager(hostActivity.createThemedContext(0)));
        rvTranOpt.setAdapter(adapter);
        root.addView(rlTranOpt);
        // The backdrop fades in while the list slides up from the bottom.
        ViewEffects.fadeIn(-1L, rlTranOpt);
        ViewEffects.animateIn(com.radaee.viewlib.R.anim.translate_in_from_bottom_500, -1L, rvTranOpt);
        // Taps on the backdrop go to TranOptClickListener, which gets the shared panel.
        rlTranOpt.setOnClickListener(new TranOptClickListener(panel));
    }

    /**
     * Logs an ecommerce purchase with the given price as value and a fixed TWD currency;
     * startPurchase and BuyClickListener pass 0 when their amount is null.
     */
    public final void trackPurchase (@NonNull final BookDtlAct2c act, final long price) {
        final Bundle bundle = new Bundle();
        bundle.putString("item_name", getItemName());
        bundle.putLong("value", price);
        bundle.putString("currency", "TWD");
        AnalyticsActivity.logEvent(act.app, "ecommerce_purchase", bundle);
    }

    /**
     * Logs a book_introduction event with the given type and the item name.
     */
    public final void trackIntroduction (@NonNull final BookDtlAct2c act, @NonNull final String type) {
        final Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("item_name", getItemName());
        AnalyticsActivity.logEvent(act.app, "book_introduction", bundle);
    }

    /**
     * The name is built by UrlBuilder from the default library info, the product type and the
     * title.
     */
    @NonNull
    public final String getItemName () {
        return UrlBuilder.buildUrl(LibraryInfo.createDefault(), getType(), getBookTitle());
    }

    /**
     * Each adapter owns a one-thread pool, so jobs submitted to its executor run one at a time in
     * submission order. As an inner class, each instance also holds a reference to its fragment.
     */
    public abstract class ExecutorBookListAdapter extends BookListAdapter<BookDtlAct2c> {

        @NonNull
        public final ExecutorService executor;

        public ExecutorBookListAdapter (
                @NonNull final BookDtlAct2c activity,
                @NonNull final List items,
                final boolean typeSpecified
        ) {
            super(activity, items, 1, typeSpecified);
            executor = Executors.newFixedThreadPool(1);
        }

        @Nullable
        @Override
        public final ExecutorService getExecutor () {
            return executor;
        }
    }

    /**
     * Called by createView right after the parent inflates the view, before any field is bound.
     */
    public abstract void initViews ();

    public abstract boolean isFreeEng ();

    /**
     * Direct checkout in startPurchase needs both getProductId and getBookId2 to be non-null;
     * getPrice only feeds the purchase event.
     */
    @Nullable
    public abstract Integer getProductId ();

    @Nullable
    public abstract Integer getBookId2 ();

    @Nullable
    public abstract Long getPrice ();

    /**
     * A non-null value is shown struck through; null leaves the retail price view as the layout
     * has it.
     */
    @Nullable
    public abstract String getRetailPrice ();

    /**
     * Null or empty hides the matching bottom section; list 1 is bound before list 2.
     */
    @Nullable
    public abstract List<? extends BookBase> getBtmBookList2 ();

    @Nullable
    public abstract List<? extends BookBase> getBtmBookList1 ();

    /**
     * The default null turns off the options panel in startPurchase; a subclass overrides this to
     * enable it.
     */
    @Nullable
    public RecyclerView.Adapter<?> getTranOptAdapter () {
        return null;
    }

    public abstract String getBtmTitle1 (@NonNull BookDtlAct2c activity);

    public abstract String getBtmTitle2 (@NonNull BookDtlAct2c activity);

    /**
     * Called after all shared fields are bound and before the bottom lists, so a subclass can
     * adjust or add views.
     */
    public abstract void bindExtraViews (@NonNull BookDtlAct2c activity, @NonNull View view);

    /**
     * Only called with a non-empty list, and the same holds for createBtmAdapter2.
     */
    @NonNull
    public abstract BookListAdapter<?> createBtmAdapter1 (@NonNull BookDtlAct2c activity, @NonNull List<? extends BookBase> bookList);

    @NonNull
    public abstract BookListAdapter<?> createBtmAdapter2 (@NonNull BookDtlAct2c activity, @NonNull List<? extends BookBase> bookList);

    /**
     * Binds the screen in a fixed order: header buttons, media icon, intro tabs, name and author,
     * info rows, free tag, retail price, subclass extras, then the bottom lists.
     */
    @NonNull
    public View createView (
            @NonNull final BookDtlAct2c activity,
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable
            final Bundle savedInstanceState
    ) {
        final View v = super.createView(activity, inflater, container, savedInstanceState);
        initViews();

        // actTitle comes from the fragment arguments; with no arguments or no such key, the title
        // view gets null and shows empty text.
        final Bundle args = getArguments();
        String actTitle = null;

        if (args != null) {
            actTitle = args.getString("actTitle");
        }

        final ImageView ivBack = v.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new CloseClickListener(this));
        // Both header icons get the same press tint.
        ColorFilterEffect.apply(ivBack, App2.PRESS_COLOR);

        final ImageView ivShare = v.findViewById(com.galmebex.tools.snslogin.R.id.ivShare);
        ivShare.setOnClickListener(new ActionClickListener(this));
        ColorFilterEffect.apply(ivShare, App2.PRESS_COLOR);

        TextView tvActTitle = v.findViewById(R.id.tvActTitle);
        tvActTitle.setText(actTitle);

        final View ivMedia = v.findViewById(R.id.ivMedia);

        final int visibility;

        if (isDownloadable()) {
            // The media icon is a tenth of half the screen width, truncated at each step, with the
            // size_24 dimension as a floor. A 1081 px wide screen gives 540, then 54 px, unless
            // the dimension is larger.
            int cmd = (int) ((int) (Logger.getDisplayMetrics2(activity).widthPixels * 0.5) * 0.1);
            int minSize = activity.getDimenPixelSize(R.dimen.size_24);
            ViewEffects.setViewSize(ivMedia, (cmd < minSize) ? minSize : cmd, (cmd < minSize) ? minSize : cmd);
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        ivMedia.setVisibility(visibility);

        // rlIntro is required; without it, the else branch below finishes the activity.
        rootLayout = v.findViewById(R.id.rlIntro);

        if (rootLayout != null) {
            contentLayout = rootLayout.findViewById(R.id.rlWebView);
            final TextView tvIntro1 = rootLayout.findViewById(R.id.tvIntro1);
            final TextView tvIntro2 = rootLayout.findViewById(R.id.tvIntro2);
            final TextView tvIntro3 = rootLayout.findViewById(R.id.tvIntro3);
            introViews.add(tvIntro1);
            introViews.add(tvIntro2);
            introViews.add(tvIntro3);
            tvIntro1.setText(getIntroTitle(activity));
            tvIntro2.setText(getHeaderTitle(activity));
            tvIntro3.setText(getSectionTitle(activity));
            String introKey = getIntroduction();
            // Each tab keeps its index (1 to 3) and content key in the TabState that stateOf
            // returns for that view; a tab whose key is empty is hidden.
            final TabState state1 = TabState.stateOf(tvIntro1);
            state1.index = 1;
            state1.key = introKey;
            String coverKey = getCatalog();
            final TabState state2 = TabState.stateOf(tvIntro2);
            state2.index = 2;
            state2.key = coverKey;
            String newsKey = getMagazineName();
            final TabState state3 = TabState.stateOf(tvIntro3);
            state3.index = 3;
            state3.key = newsKey;
            final int vib1 = TabState.stateOf(tvIntro1).key.isEmpty() ? View.GONE : View.VISIBLE;
            tvIntro1.setVisibility(vib1);
            final int vib2 = TabState.stateOf(tvIntro2).key.isEmpty() ? View.GONE : View.VISIBLE;
            tvIntro2.setVisibility(vib2);
            final int vib3 = TabState.stateOf(tvIntro3).key.isEmpty() ? View.GONE : View.VISIBLE;
            tvIntro3.setVisibility(vib3);

            // If any tab is hidden, both separators are hidden, even when two tabs remain; a
            // missing separator only logs a warning.
            if (tvIntro1.getVisibility() == View.GONE
                    || tvIntro2.getVisibility() == View.GONE
                    || tvIntro3.getVisibility() == View.GONE) {
                View vSep1 = rootLayout.findViewById(R.id.vSep1);

                if (vSep1 != null) {
                    vSep1.setVisibility(View.GONE);
                } else {
                    Logger.warn("prvProcViewRlIntroHideVSep(): vSep == null");
                }

                View vSep2 = rootLayout.findViewById(R.id.vSep2);

                if (vSep2 != null) {
                    vSep2.setVisibility(View.GONE);
                } else {
                    Logger.warn("prvProcViewRlIntroHideVSep(): vSep == null");
                }
            }

            tvIntro1.setOnClickListener(new TabClickListener());
            tvIntro2.setOnClickListener(new TabClickListener());
            tvIntro3.setOnClickListener(new TabClickListener());
            String lastVisibleUrl = "";

            // 找出目前在 TabState 中第一個有內容的分頁
            for (final TextView tv : introViews) {
                lastVisibleUrl = TabState.stateOf(tv).key;

                if (!lastVisibleUrl.isEmpty()) {
                    // selectTab runs only for the first tab with content, and the break keeps
                    // later tabs from overriding it.
                    selectTab(activity, tv);
                    break;
                }
            }

            // After the loop this holds the selected tab's key, or the last tab's empty key when
            // all three are empty, and then the whole intro area is hidden.
            if (lastVisibleUrl.isEmpty()) {
                rootLayout.setVisibility(View.GONE);
            } else {
                // The first non-empty key is loaded as the first web page.
                showWebPage(activity, lastVisibleUrl);
                final View tv = rootLayout.findViewById(R.id.tvMore);
                tv.setOnClickListener(new ExpandClickListener(this));
                // One height check per intro view is posted to that view, so each runs later on
                // the UI thread; the inner catch keeps one failed post from skipping the rest.
                IntroHeightChecker introHeightChecker = new IntroHeightChecker(activity, introViews.size());
                Logger.debug("PrvTvIntroHeightChecker.start()");
                try {
                    final int size = introViews.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            final TextView view = introViews.get(i);
                            final int tag = i;
                            view.post(new IntroHeightCheck(introHeightChecker, tag, view));
                        } catch (Exception e) {
                            Logger.warn("PrvTvIntroHeightChecker.prvStart(): e = " + e);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("PrvTvIntroHeightChecker.start(): e = " + e);
                }
                this.introHeightChecker = introHeightChecker;
            }
        } else {
            Logger.warn("prvProcViewRlIntro(): mRlIntro == null");

            // If the fragment is still attached, the host is finished instead of showing a screen
            // without its intro layout.
            if (getHostActivity() != null) {
                ((BookDtlActivity)getHostActivity()).finish();
            }
        }

        TextView tvBookName = v.findViewById(R.id.tvBookName);
        tvBookName.setText(getBookTitle());

        // When isAutoLoad is false, the whole author and translator row is hidden, though its
        // texts are still filled below.
        if (!isAutoLoad()) {
            v.findViewById(R.id.llAuthTranslator).setVisibility(View.GONE);
        }

        loadCover(v);
        final TextView tvAuth = v.findViewById(R.id.tvAuth);
        tvAuth.setText(getBookId());
        final String category = getCategory();
        final TextView tvTranslator = v.findViewById(R.id.tvTranslator);

        // A null or empty category hides the translator value with its title and separator,
        // leaving only the author on the row.
        if ((category == null) || category.isEmpty()) {
            v.findViewById(R.id.tvAuthTranslatorSep).setVisibility(View.GONE);
            v.findViewById(R.id.tvTranslatorTitle).setVisibility(View.GONE);
            tvTranslator.setVisibility(View.GONE);
        } else {
            tvTranslator.setText(category);
        }

        // Info rows appear only when isMultiColumn is true; otherwise rlBookInfo is hidden.
        if (!isMultiColumn()) {
            v.findViewById(R.id.rlBookInfo).setVisibility(View.GONE);
        } else {
            final TextView tvTitleBookInfo = v.findViewById(R.id.tvBookInfo);
            String[] titles = null;
            String[] items = null;

            final String type = getType();
            // Each hash case is confirmed with equals, so exactly "B", "M" and "N" map to 0, 1 and
            // 2. Null or any other type keeps -1, which leaves titles null, so no rows are added.
            final int prdType = (type == null) ? 0 : type.hashCode();
            int prdTypeIndex = -1;

            if (prdType == 66) {
                if (type.equals("B")) {
                    prdTypeIndex = 0;
                }
            } else {
                switch (prdType) {
                    case 77:
                        if (type.equals("M")) {
                            prdTypeIndex = 1;
                        }

                        break;
                    case 78:
                        if (type.equals("N")) {
                            prdTypeIndex = 2;
                        }

                        break;
                }
            }

            switch (prdTypeIndex) {
                case 0:
                    tvTitleBookInfo.setText(activity.getStringFormatted(R.string.information));
                    titles = new String[] { activity.getStringFormatted(R.string.author), activity.getStringFormatted(R.string.translator), activity.getStringFormatted(R.string.publisher), activity.getStringFormatted(R.string.published), activity.getStringFormatted(R.string.rating), activity.getStringFormatted(R.string.format) };
                    // titles and items are parallel arrays of equal length (6 for B, 5 for M, 1
                    // for N), paired by index.
                    items = new String[] { getBookId(), getCategory(), getCategoryName(), getPublishDate(), getAuthor(), getDescription() };
                    break;
                case 1:
                    tvTitleBookInfo.setText(activity.getStringFormatted(R.string.information_mags));
                    titles = new String[] { activity.getStringFormatted(R.string.publisher), activity.getStringFormatted(R.string.published), activity.getStringFormatted(R.string.rating), activity.getStringFormatted(R.string.language_mags), activity.getStringFormatted(R.string.publication_frequency) };
                    items = new String[] { getCategoryName(), getPublishDate(), getAuthor(), getSource(), getAuthorName() };
                    break;
                case 2:
                    tvTitleBookInfo.setText(activity.getStringFormatted(R.string.information_papers));
                    titles = new String[] { activity.getStringFormatted(R.string.format) };
                    items = new String[] { getDescription() };
                    break;
            }

            if (titles != null) {
                final int cTitle = ContextCompat.getColor(activity, R.color.book_dtl_frag_book_info_title);
                final int cItem = ContextCompat.getColor(activity, R.color.book_dtl_frag_book_info_text);

                final int size = titles.length;

                for (int i = 0; i < size; i++) {
                    final String item = items[i];
                    // An empty value skips both the value and its title, so the left and right
                    // columns stay aligned row for row. For example, type N with an empty
                    // description adds no row at all.
                    final boolean hide = (item == null) || item.isEmpty();
                    if (hide) { continue; }

                    TextView itemTv = new TextView(activity);
                    LinearLayout.LayoutParams itemparam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    itemTv.setLayoutParams(itemparam);
                    // Values are held to one line with an ellipsis, so a long value takes a single
                    // row like its title.
                    itemTv.setMaxLines(1);
                    itemTv.setEllipsize(TextUtils.TruncateAt.END);
                    itemTv.setTextColor(cItem);
                    itemTv.setText(items[i]);
                    LinearLayout categtoryLL = v.findViewById(R.id.single_book_content_book_detail_right);
                    categtoryLL.addView(itemTv);

                    TextView titleTv = new TextView(activity);
                    LinearLayout.LayoutParams titleparam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    titleTv.setLayoutParams(titleparam);
                    titleTv.setTextColor(cTitle);
                    titleTv.setText(titles[i]);
                    LinearLayout parentLL = v.findViewById(R.id.single_book_content_book_detail_left);
                    parentLL.addView(titleTv);
                }
            }
        }

        final TextView tvBookTag = v.findViewById(R.id.tvBookTag);

        // Unless isFreeEng is true, the tag stays as laid out. When it is true, the tag gets text
        // and a square-cornered background (radius 0) at alpha 229 of 255, about 90% opaque.
        if (isFreeEng()) {
            tvBookTag.setVisibility(View.VISIBLE);
            tvBookTag.setText(activity.getStringFormatted(R.string.free_eng));
            final GradientDrawable drawable = DrawableFactory.createRoundedRectDrawable(ContextCompat.getColor(activity, R.color.C4), 0f);
            drawable.setAlpha(229);
            tvBookTag.setBackground(drawable);
        }

        final TextView tvRetailPrice = v.findViewById(R.id.tvRetailPrice);
        String priceUnparsed = getRetailPrice();

        // The whole formatted pricing string is struck through, from its first character to its
        // last.
        if (priceUnparsed != null) {
            tvRetailPrice.setVisibility(View.VISIBLE);
            final String price = activity.getStringFormatted(R.string.pricing, priceUnparsed);
            final SpannableString spanPrice = new SpannableString(price);
            spanPrice.setSpan(new StrikethroughSpan(), 0, spanPrice.length(), 0);
            tvRetailPrice.setText(spanPrice);
        }

        // The subclass hook runs after every shared field above and before the bottom lists.
        bindExtraViews(activity, v);

        final List<? extends BookBase> btmList1Unparsed = getBtmBookList1();

        // A section is shown only for a non-null, non-empty list, scrolls horizontally and has its
        // More link hidden; otherwise it keeps its layout visibility.
        if ((btmList1Unparsed != null) && (!btmList1Unparsed.isEmpty())) {
            final View llBtmBookList1 = v.findViewById(R.id.llBtmBookList1);
            final TextView tvTitle = llBtmBookList1.findViewById(R.id.tvBtmBookListTitle);
            final String title = getBtmTitle1(activity);
            tvTitle.setText(title);
            llBtmBookList1.setVisibility(View.VISIBLE);
            final RecyclerView rvBtmBookList1 = llBtmBookList1.findViewById(R.id.rvBtmBookList);
            final BookListAdapter<?> adapter1 = createBtmAdapter1(activity, btmList1Unparsed);
            rvBtmBookList1.setAdapter(adapter1);
            final Context context = activity.createThemedContext(0);
            final LinearLayoutManager layoutMgr = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rvBtmBookList1.setLayoutManager(layoutMgr);
            final View tvMore = llBtmBookList1.findViewById(R.id.tvMore);
            tvMore.setVisibility(View.GONE);
        }

        final List<? extends BookBase> btmList2Unparsed = getBtmBookList2();

        // Same binding as list 1, with the second section's own title and adapter.
        if ((btmList2Unparsed != null) && (!btmList2Unparsed.isEmpty())) {
            final View llBtmBookList2 = v.findViewById(R.id.llBtmBookList2);
            final TextView tvTitle = llBtmBookList2.findViewById(R.id.tvBtmBookListTitle);
            final String title = getBtmTitle2(activity);
            tvTitle.setText(title);
            llBtmBookList2.setVisibility(View.VISIBLE);
            final RecyclerView rvBtmBookList2 = llBtmBookList2.findViewById(R.id.rvBtmBookList);
            final BookListAdapter<?> adapter2 = createBtmAdapter2(activity, btmList2Unparsed);
            rvBtmBookList2.setAdapter(adapter2);
            final Context context = activity.createThemedContext(0);
            final LinearLayoutManager layoutMgr = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rvBtmBookList2.setLayoutManager(layoutMgr);
            final View tvMore = llBtmBookList2.findViewById(R.id.tvMore);
            tvMore.setVisibility(View.GONE);
        }

        return v;
    }
}
