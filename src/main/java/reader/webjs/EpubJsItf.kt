/*
 * Bridges the reader's web page and the native reader. Page script calls the @JavascriptInterface
 * methods on a background bridge thread to report element rectangles, pagination results, clicks,
 * selections and page anchors, and to ask for settings and temporary ids. Work that touches views
 * or dialogs is handed to the activity with runOnUiThread or to the web view with post. Request
 * and reply pairs meet through latches: reqPageAnc2 installs pageAncProc, injects reqPageAnc() and
 * blocks until onGetPageAnc counts down, and noteProc and the static selection latches work the
 * same way. Temporary sync marks take two calls in order: a reqTemp...LocalId call creates a
 * pending item and returns its locId, then completeTempSyncMark finds that item, fills it and
 * moves it into the main store.
 */
package reader.webjs

import android.content.DialogInterface
import android.view.View
import android.webkit.JavascriptInterface
import appbase.App2
import app.epub.ui.FlipToPageTask
import app.epub.ui.NoteDialogDeleteListener
import app.epub.ui.NoteDialogRemoveListener
import app.epub.ui.PagePreviousRunnable
import app.epub.ui.ScrollToPageTask
import app.reader.json.JsonAudioWhxy
import app.reader.json.JsonFlAudioInfo
import app.reader.json.JsonMenuInfo
import app.text.TextBuilder
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.reader.epub.EpubPageComposer
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import app.util3.Logger
import org.json.JSONException
import position.PageXy
import proc.NoteProc
import proc.PageAncLatchExec
import reader.pagination.WebViewRefresher
import reader.util.DimenConverter
import reader.web.UdnWebView
import app.sync.model.BookmarkStore
import app.sync.model.SyncLight
import app.sync.pdf.AnnotationStore
import app.sync.pdf.SyncLine
import app.book.ui.BookCoverCache

/**
 * Every callback reads from or writes to the composer's activity, book info and book file, or the
 * state of the one web view this bridge is attached to (marks, chapter, page, layout).
 */
class EpubJsItf(val ctl: EpubPageComposer, val webView: UdnWebView) {

    // --- Nested Classes ---

    class NoteInfo(
        var chapter: Int = 0,
        var elemId: String? = null,
        var startPos: Int = 0,
        var endPos: Int = 0,
        var noteText: String? = null
    ) {
        /**
         * Renders chapter, elemId, startPos, endPos and noteText in that order through
         * TextBuilder.arrayToString.
         */
        override fun toString(): String {
            return TextBuilder.arrayToString(chapter, elemId, startPos, endPos, noteText)
        }
    }

    // --- Member Variables ---

    var noteProc: NoteProc? = null
    /**
     * Non-null only while reqPageAnc2 is waiting. onGetPageAnc reads it to find where to write the
     * reply. A reply that arrives after the wait has ended finds null and is only logged.
     */
    var pageAncProc: PageAncLatchExec? = null

    // --- Companion Object (Static Helper Methods) ---

    companion object {
        /**
         * Turns the strings "null" and "undefined" into a Kotlin null, matching in any letter case
         * after lowercase(); for example "NULL" gives null and "abc" stays "abc". If lowercasing
         * throws, the input is logged and returned unchanged.
         */
        @JvmStatic
        fun checkNull(s: String?): String? {
            if (s == null) return null
            return try {
                when (s.lowercase(Locale.getDefault())) {
                    "null", "undefined" -> null
                    else -> s
                }
            } catch (e: Exception) {
                Logger.error("prvCheckNull(): e = " + e)
                s
            }
        }

        /**
         * Normalizes the input with checkNull, then fills a new PageXy from the JSON text. It
         * returns null for null, "null" or "undefined" input, or when fromJsonCont reports
         * failure; in that case the raw and normalized strings are both logged.
         */
        @JvmStatic
        fun parsePageXy(s: String?): PageXy? {
            val convert = checkNull(s)
            return if (convert != null) {
                val pXy = PageXy()
                if (pXy.fromJsonCont(convert)) {
                    pXy
                } else {
                    Logger.error("prvParsePageXy(): !pXy.fromJsonCont(pageXy2)")
                    Logger.error("prvParsePageXy(): pageXy = $s")
                    Logger.error("prvParsePageXy(): pageXy2 = $convert")
                    null
                }
            } else {
                null
            }
        }
    }

    // --- Public Methods & Functions ---

