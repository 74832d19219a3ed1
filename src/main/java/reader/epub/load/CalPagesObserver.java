/*
 * Asks the chapter's page script to count pages by calling calPages() once the page and its script
 * have both reported ready. Fixed-layout views pass the chapter and pageCount. Other views also
 * pass the layout settings as JSON text. Either call is made only when webView.checkChapter2()
 * accepts this chapter, and the script's return value is not read.
 */
package reader.epub.load;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.text.TextBuilder;

import com.galmebex.readlib.reader.epub.EpubPageComposer;

import org.json.JSONObject;

import reader.web.UdnWebView;

// 載入完成後呼叫 JS 的 calPages() 計算頁數, 分 fixed layout 與 reflow 兩種.
//
public final class CalPagesObserver extends LoadObserver {
    // -----------------------------------------------------------
    // field

    // reflow 時傳給 calPages() 的版面設定
    @NonNull
    public final JSONObject layoutJson;
    /**
     * Sent as the last argument of calPages() in both the fixed-layout and reflow calls.
     */
    public final int pageCount;

    // -----------------------------------------------------------
    // constructor

    public CalPagesObserver(
        @NonNull EpubPageComposer ec,
        @NonNull UdnWebView v,
        int c,
        @NonNull JSONObject json,
        int pc
    ) {
        super(ec, v, c);
        layoutJson = json;
        pageCount = pc;
    }

    // -----------------------------------------------------------
    // onReady - implementation of abstract fun

    @Override
    @MainThread
    public final void onReady() {
        // isFix2() picks the two-argument fixed-layout call; every other view gets the
        // three-argument reflow call.
        if (webView.isFix2()) {
            if (webView.checkChapter2(chapter, "UdnWebView.jsCalPagesFix()")) {
                {
                    // For chapter 3 with pageCount 12 this yields calPages(3, 12).
                    final String fmt = "calPages(%d, %d)";
                    String cfmt = TextBuilder.format(
                        fmt,
                        new Object[] {
                            chapter,
                            pageCount
                        }
                    );

                    // The callback is null, so whatever calPages() returns is dropped.
                    webView.evaluateJavascript(cfmt, null);
                }
            }
        }
        else {
            if (webView.checkChapter2(chapter, "UdnWebView.jsCalPagesReflow()")) {
                String jsonText = layoutJson.toString();
                {
                    // For chapter 3, layout {"w":800} and pageCount 12 this yields calPages(3,
                    // '{"w":800}', 12), with the JSON passed as a single-quoted string.
                    final String fmt = "calPages(%d, '%s', %d)";
                    String cfmt = TextBuilder.format(
                        fmt,
                        new Object[] {
                            chapter,
                            jsonText,
                            pageCount
                        }
                    );

                    webView.evaluateJavascript(cfmt, null);
                }
            }
        }
    }
}
