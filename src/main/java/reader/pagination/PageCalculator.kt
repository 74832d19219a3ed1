/*
 * Drives chapter-by-chapter page counting for an EPUB reader and stores the results.
 * decideNextChapter picks work in three stages: first the shared priorityList, then chapters at
 * and around the visible container, then the first unfinished flag in chkSearchList.
 * CalcChapterTask composes a chapter's HTML in the background, then on the main thread gathers
 * catalog element ids and sync positions and starts either a CalPagesThread or a web view
 * measurement through CalPagesObserver and CalPagePostRunner. onCalPages records one chapter's
 * result and then either launches the next CalcChapterTask or, when nothing is left, applies
 * pending sync items, saves, clears chkSearchList and refreshes the menu. A viewId carried through
 * each task lets onCalPages ignore results tagged for a different list.
 */
package reader.pagination

import android.os.AsyncTask
import android.view.View
import androidx.annotation.WorkerThread
import androidx.recyclerview.widget.RecyclerView
import appbase.App2
import app.sync.SyncBookmarkEpub
import app.sync.SyncBookmarkList
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.reader.epub.EpubPageComposer
import app.point.FloatPoint
import java.lang.ref.WeakReference
import app.reader.json.JsonEpubPages
import app.reader.json.JsonFlAudioInfo
import app.reader.json.JsonPageList
import app.reader.json.JsonMenuInfo
import view.effects.ViewEffects
import app.sync.model.SyncLight
import app.sync.model.BookmarkStore
import app.sync.pdf.SyncLine
import app.sync.pdf.AnnotationStore
import reader.epub.load.CalPagesObserver
import app.util3.Logger
import app.reader.menu.BookmarksAdapter
import app.reader.menu.HighlightMenuItem
import app.reader.menu.UnderlineMenuItem
import app.reader.menu.ReaderMenuController
import sync.note.EpubNoteSyncItem
import sync.note.EpubNoteSyncList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.model2.ReadingProgress
import sync.AbsSyncCtl
import sync.SyncLoader
import task.UiTask
import app.epub.ui.PagesCalcFinishedTask
import app.book.ui.BookCoverCache
import reader.web.UdnWebView

class PageCalculator(reader: EpubPageComposer, val tabHost: ReaderMenuController) : BaseCtl(reader) {

    companion object {

        /**
         * Shared by every PageCalculator through the companion object, and both regPriority and
         * decideNextChapter lock on it. Entries are not removed here once they are computed;
         * decideNextChapter skips finished ones through needCalPage.
         */
        val priorityList = ArrayList<Int?>()


        /**
         * Serializes each ReadingProgress as an object holding its format under "elemId" and its
         * startPos. Two entries give a two-element array in the same order, and an empty input
         * gives an empty array.
         */
        fun toPosArray(list: ArrayList<ReadingProgress>): JSONArray {
            val posArray = JSONArray()
            for (pos in list) {
                val jsonPos = JSONObject()
                try {
                    jsonPos.put("elemId", pos.format)
                    jsonPos.put("startPos", pos.startPos)
                } catch (e: JSONException) {
                    Logger.error("prvCreateXXXArr(): e = $e")
                    return JSONArray() // 不输出部分数据
                }
                posArray.put(jsonPos)
            }
            return posArray
        }
        /**
         * Adds a chapter to the priority queue at most once and keeps first-registration order, so
         * decideNextChapter tries earlier requests first. A null chapter is logged and ignored,
         * and a repeated chapter only produces debug lines.
         */
        fun regPriority(chapter: Int?) {
            Logger.debug("************************************************")
            Logger.debug("CalPagesCtl.regPriority(): chapter = $chapter")
            Logger.debug("************************************************")
            if (chapter == null) {
                Logger.error("CalPagesCtl.regPriority(): chapter == null")
                return
            }
            // Locks the same monitor that decideNextChapter scans under, so an add cannot happen
            // during that scan.
            synchronized(priorityList) {
                try {
                    if (!priorityList.contains(chapter)) {
                       priorityList.add(chapter)
                    } else {
                        Logger.debug("CalPagesCtl.regPriority(): stPriorityList.contains(chapter)")
                        Logger.debug("CalPagesCtl.regPriority(): chapter = $chapter")
                    }
                }
                catch (e: Exception) {
                    Logger.error("CalPagesCtl.regPriority(): e = $e")
                }

            }
        }


    }

