/*
 * Once the chapter's page and script have both reported ready, onReady() schedules a runnable. If
 * a valid StartPara was given, the runnable hands control to a DeferredRunner; otherwise it jumps
 * to page 0 of the chapter. It then tells the activity the chapter has loaded, but only if this
 * web view is still in the current container. In the same call it takes this chapter's bookmarks,
 * notes, lines and lights from the sync controller, registers them with the web view's mark
 * processor and starts mark sync. A StartPara is single-use: onReady() sets isUsed, and that makes
 * isValid2() reject it from then on.
 */
package reader.epub.load;

import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sync.pdf.AnnotationStore;

import app.book.ui.BookCoverCache;
import app.mark.MarkProcessor;
import app.sync.SyncBookmarkList;
import app.text.TextBuilder;
import app.xml.BookError;

import app.util3.Logger;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;
import com.galmebex.readlib.reader.epub.web_view_cont.FlUdnWebViewContainer;

import app.sync.model.BookmarkStore;

import reader.web.PositionComparator;
import reader.web.UdnWebView;

import sync.SyncCtl;
import sync.note.EpubNoteSyncList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

// 章節載入完成後, 依 startPara 交給 deferredRunner 或跳到該章第一頁,
// 並把同步資料的標記註冊到 webView.
//
public final class LoadEpubObserver extends LoadObserver {
    // -----------------------------------------------------------
    // private field

    public static final class ChapterRef {
        /**
         * Element id that the script uses to find the start position.
         */
        @NonNull
        public final String href;
        /**
         * Stays 0 when the one-argument constructor is used.
         */
        public int offset;

        public ChapterRef(@NonNull String h) {
            href = h;
        }

        public ChapterRef(@NonNull String h, int o) {
            href = h;
            offset = o;
        }

        // 給 JS 的 mStartPara (elemIdInfo=...)
        @NonNull
        public String toJsonCont() {
            // JSONObject.quote() adds the surrounding quotes and escapes the href, so href c1 with
            // offset 5 gives {"elemId":"c1","offset":5}.
            return "{\"elemId\":" + JSONObject.quote(href) + ",\"offset\":" + offset + "}";
        }

        @Override
        @NonNull
        public String toString() {
            String ret = "";
            ret = TextBuilder.arrayToString(
                new Object[] {
                    href,
                    offset
                }
            );
            return ret;
        }

    }

    public static final class PagePosition {
        public final int chapter;
        public final int page;
        /**
         * Kept for toString() and copy(); it is not part of toJsonCont().
         */
        public final boolean fixedLayout;

        public PagePosition(int chp, int pg) {
            this(chp, pg, false);
        }

        public PagePosition(int chp, int pg, boolean f) {
            chapter = chp;
            page = pg;
            fixedLayout = f;
        }

        // 給 JS 的 mStartPara (pos=...)
        @NonNull
        public String toJsonCont() {
            // Chapter 2, page 7 gives {"chapter":2,"page":7}.
            return "{\"chapter\":" + chapter + ",\"page\":" + page + "}";
        }

        @Override
        @NonNull
        public String toString() {
            String ret = "";
            ret = TextBuilder.arrayToString(
                new Object[] {
                    chapter,
                    page,
                    fixedLayout
                }
            );
            return ret;
        }
    }

    /**
     * Describes where reading should start, in one of three ways: an element reference, a chapter
     * index, or a page position. chapter -1 means the index is not set.
     */
    public static final class StartPara {
        public boolean isUsed = false;

        @Nullable
        public ChapterRef refObserver;
        public int chapter = -1;

        @Nullable
        public PagePosition refPosition;
        /**
         * Neither checked by isValid2() nor carried over by copy().
         */
        public int page;

        // 複製 refObserver, chapter 與 refPosition (不含 isUsed 與 page)
        @NonNull
        public StartPara copy() {
            // The new instance starts with isUsed false and page 0, so a copy of a used StartPara
            // can pass isValid2() again.
            StartPara ret = new StartPara();

            if (refObserver != null) {
                ret.refObserver = new ChapterRef(refObserver.href, refObserver.offset);
            }

            ret.chapter = chapter;

            if (refPosition != null) {
                ret.refPosition = new PagePosition(
                    refPosition.chapter,
                    refPosition.page,
                    refPosition.fixedLayout
                );
            }

            return ret;
        }

        // 未使用過, 且 refObserver / chapter / refPosition 恰好只設定一個才有效
        public static boolean isValid2(@NonNull StartPara p) {
            boolean ret = true;
            if (p.isUsed) {
                ret = false;
                Logger.warn("isValid(): mIsUsed");
            }
            else {
                // Counts how many start modes are set. chapter 0 counts because the test is >= 0.
                // With refObserver set and chapter 4, the count is 2 and the result is invalid;
                // with none set, the count is 0 and the result is also invalid.
                int entryCount = 0;
                if (p.refObserver != null) {
                    entryCount++;
                }

                if (p.chapter >= 0) {
                    entryCount++;
                }

                if (p.refPosition != null) {
                    entryCount++;
                }

                if (entryCount == 1) {
                    ret = true;
                }
                else {
                    ret = false;
                }
            }
            return ret;
        }