    fun regJsClick() {
        // Sets skipNextTap on the web view. Each click callback below calls this before it acts. A
        // click that arrives while the view is scrolling is logged, and the flag is still set.
        try {
            if (webView.scrolling) {
                Logger.error("UdnWebView.regJsClick(): mSingleTapConfirmed")
            }
            webView.skipNextTap = true
        } catch (e: Exception) {
            Logger.error("EpubJsItf.prvRegJsClick(): e = " + e)
        }
    }

    /**
     * Delegates to the composer's static computation for the current app instance.
     */
    @JavascriptInterface
    fun calFontSizeRate(): Float {
        return EpubPageComposer.calFontSizeRate(ctl.activity.app)
    }

    /**
     * Receives one link rectangle in dp from the page, converts each edge to pixels and appends a
     * HighlightMark. A null locId becomes an empty id. Repeated calls accumulate in webView.marks,
     * and no method in this class clears that list.
     */
    @JavascriptInterface
    fun colElemAInfo(locId: String?, left: Float, top: Float, right: Float, bottom: Float) {
        val leftPx = DimenConverter.dpToPx(ctl.activity, left)
        val topPx = DimenConverter.dpToPx(ctl.activity, top)
        val rightPx = DimenConverter.dpToPx(ctl.activity, right)
        val bottomPx = DimenConverter.dpToPx(ctl.activity, bottom)

        val mark = UdnWebView.HighlightMark(locId.orEmpty(), leftPx, topPx, rightPx, bottomPx)
        webView.marks.add(mark)
    }

    /**
     * Uses the same dp-to-pixel conversion as colElemAInfo, but the mark also needs an image
     * source. If srcHref is null, "null" or "undefined", the rectangle is logged and dropped, and
     * no NoteMark is added.
     */
    @JavascriptInterface
    fun colElemImgForAudioInfo(
        noteId: String?, left: Float, top: Float, right: Float, bottom: Float, srcHref: String?
    ) {
        val leftPx = DimenConverter.dpToPx(ctl.activity, left)
        val topPx = DimenConverter.dpToPx(ctl.activity, top)
        val rightPx = DimenConverter.dpToPx(ctl.activity, right)
        val bottomPx = DimenConverter.dpToPx(ctl.activity, bottom)
        val src = checkNull(srcHref)

        if (src == null) {
            Logger.error("EpubJsItf.onClickElemHref(): src2 == null")
            return
        }
        val mark = UdnWebView.NoteMark(noteId.orEmpty(), leftPx, topPx, rightPx, bottomPx, src)
        webView.marks.add(mark)
    }

    /**
     * Same as colElemAInfo, but the rectangle is stored as a PlainMark.
     */
    @JavascriptInterface
    fun colElemSvgAInfo(locId: String?, left: Float, top: Float, right: Float, bottom: Float) {
        val leftPx = DimenConverter.dpToPx(ctl.activity, left)
        val topPx = DimenConverter.dpToPx(ctl.activity, top)
        val rightPx = DimenConverter.dpToPx(ctl.activity, right)
        val bottomPx = DimenConverter.dpToPx(ctl.activity, bottom)

        val mark = UdnWebView.PlainMark(locId.orEmpty(), leftPx, topPx, rightPx, bottomPx)
        webView.marks.add(mark)
    }