    /**
     * Must be set before pages arrive. When it is null, onCalPages returns right after the viewId
     * check, before the chapter is marked done.
     */
    var jsonPages: JsonEpubPages? = null
    @JvmField var chkWidthFix: Int? = null
    @JvmField var chkHeightFix: Int? = null
    @JvmField var chkWidthReflow: Int? = null
    @JvmField var chkHeightReflow: Int? = null
    /**
     * Bookmark, light, line and note changes held here are applied to jsonPages only after every
     * page is calculated. Disabled items are removed and the others are added, then the result is
     * saved.
     */
    val bookmarkList = ArrayList<SyncBookmarkEpub>()
    val lightList = ArrayList<SyncLight>()
    val lineList = ArrayList<SyncLine>()
    val noteList = ArrayList<EpubNoteSyncItem>()

    /** chapter, 不需要计算页码时返回null  */
    fun decideNextChapter(): Int? {

        // 搜索"priority"
        synchronized(priorityList) {
            // Stage one returns the first priority chapter, in registration order, whose
            // chkSearchList flag is still false. Null entries are logged and skipped.
            for (chapter in priorityList) {
                if (chapter == null) {
                    Logger.error("prvDecideNextChapter(): chapter == null")
                } else if (needCalPage(chapter)) {
                    return chapter
                }
            }
        }


        // 搜索"当前章节"与"最近章节"
        val webContainer = reader.activity.flContCur

        // Stage two works outward from the visible container. It tries the start chapter, then the
        // end chapter if it differs, then the reading-order chapter after the end, then the one
        // before the start. For a container showing chapters 4 to 5 with both done, it tries the
        // chapter after 5 and then the one before 4. A null end chapter skips the forward
        // neighbour, and a null start chapter skips the backward one.
        val startChapter = webContainer.getStartChapter()
        var chapter: Int? = startChapter
        if (chapter == null || !needCalPage(chapter)) {
            val endChapter = webContainer.getEndChapter()
            if (endChapter != null && endChapter != startChapter && needCalPage(endChapter)) {
                chapter = endChapter
            } else {
                chapter = endChapter?.let {reader.getItemRefList().nextReadingIndex(it)}
                if (chapter == null || !needCalPage(chapter)) {
                    chapter = startChapter?.let {reader.getItemRefList().previousReadingIndex(it)}
                    if (chapter == null || !needCalPage(chapter)) {
                        chapter = null
                    }
                }
            }
        }


        // Any chapter still non-null after stage two has already passed needCalPage.
        if (chapter != null) {
            return chapter
        }

        // 搜索全部：从头开始
        val chkChapterList = chkSearchList
        // Stage three scans every flag from index 0 and returns the first false one, so flags
        // [true, false, false] give 1. With no list, or when every flag is true, the result is
        // null, which onCalPages treats as the end of the pass.
        if (chkChapterList == null) {
            Logger.error("CalPagesCtl.prvDecideNextChapterFromBegin(): mChkProcList == null")
            return null
        }
        for (i in chkChapterList.indices) {
            val b = chkChapterList.getOrNull(i) as Boolean?
            if (b == null) {
                Logger.error("CalPagesCtl.prvDecideNextChapterFromBegin(): val == null")
            } else if (!b) {
                return i
            }
        }
        return null // 全部完成
    }


    /**
     * A chapter needs work only when chkSearchList exists and holds false at that index. A missing
     * list, an index outside the list (getOrNull) or a null flag all count as no work, so such
     * chapters are not picked.
     */
    fun needCalPage(chapter: Int): Boolean {
        val chkChapterList = chkSearchList
        if (chkChapterList == null) {
            Logger.error("CalPagesCtl.prvNeedCalPage(): mChkProcList == null")
            return false
        }
        val b = chkChapterList.getOrNull(chapter) as Boolean?
        if (b == null) {
            Logger.error("CalPagesCtl.prvNeedCalPage(): val == null")
            return false
        }
        return !b
    }





