/*
 * Ignores the script's value. It clears the view's flipping flag, then reports a page change
 * tagged with its own name, so listeners see the flip already over.
 */
package reader.web;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

/**
 * Ends the page flip of a right-to-left book once changePageRtlBook has run, and reports the page.
 */
public final class PageRtlCallback implements ValueCallback<String> {

    @NonNull
    public final UdnWebView webView;

    public PageRtlCallback(@NonNull UdnWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        webView.setPageFlipping(false);
        webView.notifyPageChanged("PageRtlCallback.onReceiveValue()", false);
    }
}