    /**
     * Second step of the temporary-mark protocol. markType "line" selects the annotation store and
     * "light" selects the bookmark store. The method finds the pending item whose locId equals
     * tempId, writes the position data and current time into it, then moves it from newItems into
     * the store. If syncCtl is null, the call does nothing at all.
     */
    @JavascriptInterface
    fun completeTempSyncMark(
        chapter: Int, markType: String, tempId: String?, elemId: String?,
        startPos: Int, endPos: Int, noteText: String?, pageXyStr: String?
    ) {
        webView.checkChapter2(chapter, "EpubJsItf.completeTempSyncMark()")
        val pageXy = parsePageXy(pageXyStr)
        val ctl2 = ctl.activity.syncCtl

        if (ctl2 != null) {
            if (markType == "line") {
                val syncLines = ctl2.lines as AnnotationStore
                var syncLine: SyncLine? = null
                val curTime = Date()

                // Only the first pending item with a matching locId is completed. The loop breaks
                // right after newItems.remove, so the iterator is never advanced after the
                // collection has changed.
                val iterator = syncLines.newItems.iterator()
                while (iterator.hasNext()) {
                    val line = iterator.next() as SyncLine
                    if (line.locId == tempId) {
                        syncLine = line
                        // Field mapping for lines: chapter goes to pageNumber, elemId to key,
                        // startPos to charOffset, endPos to lineIndex, and noteText to label.
                        syncLine!!.pageNumber = chapter
                        syncLine!!.key = elemId
                        syncLine!!.charOffset = startPos
                        syncLine!!.lineIndex = endPos
                        syncLine!!.label = noteText
                        // range is replaced only when pageXyStr parsed successfully; otherwise the
                        // item keeps its earlier range.
                        if (pageXy != null) {
                            syncLine!!.range = PageXy(pageXy)
                        }
                        syncLine!!.timestamp = curTime.time
                        syncLines.add(syncLine!!)
                        syncLines.newItems.remove(syncLine!!)
                        // An empty span (for example 12..12) is logged, but the item is still
                        // completed and stored.
                        if (startPos == endPos) {
                            Logger.error("completeTempSyncLine(): startPos == endPos")
                            Logger.error("completeTempSyncLine(): syncLine = $syncLine")
                        }
                        break
                    }
                }

                if (syncLine == null) {
                    Logger.error("completeTempSyncLine(): Can't find temp SyncLine. <$tempId>")
                }

                // The activity callbacks and the mark refresh run only when a pending item was
                // actually found.
                if (syncLine != null) {
                    ctl.activity.onSyncLineCompleted(syncLine!!)
                    ctl.activity.refreshMark(webView, syncLine!!)
                }

            } else if (markType == "light") {
                // Same flow for lights: chapter goes to page, elemId to name, startPos to offset,
                // endPos to line, and noteText to text.
                val syncLights = ctl2.lights as BookmarkStore
                var syncLight: SyncLight? = null
                val curTime = Date()

                val iterator = syncLights.newItems.iterator()
                while (iterator.hasNext()) {
                    val light = iterator.next() as SyncLight
                    if (light.locId == tempId) {
                        syncLight = light
                        syncLight!!.page = chapter
                        syncLight!!.name = elemId
                        syncLight!!.offset = startPos
                        syncLight!!.line = endPos
                        syncLight!!.text = noteText
                        if (pageXy != null) {
                            syncLight!!.range = PageXy(pageXy)
                        }
                        syncLight!!.timestamp = curTime.time
                        syncLights.add(syncLight!!)
                        syncLights.newItems.remove(syncLight!!)
                        if (startPos == endPos) {
                            Logger.error("completeTempSyncLight(): startPos == endPos")
                            Logger.error("completeTempSyncLight(): syncLight = $syncLight")
                        }
                        break
                    }
                }

                if (syncLight == null) {
                    Logger.error("completeTempSyncLight(): Can't find temp SyncLight. <$tempId>")
                }

                if (syncLight != null) {
                    ctl.activity.onSyncLightCompleted(syncLight!!)
                    ctl.activity.refreshMark(webView, syncLight!!)
                }

            } else {
                Logger.error("EpubJsItf.completeTempSyncMark(): Unexpected markType <$markType>")
            }
        }
    }

    @JavascriptInterface
    fun composeItemRefCfiSeg(itemIds: String, itemRefIndex: Int): String? {
        webView.checkChapter2(itemRefIndex, "EpubJsItf.composeItemRefCfiSeg()")

        var str: String? = null
        val bookFile = ctl.bookFile

        // The segment is composed only when the caller's itemIds equals the book's itemsIdStr or
        // the literal "preview". Any other value is logged and the method returns null.
        if (itemIds == bookFile.itemsIdStr || itemIds == "preview") {
            str = ctl.composeItemRefCfiSeg2(itemRefIndex)
        } else {
            Logger.error("composeItemRefCfiSeg(): Unexpected mBookFile.getItemsIdStr()/itemsId (${bookFile.itemsIdStr}/$itemIds)")
        }

        return str
    }

    // Asks the page for its anchor and waits up to 3 seconds for onGetPageAnc().
    fun reqPageAnc2(update: Boolean): PageAnc? {
        // pageAncProc must be set before the script is injected, so that onGetPageAnc, running on
        // the bridge thread, has an object to write into.
        val exec = PageAncLatchExec(webView)
        pageAncProc = exec

        // Produces "reqPageAnc(true);" or "reqPageAnc(false);".
        val funcText = TextBuilder.format("reqPageAnc(%b);", update)
        exec.webView.loadUrl("javascript:$funcText")

        var pageAnc: PageAnc?
        try {
            // await returns false after 3 seconds without a countDown, and the result is then
            // null. On success the result is whatever exec.pageAnc holds, which onGetPageAnc may
            // have set to null.
            pageAnc = if (exec.latch.await(3L, TimeUnit.SECONDS)) {
                exec.pageAnc
            } else {
                null
            }
        } catch (e: InterruptedException) {
            Logger.error("PageAncLatchExec.exec(): e = $e")
            pageAnc = null
        }

        // Cleared on every path, so a late reply is only logged and does not write into an expired
        // request.
        pageAncProc = null
        return pageAnc
    }

