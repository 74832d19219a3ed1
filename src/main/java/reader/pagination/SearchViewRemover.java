/*
 * Detaches the hidden search UdnWebView from the flWebViewBackground container and clears the
 * activity's reference to it. If no view is present, it only logs an error.
 */
package reader.pagination;

import android.widget.FrameLayout;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.EpubAct;

import app.util3.Logger;

/**
 * 將執行搜尋時使用的隱形 UdnWebView 從畫面中移除。
 */
public final class SearchViewRemover implements Runnable {
    public final EpubAct act;

    public SearchViewRemover(EpubAct act) {
        this.act = act;
    }

    @Override
    public void run() {
        if (act.wvSearch != null) {
            FrameLayout flWebViewBackground = act.findViewById(R.id.flWebViewBackground);
            flWebViewBackground.removeView(act.wvSearch);
            // Clearing the field means a second run only logs instead of trying to remove the view
            // again.
            act.wvSearch = null;
        }else {
            Logger.error("wvSearchDestroy(): mWvSearch == null");
        }
    }
}
