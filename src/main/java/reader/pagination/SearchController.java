/*
 * Collects search hits one chapter at a time. Each chapter's hits arrive in onSearchResult and are
 * turned into chapter and page entries in results. PreviewSearchTask then composes the next
 * chapter's HTML in the background and loads it into the hidden search view. The SearchToken in
 * chkSearchList records which chapters are done, and its id rejects results from any other search.
 * When no chapter is pending, or the query is null, the token is cleared, the search view is
 * removed and the collected results are copied into the search panel.
 */
package reader.pagination;

import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;
import com.galmebex.readlib.reader.epub.RefreshListRunnable;
import com.galmebex.readlib.reader.epub.SearchPanel;
import reader.web.UdnWebView;

import app.util3.Logger;
import reader.epub.load.SearchObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 負責單一章節內搜尋的內容計算，控制多執行緒下的異動。
 */
public final class SearchController extends BaseCtl {

    /**
     * 根據搜尋結果所產生的結果清單類
     */
    @NonNull
    public final SearchResultList results;

    /**
     * The search text. While it is null, onSearchResult schedules no further chapters and finishes
     * after the current one.
     */
    @Nullable
    public String query;


    public SearchController(@NonNull EpubPageComposer reader) {
        super(reader);
        results = new SearchResultList();
    }

    /** 接收到搜尋結果，這些搜尋結果可能是任意章節中的區間 */
    public void onSearchResult(@NonNull ArrayList<SearchObserver.SearchResult> searchResults, int chapter, int token) {
        // Without a token there is no active search, so results that arrive late are dropped.
        if (chkSearchList == null) {
            Logger.error("SearchCtl.onSearchResult(): mChkSearchList == null");
            return;
        }

        // The token passed along with the results must equal the current token's viewId. A
        // mismatch means the results belong to another search, and they are discarded before
        // anything is marked done.
        if (chkSearchList.viewId != token) {
            Logger.error("SearchCtl.onSearchResult(): mChkSearchList.getToken() != token");
            Logger.error("SearchCtl.onSearchResult(): mChkSearchList.getToken() = " + chkSearchList.viewId);
            Logger.error("SearchCtl.onSearchResult(): token = " + token);
            return;
        }

        // 將這個章節設定為搜尋完畢
        chkSearchList.putVal(chapter, Boolean.TRUE);
        // 將這個章節的搜尋結果轉換成正確的頁碼加入到結果中
        for (SearchObserver.SearchResult match : searchResults) {
            // The page stays 0 for fixed-layout chapters and for every branch below that cannot
            // produce a valid page.
            int page = 0;
            if (!reader.bookInfo.isFixChapter(chapter)) {
                // Outside flip mode the page value from the match is used as long as it is not
                // negative.
                if (!reader.activity.isFlipMode()) {
                    if (match.page < 0) {
                        Logger.error("SearchResultList.update(): page < 0");
                        Logger.error("SearchResultList.update(): chapter = " + chapter);
                        Logger.error("SearchResultList.update(): result.getX() = " + match.getX());
                        Logger.error("SearchResultList.update(): result.getY() = " + match.getY());
                        Logger.error("SearchResultList.update(): result.getBookCont() = " + match.bookCont);
                    } else {
                        page = match.page;
                    }
                } else if (UdnWebView.reflowWinInnerWidth != 0) {
                    // In flip mode the page comes from the hit's x position, using integer
                    // division. For example, an x of 2500 with an inner width of 1000 gives page
                    // 2. If this disagrees with the match's own page, the difference is logged and
                    // the computed value is kept.
                    page = (Integer) match.getX() / UdnWebView.reflowWinInnerWidth;
                    if (page != match.page) {
                        Logger.error("SearchResultList.update(): page != result.getPage()");
                        Logger.error("SearchResultList.update(): chapter = " + chapter);
                        Logger.error("SearchResultList.update(): result.getX() = " + match.getX());
                        Logger.error("SearchResultList.update(): result.getY() = " + match.getY());
                        Logger.error("SearchResultList.update(): result.getPage() = " + match.page);
                        Logger.error("SearchResultList.update(): result.getBookCont() = " + match.bookCont);
                        Logger.error("SearchResultList.update(): page = " + page);
                    }
                } else {
                    // A zero inner width would make the division above divide by zero, so the page
                    // is left at 0 here.
                    Logger.error("SearchResultList.update(): UdnWebView.staticReflowWinInnerWidth() == 0");
                }
            }
            SearchResult item = new SearchResult();
            item.chapter = chapter;
            item.page = page;
            item.chapterTitle = reader.getChapterTitle(chapter);
            item.content = match.bookCont;
            results.add(item);
        }

        EpubAct act = reader.activity;
        // 檢查是否已經所有章節都搜尋完畢
        if (chkSearchList.contains(false) && query != null) {
            // The next chapter searched is always chapter + 1, so chapters are visited in order.
            // The same token is carried along so that chapter's results pass the id check above.
            PreviewSearchTask task = new PreviewSearchTask(this, chapter + 1, query, token);
            // The activity's executor is created only when missing and then reused. Because it has
            // one thread, queued preview tasks run one after another.
            if (act.executor == null) {
                act.executor = Executors.newFixedThreadPool(1);
            }
            task.executeOnExecutor(act.executor);
        } else {
            // 執行收尾任務
            chkSearchList = null;
            // Because the token has just been cleared, any later result for this search hits the
            // null check and is ignored. The view changes are posted with runOnUiThread.
            act.runOnUiThread(new SearchViewRemover(act));
            SearchPanel panel = act.searchPanel;
            if (panel == null) {
                Logger.error("onSearchFinished(): mCtl == null");
            } else {
                // The panel's list is replaced with this search's results rather than appended to.
                panel.results.clear();
                panel.results.addAll(results);
                act.runOnUiThread(new RefreshListRunnable(panel));
                // The activity's reference to this controller is cleared only when a panel exists.
                act.searchCtl = null;
            }
        }
    }