    /**
     * The page is always told false here.
     */
    @JavascriptInterface
    fun debugStartParaElemId(): Boolean = false

    /**
     * The page is always given -1 here.
     */
    @JavascriptInterface
    fun getDebugChapter(): Int = -1

    @JavascriptInterface
    fun getPageMarginHor(): Int {
        // Maps the "EpubPadding" preference (default 1) to an entry of fontSizeSteps: 0 selects
        // [0], 1 selects [1], and any other value, including negatives, selects [2].
        val sValue = ctl.activity.app.getPrefs().getInt("EpubPadding", 1)
        return when (sValue) {
            0 -> EpubPageComposer.fontSizeSteps[0]
            1 -> EpubPageComposer.fontSizeSteps[1]
            else -> EpubPageComposer.fontSizeSteps[2]
        }
    }

    @JavascriptInterface
    fun implChangeFontSizeWithJs(itemRefIndex: Int): Boolean {
        // An index with no item ref gives false, the same as an item ref that is not selected.
        val itemRef = ctl.getItemRef(itemRefIndex)
        return itemRef != null && itemRef.selected
    }

    /**
     * Always answers true to the page.
     */
    @JavascriptInterface
    fun implSetUdnSerifFont(): Boolean {
        return true
    }

    @JavascriptInterface
    fun isCover(itemRefIndex: Int): Boolean {
        webView.checkChapter2(itemRefIndex, "isCover()")

        // The result is true only when the spine item ref exists, its item has a navPoint, and
        // that navPoint's type is exactly "cover". A missing ref is logged and gives false.
        val itemRef = ctl.bookInfo.pkg.spine.itemRefs.getItemRef(itemRefIndex)
        var result = false

        if (itemRef != null) {
            val property = itemRef.item.navPoint
            if (property != null) result = property.type == "cover"
        } else {
            Logger.error("Epub.isCover(): itemRef == null")
        }

        return result
    }

    @JavascriptInterface
    fun isDblColModeForHorTb(): Boolean = ctl.activity.isDblColModeForHorTb()

    @JavascriptInterface
    fun isFixChapter(chapter: Int): Boolean {
        webView.checkChapter2(chapter, "isFixChapter()")
        return ctl.bookInfo.isFixChapter(chapter)
    }

    @JavascriptInterface
    fun isRtlBook(): Boolean = ctl.bookInfo.isRightToLeft()

    @JavascriptInterface
    fun isScrollHor(): Boolean {
        var result = false
        val scrollSetting = App2.instance
        // Without an App2 instance the answer is false, meaning not horizontal.
        if (scrollSetting != null) result = scrollSetting.isScrollHorizontal()
        return result
    }

    @JavascriptInterface
    fun isUdnVer1(): Boolean = ctl.bookInfo.isEpub3()

    /**
     * Records the pagination result for a fixed-layout chapter. Audio info is optional: if it is
     * absent or fails to parse, the page count is still recorded with null audio info. A null
     * calPagesCtl is logged and nothing is recorded.
     */
    @JavascriptInterface
    fun onCalPagesFix(chapter: Int, audioInfoStr: String?, pageCountEn: Int) {
        val calPages = ctl.activity.calPagesCtl
        if (calPages != null) {
            var audioInfo: JsonFlAudioInfo? = null
            if (audioInfoStr != null) {
                val aInfo = JsonFlAudioInfo()
                if (aInfo.fromJsonCont(audioInfoStr)) {
                    audioInfo = aInfo
                } else {
                    Logger.error("prvParseMenuInfo(): !aInfo.fromJsonCont(menuInfo)")
                    Logger.error("prvParseMenuInfo(): audioInfo = $audioInfoStr")
                }
            }
            // Fixed-layout chapters always count as a single page.
            calPages.onCalPages(chapter, 1, null, audioInfo, pageCountEn)

            // The refresher is queued on the UI thread only after the page count has been recorded
            // for this chapter.
            val refresher = WebViewRefresher(calPages, chapter)
            calPages.reader.activity.runOnUiThread(refresher)
        } else {
            Logger.error("EpubJsItf.onCalPagesFix(): calPagesCtl == null")
        }
    }

