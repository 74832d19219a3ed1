/*
 * Hosts one EPUB chapter in a WebView and handles its paging, text selection menus and note and
 * mark calls into the page's JavaScript. load() resets the per-chapter state, binds the
 * LoadObserver as a JavaScript interface and posts the token-filled HTML; the chapter, the page
 * count and the fixed-layout test are all read through that observer, so most methods log and stop
 * when it is null. Horizontal paging keeps curPage and scrolls to curPage times the shared reflow
 * width in pixels, then reports the page to the activity. Selected text and its rectangle are read
 * by running asset scripts and then waiting up to a second on companion latches for selText or
 * selPos. The gesture and touch listeners turn flings, taps and finger lifts into a page forward,
 * a page back or a snap back to curPage.
 */
package reader.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.ActionMode
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.annotation.MainThread
import app.book.ui.DirectoryUtil
import app.book.ui.BookCoverCache
import appbase.App2
import app.core.AssetReader
import app.epub.ui.DictionaryShowRunnable
import app.epub.ui.HighlightMarkRunnable
import app.epub.ui.LineMarkRunnable
import app.util3.Logger
import app.mark.MarkProcessor
import app.text.TextBuilder
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.reader.epub.web_view_cont.FlUdnWebViewContainer
import com.galmebex.readlib.v3.sync.model.base.PageSync
import geometry.Margins
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import proc.NoteProc
import reader.epub.load.LoadObserver
import reader.webjs.EpubJsItf
import sync.note.EpubNoteSyncItem
import sync.note.EpubNoteSyncList

class UdnWebView(context: Context) : WebView(context), EpubAct.FlipControl {

    /**
     * Read only by onDraw, which scales drawing by the container's current factor; when null,
     * drawing is unscaled.
     */
    var flCont: FlUdnWebViewContainer? = null

    /**
     * Set by load() and cleared by reset(); the chapter, the page count, the fixed-layout test and
     * the activity callbacks all come through it.
     */
    @JvmField var loadObserver: LoadObserver? = null

    /**
     * Only the first assignment takes effect: it registers the object with the page under the name
     * "EpubJsItf". Later assignments are ignored with a warning, and reset() does not clear it.
     * The first value must be non-null, because of the !! on it.
     */
    var jsInterface: EpubJsItf? = null
        set(itf) {
            if (field == null) {
                addJavascriptInterface(itf!!, "EpubJsItf")
                field = itf
            } else
                Logger.warn("UdnWebView.setJsInterface(): mJsInterface != null")
        }

    /**
     * Set by checkLoaded2 after two seconds or after an exception, and cleared again by load() and
     * reset().
     */
    @JvmField var loadTimedOut = false
    /**
     * The elapsedRealtime millisecond mark from the first checkLoaded2 call of a load; null means
     * no wait is being timed.
     */
    var loadStartTime: Long? = null
    /**
     * Converts the page coordinates returned in selPos into view pixels in onGetContentRect.
     */
    var density: Float = 1.0F
    val marks = MarkList()
    /**
     * Always stores the instance width. For reflowable chapters it also updates the shared
     * reflowWinInnerWidth, and it logs when a different nonzero width replaces it. Example: a
     * shared value of 0 and a set of 360 store 360; setting 360 again returns early; setting 400
     * logs three errors and then stores 400.
     */
    var winInnerWidth = 0
        set(width) {
            field = width
            // isFix2 is false when no observer is loaded, so widths set before load() also update
            // the shared value.
            if (isFix2())
                return
            if (reflowWinInnerWidth != 0) {
                if (reflowWinInnerWidth == width)
                    return
                Logger.error("setWinInnerWidth(): stReflowWinInnerWidth != width.")
                Logger.error("setWinInnerWidth(): stReflowWinInnerWidth = " + reflowWinInnerWidth)
                Logger.error("setWinInnerWidth(): width = $width")
            }
            reflowWinInnerWidth = width
        }
    /**
     * Scroll x for page n is n times the reflow width in pixels; load() and reset() put it back to
     * 0.
     */
    var curPage = 0             // 水平動畫/跳頁使用
    /**
     * The next confirmed single tap consumes this flag: it clears it and returns false without
     * reaching the activity.
     */
    var skipNextTap = false