    /**
     * Takes one chapter's result. The early returns drop it when the activity is destroyed, when
     * the pass has ended (chkSearchList is null), or when viewId differs from the current list's,
     * so results tagged with another viewId change nothing. The chapter is flagged true in
     * chkSearchList only after these checks pass.
     */
    @WorkerThread
    fun onCalPages(chapter: Int, pages: Int, info: JsonMenuInfo?, audioInfo : JsonFlAudioInfo?, viewId: Int) {
        val activity = reader.activity
        if (activity.isDestroyed) {
            return
        }

        val chkChapterList = chkSearchList ?: return

        if (chkChapterList.viewId != viewId) {
            return
        }

        val jsonEpubPages = jsonPages
        if (jsonEpubPages == null) {
            Logger.error("CalPagesCtl.prvOnCalPages(): mJsonEpubPages == null")
            return
        }


        /* 通知计算完毕 */
        chkChapterList.putVal(chapter, true);



        // Page counts go into the item ref list first, and its totalPages is read later when the
        // whole pass finishes.
        val itemRefList = reader.getItemRefList()
        itemRefList.setChapterPages(chapter, pages)



        // 保存菜单阅读中数据
        val tab = tabHost.host.activity as? EpubAct
        // Sync data is reachable only when the menu host's activity is an EpubAct. Otherwise
        // syncCtl stays null, and the attachment and isLoaded steps below are skipped.
        val syncCtl = if (tab == null) {
            Logger.error("prvGetSyncCtl(): act == null");
            null
        } else {
            tab.syncCtl
        }

        if (info != null) {
            tabHost.onCalPages(info) // 阅读中数据

            // 放入标签/笔记/下划线/目录数据

            if (syncCtl != null) {
                val cataPosList = info.cataPosList
                val linePosList = info.linePosList
                val notePosList = info.notePosList
                val bookmarkPosList = info.bookmarkPosList

                // With no catalog positions, any bookmark, note or line positions are only logged
                // and nothing is attached for this chapter.
                if (cataPosList.isEmpty()) {
                    if (!bookmarkPosList.isEmpty()) {
                        Logger.warn("SyncCtlEpub.onCalPages(): menuInfo.getBookmarkPosList().size() = " + bookmarkPosList.size)
                    }
                    if (!notePosList.isEmpty()) {
                        Logger.warn("SyncCtlEpub.onCalPages(): menuInfo.getNotePosList().size() = " + notePosList.size)
                    }
                    if (!linePosList.isEmpty()) {
                        Logger.warn("SyncCtlEpub.onCalPages(): menuInfo.getLinePosList().size() = " + linePosList.size)
                    }
                }
                else {
                    // Each attachItems call gets a fresh ArrayList copy of the controller's
                    // collection, together with the positions reported for info.chapter.
                    SyncLoader.attachItems(info.chapter, ArrayList(syncCtl.bookmarks), bookmarkPosList)
                    SyncLoader.attachItems(info.chapter, ArrayList(syncCtl.notes), notePosList)
                    SyncLoader.attachItems(info.chapter, ArrayList(syncCtl.lines), linePosList)
                    SyncLoader.attachItems(info.chapter, ArrayList(syncCtl.lights), info.lightPosList)
                }
            }
        }

        // 更新页码（Page）
        val pageList: JsonPageList = jsonEpubPages.pageList
        // A negative chapter is only logged. Otherwise pageList is padded and its slot is set, so
        // chapter 3 on an empty list adds four new elements and then stores pages at index 3.
        if (chapter < 0) {
            Logger.error("JsonEpubPages.onCalPages(): !mJsonPageList.setEx(chapter, pages)")
            Logger.error("JsonEpubPages.onCalPages(): chapter = $chapter")
            Logger.error("JsonEpubPages.onCalPages(): pages = $pages")
        } else {
            // The list grows with empty entries up to the chapter, like JsonValueList.putVal.
            while (pageList.size <= chapter) pageList.add(pageList.newElement())
            pageList[chapter] = pages
        }




        /* 更新阅读中目录 */
        if (info != null) {
            val jsonMenuInfoList = jsonEpubPages.menuInfoList
            // The chapter's menu info is stored only when it has catalog positions and no stored
            // entry shares its chapter. On a duplicate the first entry is kept and both are
            // logged. The lock makes the scan and the add one step.
            if (!info.cataPosList.isEmpty()) {
                synchronized(jsonMenuInfoList) {
                    try {
                        var hasSameChapter: JsonMenuInfo? = null // 存在同一章节
                        for (i in jsonMenuInfoList.indices) {
                            val info2 = jsonMenuInfoList[i]
                            if (info2.chapter == info.chapter) {
                                hasSameChapter = info2
                                break
                            }
                        }
                        if (hasSameChapter == null) {
                            jsonMenuInfoList.add(info)
                        }
                        else {
                            Logger.error("JsonMenuInfoList.prvAdd(): info.getChapter() == menuInfo.getChapter()")
                            Logger.error("JsonMenuInfoList.prvAdd(): info = $hasSameChapter")
                            Logger.error("JsonMenuInfoList.prvAdd(): menuInfo = $info")
                        }
                    } catch (e: Exception) {
                        Logger.error("JsonMenuInfoList.prvAdd(): e = $e")
                    }
                }
            }
        }

        /* 更新阅读中音频 */
        if (audioInfo != null) {
            val audioInfoList = jsonEpubPages.flAudioInfoList
            // Audio info follows the same rule. It is added once per chapter under the list's
            // lock, the first entry is kept on a duplicate, and an empty audioWhxyList only
            // produces a warning.
            if (!audioInfo.audioWhxyList.isEmpty()) {
                synchronized(audioInfoList) {
                    try {
                        var hasSameChapter: JsonFlAudioInfo? = null // 存在同一章节
                        for (i in audioInfoList.indices) {
                            val info = audioInfoList[i]
                            if (info.chapter == audioInfo.chapter) {
                                hasSameChapter = info
                                break
                            }
                        }
                        if (hasSameChapter == null) {
                            audioInfoList.add(audioInfo)
                        } else {
                            Logger.error("JsonFlAudioInfoList.prvAdd(): info.getChapter() == audioInfo.getChapter()")
                            Logger.error("JsonFlAudioInfoList.prvAdd(): info = $hasSameChapter")
                            Logger.error("JsonFlAudioInfoList.prvAdd(): audioInfo = $audioInfo")
                        }
                    } catch (e: Exception) {
                        Logger.error("JsonFlAudioInfoList.FavDataList.prvAdd(): e = $e")
                    }
                }
            }
            else {
                Logger.warn("onGetFlAudioInfo(): audioInfo.getAudioWhxyList().size() == 0")
            }
        }




        // 搜索下一个章节，尝试重复
        val nextChapter = decideNextChapter()
        // Null means all three search stages found nothing, so the pass is finalized here.
        // Otherwise the else branch schedules the next chapter.
        if (nextChapter == null) {
            /* 到目前为止，计算完成 */
            if (chkChapterList.contains(false)) {
                Logger.error("CalPagesCtl.prvOnCalPages(): !mChkCalPageList.isCompleted()")
            }
            // Completion is marked on the item refs and on the catalog items. Then the sync
            // controller is told, with every catalog chapter id, that loading is done.
            itemRefList.checkCalCompleted(true)

            tabHost.cataAdapter.items.checkCalCompleted(true)

            // 同步项
            val chapterIds = tabHost.cataAdapter.items.chapterIds
            syncCtl?.isLoaded(chapterIds, true)

            // Pending sync changes are applied and the pages saved only when jsonPages itself
            // reports completion. Otherwise these lists stay unapplied and nothing is saved here.
            if (jsonEpubPages.isCalCompleted()) {

                // 更新同步服务数据
                for (item in bookmarkList) {
                    if (item.disabled) {
                        jsonEpubPages.onRemoveBookmark(item)
                    } else {
                        jsonEpubPages.onNewBookmark(item)
                    }

                }
                for (item in noteList) {
                    if (item.disabled) {
                        jsonEpubPages.onRemoveNote(item)
                    } else {
                        jsonEpubPages.onNewNote(item)
                    }
                }
                for (item in lineList) {
                    if (item.disabled) {
                        jsonEpubPages.onRemoveLine(item)
                    } else {
                        jsonEpubPages.onNewLine(item)
                    }
                }
                for (item in lightList) {
                    if (item.disabled) {
                        jsonEpubPages.onRemoveLight(item)
                    } else {
                        jsonEpubPages.onNewLight(item)
                    }
                }



                // 保存json数据
                jsonEpubPages.saveToPref(activity.app, reader.userInfo, reader.bookFile)
            }


            // Clearing the list ends the pass. Later onCalPages calls return at their early guard,
            // needCalPage returns false and decideNextChapter returns null.
            chkSearchList = null
            val totalPages = reader.getItemRefList().totalPages


            // The activity keeps the finished pages object, and the finish task carrying the total
            // page count is posted to the UI thread.
            activity.jsonEpubPages = jsonEpubPages
            activity.runOnUiThread(PagesCalcFinishedTask(activity, totalPages))

            try {
                // With the menu hidden, nothing more is refreshed. If reading the visibility
                // throws, the error is logged and the refresh continues.
                if (tabHost.menuView.visibility == View.GONE) {
                    return
                }
            } catch (e: Exception) {
                Logger.error("onCalPagesFinished(): mRootView.visibility == View.GONE");
            }

            // 更新目录中的页码
            val cata = tabHost.cataAdapter
            // Catalog selection moves to the ancestor of the pending position, or is cleared when
            // nothing is pending. This happens before the catalog UiTask is posted to the UI
            // thread.
            val curItem = cata.pendingPos
            cata.selectedPos = if (curItem == null) null else cata.findAncestorPos(curItem)
            cata.menuCtl.host.activity.runOnUiThread(UiTask(cata, 16))

            // Only the open tab's list is reloaded. The "cata" branch adds nothing to the catalog
            // task above, and unknown tab names are logged.
            when (tabHost.currentTab) {
                "cata" -> {

                }

                "bookmark" -> {
                    // The bookmark list is reloaded only when rvList holds a BookmarksAdapter; any
                    // other adapter, or none, is logged.
                    val rvList  = tabHost.menuView.findViewById<RecyclerView>(R.id.rvList)
                    val adpt    = rvList?.adapter;
                    if (adpt !is BookmarksAdapter) {
                        Logger.error("prvOnCalPagesFinishedBookmark(): adpt !is BookmarkListAdpt");
                        Logger.error("prvOnCalPagesFinishedBookmark(): adpt = " + adpt);
                    } else {
                        adpt.reload();
                    }
                }
                "light" -> {
                    // The light and line tabs likewise reload only when the adapter has the
                    // expected type, HighlightMenuItem or UnderlineMenuItem. A mismatch is logged
                    // and skipped.
                    val adpt = tabHost.menuView.findViewById<RecyclerView>(R.id.rvList)?.adapter
                    val rvAdpt = if (adpt is HighlightMenuItem) {
                        adpt
                    } else {
                        Logger.error("prvGetActiveNodeListAdpt(): adpt !is LightListAdpt");
                        Logger.error("prvGetActiveNodeListAdpt(): adpt = $adpt");
                        null
                    }
                    rvAdpt?.reload()
                }
                "note" -> {
                    tabHost.getNoteAdapter()?.reload();
                }

                "line" -> {
                    val adpt = tabHost.menuView.findViewById<RecyclerView>(R.id.rvList)?.adapter
                    val lineAdpt = if (adpt is UnderlineMenuItem) {
                        adpt
                    } else {
                        Logger.error("prvGetActiveNodeListAdpt(): adpt !is LineListAdpt");
                        Logger.error("prvGetActiveNodeListAdpt(): adpt = $adpt");
                        null
                    }
                    lineAdpt?.reload()
                }
                else -> {
                    Logger.warn("onCalPagesFinished(): Unexpected curTabVal <" + tabHost.currentTab + ">");
                }
            }
        }
        else {
            // 继续计算
            activity.runOnUiThread {
                // An AsyncTask must be executed from the main thread, hence runOnUiThread. The
                // task runs on App2.defaultExecutor and carries the same viewId, which ties its
                // result to this pass.
                CalcChapterTask(this, nextChapter, viewId)
                    .executeOnExecutor(App2.defaultExecutor)
            }
        }
    }




