/*
 * Runnable that builds the video page. It sizes the WebView from the layout's current width and
 * height via YtAct2.setWebViewSize. It then reads yt/yt.html from assets, fills the [VIDEO_WIDTH],
 * [VIDEO_HEIGHT], [VIDEO_ID] and [START] placeholders, and loads the result as HTML. It reads live
 * layout sizes, which are 0 until the layout has been measured.
 */
package youtube;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galmebex.readlib.reader.pdf.yt.YtAct2;

import mask.MaskSize;
import app.util3.Logger;
import app.core.AssetReader;
import tuple.Pair;

import java.nio.charset.StandardCharsets;

/**
 * 以 {@link WebView#loadDataWithBaseURL} 載入 yt/yt.html 播放頁.
 */
public final class PlayerPageLoader implements Runnable {

    public final YtAct2 activity;
    public final RelativeLayout layout;
    public final WebView webView;

    public PlayerPageLoader(final YtAct2 activity, final RelativeLayout layout, final WebView webView) {
        this.activity = activity;
        this.layout = layout;
        this.webView = webView;
    }

    @Override
    public void run() {
        do {
            final MaskSize sz = new MaskSize(layout.getWidth(), layout.getHeight());
            final YtAct2 owner = activity;
            final Pair wh = YtAct2.setWebViewSize(owner, sz);

            // When setWebViewSize returns null, nothing is loaded.
            if (wh == null) {
                Logger.error("YtAct2.prvProcViewWvWebView().run(): wh == null");
                break;
            }

            final int dpw = (Integer) wh.first, dph = (Integer) wh.second;

            final String htmlContent = AssetReader.readText(owner, "yt/yt.html");

            // 換算影片寬高
            int videoWidth = Logger.pxToDpCeil(dpw, owner);
            int videoHeight = Logger.pxToDpCeil(dph, owner);

            // 求得影片名對映的 preference 值減去 5 秒
            int curPos = (int) (owner.app.getPrefs().getFloat(owner.composePrefKey(), 0.0f) - 5.0f);
            if (curPos < 0) {
                curPos = 0;
            }

            final String content =
                htmlContent
                    .replace("[VIDEO_WIDTH]", String.valueOf(videoWidth))
                    .replace("[VIDEO_HEIGHT]", String.valueOf(videoHeight))
                    .replace("[VIDEO_ID]", owner.videoId)
                    // 從上次觀看點開始播放
                    .replace("[START]", String.valueOf(curPos));

            // No base url and no history url are given, and the content is declared as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, content, "text/html", StandardCharsets.UTF_8.name(), null);
        } while (false);
    }
}
