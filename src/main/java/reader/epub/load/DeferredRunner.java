/*
 * Holds a Runnable and posts it to the EpubAct UI thread only when ready is true and runnable is
 * non-null. The activity is held weakly. If the activity has already been collected, the runnable
 * is skipped and an error is logged. runIfReady() leaves both fields as they are, so calling it
 * again posts the same runnable again.
 */
package reader.epub.load;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import com.galmebex.readlib.reader.epub.EpubAct;

import java.lang.ref.WeakReference;

// ready 且有 runnable 時, 在 EpubAct 的 UI thread 執行 runnable.
// 以 WeakReference 持有 EpubAct, 避免 leak.
//
public final class DeferredRunner {
    // field

    @Nullable
    public Runnable runnable;
    public boolean ready = false;

    /**
     * Weak, so that keeping this runner stored does not keep the activity alive.
     */
    @NonNull
    public final WeakReference<EpubAct> reference;
    /**
     * LoadEpubObserver compares this with its own web view before setting ready.
     */
    @NonNull
    public final WebView webView;

    // constructor

    public DeferredRunner(@NonNull EpubAct act, @NonNull WebView v, int c) {
        reference = new WeakReference<>(act);
        webView = v;
    }

    // -----------------------------------------------------------
    // public fun

    public final void runIfReady() {
        // Does nothing until both conditions hold; a caller sets ready and then calls this method.
        if (ready && (runnable != null)) {
            EpubAct epubAct = reference.get();
            if (epubAct != null) {
                epubAct.runOnUiThread(runnable);
            }
            else {
                Logger.error("prvCheckRun(): epubAct == null");
            }
        }
    }
}
