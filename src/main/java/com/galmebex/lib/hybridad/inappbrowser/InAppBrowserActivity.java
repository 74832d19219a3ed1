/*
 * Shows a web page in a full-screen activity with a title bar, a close button, a share button and
 * a drop-down menu for back and forward, copying the url, opening it in another app and reloading.
 * Callers use start or launch, which pack the url, the color scheme and a serializable
 * BrowserOptions into the intent. onCreate reads those extras first, because every later setup
 * step reads the options. After that, the WebView's two clients drive the UI: page start and
 * finish toggle the progress bar, the share button state and the navigation menu, and url loading,
 * network errors and SSL errors are all routed through InAppWebViewClient. A colorScheme of 1
 * selects white icons on a black bar, and any other value gives black icons on white.
 */
package com.galmebex.lib.hybridad.inappbrowser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;

import app.common.hybrid.core.util.SpinnerUtil;
import app.common.hybrid.core.view.layout.LayoutParamsWrapper;
import browser.actions.ToolbarClickListener;
import browser.actions.ShareClickListener;
import app.webview.WebViewDestroyer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * In-app browser activity.
 */
public class InAppBrowserActivity extends Activity {
    /**
     * Default color.
     */
    public static final int DEFAULT_COLOR = 0;
    /**
     * Page shown when no network is available.
     */
    private static final String OFFLINE_URL = "file:///android_asset/html/offline/offline.html";
    /**
     * Url history.
     */
    public static class UrlHistory extends ArrayList<Object> {
        /**
         * Url list.
         */
        public List<String> urls = new ArrayList<>();
        /**
         * Current index of url list.
         */
        public int currentIndex = -1;
    }
    /**
     * Certificate list.
     */
    public final List<Certificate> certificates = new ArrayList<>();
    /**
     * Trust manager factory list.
     */
    public List<TrustManagerFactory> trustManagerFactories;
    /**
     * Color scheme.
     */
    public int colorScheme;
    /**
     * History url list.
     */
    public UrlHistory history = new UrlHistory();
    /**
     * ProgressBar.
     */
    public ProgressBar progressBar;
    /**
     * Use activity animation or not.
     */
    public boolean useAnim;
    /**
     * Url to load.
     */
    public String url;
    /**
     * WebView.
     */
    public WebView webView;
    /**
     * The Options.
     */
    public BrowserOptions options;

    /**
     * Setup order matters: the options must be parsed before any step that reads them, and the
     * progress bar must be found before the first page load, because onPageStarted writes to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_in_app_browser);

        // Must run first, since this.options is null until it returns and the rotation check below
        // dereferences it.
        this.prvParseIntents();

        if (!this.options.allowRotation) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }

        // Title, share button, progress bar and spinner are configured before the WebView exists,
        // so their first state comes from the options alone; the page callbacks later refresh the
        // share button and spinner.
        this.prvPrepareTitle();

        this.prvPrepareXXXFunc();

        this.prvPrepareShareButton();

        this.prvPrepareProgressBar();

        this.prvPrepareSpinner();

        this.prvPrepareWebView();

        // Loading is started before the SSL factory list exists. If an SSL error were reported
        // while the list is still null, onReceivedSslError's null check would simply cancel it.
        this.prvLoadUrl();

        // Creates an empty list, so until something adds factories to it, every SSL error ends in
        // handler.cancel().
        this.prvPrepareSSLErrorHandler();
    }

    @Override
    public void onDestroy() {
        // The view is paused right away, but the Runnable that receives it runs only after a delay
        // one second longer than the zoom-controls timeout.
        if (this.webView != null) {
            this.webView.onPause();
            new Handler().postDelayed(new WebViewDestroyer(this.webView), 1000 + ViewConfiguration.getZoomControlsTimeout());
        }
        super.onDestroy();
    }

    /**
     * Start InAppBrowserActivity.
     *
     * @param source      the activity or application that use this activity.
     * @param url         the url to load.
     * @param colorScheme the color scheme, 1 for the dark one.
     * @param options     The navigation, controls and icon options.
     */
    public static void start(Context source, String url, int colorScheme, BrowserOptions options) {
        // Only an Activity can override its pending transition, so the slide-in animation and the
        // matching slide-out in closeBrowser are used only when the source is an Activity; an
        // application context gets neither.
        boolean useAnim = source instanceof Activity;
        Intent intent = new Intent(source, InAppBrowserActivity.class);
        intent.putExtra("useAnim", useAnim);
        intent.putExtra("url", url);
        // Stored under "primaryColor"; prvParseIntents reads this same key and falls back to
        // DEFAULT_COLOR (0, the light scheme) when it is missing.
        intent.putExtra("primaryColor", colorScheme);
        // BrowserOptions is Serializable only so it can travel as this extra; prvParseIntents
        // rejects a missing value.
        intent.putExtra("parameter", options);
        source.startActivity(intent);

        if (useAnim) {
            Activity src = (Activity) source;
            // Must follow startActivity directly so that the transition applies to the activity
            // just started.
            src.overridePendingTransition(
                    com.radaee.viewlib.R.anim.translate_in_from_bottom_500,
                    com.radaee.viewlib.R.anim.steady
            );
        }
    }