        @NonNull
        @Override
        public String toString() {
            String ret = "";
            ret = TextBuilder.arrayToString(
                new Object[] {
                    refObserver,
                    chapter,
                    refPosition
                }
            );
            return ret;
        }
    }

    /**
     * Stored even when invalid; an invalid one only produces a warning here and then takes the
     * page-0 path in onReady().
     */
    @Nullable
    public final StartPara startPara;

    /**
     * Null unless a valid StartPara was given, and reset to null after its one use inside
     * onReady()'s runnable.
     */
    @Nullable
    public DeferredRunner deferredRunner;

    // -----------------------------------------------------------
    // constructor

    public LoadEpubObserver(
        @NonNull EpubPageComposer ec,
        @NonNull UdnWebView v,
        int c,
        @Nullable StartPara s
    ) {
        super(ec, v, c);
        if (s != null) {
            startPara = s;
            if (!StartPara.isValid2(startPara)) {
                Logger.warn("LoadEpubObserver(): !startPara.isValid()");
            }
        }
        else {
            startPara = null;
        }

        // Validity is checked again, so a null or invalid StartPara gets no runner. The same
        // runner is stored on the activity as well as here.
        if ((startPara != null) && StartPara.isValid2(startPara)) {
            deferredRunner = new DeferredRunner(epubContext.activity, v, c);
            epubContext.activity.deferredRunner = deferredRunner;
        }
    }

    // -----------------------------------------------------------
    // onReady - implementation of abstract fun

    @Override
    @MainThread
    public final void onReady() {
        // If this check fails, nothing is scheduled and no marks are registered.
        if (!BookCoverCache.check("prtOnLoadAndJsFinished()")) {
            return;
        }

        Objects.toString(startPara);

        Runnable runnable1 = new Runnable() {
            @Override
            public final void run() {
                EpubAct epubAct = epubContext.activity;
                // Read when the runnable runs, not when it is scheduled. Comparing it with the web
                // view's container confirms that this view is still the one on screen.
                FlUdnWebViewContainer flCont = epubAct.flContCur;

                // startPara 有效時交給 deferredRunner, 否則跳到本章第一頁
                if ((startPara != null) && StartPara.isValid2(startPara)) {
                    if (deferredRunner != null) {
                        // ready is set only if the runner was built for this same web view; either
                        // way the runner is then dropped.
                        if (deferredRunner.webView == webView) {
                            deferredRunner.ready = true;
                            deferredRunner.runIfReady();
                        }
                        else {
                            Logger.error("regOnLoadAndJsFinished(): mWebView != webView");
                        }

                        deferredRunner = null;
                    }

                    // After this, isValid2() returns false. If this runnable ran again, it would
                    // take the else branch and go to page 0.
                    startPara.isUsed = true;
                }
                else {
                    if (webView.getFlCont() == flCont) {
                        // Page 0 with false as the third argument, which is the default start when
                        // there is no usable StartPara.
                        epubAct.gotoChapter(chapter, 0, false);
                    }
                }

                // Runs after both branches, but only while this web view is in the current
                // container.
                if (webView.getFlCont() == flCont) {
                    epubAct.onChapterLoaded();
                }
            }
        };

        EpubPageComposer ec = epubContext;
        BookError be = ec.bookInfo;

        // isChapterOk() 時直接 post, 否則延遲 1 秒
        if (be.isFixChapter(chapter)) {
            webView.post(runnable1);
        }
        else {
            new Handler().postDelayed(runnable1, 1000L);
        }

        SyncCtl syncCtl = ec.activity.syncCtl;
        // With no sync controller, preview books skip marks silently and other books log an error;
        // in both cases no marks are registered.
        if (syncCtl == null) {
            if (!ec.bookFile.isPreview()) {
                Logger.error("prvStartSync(): syncCtl == null");
            }
        }
        else {
            ArrayList lines = ((AnnotationStore) syncCtl.lines).getLinesByChapter(chapter);
            final ArrayList lights = ((BookmarkStore) syncCtl.lights).getLightsByChapter(chapter);
            // The bookmarks are filtered by chapter index through filterByPage().
            final ArrayList bookmarks = ((SyncBookmarkList) syncCtl.bookmarks).filterByPage(chapter);

            // The mark processor is fetched again before each group is registered; if it is null,
            // only that group is skipped.
            MarkProcessor markProc = webView.getMarkProc();
            if (markProc != null) {
                markProc.registerAll(bookmarks);
            }

            final ArrayList notes = ((EpubNoteSyncList) syncCtl.notes).getNotesByChapter(chapter);
            markProc = webView.getMarkProc();
                if (markProc != null) {
                    markProc.registerAll(notes);
                }

            // lines 與 lights 合併後依位置排序
            ArrayList tmpArr = new ArrayList<>();
            tmpArr.addAll(lines);
            tmpArr.addAll(lights);
            Collections.sort(tmpArr, new PositionComparator());

            markProc = webView.getMarkProc();
                if (markProc != null) {
                    markProc.registerAll(tmpArr);
                }

            // Runs after all the registrations, even when no mark processor was found.
            webView.runMarkSync();
        }
    }
}
