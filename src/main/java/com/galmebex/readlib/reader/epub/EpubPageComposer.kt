/*
 * Builds the HTML that the EPUB reader loads for one spine chapter, and answers position, title
 * and progress queries over the spine. readChapterHtml reads a chapter file, decrypts it unless
 * the book is a preview or the item is plain, and caches both a raw and a locked-book form.
 * composeHtmlCont2 then takes one of two paths. For EPUB 3 books, composeHtmlContV1 wraps the
 * stored body fragment in a generated XHTML page. For other books, prvComposeHtmlCont2 parses the
 * full document with Jsoup and edits its head and body. The reflowable paths end with the script
 * from composeJsString2, and the fixed-layout path ends with its own variables script.
 */
package com.galmebex.readlib.reader.epub

import account.AccountInfo
import app.book.ui.BookCoverCache
import app.catalog.FlatCatItemList
import appbase.App2
import app.core.AssetReader
import crypto.UdfDecryptor
import app.graphics.WidthHeight
import app.html.HtmlUtil
import app.lib.LibraryInfo
import app.util3.Logger
import app.main.BaseActivity
import app.model2.BookDetail
import reader.epub.load.LoadEpubObserver.PagePosition
import reader.epub.load.LoadEpubObserver.StartPara
import app.text.TextBuilder
import app.util.ArrayUtil
import app.xml.BookError
import com.galmebex.readlib.reader.epub.web_view_cont.FlUdnWebViewContainer
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook
import epub.spine.ItemRefList
import epub.spine.SpineItemRef
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.jsoup.Jsoup
import reader.web.UdnWebView

