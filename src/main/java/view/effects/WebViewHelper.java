/*
 * Turns on JavaScript and DOM storage, and makes the view honour a page's viewport width while
 * zooming out to fit the page when it first loads.
 */
package view.effects;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common settings of the app's WebViews, which show the site's own pages.
 */
public final class WebViewHelper {
    
    /**
     * The pages run scripts and keep state in DOM storage; they are laid out for the device
     * width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
    // Class end
}
