/*
 * Searches one chapter for the query text by calling the page script's searchText(chapter, query,
 * searchToken) once the chapter is ready. The result comes back through SearchValueCallback. It
 * must be a JSON object with chapter, token and resultArr. Each entry in resultArr becomes a
 * SearchResult, and the list goes to SearchController.onSearchResult() together with the chapter
 * and token read from the JSON. A chapter or token that does not match this observer is logged but
 * still delivered. A parse failure, or a missing search controller, delivers nothing.
 */
package reader.epub.load;

import android.webkit.ValueCallback;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.text.TextBuilder;

import app.point.PageRange;

import app.util3.Logger;

import com.galmebex.readlib.reader.epub.EpubPageComposer;

import reader.pagination.SearchController;
import reader.web.UdnWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 在章節內以 JS searchText() 搜尋文字, 結果交給 SearchController.
//
public final class SearchObserver extends LoadObserver {
    // -----------------------------------------------------------
    // field

    @NonNull
    public final String query;
    /**
     * Sent to searchText() and compared with the token echoed in the result.
     */
    public final int searchToken;

    /**
     * A PageRange built at (0, 0); the callback then sets x and y from the script, plus the page
     * number and bookCont text.
     */
    public static final class SearchResult extends PageRange {
        private static final long serialVersionUID = -3986141533273537381L;
        public int page;
        @NonNull
        public String bookCont = "";

        public SearchResult() {
            super(0, 0);
        }
    }

    // -----------------------------------------------------------
    // constructor

    public SearchObserver(
        @NonNull EpubPageComposer ec,
        @NonNull UdnWebView v,
        int c,
        @NonNull String q,
        int st
    ) {
        super(ec, v, c);
        query = q;
        searchToken = st;
    }

    // -----------------------------------------------------------
    // onReady - implementation of abstract fun

    @Override
    @MainThread
    public final void onReady() {
        SearchValueCallback vc = new SearchValueCallback();

        {
            final String fmt = "searchText(%d, '%s', %d);";

            // query 放在 JS 單引號字串內, 先跳脫特殊字元
            String quoted = JSONObject.quote(query);
            // JSONObject.quote() escapes backslashes, double quotes and control characters. The
            // outer double quotes are then removed and single quotes are escaped for the
            // single-quoted JS string. For example, it's "x" becomes it\'s \"x\".
            String escapedQuery = quoted.substring(1, quoted.length() - 1).replace("'", "\\'");

            String cfmt = TextBuilder.format(
                fmt,
                new Object[] {
                    chapter,
                    escapedQuery,
                    searchToken
                }
            );

            // vc receives the result of the expression, serialized as JSON text.
            webView.evaluateJavascript(cfmt, vc);
        }
    }

    public final class SearchValueCallback implements ValueCallback {
        @Override
        public final void onReceiveValue(Object valObj) {
            // The value must parse as a JSON object. Anything else, including a result of null,
            // throws inside the try and is only logged.
            String value = (String) valObj;

            SearchController searchCtl = epubContext.activity.searchCtl;
            if (searchCtl == null) {
                Logger.error("PrvValCallback.onReceiveValue(): searchCtl == null");
            }
            else {
                ArrayList ranges = new ArrayList<>();

                try {
                    JSONObject object = new JSONObject(value);
                    // This value, not the observer's own chapter, is what gets passed to
                    // onSearchResult().
                    int chapter = object.getInt("chapter");

                    if (chapter != SearchObserver.this.chapter) {
                        Logger.error("PrvValCallback.onReceiveValue(): chapter != mChapter");
                        Logger.error("PrvValCallback.onReceiveValue(): chapter = " + chapter);
                        Logger.error("PrvValCallback.onReceiveValue(): mChapter = " + SearchObserver.this.chapter);
                    }

                    JSONArray results;
                    results = object.getJSONArray("resultArr");
                    int tk = object.getInt("token");
                    if (tk != searchToken) {
                        Logger.error("PrvValCallback.onReceiveValue(): token != mSearchToken");
                        Logger.error("PrvValCallback.onReceiveValue(): token = " + tk);
                        Logger.error("PrvValCallback.onReceiveValue(): mSearchToken = " + searchToken);
                    }

                    // Each entry needs x, y, page and bookCont. One missing key throws, so the
                    // whole batch is dropped and nothing is delivered.
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.getJSONObject(i);
                        SearchResult r = new SearchResult();
                        r.setX(result.getInt("x"));
                        r.setY(result.getInt("y"));
                        r.page = result.getInt("page");
                        r.bookCont = result.getString("bookCont");
                        ranges.add(r);
                    }

                    final int resultToken = tk;
                    final int resultChapter = chapter;

                    // Reached only when every entry parsed; an empty resultArr delivers an empty
                    // list.
                    searchCtl.onSearchResult(ranges, resultChapter, resultToken);
                }
                catch (Exception e) {
                    Logger.error("PrvValCallback.onReceiveValue(): e = " + e);
                    Logger.error("PrvValCallback.onReceiveValue(): value = " + value);
                }
            }
        }

    }

}
