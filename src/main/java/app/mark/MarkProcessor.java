/*
 * Queues reading marks and draws or removes them in the web view: lines, lights, notes and
 * bookmarks. register and registerAll add a mark to pending only if webView.checkChapter2 accepts
 * its chapter or page field. execOnUiThread then posts one step to the activity's UI thread, which
 * takes the head of pending and either makes a JavaScript call or calls a web view helper. Every
 * step ends by calling execOnUiThread again, either directly or from one of the four inner
 * callbacks. The chain stops when the queue is empty, when a weak reference has been cleared, or
 * when removing or posting fails.
 */
package app.mark;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

import app.lib.Region;
import app.text.TextBuilder;
import reader.epub.load.LoadObserver;
import app.point.PageRange;
import app.sync.pdf.SyncLine;
import app.sync.model.SyncLight;
import app.sync.SyncBookmarkEpub;
import sync.note.EpubNoteSyncItem;
import app.util3.Logger;
import appbase.App2;
import jscallback.JsCallback;
import jscallback.NoteJsCallback;
import jsresult.PrvJsResult;
import reader.web.UdnWebView;
import view.effects.ViewEffects;
import tuple.Pair;
import cloudlist.SyncItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// Draws the queued marks in the web view one at a time; each JavaScript callback starts the next one.
public final class MarkProcessor
{
    /**
     * Cleared to false wherever the chain stops (empty queue, cleared reference, failed removal or
     * failed posting); this class never sets it to true.
     */
    public boolean running;

    /**
     * Weak references keep the processor from holding the composer and web view alive, so each
     * step re-reads them and stops if either has been collected.
     */
    @NonNull public final WeakReference<EpubPageComposer> readerRef;
    @NonNull public final WeakReference<UdnWebView> webViewRef;

    /**
     * FIFO queue of marks: register appends to the end and each step removes index 0, with both
     * registerAll and the removal locking on this list object.
     */
    @NonNull public final ArrayList<Object> pending;

    public MarkProcessor(@NonNull EpubPageComposer composer,
                         @NonNull UdnWebView webView)
    {
        pending = new ArrayList<>();

        this.readerRef = new WeakReference<>(composer);
        this.webViewRef = new WeakReference<>(webView);
    }