    /**
     * Reflow counterpart of onCalPagesFix. It records the page count the script measured, plus
     * optional menu info; unparsable menu info is logged and passed as null. Unlike the
     * fixed-layout path, no refresher is queued.
     */
    @JavascriptInterface
    fun onCalPagesReflow(
        chapter: Int, pageCount: Int, menuInfoStr: String?, pageCountEn: Int
    ) {
        val calPages = ctl.activity.calPagesCtl
        if (calPages != null) {
            var mInfo: JsonMenuInfo? = null
            if (menuInfoStr != null) {
                val menuInfotemp = JsonMenuInfo()
                if (menuInfotemp.fromJsonCont(menuInfoStr)) {
                    mInfo = menuInfotemp
                } else {
                    Logger.error("prvParseMenuInfo(): !mInfo.fromJsonCont(menuInfo)")
                    Logger.error("prvParseMenuInfo(): menuInfo = $menuInfoStr")
                }
            }
            calPages.onCalPages(chapter, pageCount, mInfo, null, pageCountEn)
        } else {
            Logger.error("EpubJsItf.onCalPagesReflow(): calPagesCtl == null")
        }
    }

    @JavascriptInterface
    fun onClickElemHref(tagName: String?, href: String?) {
        val name = checkNull(tagName)
        val hrefStr = checkNull(href)
        // A missing tag name is only logged and passed on as null, while a missing href ends the
        // call.
        if (name == null) Logger.error("EpubJsItf.onClickElemHref(): tagName == null")
        if (hrefStr == null) {
            Logger.error("EpubJsItf.onClickElemHref(): href == null")
            return
        }
        regJsClick()
        // Called directly on the bridge thread, not posted to the UI thread.
        ctl.activity.onUrlOverride(webView, name, hrefStr)
    }

    /**
     * Both the class name and the local id are required; if either is null, "null" or "undefined",
     * the call is logged and dropped before regJsClick.
     */
    @JavascriptInterface
    fun onClickElemMark(clsName: String?, localId: String?) {
        val name = checkNull(clsName)
        val id = checkNull(localId)

        if (name == null) {
            Logger.error("EpubJsItf.onClickElemMark(): clsName == null")
            return
        }
        if (id == null) {
            Logger.error("EpubJsItf.onClickElemMark(): localId == null")
            return
        }
        regJsClick()

        // The dialogs and the note view are created on the UI thread, and syncCtl is read there at
        // run time.
        ctl.activity.runOnUiThread {
            val ctl2 = ctl.activity.syncCtl
            if (ctl2 == null) {
                Logger.error("onClickElemMark(): mSyncCtl == null")
            } else {
                var listener: DialogInterface.OnClickListener? = null
                // "udn_light" leads to a delete confirmation and "udn_note_light" opens the note
                // directly. Both "udn_line" and "udn_line_vert_rl" lead to a remove confirmation,
                // and any other class only logs.
                val type = when (name) {
                    "udn_light" -> 0
                    "udn_note_light" -> 1
                    "udn_line" -> 2
                    "udn_line_vert_rl" -> 3
                    else -> -1
                }

                when (type) {
                    0 -> listener = NoteDialogDeleteListener(ctl.activity, id, webView)
                    1 -> ctl.activity.showNote(id)
                    2, 3 -> listener = NoteDialogRemoveListener(ctl.activity, id, webView)
                    else -> Logger.error("onClickElemMark(): Unexpected clsName <$name>")
                }

                // Only the two confirmation cases set a listener, so the note case and unknown
                // classes show no dialog. Both confirmations use the same confirm_del_span text.
                if (listener != null) {
                    Logger.showYesNoDialog(ctl.activity, ctl.activity.getStringFormatted(R.string.confirm_del_span), listener, null)
                }
            }
        }
    }

    @JavascriptInterface
    fun onClickElemNote(locId: String?) {
        // Requires a usable locId; the note is then opened on the UI thread.
        val id = checkNull(locId)
        if (id == null) {
            Logger.error("EpubJsItf.onClickElemNote(): locId == null")
            return
        }
        regJsClick()
        ctl.activity.runOnUiThread { ctl.activity.showNote(id) }
    }

    @JavascriptInterface
    fun onDblClickElemImg(chapter: Int, elemId: String?, src: String?) {
        // Both the element id and the image source must be usable before the image view is opened
        // on the UI thread.
        webView.checkChapter2(chapter, "EpubJsItf.onDblClickElemImg()")

        val id = checkNull(elemId)
        val source = checkNull(src)

        if (id == null) {
            Logger.error("EpubJsItf.onDblClickElemImg(): elemId == null")
            return
        }
        if (source == null) {
            Logger.error("EpubJsItf.onDblClickElemImg(): src == null")
            return
        }
        ctl.activity.runOnUiThread { ctl.activity.showImage(chapter, id, source) }
    }

    @JavascriptInterface
    fun onDblClickNone(x: Int, y: Int) {
        val text = "EpubJsItf.onDblClickNone(): $x, $y"
        // Shows the tap coordinates as a toast for 900 ms.
        Logger.showToast(ctl.activity, text, 900L)
    }

