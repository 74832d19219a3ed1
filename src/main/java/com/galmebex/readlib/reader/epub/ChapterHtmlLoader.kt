/*
 * Loads one chapter, or a two-page spread, into a web-view container: the background step makes
 * sure an audio icon sits beside the chapter HTML and builds load parameters, and the main-thread
 * step composes HTML, sizes and places the web views, records the page layout and loads the pages.
 * The activity and container are held weakly, and each step stops with a log when either is gone.
 * A loader created with a non-null titleSetter also chains loads of the following and preceding
 * chapters into the activity's next and previous containers. Those chained loaders get a null
 * callback, so the chain goes only one step. The activity is told when the current container has
 * finished loading.
 */
package com.galmebex.readlib.reader.epub

import android.view.View
import app.async.AbsAsyncTask
import com.galmebex.readlib.reader.epub.web_view_cont.ComposeLoadPara
import com.galmebex.readlib.reader.epub.web_view_cont.FlUdnWebViewContainer
import app.util3.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import reader.epub.load.LoadEpubObserver
import geometry.Margins

class ChapterHtmlLoader(
        act: EpubAct,
        chapterIndex: Int,
        loadParam: LoadEpubObserver.StartPara?,
        flCont: FlUdnWebViewContainer,
        titleSetter: EpubActHolder?
    ): AbsAsyncTask<Void?, Void?, Any?>() {
    /**
     * Weak references let the activity and container be released while the task runs; every step
     * checks them again and gives up if they are gone.
     */
    private val actRef = WeakReference(act)
    private val containerRef = WeakReference(flCont)
    private val chapterIndex = chapterIndex
    private val loadParam = loadParam
    /**
     * Assigned from titleSetter in init; only a loader given one triggers the neighbour loads, and
     * there it is cast to EpubActHolder.
     */
    private val callback: ChapterCallback?

    interface ChapterCallback

    /**
     * Runs on the dispatcher chosen in ChapterLoadStarter and returns a ComposeLoadPara, or null
     * when the activity or its controller is gone.
     */
    override suspend fun doInBackground2(scope: CoroutineScope, param: Void?): Any? {
        val epubAct = actRef.get()
        if (epubAct == null) {
            Logger.error("EA_AsyncLoadHtml.prtDoInBackground(): epubAct == null")
            return null
        }

        val epubCtl = epubAct.epubCtl
        if (epubCtl == null) {
            Logger.error("EA_AsyncLoadHtml.prtDoInBackground(): epubCtl == null")
            return null
        }

        // A failure to place the audio icon is only logged; the load parameters are still built
        // below.
        val expChapter = chapterIndex
        val itemRef = epubCtl.getItemRef(expChapter)
        if (itemRef == null) {
            Logger.error("prvChkCopyAudioIcon(): itemRef == null")
            Logger.error("prvChkCopyAudioIcon(): expChapter = " + expChapter)
        } else {
            val htmlPath = itemRef.item.resolveHref()
            val htmlFile = File(htmlPath)
            val htmlFolder = htmlFile.parentFile
            if (htmlFolder == null) {
                Logger.error("prvChkCopyAudioIcon(): htmlFolder == null")
                Logger.error("prvChkCopyAudioIcon(): expChapter = " + expChapter)
            } else {
                val iconPath = htmlFolder.canonicalPath + "/icon_audio.png"
                val iconFile = File(iconPath)
                // Copied only when absent, so chapters that share a folder cause a single copy.
                if (!iconFile.exists()) copyAudioIcon(epubAct, iconFile)
            }
        }

        val epubInfo = epubCtl.bookInfo
        // The two numeric arguments are passed in swapped order when the book reads right to left.
        val ranges = if (epubInfo.isRightToLeft()) ComposeLoadPara.composeLoadPara(epubCtl, 2, 1, expChapter, loadParam) else ComposeLoadPara.composeLoadPara(epubCtl, 1, 2, expChapter, loadParam)
        return ranges
    }

    // Copies the bundled audio icon from the assets next to the chapter html.
    private fun copyAudioIcon(act: EpubAct, iconFile: File) {
        val ais = act.getAssets().open("icon/icon_audio.png")
        var fos: FileOutputStream? = null

        try {
            fos = FileOutputStream(iconFile)
            // Streams the asset in 1024-byte chunks.
            val buf = ByteArray(1024)

            while(true) {
                val len = ais.read(buf)
                // read returns -1 at end of stream, which ends the loop.
                if (len <= 0) {
                    break
                }

                fos.write(buf, 0, len)
            }
        } catch (e: IOException) {
            // Write errors are logged and not rethrown, so a partial icon file can remain and
            // later loads will skip it because it exists.
            Logger.error("FileUtil2.copyFileUsingFileStream(): e = $e")
        } finally {
            try {
                ais.close()
                fos?.close()
            } catch (e: IOException) {
                Logger.error("FileUtil2.copyFileUsingFileStream(): $e")
            }
        }
    }

    /**
     * Checks run in this order: container first, because nothing can be reset without it, then
     * activity, controller and result; each later failure resets the container before returning.
     */
    override fun onPostExecute2(output: Any?) {
        val loadPara = output as ComposeLoadPara?
        val flCont = containerRef.get()
        if (flCont == null) {
            Logger.error("EA_AsyncLoadHtml.prtOnPostExec(): flCont == null")
            return
        }

        val epubAct = actRef.get()
        if (epubAct == null) {
            Logger.error("EA_AsyncLoadHtml.prtOnPostExec(): epubAct == null")
            flCont.reset()
            return
        }

        val epubCtl = epubAct.epubCtl
        if (epubCtl == null) {
            Logger.error("EA_AsyncLoadHtml.prtOnPostExec(): epubCtl == null")
            flCont.reset()
            return
        }

        if (loadPara == null) {
            Logger.error("EA_AsyncLoadHtml.prtOnPostExec(): loadPara == null")
            flCont.reset()
            return
        }
        // The container is hidden and both layouts are cleared first; if the primary HTML cannot
        // be composed, they stay null and both web views are reset.
        flCont.setVisibility(View.INVISIBLE)
        flCont.initLayout = null
        flCont.curLayout = null
        flCont.epubCtl = epubCtl
        // Both compose calls get isDoubleLoad true whenever a secondary page exists, even if
        // composing that second page later fails.
        val isDoubleLoad = loadPara.secondary != null
        val para1 = loadPara.primary
        val htmlAndWh1 = epubCtl.composeHtmlCont2(para1.chapter, isDoubleLoad, false, para1.pageSpread)
        val para2 = loadPara.secondary
        var htmlAndWh2: EpubPageComposer.ComposedHtml? = null
        val wv1 = flCont.webView1
        val wv2 = flCont.webView2
        if (htmlAndWh1 == null) {
            Logger.error("FlUdnWebViewContainer.load(): htmlAndWh1 == null")
            wv1.reset()
            wv2.reset()
        } else {
            if (para2 != null) {
                htmlAndWh2 = epubCtl.composeHtmlCont2(para2.chapter, isDoubleLoad, false, para2.pageSpread)
                if (htmlAndWh2 == null) {
                    Logger.error("FlUdnWebViewContainer.load(): htmlAndWh2 == null")
                }
            }
            val pl = FlUdnWebViewContainer.PageLayout(FlUdnWebViewContainer.baseRect)
            flCont.initLayout = pl
            val epubInfo = epubCtl.bookInfo
            val act = epubCtl.activity
            // A null htmlAndWh2 covers both cases, no secondary page and a failed second compose,
            // and each gets the single-page layout with wv2 gone.
            if (htmlAndWh2 == null) {
                // single viewPort
                val vpData = htmlAndWh1.viewportData
                wv1.setVisibility(View.VISIBLE)
                if (vpData != null) {

                    val exp = vpData.expViewport
                    // Viewport sizes are in dp and are truncated to Int before conversion to
                    // pixels.
                    val w = Logger.dpToPx(exp.width.toInt(), act).toInt()
                    val h = Logger.dpToPx(exp.height.toInt(), act).toInt()
                    flCont.layoutInitWebViews(epubCtl, pl, w, h)
                } else {
                    Logger.error("prvInitWebViewDim1(): vpData == null")
                }
                wv2.setVisibility(View.GONE)
            } else {
                // double viewPort
                val vpData1 = htmlAndWh1.viewportData
                val vpData2 = htmlAndWh2.viewportData
                var vpData: EpubPageComposer.ViewportData? = null
                // vpData1 is preferred and whichever one is non-null is the fallback; when both
                // exist but differ, vpData1 is still used and the mismatch is only logged.
                if (vpData1 == null && vpData2 == null) {
                    vpData = null
                    Logger.error("prvDecideViewportData(): vpData1 == null && vpData2 == null")
                } else if (vpData1 == null) {
                    vpData = vpData2
                    Logger.error("prvDecideViewportData(): vpData1 == null")
                } else if (vpData2 == null) {
                    vpData = vpData1
                    Logger.error("prvDecideViewportData(): vpData2 == null")
                } else {
                    vpData = vpData1
                    if (!vpData1.equalEx(vpData2)) {
                        vpData = vpData1
                        Logger.error("prvDecideViewportData(): !vpData1.equalEx(vpData2)")
                        Logger.error("prvDecideViewportData(): vpData1 = " + vpData1)
                        Logger.error("prvDecideViewportData(): vpData2 = " + vpData2)
                    }
                }

                if (vpData == null) {
                    Logger.error("prvInitWebViewDim2(): vpData == null")
                } else {
                    val exp = vpData.expViewport
                    val w = Logger.dpToPx(exp.width.toInt(), act).toInt()
                    val h = Logger.dpToPx(exp.height.toInt(), act).toInt()
                    val sp1: Margins
                    val sp2: Margins
                    // For right-to-left books wv2 goes left of centre and wv1 right, so the
                    // primary page sits on the right.
                    if (epubInfo.isRightToLeft()) {
                        sp1 = flCont.placeWebViewLeftOfCenter(wv2, w, h)
                        sp2 = flCont.placeWebViewRightOfCenter(wv1, w, h)
                    } else {
                        sp1 = flCont.placeWebViewLeftOfCenter(wv1, w, h)
                        sp2 = flCont.placeWebViewRightOfCenter(wv2, w, h)
                    }

                    // The content rect spans both pages. A left page at x=100 with width 400 and a
                    // right page 400 wide give x=100 and width 800, with the height taken from the
                    // left page.
                    val mp = pl.contentRect
                    mp.x = sp1.x
                    mp.y = sp1.y
                    mp.width = sp1.width + sp2.width
                    mp.height = sp1.height
                    pl.leftRect = Margins(sp1)
                    pl.rightRect = Margins(sp2)
                }
            }
            // The non-null assertions hold because initLayout was set above; curLayout starts as a
            // fresh PageLayout filled from it.
            flCont.curLayout = FlUdnWebViewContainer.PageLayout()
            FlUdnWebViewContainer.PageLayout.copyLayout(flCont.curLayout!!, flCont.initLayout!!)

            // Handling touch event
            if (epubInfo.isFixChapter(para1.chapter)) {
                // The touch handler is installed only for fixed chapters; otherwise the
                // container's current listener is left as it is.
                flCont.setOnTouchListener(flCont.TouchHandler(act))
            }
            FlUdnWebViewContainer.loadChapterInto(epubCtl, wv1, para1, htmlAndWh1.html)

            // wv2 is cleared whenever there is no second page or its HTML could not be composed.
            if (para2 == null || htmlAndWh2 == null) {
                wv2.reset()
            } else {
                FlUdnWebViewContainer.loadChapterInto(epubCtl, wv2, para2, htmlAndWh2.html)
            }
        }

        // Only the loader started with a titleSetter reaches this branch. It loads the chapter
        // after the container's end chapter into flContNext and the one before its start chapter
        // into flContPrev, using the holder's activity.
        val callback = this.callback;
        if (callback != null) {
            val loader = callback as EpubActHolder
            val nextStartChapter = flCont.getEndChapter();
            loadNextChapter(loader.activity, nextStartChapter, loader.activity.flContNext)
            val prevEndChapter = flCont.getStartChapter()
            loadPrevChapter(loader.activity, prevEndChapter, loader.activity.flContPrev)
        }

        // Neighbour containers loaded by the chained loaders do not trigger this notification.
        if (flCont == epubAct.flContCur) {
            epubAct.onCurContLoaded()
        }
    }

    class ChapterLoadStarter {
        companion object {
            /**
             * Launching on Dispatchers.Default runs doInBackground2 on the shared background pool.
             */
            fun start(epubAct: EpubAct, chapterIndex: Int, loadParam: LoadEpubObserver.StartPara?, flCont: FlUdnWebViewContainer, titleSetter: EpubActHolder?) {
                ChapterHtmlLoader(epubAct, chapterIndex, loadParam, flCont, titleSetter).launch2(Dispatchers.Default)
            }
        }
    }

    companion object {

        /**
         * A null chapter or a missing controller resets the container. A null result from
         * nextReadingIndex marks the end of the book and also resets it. Otherwise a load starts
         * with no start parameters and no callback, so it chains no further.
         */
        fun loadNextChapter(epubAct: EpubAct, curChapter: Int?, flCont: FlUdnWebViewContainer) {
            if (curChapter == null) {
                Logger.error("EA_AsyncLoadHtml.loadNextChapter(): curChapter == null")
                flCont.reset()
                return
            }

            val epubCtl = epubAct.epubCtl
            if (epubCtl == null) {
                Logger.error("EA_AsyncLoadHtml.loadNextChapter(): epubCtl == null")
                flCont.reset()
                return
            }

            val itemRefList = epubCtl.getItemRefList()
            val next = itemRefList.nextReadingIndex(curChapter)
            if (next == null) {
                // End of epub
                flCont.reset()
            } else {
                ChapterLoadStarter.start(epubAct, next, null, flCont, null)
            }
        }

        /**
         * Mirrors loadNextChapter in the other direction; a null previousReadingIndex, at the
         * start of the book, resets the container.
         */
        fun loadPrevChapter(epubAct: EpubAct, curChapter: Int?, flCont: FlUdnWebViewContainer) {
            if (curChapter == null) {
                Logger.error("EA_AsyncLoadHtml.loadPrevChapter(): curChapter == null")
                flCont.reset()
                return
            }

            val epubCtl = epubAct.epubCtl
            if (epubCtl == null) {
                Logger.error("EA_AsyncLoadHtml.loadPrevChapter(): epubCtl == null")
                flCont.reset()
                return
            }

            val itemRefList = epubCtl.getItemRefList()
            val prev = itemRefList.previousReadingIndex(curChapter)
            if (prev == null) {
                flCont.reset()
            } else {
                ChapterLoadStarter.start(epubAct, prev, null, flCont, null)
            }
        }
    }

    init {
        // A non-null value marks this loader as the one that triggers the neighbour chapter loads
        // in onPostExecute2.
        callback = titleSetter
    }
}