    /**
     * Set true by each confirmed single tap and cleared by a runnable posted 500 ms later. It is
     * separate from the gesture listener's isScrolling.
     */
    var scrolling = false
    /**
     * Set by jsChangePageRtlBook. While it is true, checkLoaded2 returns false even after a
     * timeout.
     */
    var pageFlipping = false    // 頁面動畫中
    /**
     * Created lazily by getMarkProc from the current observer and dropped by reset(), so each load
     * gets a fresh processor.
     */
    @JvmField
    var markProc: MarkProcessor? = null

    /**
     * Null whenever no observer is loaded.
     */
    val chapter: Int?
        get() = loadObserver?.chapter

    /**
     * Int.MIN_VALUE is a sentinel for "no observer" or "no item ref for this chapter". flipToPage
     * rejects any negative count, while jsChangePageRtlBook enforces the upper bound only when the
     * count is positive.
     */
    val pages: Int
        get() {
            val observer = loadObserver
            if (observer == null) {
                Logger.error("UdnWebView.getPages(): mLoadObserver == null")
                return Int.MIN_VALUE
            }
            val itemRef = observer.epubContext.getItemRef(observer.chapter) ?: return Int.MIN_VALUE
            return itemRef.pages
        }

    init {
        // Read once at construction from the display metrics, so a later change in density is not
        // picked up.
        density = Logger.getDisplayMetrics2(context).density
    }

    /**
     * @return: 章節與網頁上的章節是否一致
     */
    fun checkChapter2(chapter: Int, methodName: String): Boolean {
        // Logs methodName and returns false when no chapter is loaded or when the loaded chapter
        // is a different one.
        val webViewChapter = this.chapter

        if (webViewChapter == null) {
            Logger.error("checkChapter(): webViewChapter == null")
            Logger.error("checkChapter(): methodName = $methodName")
            Logger.error("checkChapter(): chapter = " + chapter)
            return false
        } else if (webViewChapter != chapter) {
            Logger.error("checkChapter(): !webViewChapter.equals(chapter)")
            Logger.error("checkChapter(): methodName = $methodName")
            Logger.error("checkChapter(): chapter = " + chapter)
            Logger.error("checkChapter(): webViewChapter = $webViewChapter")
            return false
        }
        return true
    }

    // 第一次呼叫時記錄時間, 超過 DIFF_2000 後視為逾時
    fun checkLoaded2(): Boolean {
        if (loadTimedOut)
            loadStartTime = null
        else {
            try {
                if (loadStartTime == null)
                    loadStartTime = SystemClock.elapsedRealtime()
                else {
                    val diff = SystemClock.elapsedRealtime() - loadStartTime!!
                    if (diff > DIFF_2000) {
                        Logger.warn("checkLoaded(): diff > DIFF_2000")
                        Logger.warn("checkLoaded(): diff = $diff")
                        loadTimedOut = true
                        loadStartTime = null
                    }
                }
            } catch (e: Exception) {
                // Any failure while timing also counts as a timeout.
                Logger.error("checkLoaded(): e = " + e)
                loadTimedOut = true
                loadStartTime = null
            }
        }
        // Returns true only once a timeout has been recorded and no RTL flip is in progress.
        // Example: a first call at 10000 ms stores the mark and returns false; a call at 11500
        // gives a diff of 1500 and returns false; a call at 12100 gives 2100, which is more than
        // 2000, so it marks the timeout and returns true unless pageFlipping.
        return loadTimedOut && !pageFlipping
    }

    /**
     * Starts the mark processor on the UI thread only while its weak view reference is alive and
     * it is not already running. The running flag is raised here, before execOnUiThread, so
     * repeated calls do not start it twice.
     */
    fun runMarkSync() {
        val mp = getMarkProc()
        if (mp == null) {
            Logger.error("execSync(): markProc == null")
            return
        }

        if (mp.webViewRef.get() == null)
            Logger.error("MarkProcessor.exec(): webView == null")
        else if (!mp.running) {
            mp.running = true
            mp.execOnUiThread()
        }
    }

    @MainThread
    fun jsChangePageRtlBook(page: Int) {
        // Returns at once when BookCoverCache.check rejects the label.
        if (!BookCoverCache.check("UdnWebView.jsChangePageRtlBook()"))
            return
        if (page < 0)
            return
        // A negative page is dropped. The upper bound applies only when the count is known: with 5
        // pages, page 5 is dropped, while a sentinel count is logged and the call goes ahead.
        val pages = this.pages
        if (pages > 0) {
            if (page >= pages)
                return
        } else
            Logger.warn("UdnWebView.jsChangePageRtlBook(): pages = $pages")
        // pageFlipping is raised before the script runs, and curPage is updated at once instead of
        // waiting for PageRtlCallback.
        pageFlipping = true
        val format = TextBuilder.format("changePageRtlBook(%d);", page)
        evaluateJavascript(format, PageRtlCallback(this))
        curPage = page
    }