    @JavascriptInterface
    fun onDblClickNoneFl(pag: Int, line: Int, x: Int, y: Int) {
        // Only logs that it was called.
        Logger.error("EpubJsItf.onDblClickNoneFl() was called.")
    }

    /**
     * Reply half of the note-info request. It copies the script's values into noteProc.noteInfo
     * when that object exists, then releases noteProc's latch. Without a noteProc it returns
     * without touching any latch.
     */
    @JavascriptInterface
    fun onGetNoteInfo(
        chapter: Int, elemId: String, startPos: Int, endPos: Int, noteText: String?
    ) {
        if (noteProc == null) {
            Logger.error("EpubJsItf.onGetNoteInfo(): mNoteProc == null")
            return
        }

        val noteInfo = noteProc!!.noteInfo
        if (noteInfo != null) {
            noteInfo.chapter = chapter
            noteInfo.elemId = elemId
            noteInfo.startPos = startPos
            noteInfo.endPos = endPos
            noteInfo.noteText = noteText
        }

        // If countDown throws, noteInfo is cleared so the waiting side finds no result.
        try {
            noteProc!!.latch.countDown()
        } catch (e: Exception) {
            Logger.error("onGetPageAnc(): e = " + e)
            noteProc!!.noteInfo = null
        }
    }

    /**
     * Reply half of reqPageAnc2. It fills the PageAnc held by pageAncProc and then releases the
     * latch that reqPageAnc2 is waiting on.
     */
    @JavascriptInterface
    fun onGetPageAnc(
        anchorId: String?, anchorPos: Int, anchorText: String?, pageXyStr: String?, locId: String?
    ) {
        if (pageAncProc == null) {
            Logger.error("EpubJsItf.onGetPageAnc(): mPageAncProc == null")
            return
        }

        val pXy = parsePageXy(pageXyStr)
        val pageAnc = pageAncProc!!.pageAnc

        if (pageAnc != null) {
            pageAnc.anchorId = anchorId
            pageAnc.anchorPos = anchorPos
            pageAnc.anchorText = anchorText

            // A page position is stored under locId only when locId is present and pageXyStr
            // parsed successfully.
            if (locId != null && pXy != null) {
                pageAnc.putPageXy(locId, pXy)
            }
        } else {
            Logger.error("PageAncLatchExec.onGetPageAnc(): mPageAnc == null")
        }

        // The latch is released even when no PageAnc existed, so reqPageAnc2 stops waiting at once
        // instead of after 3 seconds.
        try {
            pageAncProc!!.latch.countDown()
        } catch (e: Exception) {
            Logger.error("onGetPageAnc(): e = " + e)
            pageAncProc!!.pageAnc = null
        }
    }

    @JavascriptInterface
    fun onGetSelPos(selPos: String?) {
        // The value is stored in the static field before the latch is released, so the waiter sees
        // it. If no latch is set, the resulting NullPointerException is caught and logged, and the
        // value stays stored.
        UdnWebView.selPos = selPos
        try {
            UdnWebView.selPosLatch!!.countDown()
        } catch (e: NullPointerException) {
            Logger.error("onGetSelPos(): e = $e")
        }
    }

    @JavascriptInterface
    fun onGetSelText(selText: String?) {
        // Same order as onGetSelPos: the text is stored first, then the static latch is released.
        UdnWebView.selText = selText
        try {
            UdnWebView.selTextLatch!!.countDown()
        } catch (e: NullPointerException) {
            Logger.error("onGetSelText(): e = $e")
        }
    }

    @JavascriptInterface
    fun onGetWindowInnerWidth(chapter: Int, width: Int) {
        // A width of 0 is ignored, and winInnerWidth keeps its old value.
        if (width == 0) {
            Logger.warn("onGetWindowInnerWidth(): width == 0")
        } else {
            // A width that differs from reflowWinOuterWidth is warned about only for reflow
            // chapters, but it is stored in every case. For example, 360 against 412 in a fixed
            // chapter is stored without a warning.
            if (width != UdnWebView.reflowWinOuterWidth) {
                if (!ctl.bookInfo.isFixChapter(chapter)) {
                    Logger.warn("onGetWindowInnerWidth(): width != UdnWebView.staticReflowFitWidthDp()")
                    Logger.warn("onGetWindowInnerWidth(): width = $width")
                    Logger.warn("onGetWindowInnerWidth(): UdnWebView.staticReflowFitWidthDp() = ${UdnWebView.reflowWinOuterWidth}")
                }
            }
            webView.winInnerWidth = width
        }
    }

