/*
 * Base for per-chapter observers that wait on two script callbacks, onLoad() and onJsFinished().
 * Each callback carries a token, and only a token equal to loadToken.val counts. Whichever
 * matching callback arrives second posts a LoadReadyRunnable to the activity's UI thread, and that
 * runnable calls the subclass's onReady(). The WebView calls @JavascriptInterface methods off the
 * main thread, which is why the work is handed to runOnUiThread.
 */
package reader.epub.load;

import android.webkit.JavascriptInterface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.util3.Logger;

import com.galmebex.readlib.reader.epub.EpubPageComposer;

import token.LoadToken;

import reader.web.UdnWebView;

import java.util.Objects;

// onLoad() 與 onJsFinished() 都以相同的 loadToken 回報之後,
// 才會在 UI thread 執行 onReady().
//
public abstract class LoadObserver {
    // -----------------------------------------------------------
    // field

    @NonNull
    public final EpubPageComposer epubContext;
    @NonNull
    public final UdnWebView webView;
    /**
     * Chapter index this observer was created for; subclasses pass it to their script calls.
     */
    public final int chapter;
    /**
     * Created once per observer; the page and the script must echo its val back.
     */
    @NonNull
    public final LoadToken loadToken;

    // 已收到 onJsFinished()
    public boolean jsFinished;

    // 已收到 onLoad()
    public boolean pageLoaded;

    // -----------------------------------------------------------
    // constructor

    public LoadObserver(
        @NonNull EpubPageComposer ec,
        @NonNull UdnWebView v,
        int c
    ) {
        epubContext = ec;
        webView = v;
        chapter = c;
        loadToken = new LoadToken();
    }

    // -----------------------------------------------------------
    // abstract fun

    @MainThread
    public abstract void onReady();

    // -----------------------------------------------------------
    // js interface - jsFinished

    @JavascriptInterface
    public void onJsFinished(int token) {
        Objects.toString(loadToken);

        // Example: with val 5, onLoad(5) sets pageLoaded, and a later onJsFinished(5) sees it and
        // posts onReady(). onJsFinished(4) only logs. The flags are never reset, so another
        // matching callback after both are set posts onReady() again.
        if (loadToken.val == token) {
            jsFinished = true;

            if (pageLoaded) {
                epubContext.activity.runOnUiThread(new LoadReadyRunnable(this));
            }
        }
        else {
            // Logs the mismatch, the expected value and the received value, and changes no state.
            String logText;
            String clsName = this.getClass().getName();

            logText = clsName;
            logText += ".onJsFinished(): mLoadToken.getVal() != token";
            Logger.error(logText);

            logText = clsName;
            logText += ".onJsFinished(): mLoadToken.getVal() = ";
            logText += loadToken.val;
            Logger.error(logText);

            logText = clsName;
            logText += ".onJsFinished(): token = ";
            logText += token;
            Logger.error(logText);
        }
    }

    // -----------------------------------------------------------
    // js interface - onLoad

    @JavascriptInterface
    public void onLoad(int token) {
        Objects.toString(loadToken);

        // Mirrors onJsFinished(): it sets its own flag and posts only if the other flag is already
        // set.
        if (loadToken.val == token) {
            pageLoaded = true;

            if (jsFinished) {
                epubContext.activity.runOnUiThread(new LoadReadyRunnable(this));
            }
        }
        else {
            String logText;
            String clsName = this.getClass().getName();

            logText = clsName;
            logText += ".onLoad(): mLoadToken.getVal() != token";
            Logger.error(logText);

            logText = clsName;
            logText += ".onLoad(): mLoadToken.getVal() = ";
            logText += loadToken.val;
            Logger.error(logText);

            logText = clsName;
            logText += ".onLoad(): token = ";
            logText += token;
            Logger.error(logText);
        }
    }
}