    @MainThread
    fun jsCreateNote(
            note: EpubNoteSyncItem,
            anchor: Boolean,
            callback: JsResultCallback
    ) {
        // Note fields are inserted directly into a single-quoted JavaScript string, so a quote
        // inside elemId would break the call. The note's span takes its locId, which a tap on it
        // reports back (EpubAct.showNote).
        val format = TextBuilder.format("createNote('%s', %d, %d, '%s', %b);",
                note.locId, note.startOffset, note.endOffset, note.elemId, anchor)
        // The script's result string goes to the callback.
        evaluateJavascript(format, callback)
    }

    /**
     * Returns the view to a blank, invisible state and drops the observer and the mark processor.
     * The jsInterface and the LoadEpubObserver binding stay in place.
     */
    fun reset() {
        loadTimedOut = false
        loadStartTime = null
        marks.clear()
        loadObserver = null
        curPage = 0
        markProc = null
        visibility = View.INVISIBLE
        loadUrl("about:blank")
    }

    /**
     * Stands in for the platform selection menu with the epub_act_mode items, and sends every
     * click to onSelectionAction. Returning false from onPrepareActionMode leaves the inflated
     * menu unchanged.
     */
    inner class SelectionCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.epub_act_mode, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            onSelectionAction(this@UdnWebView, mode, item)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // intentionally empty
        }
    }

    /**
     * The floating-toolbar form, for API 23 and up. It also supplies onGetContentRect so the
     * toolbar is placed next to the selection.
     */
    @TargetApi(Build.VERSION_CODES.M)
    inner class SelectionCallback2 : ActionMode.Callback2() {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.epub_act_mode, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            onSelectionAction(this@UdnWebView, mode, item)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            // intentionally empty
        }

        /**
         * Runs get_sel_pos.js, whose text is cached in DirectoryUtil.selPosJs after the first
         * asset read, and then blocks the calling thread up to one second on a fresh selPosLatch
         * for selPos to be filled.
         */
        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            selPos = null
            selPosLatch = CountDownLatch(1)
            var getSelPosJs = DirectoryUtil.selPosJs

            if (getSelPosJs == null) {
                getSelPosJs = AssetReader.readText(context, "js/get_sel_pos.js")
                DirectoryUtil.selPosJs = getSelPosJs
            }
            evaluateJavascript(getSelPosJs, null)
            try {
                // On a timeout the latch is still cleared. On an interrupt it stays set, and
                // whatever selPos holds is used.
                if (!selPosLatch!!.await(1, TimeUnit.SECONDS))
                    Logger.error("prvGetSelPos(): !stCountDownLatch.await()")
                selPosLatch = null
            } catch (e: InterruptedException) {
                Logger.error("prvGetSelPos(): e = $e")
            }

            if (selPos != null) {
                // Trailing empty fields are dropped, so "10,20,110,40," still gives four parts.
                // Any count other than four leaves outRect unchanged. A field that does not parse
                // becomes 0. Example: "10,20,110,40" with a density of 2.0 gives a rect of 20, 40,
                // 220, 80.
                val pos = selPos!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (pos.size == 4) {
                    var l = 0f
                    var t = 0f
                    var r = 0f
                    var b = 0f
                    try {
                        l = pos[0].toFloat()
                    } catch (e: NullPointerException) {
                    } catch (e: NumberFormatException) {
                    }
                    try {
                        t = pos[1].toFloat()
                    } catch (e: NullPointerException) {
                    } catch (e: NumberFormatException) {
                    }
                    try {
                        r = pos[2].toFloat()
                    } catch (e: NullPointerException) {
                    } catch (e: NumberFormatException) {
                    }
                    try {
                        b = pos[3].toFloat()
                    } catch (e: NullPointerException) {
                    } catch (e: NumberFormatException) {
                    }
                    outRect.left = (l * density).toInt()
                    outRect.top = (t * density).toInt()
                    outRect.right = (r * density).toInt()
                    outRect.bottom = (b * density).toInt()
                }
                // Cleared so the next call cannot reuse an old position.
                selPos = null
            }
        }
    }


