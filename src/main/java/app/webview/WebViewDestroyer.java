/*
 * Destroys the given WebView when run, so the destroy can be posted for later instead of called
 * inline.
 */
package app.webview;

import android.webkit.WebView;

public final class WebViewDestroyer implements Runnable {
    public final WebView webView;

    public WebViewDestroyer(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.destroy();
    }
}