    /**
     * Computes one chapter's pages. doInBackground composes the chapter HTML, then onPostExecute
     * on the main thread builds catalog and sync position arrays and hands off to a CalPagesThread
     * or to a web view measurement. The calculator is held weakly so a pending task does not keep
     * it alive; if it has been collected, both steps do nothing. isFix is read once from bookInfo
     * when the task is created.
     */
    class CalcChapterTask(pageCalc: PageCalculator, @JvmField val chapter: Int, @JvmField val viewId: Int) : AsyncTask<Void, Void, Any?>() {

        val pageCalcRef = WeakReference(pageCalc)
        @JvmField val isFix = pageCalc.reader.bookInfo.isFixChapter(chapter)

        /**
         * Runs off the main thread. It returns null when the calculator has been collected, and
         * otherwise the composer's result for this chapter.
         */
        override fun doInBackground(vararg params: Void?): Any? {
            val pageCalc = pageCalcRef.get()
            return if (pageCalc == null) null
            else pageCalc.reader.composeHtmlCont2(chapter, false, true, null)
        }

        override fun onPostExecute(result: Any?) {
            val html = result as EpubPageComposer.ComposedHtml?
            val pageCalc = pageCalcRef.get()
            if (pageCalc == null) {
                return
            }
            val epubCtl = pageCalc.reader
            val tabHost = pageCalc.tabHost

            // 检索页码
            var cataArr = JSONArray()
            // The catalog entries for this chapter are matched against the chapter's href. With no
            // item ref, no entry gets a position and cataArr stays empty.
            val catItems = tabHost.cataAdapter.items.filterByChapter(chapter)
            val chkOrgCatItem = epubCtl.getItemRefList().getItemRef(chapter)
            val itemPath = if (chkOrgCatItem == null) {
                Logger.error("prvCreateCatArr(): itemRef == null");
                null
            } else {
                chkOrgCatItem.item.href
            }
            val mIsFix = isFix
            if (itemPath != null) {
                for (catItem in catItems) {
                    val catalog = catItem.data
                    val catItemPath = BookCoverCache.joinPath(catalog.name, catalog.path)
                    val elemId = catalog.elemId
                    // A catalog path longer than the href should continue with "#" and the element
                    // id. For href "text/c3.xhtml" and path "text/c3.xhtml#s2" the mark is "s2",
                    // which is compared with elemId. A mismatch is only logged, and elemId is used
                    // either way.
                    if (catItemPath.length > itemPath.length) {
                        val chkElemId = catItemPath.substring(itemPath.length)
                        val elemMark = if (chkElemId.startsWith("#")) {
                            chkElemId.substring(1)
                        } else {
                            Logger.error("prvCreateCatArr(): !chkElemId.startsWith(AbsApp.POUND)");
                            Logger.error("prvCreateCatArr(): catItemPath = $catItemPath");
                            Logger.error("prvCreateCatArr(): itemPath = $itemPath");
                            null
                        };
                        if (elemMark != null && elemMark != elemId) {
                            Logger.error("prvCreateCatArr(): chkElemId != null && !chkElemId.equals(elemId)");
                            Logger.error("prvCreateCatArr(): elemId = $elemId");
                            Logger.error("prvCreateCatArr(): chkElemId = $elemMark");
                        }
                    }
                    // Entries without an element id, and every entry of a fixed chapter, get page
                    // 0 at the origin point directly and are not sent for measurement. Only the
                    // remaining entries add their elemId to cataArr.
                    if (elemId == null) {
                        catItem.setPageXy("CalPagesCtl.prvCreateCatArr()", 0, FloatPoint());
                        continue;
                    } else if (mIsFix) {
                        catItem.setPageXy("CalPagesCtl.prvCreateCatArr()", 0, FloatPoint());
                        continue;
                    }
                    cataArr.put(elemId)
                }
            }


            // 搜索该章节的标签数据/笔记数据
            var bookmarkArr = JSONArray();
            var noteArr = JSONArray();
            var lineArr = JSONArray();
            var lightArr = JSONArray();
            var syncCtl: AbsSyncCtl<*, *, *, *, *>? = null

            val tab = tabHost.host.activity as? EpubAct
            syncCtl = if (tab == null) {
                Logger.error("prvGetSyncCtl(): act == null")
                null
            } else {
                tab.syncCtl
            }

            // A missing sync controller is logged only for books that are not previews. Either way
            // the sync arrays stay empty.
            if (syncCtl == null && !epubCtl.bookFile.isPreview) {
                Logger.error("PrvAsyncCalPage.onPostExecute(): syncCtl == null && !epubCtl.getBookFile().isPreview()")
            }
            // Sync positions are gathered only when the chapter has at least one catalog element
            // to measure and a sync controller exists. Each collection is cast to its concrete
            // list type, filtered to this chapter and serialized by toPosArray. onPosAsked runs
            // only when the controller is a sync.SyncCtl.
            if (cataArr.length() > 0 && syncCtl != null) {
                if (mIsFix) {
                    Logger.warn("PrvAsyncCalPage.onPostExecute(): cataArr.length() = ${cataArr.length()}")
                    Logger.warn("PrvAsyncCalPage.onPostExecute(): mIsFix")
                }
                bookmarkArr =
                        toPosArray(ArrayList((syncCtl.bookmarks as SyncBookmarkList).filterByPage(chapter)) as ArrayList<ReadingProgress>)
                noteArr = toPosArray(ArrayList((syncCtl.notes as EpubNoteSyncList).getNotesByChapter(chapter)))
                lineArr = toPosArray(ArrayList((syncCtl.lines as AnnotationStore).getLinesByChapter(chapter)))
                lightArr = toPosArray(ArrayList((syncCtl.lights as BookmarkStore).getLightsByChapter(chapter)))
                (syncCtl as? sync.SyncCtl)?.onPosAsked(chapter)
            }

            // With no composed HTML, hasAudio is taken as false.
            val hasAudio = if (html != null) {
                html.hasAudio
            } else {
                Logger.error("PrvAsyncCalPage.onPostExecute(): htmlData == null");
                Logger.error("PrvAsyncCalPage.onPostExecute(): mChapter = $chapter");
                false
            }

            // Fixed chapters without audio go to CalPagesThread, even when html is null.
            // Reflowable chapters, and fixed ones with audio, are measured in the pagination web
            // view, which needs both the HTML and the view.
            if (mIsFix && !hasAudio) {
                CalPagesThread(this, pageCalc).start()
            }
            else {
                if (html == null) {
                    Logger.error("PrvAsyncCalPage.onPostExecute(): htmlData == null");
                    return;
                }
                val wvPagination = epubCtl.activity.paginationWebView
                if (wvPagination == null) {
                    Logger.error("PrvAsyncCalPage.onPostExecute(): wvPagination == null");
                    return;
                }
                val fs = ViewEffects(wvPagination);
                try {
                    var w: Int
                    var h: Int
                    // Reflowable chapters are measured at reflowFitWidthPixel wide with height -1,
                    // while fixed ones use the original viewport size passed through
                    // Logger.dpToPx. Width and height are truncated to Int before the conversion,
                    // so 600.7 becomes 600. A missing viewport, or any exception here, stops
                    // without measuring.
                    if (!mIsFix) {
                        w = UdnWebView.reflowFitWidthPixel
                        h = -1
                    } else {
                        val vpData = html.viewportData;
                        if (vpData == null) {
                            Logger.error("PrvAsyncCalPage.onPostExecute(): vpData == null");
                            return;
                        }
                        val whf = vpData.originViewport;
                        if (whf == null) {
                            Logger.error("PrvAsyncCalPage.onPostExecute(): whf");
                            return;
                        }


                        w = (Logger.dpToPx(whf.width.toInt(), epubCtl.activity)).toInt()
                        h = (Logger.dpToPx(whf.height.toInt(), epubCtl.activity)).toInt()
                    }
                    fs.setSize(w, h);
                } catch (e: Exception) {
                    Logger.error("PrvAsyncCalPage.onPostExecute(): e = " + e)
                    return;
                }

                // All five arrays go under fixed keys, so a chapter with no catalog elements still
                // sends an empty cataArr.
                val data = JSONObject();
                try {
                    data.put("cataArr", cataArr);
                    data.put("bookmarkArr", bookmarkArr);
                    data.put("noteArr", noteArr);
                    data.put("lineArr", lineArr);
                    data.put("lightArr", lightArr);
                } catch (e: JSONException) {
                    Logger.error("PrvAsyncCalPage.onPostExecute(): e = $e") // 对于计算总页码,可以继续处理
                }

                // The observer receives the chapter, the data and this pass's viewId. The runner
                // is posted to the web view's message queue, so it runs on the main thread after
                // the current work finishes.
                val observer =
                        CalPagesObserver(epubCtl, wvPagination, chapter, data, viewId);
                wvPagination.post(CalPagePostRunner(
                        this, pageCalc, wvPagination, observer, epubCtl, html))
            }
        }
    }
}