    /**
     * Start a subclass of InAppBrowserActivity.
     *
     * @param source  the activity or application that use this activity.
     * @param target  the InAppBrowserActivity subclass to start.
     * @param url     the url to load.
     * @param options The navigation, controls and icon options.
     * @param extras  string extras the subclass reads from its intent.
     */
    public static void launch(Context source, Class<?> target, String url, BrowserOptions options,
                              List<Pair<String, String>> extras) {
        // Same as start, except that the target class is chosen by the caller and extra string
        // pairs are added. No "primaryColor" extra is written, so an activity opened this way
        // always gets colorScheme 0 (black icons on a white bar).
        boolean useAnim = source instanceof Activity;
        Intent intent = new Intent(source, target);
        intent.putExtra("useAnim", useAnim);
        intent.putExtra("url", url);
        intent.putExtra("parameter", options);
        // Each pair becomes a string extra, which the subclass reads back in its readLibUid
        // override. A repeated key keeps only the last value.
        for (Pair<String, String> extra : extras) {
            intent.putExtra(extra.first, extra.second);
        }
        source.startActivity(intent);

        if (useAnim) {
            Activity src = (Activity) source;
            src.overridePendingTransition(
                    com.radaee.viewlib.R.anim.translate_in_from_bottom_500,
                    com.radaee.viewlib.R.anim.steady
            );
        }
    }

    /**
     * Read the subclass's own extras from the Intent.
     *
     * @param intent the Intent that started this activity.
     */
    public void readLibUid(Intent intent) {
    }

    /**
     * Parse options from Intent.
     */
    private void prvParseIntents() {
        // Reads the extras that start and launch write, using the same keys; a missing "useAnim"
        // means no exit animation.
        Intent intent = this.getIntent();
        this.useAnim = intent.getBooleanExtra("useAnim", false);
        this.url = intent.getStringExtra("url");
        this.colorScheme = intent.getIntExtra("primaryColor", DEFAULT_COLOR);
        // requireNonNull throws a NullPointerException inside onCreate when the activity is
        // started without a "parameter" extra, so every entry point has to supply BrowserOptions.
        this.options =
                (BrowserOptions) Objects.requireNonNull(
                        intent.getSerializableExtra("parameter")
                );
        // Called last, so a subclass override can rely on url, colorScheme and options already
        // being set.
        this.readLibUid(intent);
    }

    /**
     * Load the url.
     */
    private void prvLoadUrl() {
        // A null url leaves the WebView blank; nothing else in onCreate depends on a page being
        // loaded.
        if (this.url != null) {
            this.webView.loadUrl(appbase.App2.rewriteUrl(this.url));
        }
    }

