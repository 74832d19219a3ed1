/*
 * Shows an e-book page in a WebView for a signed-in account. onCreate reads an AccountInfo and a
 * URL from the launching intent. It stores the account's cookie for the e-book domain in the
 * process-wide CookieManager, then loads the URL, passed through App2.rewriteUrl.
 * RefreshWebViewClient sends any navigation to a link containing "/refresh" back to that starting
 * URL, and it replaces the page with a bundled offline page on a load error. If either extra is
 * missing, the screen gets only its layout and close button, and nothing loads.
 */
package com.galmebex.dp.books.android.epbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import account.AccountInfo;
import appbase.App2;
import app.webview2.JsAlertChromeClient;
import presenter.BaseActPresenter;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import view.effects.WebViewHelper;

/**
 * Suppresses the lint warning about enabling JavaScript in a WebView for the whole activity.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EpBookAct extends AnalyticsActivity<App, BaseActPresenter> {

    public static final int REQUEST_CODE = 0;

    @Override
    public final void finishScreen() {
        // Closing always reports RESULT_CANCELED with no data, so the caller gets no outcome from
        // this screen.
        Logger.finishWithResult(this, Activity.RESULT_CANCELED, R.anim.translate_out_to_bottom_500, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_ep_book);

        final Intent intent = getIntent();
        final AccountInfo user = (AccountInfo)intent.getSerializableExtra("enjoyUser");
        final String url = intent.getStringExtra("url");
        // The close button is wired before the null check, so the user can still leave a blank
        // screen when the extras are missing.
        this.setupCloseButton();
        if (user == null || url == null) return;

        final WebView wvWebView = findViewById(R.id.wvWebView);
        WebViewHelper.setup(wvWebView);
        final CookieManager cookieManager = CookieManager.getInstance();
        final String domain = "https://ebooks.example";
        // The cookie is set before loadUrl so the first request already carries it. The domain
        // goes through the same rewriteUrl as the page URL, so both point at the same host.
        cookieManager.setCookie(App2.rewriteUrl(domain), user.getCookie(102));

        wvWebView.setWebChromeClient(new JsAlertChromeClient());
        // The client keeps the URL as received, not rewritten. It applies rewriteUrl again each
        // time it reloads.
        wvWebView.setWebViewClient(new RefreshWebViewClient(url));
        wvWebView.loadUrl(App2.rewriteUrl(url));
    }

    // Reloads the original page whenever the page navigates to a "/refresh" link.
    public final class RefreshWebViewClient extends WebViewClient {

        /**
         * Never null in practice, because onCreate only builds this client after returning early
         * on a null url.
         */
        @NonNull public final String refreshUrl;

        public RefreshWebViewClient(final String refreshUrl) {
            this.refreshUrl = refreshUrl;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view,
                                                      final WebResourceRequest request) {
            boolean isRefresh = request.getUrl().toString().contains("/refresh");
            if (isRefresh)
                view.loadUrl(App2.rewriteUrl(this.refreshUrl));
            return isRefresh;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // String-based overload with the same rule as the request-based one, so both callback
            // forms behave alike.
            boolean isRefresh = url.contains("/refresh");
            if (isRefresh)
                view.loadUrl(App2.rewriteUrl(this.refreshUrl));
            return isRefresh;
        }

        @Override
        public final void onReceivedError(@NonNull final WebView view, final int errorCode,
                                          final String description, final String failingUrl) {
            // Every error reported through this callback swaps the whole page for the local
            // offline asset, which replaces the failed URL in the WebView.
            view.loadUrl("file:///android_asset/html/offline_info/index.html");
        }
    }
}