    /**
     * 僅用來預先將整本書的搜尋預覽先做好載入畫面；<br>
     * 採用靜態類， 以避免可能存在的記憶體流失。
     */
    public static final class PreviewSearchTask extends AsyncTask<Integer, Void, EpubPageComposer.ComposedHtml> {
        /**
         * The controller is held weakly so a pending task does not keep it reachable. Both task
         * steps check for a cleared reference and then only log.
         */
        @NonNull
        public final WeakReference<SearchController> ctlRef;
        public final int chapter;
        @NonNull
        public final String query;
        public final int token;

        public PreviewSearchTask(SearchController ctl, int chapter, @NonNull String query, int token) {
            ctlRef = new WeakReference<>(ctl);
            this.chapter = chapter;
            this.query = query;
            this.token = token;
        }

        @Override
        public EpubPageComposer.ComposedHtml doInBackground(Integer... params) {
            EpubPageComposer.ComposedHtml result = null;
            // Runs on the executor thread and composes the chapter's HTML, or returns null when
            // the controller is gone, which onPostExecute then skips.
            BaseCtl ctl = ctlRef.get();

            if (ctl == null)
                Logger.debug("PrvAsyncSearch.doInBackground(): searchCtl == null");
            else
                result = ctl.reader.composeHtmlCont2(chapter, false, false, null);

            return result;
        }

        @Override
        public void onPostExecute(EpubPageComposer.ComposedHtml htmlData) {
            BaseCtl ctl = ctlRef.get();

            if (ctl == null)
                Logger.debug("PrvAsyncSearch.onPostExecute(): searchCtl == null");
            else if (htmlData == null)
                Logger.error("PrvAsyncSearch.onPostExecute(): htmlData == null");
            else {
                // AsyncTask runs onPostExecute on the UI thread, so the hidden search view can be
                // changed here.
                EpubAct act = ctl.reader.activity;
                UdnWebView wvSearch = act.wvSearch;

                if (wvSearch == null) {
                    Logger.error("PrvAsyncSearch.onPostExecute(): wvSearch == null");
                } else {
                    // The view stays invisible while it loads the chapter that is only being
                    // searched.
                    wvSearch.setVisibility(View.INVISIBLE);
                    EpubPageComposer reader = ctl.reader;
                    String baseUrl = reader.composeBaseUrl2(chapter);
                    // The observer is given the composer, the view, and this task's chapter, query
                    // and token for this load.
                    wvSearch.load(new SearchObserver(reader, wvSearch, chapter, query, token),
                            baseUrl, htmlData.html);
                }
            }
        }
    }
}