//------------------------------------------------------------------------------
// scroll
//------------------------------------------------------------------------------

    @MainThread
    fun flipToPage(methodName: String, page: Int, fromTap: Boolean) {
        // Serves left-to-right books only. It checks 0 <= page <= pages - 1, then sets curPage and
        // scrolls to the page start. Example: if Logger.dpToPx turns the reflow width into 1080
        // px, page 3 scrolls to x 3240.
        if (!BookCoverCache.check(methodName))
            return
        var checkResult = true

        if (loadObserver == null) {
            Logger.error("$methodName: mLoadObserver == null")
            checkResult = false
        } else if (loadObserver!!.epubContext.bookInfo.isRightToLeft()) {
            Logger.error("$methodName: mLoadObserver.getEpubCtl().getEpub().isRtlBook()")
            Logger.error("$methodName: mLoadObserver.getChapter() = " + loadObserver!!.chapter)
            Logger.error("$methodName: mCurPage = $curPage")
            checkResult = false
        }

        if (!checkResult)
            return

        if (page < 0) {
            Logger.error("$methodName: page < 0")
            Logger.error("$methodName: page = $page")
            checkResult = false
        } else {
            val pages = this.pages
            if (pages < 0) {
                Logger.error("$methodName: pages < 0")
                Logger.error("$methodName: pages = $pages")
                checkResult = false
            } else if (page > pages - 1) {
                Logger.error("$methodName: page > pages - 1")
                Logger.error("$methodName: page = $page")
                Logger.error("$methodName: pages = $pages")
                checkResult = false
            }
        }

        if (!checkResult)
            return

        curPage = page
        val x1 = curPage * Logger.dpToPx(reflowWinInnerWidth, context)
        scrollTo(x1.toInt(), 0)
        // fromTap is passed on as the fromScroll flag.
        notifyPageChanged("UdnWebView.prvFlipToPageHorTb()", fromTap)
    }

    @MainThread
    fun notifyPageChanged(methodName: String, fromScroll: Boolean) {
        if (!BookCoverCache.check("prvEpubActOnChangePage()")) {
            Logger.error("prvEpubActOnChangePage(): methodName = $methodName")
            return
        }

        if (loadObserver == null)
            Logger.error("$methodName: mLoadObserver == null")
        else {
            loadObserver!!.epubContext.activity.notifyPageChanged(
                    loadObserver!!.chapter,
                    curPage,
                    fromScroll
            )
        }
    }

    /**
     * flipPending is raised by every fling that finds an observer, and FlipRunnable consumes it on
     * the next finger lift.
     */
    inner class GestureListener : GestureBaseListener() {
        var flipPending = false

        override fun onLongPress(e: MotionEvent) {
            // intentionally empty
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velX: Float, velY: Float): Boolean {
            if (isScrolling)
                Logger.error("PrvOnGestListenerReflow.onFling(): mIsScrolling")
            if (loadObserver == null) {
                Logger.error("PrvOnGestListenerReflow.onFling(): mLoadObserver == null")
                return false
            }

            flipPending = true
            // Direction 0 calls pageForward and 1 calls pageBack. Any other value snaps back to
            // curPage, but only in flip mode for a left-to-right book; otherwise the fling is not
            // consumed.
            val direction = GestureBaseListener.getDirection(e1, e2, velX, velY)
            val epubAct = loadObserver!!.epubContext.activity
            return when (direction) {
                0 -> {
                    epubAct.pageForward(true)
                    true
                }
                1 -> {
                    epubAct.pageBack(true)
                    true
                }
                else -> if (!epubAct.isFlipMode() || loadObserver!!.epubContext.bookInfo.isRightToLeft())
                    false
                else {
                    flipToPage("UdnWebView.flipToCurPageHorTb()", curPage, false)
                    true
                }
            }
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // A tap marks the view as scrolling for 500 ms, and this happens even when the tap is
            // then skipped.
            scrolling = true
            this@UdnWebView.postDelayed({ scrolling = false }, 500)

            if (skipNextTap) {
                skipNextTap = false
                return false
            }

            if (loadObserver == null) {
                Logger.error("PrvOnGestListenerReflow.onSingleTapConfirmed(): mLoadObserver == null")
                return false
            }
            // Only the tap's x position is passed to the activity.
            loadObserver!!.epubContext.activity.onTapAt(this@UdnWebView, e.x)
            return true
        }

        // 手指放開後未觸發 fling 時, 回到目前頁面
        inner class FlipRunnable : Runnable {

            /**
             * A fling already handled this gesture, so only its flag is cleared. Otherwise the
             * view snaps back to curPage, except in right-to-left books.
             */
            override fun run() {
                if (flipPending)
                    flipPending = false
                else if (loadObserver != null && !loadObserver!!.epubContext.bookInfo.isRightToLeft())
                    flipToPage("UdnWebView.flipToCurPageHorTb()", curPage, false)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class TouchListener(context: Context) : View.OnTouchListener {
        val gestureState = GestureListener()
        val detector = GestureDetector(context, gestureState)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (!gestureState.isScrolling || event.action != MotionEvent.ACTION_UP)
                return detector.onTouchEvent(event)

            gestureState.isScrolling = false
            val obsv = loadObserver
            if (obsv == null)
                Logger.error("PrvOnGestListenerReflow.onFling(): mLoadObserver == null")
            else {
                if (obsv.epubContext.activity.isFlipMode())
                    // Handler() binds to the looper of the thread that handles touches.
                    Handler().postDelayed(gestureState.FlipRunnable(), 100)
            }
            return detector.onTouchEvent(event)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // When the factor is not 1, the canvas is scaled for WebView's own drawing and then
        // restored, so later drawing on the canvas is unscaled.
        val factor = flCont?.getCurFactor() ?: 1f
        if (factor == 1f)
            super.onDraw(canvas)
        else {
            canvas.save()
            canvas.scale(factor, factor)
            super.onDraw(canvas)
            canvas.restore()
        }
    }

    override fun onOverScrolled(
            scrollX: Int,
            scrollY: Int,
            clampedX: Boolean,
            clampedY: Boolean
    ) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun overScrollBy(
            deltaX: Int,
            deltaY: Int,
            scrollX: Int,
            scrollY: Int,
            scrollRangeX: Int,
            scrollRangeY: Int,
            maxOverScrollX: Int,
            maxOverScrollY: Int,
            isTouchEvent: Boolean
    ): Boolean {
        return super.overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent
        )
    }

    /**
     * Runs get_sel_text.js, cached in DirectoryUtil.selTextJs, and blocks up to one second on a
     * fresh selTextLatch. The text is left in the companion selText for the caller to read, and it
     * stays null if nothing arrived in time.
     */
    fun getSelText() {
        selText = null
        selTextLatch = CountDownLatch(1)

        var selTextJs = DirectoryUtil.selTextJs

        if (selTextJs == null) {
            selTextJs = AssetReader.readText(context, "js/get_sel_text.js")
            DirectoryUtil.selTextJs = selTextJs
        }
        evaluateJavascript(selTextJs, null)
        try {
            if (!selTextLatch!!.await(1, TimeUnit.SECONDS))
                Logger.error("prvGetSelText(): !stGetSelTextLatch.await()")
            selTextLatch = null
        } catch (e: InterruptedException) {
            Logger.error("prvGetSelText(): e = $e")
        }

    }

    @MainThread
    fun jsRemoveNote2(note: EpubNoteSyncItem, callback: MarkProcessor.ResumeCallback?) {
        // Does nothing for fixed-layout chapters and only logs the note.
        if (isFix2()) {
            Logger.warn("jsRemoveNote(): isFix()")
            Logger.warn("jsRemoveNote(): note = $note")
            return
        }
        // The note is found on the page by its locId.
        evaluateJavascript(TextBuilder.format("removeNote('%s')", note.locId), callback as ValueCallback<String>?)
    }

    @MainThread
    fun removeSpan2(id: String, callback: MarkProcessor.ResumeCallback?) =
            evaluateJavascript(TextBuilder.format("removeSpan('%s')", id), callback as ValueCallback<String>?)

    /**
     * Returns quietly when no processor can be made. Registration holds the lock on mp.pending,
     * and any exception it throws is logged and dropped.
     */
    fun registerSync(cont: PageSync<*>) {
        val mp = getMarkProc() ?: return
        synchronized(mp.pending) {
            try {
                mp.register(cont)
            } catch (e: Exception) {
                Logger.error("MarkProcessor.reg(AbsSync2): e = $e")
            }
        }
    }

    @MainThread
    fun scrollToEx(x: Int, y: Int) {
        if (!BookCoverCache.check("UdnWebView.scrollToEx()"))
            return
        if (loadObserver == null || loadObserver!!.epubContext.activity.isFlipMode()) {
            curPage = (x / Logger.dpToPx(reflowWinInnerWidth, context)).toInt()
            val chkPage = (x / Logger.dpToPx(winInnerWidth, context)).toInt()
            if (chkPage != curPage) {
                Logger.warn("UdnWebView.scrollToEx(): chkPage != mCurPage")
                Logger.warn("UdnWebView.scrollToEx(): chkPage = $chkPage")
                Logger.warn("UdnWebView.scrollToEx(): mCurPage = $curPage")
                Logger.warn("UdnWebView.scrollToEx(): prvGetScrollXPixelF() = " + Logger.dpToPx(winInnerWidth, context))
                Logger.warn("UdnWebView.scrollToEx(): staticReflowWinInnerWidthPixelF() = " + Logger.dpToPx(reflowWinInnerWidth, context))
            }
            val x1 = curPage * Logger.dpToPx(reflowWinInnerWidth, context)
            scrollTo(x1.toInt(), 0)
            notifyPageChanged("UdnWebView.scrollToEx()", false)
        } else {
            curPage = 0
            scrollTo(0, y)
        }
    }

    /**
     * Resets the timeout state, the marks, the observer and curPage before anything loads.
     */
    fun load(observer: LoadObserver?, baseUrl: String?, htmlCont: String) {
        loadTimedOut = false
        loadStartTime = null
        marks.clear()
        this.loadObserver = observer

        curPage = 0

        var finalCont: String

        if (observer == null) {
            finalCont = htmlCont
            Logger.error("UdnWebView.load(): loadObserver == null")
        } else {
            // Every "[token]" in the HTML is replaced with the observer's load token. If the
            // marker is missing, the HTML loads unchanged.
            if (htmlCont.contains("[token]"))
                finalCont = htmlCont.replace("[token]", observer.loadToken.`val`.toString())
            else {
                Logger.error("UdnWebView.load(): !htmlCont.contains(AbsApp.TOKEN)")
                finalCont = htmlCont
            }
            run {
                // Removing before adding rebinds "LoadEpubObserver" to the newest observer in
                // place of the previous one. Without an observer, no binding is made.
                removeJavascriptInterface("LoadEpubObserver")
                addJavascriptInterface(observer, "LoadEpubObserver")
            }
        }

        // Posted so the width check and the load run after pending layout. The width mismatch only
        // matters for reflowable chapters and is only logged.
        post {
            if (!isFix2() && width != reflowFitWidthPixel) {
                Logger.error("UdnWebView.load(): getWidth() != stReflowFitWidthPixel")
                Logger.error("UdnWebView.load(): getWidth() = " + width)
                Logger.error("UdnWebView.load(): stReflowFitWidthPixel = $reflowFitWidthPixel")
            }
            loadHtml(baseUrl, finalCont)
        }
    }

    fun loadHtml(baseUrl: String?, data: String) {
        // Calls the superclass directly so it bypasses the override below.
        super.loadDataWithBaseURL(baseUrl, data, "text/html", StandardCharsets.UTF_8.name(), null)
    }

    override fun loadDataWithBaseURL(
            baseUrl: String?,
            data: String,
            mimeType: String?,
            encoding: String?,
            historyUrl: String?
    ) {
        Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        Logger.error("loadDataWithBaseURL() was called.")
        Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        // Any outside call is logged and sent through load(null, ...). The MIME type, encoding and
        // history URL are ignored, and the loaded observer is cleared.
        load(null, baseUrl, data)
    }

    /**
     * Creates the processor on first use from the current observer's epubContext; returns null
     * while no observer is loaded.
     */
    fun getMarkProc(): MarkProcessor? {
        if (markProc == null) {
            val observer = loadObserver
            if (observer == null) {
                Logger.error("prvGetMarkProc(): mLoadObserver == null")
                return null
            }
            markProc = MarkProcessor(observer.epubContext, this)
        }
        return markProc
    }

    override fun allowsFlip() = false

    /**
     * False when no observer is loaded; otherwise asks the book whether the loaded chapter is
     * fixed-layout.
     */
    fun isFix2(): Boolean {
        val observer = loadObserver
        if (observer == null) {
            Logger.error("UdnWebView.isFix(): mLoadObserver == null")
            return false
        }
        return observer.epubContext.bookInfo.isFixChapter(observer.chapter)
    }

    fun setOnTouchListenerReflow(context: Context) {
        setOnTouchListener(TouchListener(context))
    }

    /**
     *
     * ActionMode 替代選單
     *
     */
    override fun startActionMode(callback: ActionMode.Callback): ActionMode? =
            super.startActionMode(SelectionCallback())

    @TargetApi(Build.VERSION_CODES.M)
    override fun startActionMode(callback: ActionMode.Callback, type: Int): ActionMode? =
            if (type != ActionMode.TYPE_FLOATING)
                super.startActionMode(callback, type)
            else
                super.startActionMode(SelectionCallback2(), type)

    /**
     * Stores a mark's text and its edges through the Margins setters. expand is min(0.3 * top,
     * dpToPx(5)), or 0 when App2.instance is null. Example: a top of 10 gives 3, unless 5 dp
     * converts to fewer pixels.
     */
    open class MarkItem(text: String,
                            left: Float,
                            right: Float,
                            bottom: Float,
                            top: Float) : Margins() {

        val text = text

        val expand: Float

        override fun toString(): String {
            return TextBuilder.arrayToString(text, super.toString())
        }

        private fun prvCalExpand(v: Float): Float {
            val app = App2.instance
            return if (app == null) {
                Logger.error("prvCalExpand(): app == null")
                0f
            } else
                Math.min(v, Logger.dpToPx(5, app))
        }

        init {
            setLeft(left)
            setRight(right)
            setBottom(bottom)
            setTop(top)
            expand = prvCalExpand(top * 0.3F)
        }
    }

    /**
     * Adds the note body, which toString appends after the mark's own text.
     */
    class NoteMark(
            text: String,
            left: Float,
            right: Float,
            bottom: Float,
            top: Float,
            val noteText: String
    ) : MarkItem(
            text,
            left,
            right,
            bottom,
            top
    ){

        override fun toString(): String {
            return TextBuilder.arrayToString(super.toString(), noteText)
        }
    }

    class PlainMark(
            text: String,
            left: Float,
            right: Float,
            bottom: Float,
            top: Float
    ) : MarkItem(
            text,
            left,
            right,
            bottom,
            top
    )

    class HighlightMark(
            text: String,
            left: Float,
            right: Float,
            bottom: Float,
            top: Float
    ) : MarkItem(
            text,
            left,
            right,
            bottom,
            top
    )

    /**
     * Cleared on every load() and reset().
     */
    class MarkList : ArrayList<MarkItem>() {

        companion object {

            private const val serialVersionUID = 1727194273764541506L
            const val defaultKind = 0

        }

    }

    companion object {

        /**
         * 2000 ms, the limit used by checkLoaded2.
         */
        private val DIFF_2000 = TimeUnit.SECONDS.toMillis(2)

        /**
         * Shared by every instance. It is written by the winInnerWidth setter for reflowable
         * chapters and read to turn page numbers into scroll offsets.
         */
        @JvmField
        var reflowWinInnerWidth = 0

        @JvmField
        var reflowWinOuterWidth = 0

        /**
         * Compared with the view width in load() only to log a mismatch.
         */
        @JvmField
        var reflowFitWidthPixel = 0

        /**
         * 處理選取文字選單的項目
         */
        @JvmStatic
        fun onSelectionAction(wv: UdnWebView, mode: ActionMode, item: MenuItem) {
            val observer = wv.loadObserver
            if (observer != null) {

                val act = observer.epubContext.activity

                if (item.itemId == R.id.epub_underline) {
                    if (BookCoverCache.check("onReaderLine()")) {
                        val composer = act.epubCtl
                        if (composer == null)
                            Logger.error("onReaderLine(): mCtl == null")
                        else {
                            if (composer.bookFile.isPreview) {
                                BookCoverCache.showMessage(
                                        act, act.rootView,
                                        act.getStringFormatted(R.string.not_supported_for_preview)
                                )
                            } else
                                act.runOnUiThread(LineMarkRunnable(act))
                        }
                    }
                } else if (item.itemId == R.id.epub_highlighter) {
                    if (BookCoverCache.check("onReaderLight()")) {
                        val composer = act.epubCtl
                        if (composer == null)
                            Logger.error("onReaderLight(): mCtl == null")
                        else {
                            if (composer.bookFile.isPreview) {
                                BookCoverCache.showMessage(
                                        act, act.rootView,
                                        act.getStringFormatted(R.string.not_supported_for_preview))
                            } else
                                act.runOnUiThread(HighlightMarkRunnable(act))
                        }
                    }
                } else if (item.itemId == R.id.epub_note) {
                    // Waits for the selected text first; the note is made only when some text
                    // arrived.
                    wv.getSelText()
                    if (selText != null) {
                        if (BookCoverCache.check("onReaderNote()")) {
                            val composer = act.epubCtl
                            if (composer == null)
                                Logger.error("onReaderNote(): mCtl == null")
                            else {

                                if (composer.bookFile.isPreview) {
                                    BookCoverCache.showMessage(
                                            act, act.rootView,
                                            act.getStringFormatted(R.string.not_supported_for_preview)
                                    )
                                } else {

                                    val jsInterface = act.flContCur.webView1.jsInterface
                                    val chapter = act.flContCur.getStartChapter()
                                    val registry = act.syncCtl

                                    // The note needs the current container's interface, its start
                                    // chapter and the sync registry; if any is missing, nothing
                                    // happens.
                                    if (jsInterface != null && chapter != null && registry != null) {
                                        val proc = NoteProc(jsInterface.webView)
                                        // The NoteProc is attached only while waiting on its latch
                                        // and is detached afterwards, so the script's reply can
                                        // reach it.
                                        jsInterface.noteProc = proc
                                        val script = TextBuilder.format("selToNote(%d)", chapter)
                                        // A "javascript:" URL runs selToNote inside the loaded
                                        // page, with the chapter number passed in.
                                        proc.webView.loadUrl("javascript:" + script)
                                        val info2 = try {
                                            if (proc.latch.await(1L, TimeUnit.SECONDS))
                                                proc.noteInfo
                                            else
                                                null
                                        } catch (e: InterruptedException) {
                                            Logger.error("PrvPageAncProc.exec(): e = $e")
                                            null
                                        }
                                        jsInterface.noteProc = null
                                        if (info2 != null) {
                                            // A new item is added to the note list and filled from
                                            // the script's reply, then opened in the note manager.
                                            val note = (registry.notes as EpubNoteSyncList).addNewItem()
                                            note.chapter = info2.chapter
                                            note.elemId = info2.elemId
                                            note.startOffset = info2.startPos
                                            note.endOffset = info2.endPos
                                            note.title = info2.noteText
                                            val noteManager = act.noteMgr
                                            if (noteManager == null)
                                                Logger.error("onReaderNote(): mNoteMgr == null")
                                            else
                                                noteManager.openNote(note, null, true)

                                        }
                                    }
                                }

                            }
                        }
                    }
                } else if (item.itemId == R.id.epub_wiki) {
                    // The selected text becomes the search term for a page opened in the in-app
                    // browser, and a tracking event is logged.
                    wv.getSelText()
                    val keyword = selText
                    if (keyword != null) {
                        var url = "https://zh.m.wikipedia.org"
                        url += "/w/index.php?search=$keyword"

                        val composer = act.epubCtl
                        if (composer == null)
                            Logger.error("prvShowInAppBrowser(): mCtl == null")
                        else {
                            val baseUrl = App2.baseUrl
                        }
                        act.app.openInAppBrowser(act, url)
                        act.trackEvent("epub_wiki")
                    }
                } else if (item.itemId == R.id.epub_translate) {
                    val url: String

                    val composer = act.epubCtl
                    if (composer == null)
                        Logger.error("prvShowInAppBrowser(): mCtl == null")
                    else {
                        val baseUrl = App2.baseUrl
                    }
                    // The translation page opens without the selected text.
                    url = "https://translate.google.com"
                    act.app.openInAppBrowser(act, url)
                    act.trackEvent("epub_translate")
                } else if (item.itemId == R.id.epub_dict) {
                    // The dictionary is shown on the UI thread for the selected text.
                    wv.getSelText()
                    val text = selText
                    if (text != null) {
                        act.runOnUiThread(DictionaryShowRunnable(act, text))

                    }
                }
            }

            // Runs for every item, so the menu always closes.
            mode.finish()

            wv.clearFocus()
        }

        /**
         * One latch per query. A fresh one is made before each script runs, and it is set to null
         * after the wait unless the wait was interrupted.
         */
        @JvmField
        var selTextLatch: CountDownLatch? = null
        @JvmField
        var selPosLatch: CountDownLatch? = null

        /**
         * Holds the selected text between getSelText and its callers; it is reset to null at the
         * start of each query.
         */
        @JvmField
        var selText: String? = null

        @JvmField
        var selPos: String? = null          // "{left},{top},{right},{bottom}"

    }
}