    /**
     * Runs one step of the chain. Each branch either calls back into this method or passes a
     * callback that does, so exactly one step is in flight at a time.
     */
    public final void execOnUiThread()
    {
        EpubPageComposer composer = readerRef.get();
        // Without the composer there is no activity to post to, so the chain ends here rather than
        // skipping a mark.
        if (null == composer)
        {
            Logger.error("MarkProcessor.prvExecOnUiThread(): epubCtl == null");
            running = false;
            return;
        }

        try
        {
            composer.activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // An empty queue is the normal end of the chain.
                    if (pending.isEmpty())
                    {
                        running = false;
                        return;
                    }

                    UdnWebView webView = webViewRef.get();
                    if (null == webView)
                    {
                        Logger.error("MarkProcessor.prvExec(): webView == null");
                        running = false;
                        return;
                    }

                    SyncItem sync;
                    // The head is removed under the same lock registerAll holds. An element that
                    // is not a SyncItem makes the cast throw, and that ends the whole chain
                    // instead of skipping the element.
                    synchronized (pending)
                    {
                        try
                        {
                            sync = (SyncItem) pending.remove(0);
                        }
                        catch (Exception ex)
                        {
                            Logger.error("MarkProcessor.prvExec(): e = " + ex);
                            running = false;
                            return;
                        }
                    }

                    //                             line
                    if (sync instanceof SyncLine)
                    {
                        SyncLine line = (SyncLine) sync;
                        if (null == line.key)
                        {
                            Logger.error("MarkProcessor.prvProcLine(): line.getElemId() == null");
                            Logger.error("MarkProcessor.prvProcLine(): line = " + line);
                            // A line without an element id is dropped and the next step starts
                            // straight away.
                            execOnUiThread();
                            return;
                        }

                        // A disabled line is removed by its span id instead of drawn;
                        // ResumeCallback ignores the reply and continues with the next mark.
                        boolean remove = line.disabled;
                        String spanId = line.locId;
                        if (remove)
                        {
                            webView.removeSpan2(spanId, new ResumeCallback());
                            return;
                        }

                        // The default is replaced at once by a fresh generateViewId value. The
                        // script echoes this token back, and PrvJsCallBack compares it with its
                        // own copy to match the reply to this request.
                        int drawToken = ViewEffects.DEFAULT_VALUE;
                        drawToken = android.view.View.generateViewId();
                        // JSONObject.quote turns the key and span id into quoted, escaped
                        // JavaScript string literals, so a key abc appears as "abc" in the script;
                        // offset, line index and token are inserted as plain integers.
                        webView.evaluateJavascript(TextBuilder.format("drawLine(%s, %d, %d, %s, %d)",
                                                             JSONObject.quote(line.key),
                                                             line.charOffset,
                                                             line.lineIndex,
                                                             JSONObject.quote(spanId),
                                                             drawToken),
                                                   new PrvJsCallBack(line, drawToken));
                        return;
                    }

                    //                            light
                    if (sync instanceof SyncLight)
                    {
                        SyncLight light = (SyncLight) sync;
                        if (null == light.name)
                        {
                            Logger.error("MarkProcessor.prvProcLight(): light.getElemId() == null");
                            Logger.error("MarkProcessor.prvProcLight(): light = " + light);
                            // Like lines, a light without an element id is dropped and the next
                            // step starts straight away.
                            execOnUiThread();
                            return;
                        }

                        boolean remove = light.disabled;
                        String spanId = light.locId;
                        if (remove)
                        {
                            // Disabled lights are removed by span id, the same way as lines.
                            webView.removeSpan2(spanId, new ResumeCallback());
                            return;
                        }

                        int drawToken = ViewEffects.DEFAULT_VALUE;
                        drawToken = android.view.View.generateViewId();
                        // Same call shape as drawLine, but filled from the light's name, offset
                        // and line fields.
                        webView.evaluateJavascript(TextBuilder.format("drawLight(%s, %d, %d, %s, %d)",
                                                             JSONObject.quote(light.name),
                                                             light.offset,
                                                             light.line,
                                                             JSONObject.quote(spanId),
                                                             drawToken),
                                                   new PrvJsCallBack(light, drawToken));
                        return;
                    }

                    //                           note
                    if (sync instanceof EpubNoteSyncItem)
                    {
                        EpubNoteSyncItem note = (EpubNoteSyncItem) sync;
                        // In the mode where isFix2 is true, notes are skipped entirely and the
                        // chain moves on.
                        if (webView.isFix2())
                        {
                            execOnUiThread();
                            return;
                        }

                        if (null == note.sid)
                        {
                            Logger.error("MarkProcessor.prvProcNote(): note.getElemId() == null");
                            Logger.error("MarkProcessor.prvProcNote(): note = " + note);
                            // A note without sid is dropped and the next step starts straight away.
                            execOnUiThread();
                            return;
                        }

                        boolean remove = note.disabled;
                        if (remove)
                        {
                            // Disabled notes are removed through jsRemoveNote2, and the chain
                            // continues whatever the reply is.
                            webView.jsRemoveNote2(note, new ResumeCallback());
                            return;
                        }

                        // NoteCallback processes the creation reply before the next step starts.
                        webView.jsCreateNote(note, false, new NoteCallback(note));
                        return;
                    }

                    //                         bookmark
                    if (sync instanceof SyncBookmarkEpub)
                    {
                        SyncBookmarkEpub bookmark = (SyncBookmarkEpub) sync;
                        // In the mode where isFix2 is true, bookmarks get page 0 and no position
                        // request is sent.
                        if (webView.isFix2())
                        {
                            bookmark.pageNumber = 0;
                            execOnUiThread();
                            return;
                        }

                        String elemId = bookmark.locationKey;
                        if (null == elemId)
                        {
                            Logger.error("MarkProcessor.prvProcBookmark(): bookmark.getElemId() == null");
                            Logger.error("MarkProcessor.prvProcBookmark(): bookmark = " + bookmark);
                            // A bookmark without a location key is dropped and the next step starts
                            // straight away.
                            execOnUiThread();
                            return;
                        }

                        int token = ViewEffects.DEFAULT_VALUE;
                        token = android.view.View.generateViewId();
                        // Asks the page for the position of the bookmark's element at its offset;
                        // the token comes first here, unlike in drawLine and drawLight.
                        // BookmarkCallback stores the answer on the bookmark.
                        webView.evaluateJavascript(TextBuilder.format("reqElemPos(%d, %s, %d);",
                                                             token,
                                                             JSONObject.quote(elemId),
                                                             bookmark.offset),
                                                   new BookmarkCallback(bookmark, token));
                        return;
                    }

                    // 異常
                    Logger.error("MarkProcessor.prvExec(): Unexpected sync");
                    // An unrecognised SyncItem type is logged and skipped, and the chain
                    // continues.
                    Logger.error("MarkProcessor.prvExec(): sync = " + sync);

                    execOnUiThread();
                }
            });
        }
        catch (Exception ex)
        {
            // If posting to the UI thread throws, no step runs, so the chain is marked stopped.
            Logger.error("prvExecOnUiThread(): e = " + ex);
            running = false;
        }
    }

    /**
     * Checks the result of a drawLine / drawLight call, then continues with the next mark.
     */
    public final class PrvJsCallBack extends JsCallback
    {
        public PrvJsCallBack(PageSync mSync, int token)
        {
            super(mSync, token);
        }

        /**
         * The reply passes only if it parses, reports success and carries the same token that was
         * sent. A failed check only logs the mark; the chain continues either way.
         */
        @Override
        public final void onReceiveValue(Object value)
        {
            PrvJsResult result;
            boolean isValid;

            String tag = mTag;
            result = new PrvJsResult();
            if (!result.fromJsonCont((String) value))
            {
                Logger.error(tag + ".prtProcResult(): !result.fromJsonCont(value)");
                isValid = false;
            }
            else if (!result.success)
            {
                Logger.error(tag + ".prtProcResult(): !result.isSuccess()");
                Logger.error(tag + ".prtProcResult(): result.getErrMeg() = " + result.errMeg);
                isValid = false;
            }
            else if (result.token != mToken)
            {
                Logger.error(tag + ".prtProcResult(): result.getToken() != mToken");
                Logger.error(tag + ".prtProcResult(): result.getToken() = " + result.token);
                Logger.error(tag + ".prtProcResult(): mToken = " + mToken);
                isValid = false;
            }
            else
                isValid = true;

            if (!isValid)
                Logger.error(tag + ".onReceiveValue(): mSync = " + mSync);

            execOnUiThread();
        }
    }

    /**
     * Continues with the next queued mark.
     */
    public final class ResumeCallback implements android.webkit.ValueCallback
    {
        /**
         * The script's reply value is ignored, so a failed removal never halts the queue.
         */
        @Override
        public final void onReceiveValue(Object value)
        {
            execOnUiThread();
        }
    }

    /**
     * Turns the reqElemPos reply into the bookmark's anchor region and page number, then continues
     * the chain.
     */
    public final class BookmarkCallback extends JsCallback
    {
        public BookmarkCallback(SyncBookmarkEpub mSync, int token)
        {
            super(mSync, token);
        }

        @Override
        public final void onReceiveValue(Object value)
        {
            int page;
            Pair region;
            boolean isValid;

            String tag = mTag;
            PrvJsResultBookmark result = new PrvJsResultBookmark();
            if (!result.fromJsonCont((String) value))
            {
                Logger.error(tag + ".prtProcResult2(): !result.fromJsonCont(value)");
                isValid = false;
            }
            else if (result.token != mToken)
            {
                Logger.error(tag + ".prtProcResult2(): result.getToken() != mToken");
                Logger.error(tag + ".prtProcResult2(): result.getToken() = " + result.token);
                Logger.error(tag + ".prtProcResult2(): mToken = " + mToken);
                isValid = false;
            }
            else
                isValid = true;

            // Only parsing and the token match decide whether the bookmark is updated. A reply
            // that says success is false still updates it, with page 0 and position 0,0.
            if (isValid)
            {
                if (result.success)
                {
                    page = result.page;
                    region = new PageRange(result.posX, result.posY);
                }
                else
                {
                    page = 0;
                    Logger.error("PrvJsCallBackBookmark.onReceiveValue(): !result.isSuccess()");
                    Logger.error("PrvJsCallBackBookmark.onReceiveValue(): result = " + result);
                    Logger.error("PrvJsCallBackBookmark.onReceiveValue(): mSync = " + mSync);
                    region = new PageRange(0, 0);
                }

                EpubPageComposer composer = readerRef.get();
                if (null != composer)
                {
                    UdnWebView webView = webViewRef.get();
                    if (null != webView)
                    {
                        int x = (Integer) region.first;
                        int y = (Integer) region.second;
                        // end keeps the raw x and y, while start holds them multiplied by
                        // App2.density. For example, x 100 at density 2.0 gives a start x of 200.
                        Region r = new Region();
                        r.end.setX(x);
                        r.end.setY(y);
                        r.start.setX((int) (x * App2.density));
                        r.start.setY((int) (y * App2.density));
                        SyncBookmarkEpub bookmark = (SyncBookmarkEpub) mSync;
                        // Right-to-left books take the page reported by the script. Other books
                        // take the integer part of start x divided by reflowWinInnerWidth
                        // converted with dpToPx, so 2160 over 1080 gives page 2. A mismatch with
                        // the script's page is only logged, and the computed value is kept.
                        if (composer.bookInfo.isRightToLeft())
                        {
                            bookmark.anchor = r;
                            bookmark.pageNumber = page;
                        }
                        else
                        {
                            bookmark.anchor = r;
                            bookmark.pageNumber = (int) ((Integer) r.start.first /
                                                              Logger.dpToPx(UdnWebView.reflowWinInnerWidth,
                                                                      composer.activity));
                            if (bookmark.pageNumber != page)
                            {
                                Logger.error("SyncBookmarkEpub.regPosPage(): mPage != chkPage");
                                Logger.error("SyncBookmarkEpub.regPosPage(): mPage = " + bookmark.pageNumber);
                                Logger.error("SyncBookmarkEpub.regPosPage(): chkPage = " + page);
                                Logger.error("SyncBookmarkEpub.regPosPage(): mChapter = " + bookmark.pageIndex);
                                Logger.error("SyncBookmarkEpub.regPosPage(): mBookCont = " + bookmark.positionKey);
                            }
                        }

                        // The bookmark fields are updated in any case, but updateBookmark runs
                        // only when this web view's container is the activity's current one.
                        LoadObserver observer = webView.loadObserver;
                        if (null != observer)
                        {
                            EpubAct activity = observer.epubContext.activity;
                            if (webView.getFlCont() == activity.flContCur)
                                activity.updateBookmark();
                        }
                        else
                            Logger.error("UdnWebView.onGetBookmarkPage(): mLoadObserver == null");
                    }
                    else
                        Logger.error(tag + ".onReceiveValue(): webView == null");
                }
                else
                    Logger.error(tag + ".onReceiveValue(): epubCtl == null");
            }

            // Runs after valid and invalid replies alike, so one bad reply never stalls the queue.
            execOnUiThread();
        }
    }

    public final class NoteCallback extends NoteJsCallback
    {
        public NoteCallback(EpubNoteSyncItem note)
        {
            super(note);
        }

        @Override
        public final void onReceiveValue(String value)
        {
            // The inherited procResult handles the reply before the next mark is started.
            super.procResult((String) value);
            execOnUiThread();
        }
    }

    /**
     * Queues one mark but does not start processing. The chapter check reads a different field for
     * each type: pageIndex, chapter, pageNumber or page. Unknown types leave isOk false and are
     * dropped, and so is every mark when the web view is gone.
     */
    public final void register(@NonNull PageSync<?> sync)
    {
        UdnWebView webView = webViewRef.get();
        if (null == webView)
        {
            Logger.error("prvCheckChapter(): webView == null");
            return;
        }

        //                             bookmark
        boolean isOk = false;
        if (sync instanceof SyncBookmarkEpub)
            isOk = webView.checkChapter2(((SyncBookmarkEpub) sync).pageIndex,
                                        "MarkProcessor.prvCheckChapter(): syncBookmark");

        //                            note
        else if (sync  instanceof EpubNoteSyncItem)
            isOk = webView.checkChapter2(((EpubNoteSyncItem) sync).chapter,
                                         "MarkProcessor.prvCheckChapter(): SyncNoteEpub");

        //                              line
        else if (sync  instanceof SyncLine)
            isOk = webView.checkChapter2(((SyncLine) sync).pageNumber,
                                        "MarkProcessor.prvCheckChapter(): SyncLineEpub");

        //                            light
        else if (sync  instanceof SyncLight)
            isOk = webView.checkChapter2(((SyncLight) sync).page,
                                         "MarkProcessor.prvCheckChapter(): SyncLightEpub");
        else
        {
            Logger.error("prvCheckChapter(): Unexpected sync");
            Logger.error("prvCheckChapter(): sync = " + sync);
        }

        if (!isOk)
            return;

        try
        {
            // registerAll holds the pending lock around this add; a direct call to register does
            // not take it.
            pending.add(sync);
        }
        catch (Exception ex)
        {
            Logger.error("MarkProcessor.prvReg(): e = " + ex);
        }
    }

    /**
     * Registers each element in order while holding the pending lock. A non-PageSync element makes
     * the cast throw, and the catch sits outside the loop, so that element and the rest of the
     * list are skipped while earlier ones stay queued.
     */
    public final void registerAll(@NonNull ArrayList<?> list)
    {
        synchronized (pending)
        {
            try
            {
                for (Object mark : list)
                    register((PageSync<?>) mark);
            }
            catch (Exception ex)
            {
                Logger.error("MarkProcessor.reg(List): e = " + ex);
            }
        }
    }

    /**
     * Bookmark reply result that adds the element's x and y position and its page to the base
     * success, error message and token fields.
     */
    public static final class PrvJsResultBookmark extends PrvJsResult
    {
        public int posX;
        public int posY;
        public int page;

        @Override
        public final boolean fromJsonCont(@Nullable String cont)
        {
            // The base fields must parse first; the same text is then parsed again for x, y and
            // page.
            if (!super.fromJsonCont(cont))
                return false;

            if (null == cont)
            {
                Logger.error("PrvJsResultBookmark.fromJsonCont(): cont == null");
                return false;
            }

            try
            {
                // A missing or non-integer key returns false, and any fields read before the
                // failing key keep their new values.
                JSONObject json = new JSONObject(cont);
                posX = json.getInt("x");
                posY = json.getInt("y");
                page = json.getInt("page");
                return true;
            }
            catch (JSONException e)
            {
                Logger.error("PrvJsResultBookmark.fromJsonCont(): e = " + e);
                Logger.error("PrvJsResultBookmark.fromJsonCont(): cont = " + cont);
            }

            return false;
        }

        @NonNull
        @Override
        public final String toString()
        {
            // Lists the base fields and then the position and page, for the error logs in
            // BookmarkCallback.
            return TextBuilder.arrayToString(success,
                                             errMeg,
                                             token,
                                             posX,
                                             posY,
                                             page);
        }
    }
}