// Composes chapter HTML for the EPUB reader: reads (and, when needed, decrypts) the
// chapter files of the spine and injects viewport, style and script elements.
class EpubPageComposer @Throws(EpubPageComposer.BookFileMissingException::class) constructor(
    @JvmField val activity: EpubAct,
    @JvmField val readerSettings: LibraryInfo,
    @JvmField val userInfo: AccountInfo,
    @JvmField val shelfBook: AbsShelfBook<*>,
    @JvmField val bookInfo: BookError
) {
    // Chapter HTML read so far, keyed by chapter file path.
    @JvmField val htmlContCache: HtmlContCache = HtmlContCache()
    /**
     * The constructor throws BookFileMissingException when the shelf book has no EPUB file.
     * Property initializers run in declaration order, so htmlContCache already exists at this
     * point and flatCatItemList is built only after this check passes.
     */
    @JvmField val bookFile: BookDetail = shelfBook.epubFile ?: run {
        Logger.warn("prvGetBookFile(): bookFile == null")
        throw BookFileMissingException()
    }
    /**
     * The flat catalog list has one entry per chapter title and is read by getChapterTitle and
     * getHtmlFileCount. It is built once, in the order of bookInfo.catItemList.
     */
    @JvmField val flatCatItemList: FlatCatItemList = initFlatCatItemList()
    // The book's own notes (epub:type endnote, footnote or rearnote in a chapter), looked up once.
    @JvmField val noteCtl: NoteCtl = NoteCtl()

    /**
     * On its first call, hasEndnote reads every chapter through readChapterHtml. As a side effect,
     * this fills htmlContCache for every chapter that can be read.
     */
    inner class NoteCtl {
        // Because the value is lazy, the scan runs at most once per composer. A chapter that
        // cannot be read gives null, and null == true is false, so it counts as having no note.
        private val endnote: Boolean by lazy {
            (0 until getHtmlFileCount()).any { readChapterHtml(it)?.contains(Regex("epub:type=\"(end|foot|rear)note")) == true }
        }

        fun hasEndnote(): Boolean = endnote
    }

    private fun initFlatCatItemList(): FlatCatItemList {
        val list = FlatCatItemList()
        for (item in bookInfo.catItemList) {
            item.appendTo(list)
        }
        return list
    }

    fun composeBaseUrl2(chapter: Int): String? {
        val itemRef = getItemRef(chapter)
        if (itemRef == null) {
            Logger.warn("composeBaseUrl(): itemRef == null")
            Logger.warn("composeBaseUrl(): chapter = $chapter")
            return null
        }
        val path = itemRef.item.resolveHref()
        val parentFile = File(path).parentFile
        if (parentFile == null) {
            Logger.warn("composeBaseUrl(): parentFile == null")
            return null
        }
        return "file://" + parentFile.absolutePath + "/"
    }

    /**
     * The template keeps only the spine step, because the "/[html-cfi-seg]" part is removed. For
     * example, chapter 2 with item id c3 gives <itemsIdStr>.epub#epubcfi(/6/6[c3]!).
     */
    fun composeCfiStrHtml2(chapter: Int): String? {
        val itemRefSeg = composeItemRefCfiSeg2(chapter)
        if (itemRefSeg == null) {
            Logger.warn("composeCfiStrHtml(): itemRefSeg == null")
            Logger.warn("composeCfiStrHtml(): chapter = $chapter")
            return null
        }
        return "[file-name].epub#epubcfi(/6/[itemRef-cfi-seg]!/[html-cfi-seg])"
            .replace("[file-name]", bookFile.itemsIdStr)
            .replace("[itemRef-cfi-seg]", itemRefSeg)
            .replace("/[html-cfi-seg]", "")
    }

    /**
     * Returns null when the chapter cannot be read. EPUB 3 books go through the fragment-wrapping
     * path, and all other books go through the parse-and-edit path.
     */
    fun composeHtmlCont2(
        chapter: Int,
        isForInfo: Boolean,
        initScrollByPage: Boolean,
        startPara: StartPara?
    ): ComposedHtml? {
        val cont = readChapterHtml(chapter)
        if (cont == null) {
            Logger.warn("composeHtmlCont(): cont == null")
            return null
        }
        return if (bookInfo.isEpub3()) {
            composeHtmlContV1(cont, chapter, startPara)
        } else {
            prvComposeHtmlCont2(cont, chapter, isForInfo, initScrollByPage, startPara)
        }
    }

    private fun prvComposeHtmlCont2(
        cont: String,
        chapter: Int,
        isForInfo: Boolean,
        initScrollByPage: Boolean,
        startPara: StartPara?
    ): ComposedHtml {
        val doc = Jsoup.parse(cont)
        val headElem = doc.head()
        val isFix = bookInfo.isFixChapter(chapter)
        var viewportData: ViewportData? = null

        if (headElem != null) {
            var hasViewport = false
            // The select(">*") query matches only direct children of head. When there are several
            // viewport meta elements, each one creates a new ViewportData, and the last one is
            // kept.
            for (elem in headElem.select(">*")) {
                val tag = elem.tagName().lowercase(Locale.getDefault())
                if (tag == com.galmebex.readlib.reader.epub.EpubPageComposer.Const.META) {
                    if (TextBuilder.equalsIgnoreCase(
                            elem.attr(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.NAME),
                            com.galmebex.readlib.reader.epub.EpubPageComposer.Const.VIEWPORT
                        )
                    ) {
                        hasViewport = true
                        val vpData = com.galmebex.readlib.reader.epub.EpubPageComposer.ViewportData(activity, isFix, isForInfo)
                        viewportData = vpData

                        val originViewport = WidthHeight.fromViewportCont(elem.attr(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.CONTENT))
                        if (originViewport != null) {
                            val ratio = originViewport.width / originViewport.height
                            // Two fits are tried in turn. When neither fits, expViewport keeps the
                            // size from the ViewportData constructor, and only a warning is
                            // logged.
                            val expViewport = vpData.expViewport
                            var calWidth = expViewport.width / ratio
                            if (calWidth <= expViewport.height) {
                                expViewport.width = calWidth
                            } else {
                                calWidth = expViewport.height * ratio
                                if (calWidth <= expViewport.width) {
                                    expViewport.height = calWidth
                                } else {
                                    Logger.warn("prvProcViewportElemV2(): Can't find expected width/height")
                                    Logger.warn("prvProcViewportElemV2(): originWh = $originViewport")
                                }
                            }
                            // originViewport is stored even when no fit was found. The
                            // fixed-layout script later reads it as ORIGIN_VIEWPORT_WIDTH and
                            // ORIGIN_VIEWPORT_HEIGHT.
                            vpData.originViewport = originViewport
                        } else {
                            Logger.warn("prvProcViewportElemV2(): !originWh.fromViewportCont(elemViewport.attr(Const.CONTENT))")
                        }

                        // The book's own content value is replaced with the expected size. The one
                        // exception is a fixed-layout chapter with initScrollByPage set, which
                        // keeps the original content value.
                        if (!isFix || !initScrollByPage) {
                            val newValue = com.galmebex.readlib.reader.epub.EpubPageComposer.Const.CONTENT_FORMAT
                                .replace("[width]", vpData.expViewport.width.toString())
                                .replace("[height]", vpData.expViewport.height.toString())
                            elem.attr(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.CONTENT, newValue)
                        }
                    }
                }
            }

            // When there is no viewport meta, a device-width viewport is appended. A ViewportData
            // is still created, but its originViewport stays null. In the fixed-layout script,
            // StringBuilder.append of a null value then writes the text null for both origin
            // variables.
            if (!hasViewport) {
                if (isFix) {
                    Logger.warn("prvComposeHtmlCont2(): isFix && !hasViewport")
                }
                viewportData = com.galmebex.readlib.reader.epub.EpubPageComposer.ViewportData(activity, isFix, isForInfo)
                headElem.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,user-scalable=no,initial-scale=1.0\"/>\n")
            } else if (!isFix) {
                Logger.debug("************************************************")
                Logger.debug("prvComposeHtmlCont2(): chapter = $chapter")
                Logger.debug("prvComposeHtmlCont2(): !isFix && hasViewport")
                Logger.debug("************************************************")
            }

            // These stylesheets apply to reflowable chapters only. They are appended after the
            // book's own head elements, so in the CSS cascade they win over the book's rules of
            // equal specificity, and later links here win over earlier ones.
            if (!isFix) {
                headElem.append("<link href=\"file:///android_asset/css/epub_v2.css\" type=\"text/css\" rel=\"stylesheet\"/>")
                headElem.append("<link href=\"file:///android_asset/css/epub_comm.css\" type=\"text/css\" rel=\"stylesheet\"/>")
                activity.app.prepare()
                headElem.append("<link href=\"file:///android_asset/css/epub_2c.css\" type=\"text/css\" rel=\"stylesheet\"/>")
                // touches BaseActivity's static state
                BaseActivity.INIT_STATE
                headElem.append("<link href=\"file:///android_asset/css/epub_font_face.css\" type=\"text/css\" rel=\"stylesheet\"/>")
            }

            // Every chapter with a head gets the common script first, then the fixed-layout or
            // reflow script, then the search script.
            headElem.append("<script src=\"file:///android_asset/js/epub_common.js\"></script>")
            if (isFix) {
                headElem.append("<script src=\"file:///android_asset/js/epub_fix.js\"></script>")
            } else {
                headElem.append("<script src=\"file:///android_asset/js/epub_reflow.js\"></script>")
            }
            headElem.append("<script src=\"file:///android_asset/EpubSearchFunc.js\"></script>")
        } else {
            Logger.warn("prvComposeHtmlCont2(): doc.head()== null")
        }

        var hasAudio = false
        val body = doc.body()
        if (body != null) {
            // Night mode applies only to reflowable chapters and only when the preference
            // "EpubModeIsDay" is false; the default is true. The class list is split on whitespace
            // and put into a LinkedHashSet, which removes duplicates but keeps their order. The
            // empty token left by an empty class attribute is dropped. For example, " a  b a"
            // becomes "a b night_mode".
            if (!activity.app.getPrefs().getBoolean("EpubModeIsDay", true) && !isFix) {
                val classes = body.attr(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.CLASS).trim()
                val tokens = LinkedHashSet(classes.split("\\s+".toRegex()))
                tokens.remove("")
                tokens.add("night_mode")
                if (tokens.isEmpty()) {
                    body.attributes().remove(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.CLASS)
                } else {
                    body.attr(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.CLASS, java.lang.String.join(" ", tokens))
                }
            }

            // When the body has no inline style, the font size is scaled by calFontSizeRate. For
            // example, a preference of 24 gives 1.5 and the style font-size:1.5em. The spine
            // item's selected flag records which case held: false when the style was added here,
            // and true when the body already had its own style.
            if (body.attr(com.galmebex.readlib.reader.epub.EpubPageComposer.Const.STYLE).isEmpty()) {
                val rate = calFontSizeRate(activity.app)
                if (rate != 1.0f) {
                    val itemRef = getItemRef(chapter)
                    itemRef?.selected = false
                    body.attr(
                        com.galmebex.readlib.reader.epub.EpubPageComposer.Const.STYLE,
                        com.galmebex.readlib.reader.epub.EpubPageComposer.Const.BODY_STYLE.replace("[fontSize]", rate.toString() + "em")
                    )
                }
                hasAudio = true
            } else {
                Logger.debug("################################################")
                Logger.debug("prvComposeHtmlCont2(): !setBodyStyle")
                Logger.debug("prvComposeHtmlCont2(): chapter = $chapter")
                val itemRef = getItemRef(chapter)
                itemRef?.selected = true
                hasAudio = true
            }

            // Fixed-layout pages report hasAudio only when the body holds at least one audio
            // element. The variables script is followed by the text of epub_fix_init.js. That text
            // is read from assets only while BookCoverCache.fixInitJs is null, and is stored there
            // for later chapters.
            if (isFix) {
                val vpData = viewportData ?: run {
                    Logger.warn("prvComposeHtmlCont2(): viewportData == null")
                    com.galmebex.readlib.reader.epub.EpubPageComposer.ViewportData(activity, isFix, isForInfo)
                }
                viewportData = vpData
                val audioElems = body.select("audio")
                hasAudio = audioElems.size > 0

                // Preview books use the target id "preview" instead of the item id string, the
                // same as in composeJsString2.
                val targetItemId = if (bookFile.isPreview) "preview" else bookFile.itemsIdStr
                val originViewport = vpData.originViewport
                val fmt = StringBuilder("<script type=\"text/javascript\">\nvar TARGET_ITEM_ID = '")
                    .append(targetItemId).append("';\nvar TARGET_CHAPTER = ")
                    .append(chapter).append(";\nvar ORIGIN_VIEWPORT_WIDTH = ")
                    .append(originViewport?.width).append(";\nvar ORIGIN_VIEWPORT_HEIGHT = ")
                    .append(originViewport?.height).append(";\nvar EXP_VIEWPORT_WIDTH = ")
                    .append(vpData.expViewport.width).append(";\nvar EXP_VIEWPORT_HEIGHT = ")
                    .append(vpData.expViewport.height).append(";\nvar IS_CAL_PAGES = ")
                    .append(initScrollByPage).append(";\n")
                val initJs = BookCoverCache.fixInitJs
                    ?: AssetReader.readText(activity, "js/epub_fix_init.js").also { BookCoverCache.fixInitJs = it }
                fmt.append(initJs).append("</script>")
                body.append(fmt.toString())
            } else {
                // Reflowable pages get the indicator div and then the reflow script. If
                // composeJsString2 throws, the error is logged and the page is returned without
                // that script. hasAudio is always false here.
                body.append("<div id=\"indicator\"></div>")
                try {
                    body.append(composeJsString2(chapter, startPara))
                } catch (e: Exception) {
                    Logger.error("prvComposeHtmlCont2(): e = " + e)
                }
                hasAudio = false
            }
        } else {
            Logger.warn("prvComposeHtmlCont2(): doc.body()== null")
        }

        // The indent amount affects only the pretty-printed text that doc.html() returns.
        doc.outputSettings().indentAmount(4)
        val result = ComposedHtml(doc.html())
        result.viewportData = viewportData
        result.hasAudio = hasAudio
        return result
    }

    /**
     * Here cont is the body fragment that readChapterHtml cut out for EPUB 3 books. The head
     * carries a device-width viewport, the CSS from composeCssCont inlined in a style element, and
     * fixed stylesheets and scripts. The body class is day_mode or night_mode. Any exception, for
     * example from reading an asset, gives null instead of a page.
     */
    private fun composeHtmlContV1(cont: String, chapter: Int, startPara: StartPara?): ComposedHtml? {
        return try {
            val cssCls = (if (activity.app.getPrefs().getBoolean("EpubModeIsDay", true)) "day_mode"
                else "night_mode")
            val bodyCls = com.galmebex.readlib.reader.epub.EpubPageComposer.Const.BODY_CLASS.replace("[class]", cssCls)
            val cssCont = composeCssCont()
            activity.app.prepare()

            val sb = StringBuilder()
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n<html id='udn_document' xmlns=\"http://www.w3.org/1999/xhtml\">\n<head><title></title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height,user-scalable=no,initial-scale=1.0\"/>\n<style>\n")
                .append(cssCont)
                .append("</style>\n<link href=\"file:///android_asset/css/epub_comm.css\" type=\"text/css\" rel=\"stylesheet\"/>\n<link href=\"file:///android_asset/css/epub_2c.css\" type=\"text/css\" rel=\"stylesheet\"/>\n<script src=\"file:///android_asset/js/epub_common.js\"></script>\n<script src=\"file:///android_asset/js/epub_reflow.js\"></script>\n<script src=\"file:///android_asset/EpubSearchFunc.js\"></script>\n</head>\n<body ")
                .append(bodyCls)
                .append(">\n")
                .append(cont)
                .append("\n<div id=\"indicator\"></div>\n")
                .append(composeJsString2(chapter, startPara))
                .append("</body></html>")
            val result = ComposedHtml(sb.toString())
            // This path never marks a chapter as fixed layout, so the ViewportData is built with
            // the reflowable width.
            result.viewportData = com.galmebex.readlib.reader.epub.EpubPageComposer.ViewportData(activity, false, false)
            result
        } catch (e: Exception) {
            Logger.error("prvComposeHtmlContV1(): e = " + e)
            null
        }
    }

    /**
     * Entries are looked up by the resolved chapter path. The locked form is returned only when
     * the "EpubLang" preference equals App2.primaryLanguage and the book is locked; otherwise the
     * raw form is returned. Failed reads and failed decryptions return null and add nothing to the
     * cache, so a later call tries again.
     */
    private fun readChapterHtml(chapter: Int): String? {
        val itemRef = getItemRef(chapter)
        if (itemRef == null) {
            Logger.warn("EpubCtl.prvReadHtmlCont(): itemRef == null")
            Logger.warn("EpubCtl.prvReadHtmlCont(): chapter = $chapter")
            return null
        }

        val cacheKey = itemRef.item.resolveHref()
        val locked = activity.app.getPrefs().getString("EpubLang", App2.primaryLanguage) == App2.primaryLanguage && bookFile.isLocked
        val cached = synchronized(htmlContCache) {
            htmlContCache.firstOrNull { it.chapterPath == cacheKey }
        }
        if (cached != null) {
            return if (locked) cached.escapedHtml else cached.rawHtml
        }

        val sb = StringBuilder()
        try {
            // The reader uses the platform default charset, because no charset is given. readLine
            // drops line endings. For non-EPUB 3 books each line gets "\n" back, while EPUB 3
            // lines are joined directly, so "a\r\nb" becomes "a\nb" or "ab".
            BufferedReader(InputStreamReader(FileInputStream(cacheKey))).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    sb.append(line)
                    if (!bookInfo.isEpub3()) {
                        sb.append("\n")
                    }
                }
            }
        } catch (e: IOException) {
            Logger.warn("EpubCtl.prvReadHtmlCont(): e = $e")
            Logger.warn("EpubCtl.prvReadHtmlCont(): chapter = $chapter")
            return null
        }

        bookFile.refresh()
        var html: String
        // Files that are not plain are decrypted with bookFile.isbn as the key. A null or empty
        // key ends the read with null. The text that was read is turned back into bytes with
        // ArrayUtil.toBytes, and the decrypted bytes are decoded as UTF-8.
        if (bookFile.isPreview || itemRef.item.isPlain()) {
            html = sb.toString()
        } else {
            val key = bookFile.isbn
            if (key == null || key.isEmpty()) {
                Logger.warn("EpubCtl.prvReadHtmlCont(): key = $key")
                Logger.warn("EpubCtl.prvReadHtmlCont(): chapter = $chapter")
                return null
            }
            val bytes = ArrayUtil.toBytes(sb.toString())
            val decryptor = UdfDecryptor(key, 1)
            html = try {
                String(decryptor.decrypt(bytes), StandardCharsets.UTF_8)
            } catch (e: Exception) {
                Logger.error("EpubCtl.prvReadHtmlCont(): e = " + e)
                return null
            }
        }

        // The normalized text keeps only the part after its first '>' and before its last 7
        // characters. For example, length 20 with the first '>' at index 5 keeps indices 6 to 12.
        // If this throws, the chapter becomes an empty string, and that empty string is cached.
        if (bookInfo.isEpub3()) {
            html = try {
                HtmlUtil.normalize(html).substring(
                    HtmlUtil.normalize(html).indexOf(">") + 1,
                    HtmlUtil.normalize(html).length - 7
                )
            } catch (e: Exception) {
                Logger.error("EpubCtl.prvReadHtmlCont(): e = " + e)
                ""
            }
        }

        // The locked form depends only on bookFile.isLocked, not on the language preference. This
        // lets one cache entry serve later reads under either preference.
        val escapedHtml = if (bookFile.isLocked) {
            EpubAct.convertLockedHtml(html)
        } else {
            html
        }
        // Keep both the plain form and the locked-book form for later reads
        synchronized(htmlContCache) {
            htmlContCache.add(CachedChapter(cacheKey, html, escapedHtml))
        }
        return if (locked) escapedHtml else html
    }

    /**
     * The step follows EPUB CFI, where element children get even indices. Chapter 0 gives "2", and
     * chapter 4 with id c5 gives "10[c5]". The bracketed id is left out when the id is empty.
     */
    fun composeItemRefCfiSeg2(chapter: Int): String? {
        val itemRef = getItemRef(chapter)
        if (itemRef == null) {
            Logger.warn("composeItemRefCfiSeg(): itemRef == null")
            return null
        }
        var refCfiStr = ((chapter + 1) * 2).toString()
        val idStr = itemRef.id
        if (idStr.isNotEmpty()) {
            refCfiStr += "[$idStr]"
        }
        return refCfiStr
    }

    /**
     * Walks the chapters in order, subtracting each chapter's page count from a book-wide page
     * index. Chapters with zero pages are skipped. For example, with counts [3, 0, 5] and
     * startPage 4, the result is chapter 2, page 1. An index at or beyond the total returns null.
     */
    fun calChapterPage2(startPage: Int): PagePosition? {
        val size = getHtmlFileCount()
        var remaining = startPage
        for (index in 0 until size) {
            val pages = getPagesOfChapter2(index)
            if (pages > 0) {
                if (remaining < pages) {
                    return PagePosition(index, remaining)
                }
                remaining -= pages
            }
        }
        Logger.warn("calChapterPage(): return null")
        return null
    }

    fun convertJsPathToJavaPath2(jsPath: String): String? {
        activity.app.prepare()
        val userFolderPath = App2.getUserFolderPath(102, userInfo)
        activity.app.prepare()
        val libUidAcct = "[libUid]/[acct]".replace("[libUid]", "Reading").replace("[acct]", userInfo.accountId)
        if (!userFolderPath.endsWith(libUidAcct)) {
            Logger.warn("convertJsPathToJavaPath(): !userFolderPath.endsWith(libUidAcct)")
            Logger.warn("convertJsPathToJavaPath(): userFolderPath = $userFolderPath")
            Logger.warn("convertJsPathToJavaPath(): libUidAcct = $libUidAcct")
        }
        return try {
            val index = jsPath.indexOf(libUidAcct)
            userFolderPath + jsPath.substring(index + libUidAcct.length)
        } catch (e: Exception) {
            Logger.error("convertJsPathToJavaPath(): e = " + e)
            null
        }
    }

    /**
     * The title comes from the flat catalog entry with the same index, with ideographic spaces
     * (U+3000) removed. An index out of range gives "?".
     */
    fun getChapterTitle(chapter: Int): String {
        if (chapter in 0 until flatCatItemList.size) {
            return flatCatItemList.get(chapter).caption.replace("\u3000", "")
        }
        return "?"
    }

    /**
     * The count normally equals the spine length. For EPUB 3 books, a mismatch is logged and the
     * flat catalog size is used instead, because chapter indices there follow the catalog.
     */
    fun getHtmlFileCount(): Int {
        val refs = getItemRefList()
        var size = refs.size
        if (bookInfo.isEpub3() && size != flatCatItemList.size) {
            Logger.warn("getHtmlFileListCheckSize(): size != mFlatCatItemList.size()")
            Logger.warn("getHtmlFileListCheckSize(): size = $size")
            Logger.warn("getHtmlFileListCheckSize(): mFlatCatItemList.size() = ${flatCatItemList.size}")
            size = flatCatItemList.size
        }
        return size
    }

    fun getItemRef(chapter: Int): SpineItemRef? = getItemRefList().getItemRef(chapter)

    fun getItemRefList(): ItemRefList = bookInfo.pkg.spine.itemRefs

    /**
     * Only spine items marked for reading count pages. Other items and indices outside the spine
     * count 0, so calChapterPage2 and calPageProgress skip them.
     */
    fun getPagesOfChapter2(chapter: Int): Int {
        val itemRef = getItemRef(chapter)
        if (itemRef == null) {
            Logger.warn("getPagesOfChapter(): itemRef == null")
            Logger.warn("getPagesOfChapter(): chapter = $chapter")
            return 0
        }
        if (itemRef.isForReading()) {
            return itemRef.getPages()
        }
        return 0
    }

    /**
     * Emits variable declarations for the reflow init script: the reflow window width, the quoted
     * target id, the chapter index, the start point and the page shift. The start point is chosen
     * in this order: the element-id JSON, then "page=" with startPara.chapter when that is not
     * negative, then the position JSON. If none applies, it is written as mStartPara = null;.
     */
    fun composeJsString2(chapter: Int, startPara: StartPara?): String {
        val sb = StringBuilder()
        sb.append("<script type=\"text/javascript\">\n")
        sb.append("var [name] = ".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_WIDTH_VIEWPORT))
            .append(UdnWebView.reflowWinOuterWidth)
            .append(";\n")
        sb.append("var [name] = ".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_TARGET_ITEM_ID))
            .append("'")
            .append(if (bookFile.isPreview) "preview" else bookFile.itemsIdStr)
            .append("'")
            .append(";\n")
        sb.append("var [name] = ".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_TARGET_CHAPTER))
            .append(chapter)
            .append(";\n")

        val startParaStr: String
        if (startPara != null) {
            val elementIdInfo = startPara.refObserver
            val position = startPara.refPosition
            if (elementIdInfo != null) {
                val sub = StringBuilder("elemIdInfo=")
                sub.append(elementIdInfo.toJsonCont())
                startParaStr = "[name] = '[value]';".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_START_PARA)
                    .replace("[value]", sub.toString())
            } else if (startPara.chapter >= 0) {
                val sub = StringBuilder("page=")
                sub.append(startPara.chapter)
                startParaStr = "[name] = '[value]';".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_START_PARA)
                    .replace("[value]", sub.toString())
            } else if (position != null) {
                val sub = StringBuilder("pos=")
                sub.append(position.toJsonCont())
                startParaStr = "[name] = '[value]';".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_START_PARA)
                    .replace("[value]", sub.toString())
            } else {
                Logger.warn("composeJsString(): mElemIdInfo == null  && mPage < 0 && mPos == null")
                startParaStr = "[name] = '[value]';".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_START_PARA)
                    .replace("'[value]'", "null")
            }
        } else {
            startParaStr = "[name] = '[value]';".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_START_PARA)
                .replace("'[value]'", "null")
        }

        sb.append("var ").append(startParaStr).append("\n")
        // The page shift is startPara.page, or 0 when there is no start point. For example, page 2
        // gives "var mShiftPage = 2;".
        val shiftPageStr = if (startPara != null) {
            "[name] = [value];".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_SHIFT_PAGE)
                .replace("[value]", startPara.page.toString())
        } else {
            "[name] = [value];".replace("[name]", com.galmebex.readlib.reader.epub.EpubPageComposer.Const.KEY_SHIFT_PAGE)
                .replace("[value]", "0")
        }
        sb.append("var ").append(shiftPageStr).append("\n")

        // The init script is read from assets once and kept in BookCoverCache.reflowInitJs for
        // later calls.
        val initJs = BookCoverCache.reflowInitJs
            ?: AssetReader.readText(activity, "js/epub_reflow_init.js").also { BookCoverCache.reflowInitJs = it }
        sb.append(initJs).append("</script>")
        return sb.toString()
    }

    /**
     * The stylesheet is cached in BookCoverCache.v1Css. Its placeholder is a CSS comment, so it is
     * valid CSS before the swap. For example, a font-size preference of 18 inserts "font-size:
     * 18px;".
     */
    fun composeCssCont(): String {
        val cssText = BookCoverCache.v1Css
            ?: AssetReader.readText(activity, "css/epub_v1.css").also { BookCoverCache.v1Css = it }
        val fontSize = activity.app.readPrefEpubFontSize()
        return cssText.replace(
            "/*[%body_css%]*/",
            com.galmebex.readlib.reader.epub.EpubPageComposer.Const.BODY_CSS.replace("[font-size]", fontSize.toString() + "px")
        )
    }

    /**
     * Until every chapter's page count is known, progress is chapter index over chapter count; for
     * example, chapter 3 of 10 gives 0.3. After that, it is the book-wide page number (one-based)
     * over the total pages. For example, counts [3, 0, 5] and position (2, 1) give 5/8 = 0.625. A
     * total of 0 gives 0.
     */
    fun calPageProgress(pagePosition: PagePosition): Float {
        val htmlFileCount = getHtmlFileCount()
        val itemRefList = getItemRefList()
        var total = htmlFileCount
        var currentPage = pagePosition.chapter
        if (itemRefList.checkCalCompleted(false)) {
            total = itemRefList.getTotalPages()
            if (total == 0) {
                return 0f
            }
            var pageInBook = pagePosition.page
            if (currentPage != 0) {
                var sum = 0
                for (i in 0 until currentPage) {
                    sum += getPagesOfChapter2(i)
                }
                pageInBook = sum - 1 + pageInBook + 1
            }
            currentPage = pageInBook + 1
        }
        return currentPage.toFloat() / total.toFloat()
    }

    /**
     * The cache is a plain list searched linearly by path. Callers lock on the list itself around
     * every lookup and every add.
     */
    class HtmlContCache : java.util.ArrayList<CachedChapter>() {
        companion object {
            const val cacheVersion: Int = 0
            private const val serialVersionUID: Long = -1636617790868019418L
        }
    }

    // One cached chapter: the chapter HTML keyed by chapter file path, plus the form
    // used for locked books.
    class CachedChapter(
        val chapterPath: String,
        val rawHtml: String,
        val escapedHtml: String
    )

    /**
     * The composed page, plus the viewport sizes and audio flag that the web view side needs.
     */
    class ComposedHtml(@JvmField val html: String) {
        var viewportData: ViewportData? = null
        var hasAudio: Boolean = false
    }

    /**
     * For fixed layout, the expected width is the container width converted by Logger.dpToPx,
     * halved when isForInfo is set. Otherwise it is the reflow window width. The height is always
     * the converted container height.
     */
    class ViewportData(
        act: EpubAct,
        isFix: Boolean,
        isForInfo: Boolean
    ) {
        var originViewport: WidthHeight? = null
        val expViewport: WidthHeight

        init {
            val width = if (isFix) {
                if (isForInfo) {
                    Logger.dpToPx(FlUdnWebViewContainer.viewSize.width.toInt(), act) / 2f
                } else {
                    Logger.dpToPx(FlUdnWebViewContainer.viewSize.width.toInt(), act)
                }
            } else {
                UdnWebView.reflowWinOuterWidth
            }
            val height = Logger.dpToPx(FlUdnWebViewContainer.viewSize.height.toInt(), act)
            expViewport = WidthHeight(width, height)
        }

        // Two pages of a spread share a size when their expected viewports match.
        fun equalEx(other: ViewportData): Boolean {
            return expViewport.width == other.expViewport.width && expViewport.height == other.expViewport.height
        }

        override fun toString(): String {
            return TextBuilder.arrayToString(originViewport, expViewport)
        }
    }

    /**
     * Thrown only by the constructor, when the shelf book has no EPUB file.
     */
    class BookFileMissingException : Exception("prvGetBookFile(): bookFile == null") {
        companion object {
            private const val serialVersionUID: Long = -7138723009997317425L
        }
    }

    companion object {
        @JvmField
        var fontSizeSteps: IntArray = intArrayOf(12, 24, 36)

        /**
         * The rate is the font-size preference over 16; for example, 20 gives 1.25. If reading the
         * preference throws, the rate is 1.0, and the body style is then left unchanged.
         */
        @JvmStatic
        fun calFontSizeRate(app: App2): Float {
            val fontSize = try {
                app.readPrefEpubFontSize()
            } catch (e: Exception) {
                Logger.warn("EpubCtl.calFontSizeRate(): e = $e")
                Logger.warn("EpubCtl.calFontSizeRate(): app.readPrefEpubFontSize() = ${app.readPrefEpubFontSize()}")
                return 1.0f
            }
            return fontSize.toFloat() / 16.0f
        }
    }

    /**
     * The square-bracket tokens in these formats are placeholders that callers replace with
     * String.replace before use.
     */
    private object Const {
        const val META = "meta"
        const val NAME = "name"
        const val VIEWPORT = "viewport"
        const val CONTENT = "content"
        const val CONTENT_FORMAT = "width=[width],height=[height],user-scalable=no,initial-scale=1"
        const val STYLE = "style"
        const val BODY_STYLE = "font-size:[fontSize]"
        const val CLASS = "class"
        const val BODY_CLASS = "class=\"[class]\""
        const val BODY_CSS = "font-size: [font-size];"
        const val KEY_WIDTH_VIEWPORT = "WIDTH_VIEWPORT"
        const val KEY_TARGET_ITEM_ID = "TARGET_ITEM_ID"
        const val KEY_TARGET_CHAPTER = "TARGET_CHAPTER"
        const val KEY_START_PARA = "mStartPara"
        const val KEY_SHIFT_PAGE = "mShiftPage"
    }
}