    @JavascriptInterface
    fun onInitFixedTextLayouts(left: Float, top: Float) {
        // Runs on the UI thread and only when BookCoverCache.check passes. left and top are
        // converted to whole pixels, and 20 dp converted to pixels is added to the height passed
        // to the container.
        ctl.activity.runOnUiThread {
            val view = webView
            if (BookCoverCache.check("UdnWebView.onInitFixedTextLayouts()")) {
                val observer = view.loadObserver
                if (observer == null) {
                    Logger.error("UdnWebView.onInitFixedTextLayouts(): (mLoadObserver == null")
                } else {
                    val activity = observer.epubContext.activity
                    val widthPx = DimenConverter.dpToPx(activity, left).toInt()
                    val heightPx = DimenConverter.dpToPx(activity, top).toInt()
                    try {
                        val extraPx = Logger.dpToPx(20, activity).toInt()
                        val container = view.flCont
                        if (container != null) {
                            container.onInitFixedTextLayouts(view, widthPx, heightPx + extraPx)
                        } else {
                            Logger.error("UdnWebView.onInitFixedTextLayouts(): mFlCont == null")
                        }
                    } catch (e: Exception) {
                        Logger.error("UdnWebView.onInitFixedTextLayouts(): e = " + e)
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun onInitRtlBookCurPage(curPage: Int) {
        // curPage is stored for every view. Only when this view's container is the activity's
        // current one is that page shown, on the UI thread; the chapter is read when the runnable
        // runs.
        webView.curPage = curPage
        val epubAct = ctl.activity
        if (webView.flCont == epubAct.flContCur) {
            val runnable = Runnable {
                val chapter = webView.chapter
                epubAct.showPage(chapter, curPage, false)
            }
            epubAct.runOnUiThread(runnable)
        }
    }

    @JavascriptInterface
    fun onInitRtlBookPages(chapter: Int, pageCount: Int) {
        // Records the chapter's page count in the item ref list. A null epubCtl is logged and the
        // method returns before anything is recorded.
        webView.checkChapter2(chapter, "EpubJsItf.onInitRtlBookPages()")

        val epubAct = ctl.activity
        if (epubAct.epubCtl == null) {
            Logger.error("EpubAct.onInitRtlBookPages(): mCtl == null")
            return
        }

        epubAct.epubCtl?.getItemRefList()?.setChapterPages(chapter, pageCount)

        // Only for the view in the previous container is a PagePreviousRunnable posted with the
        // new page count.
        if (webView.flCont == epubAct.flContPrev) {
            val runnable = PagePreviousRunnable(webView, pageCount)
            webView.post(runnable)
        }
    }

    @JavascriptInterface
    fun onStartParaPage(chapter: Int, pageEn: Int) {
        // Queues a flip to pageEn in the activity's deferred runner, and only when that runner is
        // bound to this same web view. The assignment replaces any task set earlier, and
        // runIfReady decides whether it runs now.
        webView.checkChapter2(chapter, "onStartParaPage()")
        val epubAct = ctl.activity
        val flipTask = FlipToPageTask(chapter, webView, pageEn)
        val runCtl = epubAct.deferredRunner
        if (runCtl != null) {
            if (runCtl.webView === webView) {
                runCtl.runnable = flipTask
                runCtl.runIfReady()
            } else {
                Logger.error("regRunnable(): mWebView != webView")
            }
        } else {
            Logger.error("onStartParaPage(): mPageFinishedRunCtl == null")
        }
    }

    @JavascriptInterface
    fun onStartParaPos(posX: Int, posY: Int, backward: Boolean) {
        // Same handoff as onStartParaPage, but with a scroll to pixel coordinates.
        val epubAct = ctl.activity
        val scrTask = ScrollToPageTask(webView, posX, posY)
        val runCtl = epubAct.deferredRunner
        if (runCtl != null) {
            if (runCtl.webView === webView) {
                runCtl.runnable = scrTask
                runCtl.runIfReady()
            } else {
                Logger.error("regRunnable(): mWebView != webView")
            }
        } else {
            Logger.error("onStartParaPos(): mPageFinishedRunCtl == null")
        }
    }

    @JavascriptInterface
    fun onStartParaPosWithCssPx(posX: Int, posY: Int, backward: Boolean) {
        // Converts CSS pixels to device pixels by App2.density, truncating; for example, a density
        // of 2.625 turns posX 100 into 262.
        val scale = App2.density
        this.onStartParaPos((posX * scale).toInt(), (posY * scale).toInt(), backward)
    }

    @JavascriptInterface
    fun reqFlAudioWhxy(chapter: Int, cfi: String?): String? {
        // Looks up the audio rectangle for a CFI in one chapter and returns it as JSON text, or
        // null when nothing matches.
        val cfiString = checkNull(cfi)
        if (cfiString == null) {
            Logger.error("EpubJsItf.onClickElemHref(): cfi2 == null")
            return null
        }

        // Prefers the activity's jsonEpubPages and falls back to calPagesCtl.jsonPages. It returns
        // null when neither source is available.
        var epubPages = ctl.activity.jsonEpubPages
        var marchedWhxy: JsonAudioWhxy? = null

        if (epubPages == null) {
            val calPagesCtl = ctl.activity.calPagesCtl
            if (calPagesCtl == null) {
                Logger.error("EpubAct.reqFlAudioWhxy(): mJsonEpubPages == null && mCalPagesCtl == null")
                return null
            } else {
                epubPages = calPagesCtl.jsonPages
                if (epubPages == null) {
                    Logger.error("EpubAct.reqFlAudioWhxy(): epubPages == null")
                    return null
                }
            }
        }

        if (epubPages != null) {
            for (mAudioInfo in epubPages.flAudioInfoList) {
                if (mAudioInfo.chapter == chapter) {
                    for (mWhxy in mAudioInfo.audioWhxyList) {
                        if (mWhxy.cfi == cfiString) {
                            marchedWhxy = mWhxy
                            break
                        }
                    }
                    // The search stops at the first audio info for the chapter even if none of its
                    // entries match the CFI, so later entries for the same chapter are never
                    // checked.
                    break
                }
            }
        }

        // A match whose toJson throws is logged with its inputs, and the method returns null.
        return try {
            marchedWhxy?.toJson()?.toString()
        } catch (e: JSONException) {
            Logger.error("EpubJsItf.reqFlAudioWhxy(): e = $e")
            Logger.error("EpubJsItf.reqFlAudioWhxy(): chapter = $chapter")
            Logger.error("EpubJsItf.reqFlAudioWhxy(): cfi = $cfi")
            Logger.error("EpubJsItf.reqFlAudioWhxy(): whxy = $marchedWhxy")
            null
        }
    }

    /**
     * Each call returns a fresh integer from View.generateViewId's counter.
     */
    @JavascriptInterface
    fun reqTempIdSeq(): Int = View.generateViewId()

    /**
     * First step of the temporary-light protocol: it creates a pending SyncLight and returns its
     * locId for completeTempSyncMark to look up later. Without syncCtl it returns "locId_unknown"
     * and creates nothing.
     */
    @JavascriptInterface
    fun reqTempSyncLightLocalId(): String {
        val ctl2 = ctl.activity.syncCtl
        return if (ctl2 != null) {
            ((ctl2.lights as BookmarkStore).addNewItem() as SyncLight).locId
        } else {
            "locId_unknown"
        }
    }

    /**
     * Line counterpart of reqTempSyncLightLocalId: it creates a pending SyncLine and returns its
     * locId.
     */
    @JavascriptInterface
    fun reqTempSyncLineLocalId(): String {
        val ctl2 = ctl.activity.syncCtl
        return if (ctl2 != null) {
            ((ctl2.lines as AnnotationStore).addNewItem() as SyncLine).locId
        } else {
            "locId_unknown"
        }
    }

    /**
     * Combined form of the two calls above. A null markType, a missing syncCtl or an unknown type
     * returns "locId_unknown" without creating an item.
     */
    @JavascriptInterface
    fun reqTempSyncMarkLocalId(markType: String?): String {
        if (markType == null) {
            Logger.error("reqTempSyncMarkLocalId(): markType == null")
            return "locId_unknown"
        }

        val ctl2 = ctl.activity.syncCtl
        if (ctl2 == null) {
            Logger.error("reqTempSyncMarkLocalId(): ctl == null")
            return "locId_unknown"
        }

        return when (markType) {
            "line" -> ((ctl2.lines as AnnotationStore).addNewItem() as SyncLine).locId
            "light" -> ((ctl2.lights as BookmarkStore).addNewItem() as SyncLight).locId
            else -> {
                Logger.error("reqTempSyncMarkLocalId(): Unexpected markType <$markType>")
                "locId_unknown"
            }
        }
    }

    /**
     * Always answers false to the page.
     */
    @JavascriptInterface
    fun supportDblClick(): Boolean = false

    /**
     * Writes the page's text to the info log.
     */
    @JavascriptInterface
    fun test(text: String?) {
        val msg = "EpubJsItf.test(): $text"
        Logger.info(msg)
    }
}