    /**
     * Prepare WebView.
     */
    private void prvPrepareWebView() {
        // Both clients are inner classes that reach back into this activity, so the progressBar
        // and the title view must already exist when their callbacks fire.
        this.webView = (WebView) this.findViewById(R.id.wvWebView);
        WebView webView = this.webView;
        WebChromeClient client = new InAppChromeClient();
        webView.setWebChromeClient(client);
        webView.setWebViewClient(new InAppWebViewClient());
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and script-opened windows are turned on so that ordinary web
        // pages work inside the browser.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays active while the on-screen zoom buttons are hidden; onDestroy's delay
        // is tied to the zoom-controls timeout.
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        // A wide viewport together with overview mode makes desktop-width pages start zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all mixed content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Prepare Spinner.
     */
    private void prvPrepareSpinner() {
        Spinner spinner = (Spinner) this.findViewById(R.id.spnSpinner);
        // With navigation off, the spinner is hidden. updateNavigationSpinner then skips it,
        // because it acts only on a VISIBLE spinner, so no adapter is ever needed.
        if (!this.options.showNavigation) {
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setAdapter(new NavigationAdapter());
        }
    }

    /**
     * Prepare ProgressBar.
     */
    private void prvPrepareProgressBar() {
        this.progressBar = this.findViewById(R.id.prgProgress);
    }

    /**
     * Add a right margin to the function bar when only the share button is shown.
     */
    private void prvPrepareXXXFunc() {
        // Applies only when the share button is shown and the spinner is hidden; in that case the
        // function bar gets a right margin of 10dp.
        BrowserOptions options = this.options;
        if (options.showControls && !options.showNavigation) {
            LayoutParamsWrapper wrapper = new LayoutParamsWrapper(
                    this.findViewById(R.id.llXXXFunc)
            );
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            int defaultScale = 10;
            // Converts 10dp to pixels for the current screen; for example, with a density of 2.0
            // this gives 20.0, cast to 20 px. The cast drops any fraction.
            int dpPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, defaultScale, metrics
            );
            // If the bar's layout params do not support margins, the layout is left as it is.
            if (wrapper.view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wrapper.view.getLayoutParams();
                layoutParams.setMargins(0, 0, dpPx, 0);
                wrapper.view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Prepare share button.
     */
    private void prvPrepareShareButton() {
        ImageView shareView = this.findViewById(R.id.ivShare);
        if (!this.options.showControls) {
            shareView.setVisibility(View.GONE);
        } else {
            // The button starts with the disabled drawable and no custom icon. updateShareButton
            // replaces it once the first page finishes loading.
            int shareRes = this.colorScheme != 1 ? R.drawable.btn_share_b_d : R.drawable.btn_share_w_d;
            shareView.setImageResource(shareRes);
            shareView.setOnClickListener(new ShareClickListener(this));
        }
    }

    /**
     * Prepare Title.
     */
    private void prvPrepareTitle() {
        // Scheme 1 gives a black bar with white text and icons; every other value gives a white
        // bar with black ones.
        if (this.colorScheme == 1) {
            this.findViewById(R.id.rlActivityTitle).setBackgroundResource(android.R.color.black);
        } else {
            this.findViewById(R.id.rlActivityTitle).setBackgroundResource(android.R.color.white);
        }

        ImageView view = this.findViewById(R.id.ivClose);
        int closeRes = this.colorScheme != 1 ? R.drawable.btn_down_b : R.drawable.btn_down_w;
        // A custom closeIcon replaces the scheme's default; iconTint, when set, is applied on top
        // of either, and it affects only this close button.
        Drawable drawable = this.resolveIcon(this.options.closeIcon, closeRes);
        view.setImageDrawable(drawable);
        Integer iconTint = this.options.iconTint;
        if (iconTint != null) {
            view.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        }
        view.setOnClickListener(new ToolbarClickListener(this));

        TextView tvTitle = this.findViewById(R.id.tvActivityTitle);
        if (this.colorScheme != 1) {
            tvTitle.setTextColor(this.getResources().getColor(android.R.color.black));
        } else {
            tvTitle.setTextColor(this.getResources().getColor(android.R.color.white));
        }
        // A non-null titleColor overrides the scheme's text color chosen just above.
        Integer titleColor = this.options.titleColor;
        if (titleColor != null) {
            tvTitle.setTextColor(titleColor);
        }
    }

    /**
     * Prepare SSL Error Handler.
     */
    private void prvPrepareSSLErrorHandler() {
        this.trustManagerFactories = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // Back moves through WebView history except while the offline page is showing, where it
        // closes the browser. Because & is used, both sides are always evaluated.
        if (this.webView.canGoBack() & !OFFLINE_URL.equals(this.webView.getUrl())) {
            this.webView.goBack();
        } else {
            this.closeBrowser();
        }
    }

    /**
     * Close web browser.
     */
    public final void closeBrowser() {
        // Zero means no exit animation; that is the case when the browser was started from a
        // non-Activity context.
        int exitStyle = this.useAnim ?
                com.radaee.viewlib.R.anim.translate_out_to_bottom_500 : 0;

        this.setResult(RESULT_OK);
        // The onFinish hook runs before finish(), so a subclass can still act while the activity
        // is alive.
        this.onFinish();
        this.finish();
        if (exitStyle != 0) {
            // A transition change must be made right after finish() to apply to this exit; with 0
            // for enter, the screen below appears with no animation while this one slides out.
            this.overridePendingTransition(0, exitStyle);
        }
    }

    /**
     * Called when the browser is closed, before it finishes.
     */
    public void onFinish() {
    }

    /**
     * Handle a title bar action.
     *
     * @param action 0 closes the browser.
     */
    public void handleAction(int action) {
        // Only action 0 does anything; any other value is ignored.
        if (action == 0) {
            this.closeBrowser();
        }
    }

    /**
     * Resolve icon reference.
     *
     * @param icon the icon to resolve.
     * @return the icon found.
     */
    public final Drawable resolveIcon(MutableIconRef icon, @DrawableRes int def) {
        // A resId of 0 means no custom icon was set, so the default is used. For example, an unset
        // closeIcon on the light scheme resolves to btn_down_b.
        @DrawableRes
        int resId = icon.resId != 0 ? icon.resId : def;
        return this.getResources().getDrawable(resId);
    }

    /**
     * Change share button enable.
     *
     * @param enable to enable share button or not.
     */
    public static void updateShareButton(InAppBrowserActivity the, boolean enable) {
        // Clickability follows the flag, so the button cannot be tapped while a page is loading
        // (onPageStarted passes false, onPageFinished passes true).
        ImageView shareView = the.findViewById(R.id.ivShare);
        shareView.setClickable(enable);
        if (enable) {
            // Only the enabled state honors the custom shareIcon; the disabled state always shows
            // the scheme's built-in _d drawable.
            int shareRes = the.colorScheme != 1 ? R.drawable.btn_share_b : R.drawable.btn_share_w;

            Drawable drawable = the.resolveIcon(the.options.shareIcon, shareRes);
            shareView.setImageDrawable(drawable);
        } else {
            int shareRes = the.colorScheme != 1 ? R.drawable.btn_share_b_d : R.drawable.btn_share_w_d;
            shareView.setImageResource(shareRes);
        }
    }

    /**
     * Update Spinner.
     *
     * @param the the InAppBrowserActivity.
     * @param wvs the webView.
     */
    public static void updateNavigationSpinner(InAppBrowserActivity the, WebView wvs) {
        // A hidden spinner (showNavigation false) is skipped. It also has no NavigationAdapter, so
        // the cast below would otherwise fail.
        Spinner spinner = the.findViewById(R.id.spnSpinner);
        if (spinner.getVisibility() == View.VISIBLE) {
            boolean backward = wvs.canGoBack();
            boolean forward = wvs.canGoForward();
            NavigationAdapter adapter = (NavigationAdapter) spinner.getAdapter();
            // When history exists in either direction, the back/forward row (code 0) is inserted
            // at the top. Checking the first entry keeps it from being added twice, and it is
            // never removed. For example, [1, 2, 3] becomes [0, 1, 2, 3] after the first
            // navigation and then stays that way.
            if (backward || forward) {
                if (adapter.items.get(0) != 0) {
                    adapter.items.add(0, 0);
                }
            }
            // These flags only decide whether enabled or disabled arrows are drawn; the click
            // handlers check the WebView again themselves.
            adapter.canGoBack = backward;
            adapter.canGoForward = forward;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismiss drop down list.
     *
     * @param the this.
     */
    public static void dismissSpinner(InAppBrowserActivity the) {
        Spinner spinner = the.findViewById(R.id.spnSpinner);
        SpinnerUtil.dismiss(spinner);
    }

    /**
     * Resolve icon reference.
     *
     * @param icon the icon to resolve.
     * @return the icon found.
     */
    public static Drawable resolveDrawable(InAppBrowserActivity the, IconRef icon, int def) {
        @DrawableRes
        int resId = icon.resId != 0 ? icon.resId : def;
        return the.getResources().getDrawable(resId);
    }

    /**
     * Navigation Adapter
     */
    public class NavigationAdapter extends ArrayAdapter<String> {
        /**
         * Buttons items.
         */
        public final List<Integer> items = new ArrayList<>();
        /**
         * If can go backward on webView.
         */
        public boolean canGoBack = false;
        /**
         * If can go forward on webView.
         */
        public boolean canGoForward = false;

        /**
         * Construct with the copy, open and refresh items.
         */
        public NavigationAdapter() {
            // The ArrayAdapter's own list of strings is never filled; getCount and the two view
            // methods work from the items codes instead.
            super(
                    InAppBrowserActivity.this,
                    R.layout.spinner_view
            );

            // Codes: 1 copy url, 2 open in another app, 3 refresh. Code 0, the back/forward row,
            // is added later by updateNavigationSpinner.
            this.items.addAll(Arrays.asList(1, 2, 3));
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * The collapsed spinner always shows the same "more" icon, whatever the selected position,
         * so the spinner acts as a menu button and not as a selector.
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled view is reused because this layout is the same for every position; only
            // the icon is set again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                        Activity.LAYOUT_INFLATER_SERVICE
                );
                convertView = inflater.inflate(
                        R.layout.spinner_view,
                        parent,
                        false
                );
            }

            ImageView ivMore = convertView.findViewById(R.id.ivMore);
            int moreRes = InAppBrowserActivity.this.colorScheme != 1 ?
                    R.drawable.btn_more_b : R.drawable.btn_more_w;

            ivMore.setImageDrawable(
                    InAppBrowserActivity.this.resolveIcon(InAppBrowserActivity.this.options.moreIcon, moreRes)
            );
            return convertView;
        }

        /**
         * convertView is ignored and a new row is inflated each time, because code 0 and the
         * action codes use different layouts and a recycled view could be of the wrong kind.
         */
        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            Context ctx = this.getContext();
            int item = this.items.get(position);

            LayoutInflater inflater =
                    (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Code 0 is a single row holding two buttons; each draws its enabled or disabled icon
            // from the flags set by updateNavigationSpinner.
            if (item == 0) {
                int resId = R.layout.spinner_more_item_1;
                view = inflater.inflate(
                        resId,
                        parent,
                        false
                );
                ImageView ivPreviousPage =
                        view.findViewById(R.id.ivPreviousPage);
                if (this.canGoBack) {
                    Drawable drawable = InAppBrowserActivity.this.resolveIcon(InAppBrowserActivity.this.options.backIcon, R.drawable.btn_arrowback);
                    ivPreviousPage.setImageDrawable(drawable);
                } else {
                    ivPreviousPage.setImageResource(R.drawable.btn_arrowback_d);
                }
                ivPreviousPage.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rechecks live history at click time instead of trusting the
                                // flag, which may be out of date since the last page callback.
                                if (InAppBrowserActivity.this.webView.canGoBack()) {
                                    InAppBrowserActivity.this.webView.goBack();
                                }
                                dismissSpinner(InAppBrowserActivity.this);
                            }
                        }
                );

                ImageView ivNextPage = view.findViewById(R.id.ivNextPage);
                if (this.canGoForward) {
                    Drawable drawable = InAppBrowserActivity.this.resolveIcon(InAppBrowserActivity.this.options.nextIcon, R.drawable.btn_arrownext);
                    ivNextPage.setImageDrawable(drawable);
                } else {
                    ivNextPage.setImageResource(R.drawable.btn_arrownext_d);
                }
                ivNextPage.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (InAppBrowserActivity.this.webView.canGoForward()) {
                                    InAppBrowserActivity.this.webView.goForward();
                                }
                                dismissSpinner(InAppBrowserActivity.this);
                            }
                        }
                );

                view.setOnClickListener(null);
            } else {
                // Rows for codes 1 to 3 share one layout; the switch fills in the icon, text and
                // action.
                int resId = R.layout.spinner_more_item_2;
                view = inflater.inflate(
                        resId,
                        parent,
                        false
                );
                // The top separator is shown only for the row at position 0. For example, with [1,
                // 2, 3] the copy row shows it, and after [0, 1, 2, 3] the copy row at position 1
                // hides it.
                view.findViewById(R.id.vSepTop).setVisibility(
                        position == 0 ? View.VISIBLE : View.GONE
                );

                ImageView ivIcon = view.findViewById(R.id.ivIcon);
                TextView tvTitle = view.findViewById(R.id.tvTitle);

                item = this.items.get(position);
                switch (item) {
                    case 1: {
                        // copyIcon, openIcon and refreshIcon are plain IconRef fields, so they go
                        // through the static resolveDrawable; it uses the same zero-means-default
                        // rule as resolveIcon.
                        Drawable drawable = InAppBrowserActivity.resolveDrawable(InAppBrowserActivity.this, InAppBrowserActivity.this.options.copyIcon, R.drawable.btn_copylink);
                        ivIcon.setImageDrawable(drawable);
                        tvTitle.setText(R.string.copy_url);
                        view.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Context ctx = NavigationAdapter.this.getContext();
                                        // The url is read when the row is clicked, so it is the
                                        // page showing at that moment and not the one shown when
                                        // the row was built.
                                        String url = InAppBrowserActivity.this.webView.getUrl();
                                        ClipboardManager cpm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cpm.setPrimaryClip(ClipData.newPlainText("", url));
                                        // Every menu action closes the drop-down itself after
                                        // running.
                                        dismissSpinner(InAppBrowserActivity.this);
                                    }
                                }
                        );
                    }
                    break;
                    case 2: {
                        Drawable drawable = InAppBrowserActivity.resolveDrawable(InAppBrowserActivity.this, InAppBrowserActivity.this.options.openIcon, R.drawable.btn_anotheropen);
                        ivIcon.setImageDrawable(drawable);
                        tvTitle.setText(R.string.open_url);
                        view.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Context ctx = v.getContext();
                                        String url = InAppBrowserActivity.this.webView.getUrl();
                                        // Hands the current url to whichever app handles
                                        // ACTION_VIEW for it.
                                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        dismissSpinner(InAppBrowserActivity.this);
                                    }
                                }
                        );
                    }
                    break;
                    case 3: {
                        Drawable drawable = InAppBrowserActivity.resolveDrawable(InAppBrowserActivity.this, InAppBrowserActivity.this.options.refreshIcon, R.drawable.btn_refresh);
                        ivIcon.setImageDrawable(drawable);
                        tvTitle.setText(R.string.refresh);
                        view.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reloading fires onPageStarted and onPageFinished again,
                                        // so the share button and the spinner are refreshed as
                                        // well.
                                        InAppBrowserActivity.this.webView.reload();
                                        dismissSpinner(InAppBrowserActivity.this);
                                    }
                                }
                        );
                    }
                    break;
                    default:
                        break;
                }
            }

            return view;
        }
    }

    /**
     * Web Chrome Client.
     */
    public class InAppChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100. The bar's visibility is handled separately by
            // onPageStarted and onPageFinished.
            InAppBrowserActivity.this.progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's own title replaces the title text whenever the WebView reports one.
            TextView tvTitle = InAppBrowserActivity.this.findViewById(R.id.tvActivityTitle);
            tvTitle.setText(title);
        }

    }

    /**
     * Web View Client.
     */
    public class InAppWebViewClient extends WebViewClient {
        /**
         * This overload is the API 23+ callback and the one below is the older one; both route
         * through the same offline check. The API 23 form is also called for failing subresources,
         * so one failed resource while offline replaces the whole page.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Returning early skips the default error handling once the offline page has been
            // loaded.
            if (this.showOfflineIfNoNetwork(view)) {
                return;
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (this.showOfflineIfNoNetwork(view)) {
                return;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Returns true and loads the bundled offline page when there is no active, available
         * network. Otherwise it returns false and leaves the error to the default handling.
         */
        public final boolean showOfflineIfNoNetwork(WebView view) {
            Context context = InAppBrowserActivity.this;
            boolean online = false;
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network (no connection at all) counts as offline, as does a
                // network that reports itself unavailable.
                online =
                        activeNetwork != null && activeNetwork.isAvailable()
                ;
            }

            if (!online) {
                view.loadUrl(OFFLINE_URL);
                return true;
            }

            return false;
        }

        /**
         * Tries to accept the failing server certificate through each configured
         * TrustManagerFactory in turn. The first X509TrustManager that accepts it proceeds the
         * load; if none does, or the list is null or empty, the load is cancelled.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e("Trace-E", "onReceivedSslError(): error = " + error);
            List<TrustManagerFactory> factories;
            factories = InAppBrowserActivity.this.trustManagerFactories;

            if (factories != null) {
                SslCertificate wrapper = error.getCertificate();
                for (TrustManagerFactory factory : factories) {
                    try {
                        // The X509Certificate is read from SslCertificate's private
                        // mX509Certificate field by reflection. If the field is missing or cannot
                        // be read, the catch blocks log it and the loop moves to the next factory.
                        Field field = wrapper.getClass().getDeclaredField("mX509Certificate");
                        field.setAccessible(true);
                        Object value = field.get(wrapper);
                        X509Certificate x509cert = (X509Certificate) value;
                        // Only the leaf certificate is checked, as a one-element chain, with the
                        // auth type "generic".
                        X509Certificate[] certChain = new X509Certificate[1];
                        certChain[0] = x509cert;

                        TrustManager[] arrayTrustManager = factory.getTrustManagers();
                        for (TrustManager tm : arrayTrustManager) {
                            if (tm instanceof X509TrustManager) {
                                X509TrustManager x509tm = (X509TrustManager) tm;
                                try {
                                    x509tm.checkServerTrusted(certChain, "generic");
                                    // Returns right away so that handler.cancel() below is never
                                    // also called for this error.
                                    handler.proceed();
                                    return;
                                } catch (CertificateException e1) {
                                    Log.e("Trace-E", "onReceivedSslErrorWithTrustManaFactList(): e1 = " + e1);
                                }
                            }
                        }
                    } catch (NoSuchFieldException e2) {
                        Log.e("Trace-E", "onReceivedSslErrorWithTrustManaFactList(): e2 = " + e2);
                    } catch (IllegalAccessException e3) {
                        Log.e("Trace-E", "onReceivedSslErrorWithTrustManaFactList(): e3 = " + e3);
                    }
                }
            }

            // Reached only when no trust manager accepted the certificate.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each helper both tests the url and starts its action, so a true result means the url
            // has already been handled.
            if (prvShouldOverrideUrlLoadingVideo(view, url)) {
                return true;
            } else if (prvShouldOverrideUrlLoadingDeepLink(view, url)) {
                return true;
            } else if (prvShouldOverrideUrlLoadingMailTo(url)) {
                return true;
            } else if (prvShouldOverrideUrlFacebookComPlugins(view, url)) {
                // The browser is already closing; leave the url to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (prvShouldOverrideUrlLoadingIntent(view, url)) {
                return true;
            } else if (prvShouldOverrideUrlLoadingPlayGoogleCom(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Only urls that literally end with ".mp4" match. One with a query after it, such as
         * "clip.mp4?t=1", falls through to the other checks.
         */
        private boolean prvShouldOverrideUrlLoadingVideo(WebView view, String url) {
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                // NEW_TASK is set because the intent is started from the WebView's context rather
                // than from this activity directly.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }

            return false;
        }

        private boolean prvShouldOverrideUrlLoadingDeepLink(WebView view, String url) {
            // Phone, SMS and MMS schemes are always sent to an external app. When no app handles
            // them the failure is logged, yet true is still returned, so the WebView never tries
            // to load these schemes itself.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Trace-E", "prvShouldOverrideUrlLoadingDeepLink(): e = " + e);
                }
                return true;
            }

            return false;
        }

        private boolean prvShouldOverrideUrlLoadingMailTo(String url) {
            if (url.startsWith("mailto:")) {
                // MailTo splits the url into recipient, subject, cc and body, which become
                // ACTION_SEND extras. The recipient is wrapped in a one-element array because
                // EXTRA_EMAIL takes an array.
                MailTo mm = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mm.getTo()});
                intent.putExtra(Intent.EXTRA_SUBJECT, mm.getSubject());
                intent.putExtra(Intent.EXTRA_CC, mm.getCc());
                intent.putExtra(Intent.EXTRA_TEXT, mm.getBody());
                InAppBrowserActivity.this.startActivity(intent);
                return true;
            }

            return false;
        }

        private boolean prvShouldOverrideUrlFacebookComPlugins(WebView view, String url) {
            // On this plugin's close-popup url, the keyboard is hidden first and then the browser
            // is closed, so no soft keyboard is left open over the screen below.
            if (url.startsWith("https://www.facebook.com/plugins/close_popup.php")) {
                InputMethodManager manager = (InputMethodManager) InAppBrowserActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                IBinder windowToken = view.getWindowToken();
                manager.hideSoftInputFromWindow(windowToken, 0);
                InAppBrowserActivity.this.closeBrowser();
                return true;
            }

            return false;
        }

        private boolean prvShouldOverrideUrlLoadingIntent(WebView view, String url) {
            boolean result = false;

            if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector means the page's
                    // url cannot name a specific target; the intent is matched only against
                    // activities that accept browsable links.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    PackageManager pm = InAppBrowserActivity.this.getPackageManager();
                    // MATCH_DEFAULT_ONLY limits resolution to activities that accept implicit
                    // intents, the same ones startActivity could launch.
                    if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        InAppBrowserActivity.this.startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        view.loadUrl(fallbackUrl);
                    }
                    result = true;
                } catch (Exception e) {
                    Log.e("Trace-E", "prvShouldOverrideUrlLoadingIntent(): e = " + e);
                }
            }

            return result;
        }

        /**
         * A store details url is turned into a market-scheme url for the same package and opened
         * in an external app. If no app handles it, the failure is logged and false lets the
         * WebView load the page.
         */
        private boolean prvShouldOverrideUrlLoadingPlayGoogleCom(String url) {
            boolean result = false;

            if (url.contains("://play.google.com/store/apps/details?")) {
                try {
                    // Takes everything after the first '?', splits it on ';', and uses the first
                    // segment that starts with "id=". For example, "...details?id=com.example.app"
                    // gives the package "com.example.app".
                    String paramString = url.substring(url.indexOf("?") + 1);
                    String[] paramArray = paramString.split(";");
                    for (String param : paramArray) {
                        if (param.startsWith("id=")) {
                            final String packageName = param.substring(3);
                            final String PLAY_PRE =
                                    "market://details?id="
                                    ;

                            try {
                                InAppBrowserActivity.this.startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(PLAY_PRE + packageName)
                                        )
                                );
                                result = true;
                                // Stops after the first id segment whether or not the launch
                                // worked, so any later id segments are never tried.
                                break;
                            } catch (ActivityNotFoundException e) {
                                Log.e("Trace-E", "prvShouldOverrideUrlLoadingPlayGoogleCom(): e = " + e);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Trace-E", "prvShouldOverrideUrlLoadingPlayGoogleCom(): e = " + e);
                }
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page shows the progress bar, disables the share button and refreshes the
            // spinner's back/forward state; onPageFinished reverses the first two.
            InAppBrowserActivity.this.progressBar.setVisibility(ProgressBar.VISIBLE);
            InAppBrowserActivity.updateShareButton(InAppBrowserActivity.this, false);
            InAppBrowserActivity.updateNavigationSpinner(InAppBrowserActivity.this, view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            InAppBrowserActivity.this.progressBar.setVisibility(ProgressBar.GONE);
            // The share button becomes tappable, with its custom icon if one is set, only after a
            // page has finished loading.
            InAppBrowserActivity.updateShareButton(InAppBrowserActivity.this, true);
            // Refreshed again at the end of the load because the WebView's back/forward history
            // can change during a load.
            InAppBrowserActivity.updateNavigationSpinner(InAppBrowserActivity.this, view);
        }

        /**
         * Empty override: visited-history updates from the WebView are received here and ignored.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }
    }

    /**
     * MutableIconRef.
     */
    public static class MutableIconRef extends IconRef implements Serializable {
        /**
         * Set resource id.
         *
         * @param tmp the drawable id.
         * @return this.
         */
        public MutableIconRef setResId(@DrawableRes int tmp) {
            // Returns this so a caller can set the icon while building options, such as
            // options.closeIcon.setResId(someDrawable).
            this.resId = tmp;
            return this;
        }
    }

    /**
     * MutableIconRefOption.
     */
    public static class MutableIconRefOption extends MutableIconRef implements Serializable {
        /**
         * Same behavior as the inherited method; backIcon, nextIcon and shareIcon are declared
         * with this type.
         */
        @Override
        public MutableIconRef setResId(@DrawableRes int tmp) {
            this.resId = tmp;
            return this;
        }
    }

    /**
     * IconRef.
     */
    public static class IconRef implements Serializable {
        /**
         * Resource id.
         */
        @DrawableRes
        public int resId = 0;
    }

    /**
     * BrowserOptions.
     */
    public static class BrowserOptions implements Serializable {
        /**
         * Close icon. close button.
         */
        public MutableIconRef closeIcon = new MutableIconRef();
        /**
         * Share icon. share button. -> showControls is used.
         */
        public MutableIconRefOption shareIcon = new MutableIconRefOption();
        /**
         * If show controls
         */
        public boolean showControls = true;
        /**
         * If show navigation
         */
        public boolean showNavigation = true;
        /**
         * Copy icon. copy url. -> showNavigation is used.
         */
        public IconRef copyIcon = new IconRef();
        /**
         * More icon. -> showNavigation is used.
         */
        public MutableIconRef moreIcon = new MutableIconRef();
        /**
         * Back icon. navigate backward. -> showNavigation is used.
         */
        public MutableIconRefOption backIcon = new MutableIconRefOption();
        /**
         * Next icon. navigate forward. -> showNavigation is used.
         */
        public MutableIconRefOption nextIcon = new MutableIconRefOption();
        /**
         * Refresh icon. refresh page. -> showNavigation is used.
         */
        public IconRef refreshIcon = new IconRef();
        /**
         * Open icon. open url with another app. -> showNavigation is used.
         */
        public IconRef openIcon = new IconRef();
        /**
         * Tint of the close icon.
         */
        public Integer iconTint;
        /**
         * Title color. -> title bar.
         */
        public Integer titleColor;
        /**
         * Set to true to allow rotation.
         * Default is true.
         */
        public boolean allowRotation = true;
    }

}
