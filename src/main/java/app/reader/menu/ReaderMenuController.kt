/*
 * Drives the reader's slide-up menu, with tabs for table of contents, bookmarks and notes, plus
 * underline and highlight tabs when the activity is an EpubAct. The host interfaces supply
 * context, strings, library info and note and bookmark actions. The controller finds its views
 * inside the activity's rlReaderMenu layout and swaps RecyclerView adapters as tabs change.
 * showCata opens the menu, selects a tab and schedules a title-bar layout pass; hide animates it
 * away and clears the state kept for that showing. onCalPages fills table-of-contents items with
 * the page and x/y positions computed for a chapter, and every tab switch logs a content-type
 * analytics event unless the app reports disabled.
 */
package app.reader.menu

import app.reader.AnalyticsLogger
import app.reader.ReaderChapter
import reader.webjs.PageAnc
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AnalyticsActivity
import app.model2.BookDetail
import app.sync.SyncBookmark
import app.catalog.FlatCatItemList
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.reader.epub.EpubPageComposer
import com.galmebex.readlib.v3.view.rltab.RlTab
import view.effects.TouchAlphaListener
import view.effects.ViewEffects
import app.reader.json.JsonMenuInfo
import app.util3.Logger
import app.lib.LibraryInfo
import app.sync.model.SyncLight
import app.sync.pdf.SyncLine
import sync.note.BaseSyncItem
import app.pdf.reader.AbsPdfActivity
import analytics.AnalyticsEvent
import analytics.Tracker2
import presenter.BaseActPresenter
import tabs.TabList
import app.text.TextBuilder
import java.util.ArrayList

/**
 * flatCatItemList is used only to build cataAdapter.
 */
class ReaderMenuController(
	val host: MenuHost,
	val bookFile: BookDetail,
	flatCatItemList: FlatCatItemList,
) {

	/**
	 * Services the controller reads from the reading screen: inflater, context, activity, strings
	 * and library info, together with actions on notes and bookmarks.
	 */
	interface MenuHost {
		val inflater: LayoutInflater
		val context: Context
		val activity: AnalyticsActivity<*, *>
		fun getString(@StringRes resId: Int, vararg formatArgs: Any): String
		val simpleLib: LibraryInfo?

		fun editNote(note: BaseSyncItem<*>)
		fun applyChapterCallback(callback: com.galmebex.readlib.reader.epub.ChapterHtmlLoader.ChapterCallback)
		fun closeMenu()
		fun deleteNote(note: BaseSyncItem<*>)

		val navigator: AnalyticsLogger

		fun deleteSyncItem(bookmark: SyncBookmark<*>)
		fun openItem(bookmark: SyncBookmark<*>)

		fun openNote(note: BaseSyncItem<*>)
	}

	/**
	 * Adds chapter, underline and highlight callbacks for EPUB content.
	 */
	interface EpubMenuHost : MenuHost {
		fun onChapterClick(chapter: ReaderChapter)
		fun onLineDeleted(line: SyncLine)
		fun onLightClicked(light: SyncLight)
		fun onLightDeleted(light: SyncLight)
		fun onLineClicked(line: SyncLine)
	}

	/**
	 * Adds navigation by page number for PDF content.
	 */
	interface PdfMenuHost : MenuHost {
		fun onPageClick(page: Int)
	}

	/**
	 * Handed back to activity.restoreScreen on hide. showCata sets it from the CataPosition's
	 * pageParams, or from the Tracker2 instance when no CataPosition is given.
	 */
	var menuCallback: AnalyticsEvent? = null
	/**
	 * Value of the selected tab. TabClickListener compares against it to skip reselection, and the
	 * note and empty-state methods check it to ignore calls meant for another tab.
	 */
	var currentTab: String? = null
	/**
	 * Built once and kept, so the page and x/y values that onCalPages writes into its items
	 * survive tab switches. The other tabs get a new adapter each time they are selected.
	 */
	val cataAdapter: ItemListCtl = ItemListCtl(
		this,
		flatCatItemList
	)
	/**
	 * Chapters whose positions have been reported, with at most one entry per chapter number.
	 */
	val previewInfos = PreviewInfoList()
	/**
	 * Set by showCata and cleared by hide. While it is non-null, selectTab skips the shareMenu
	 * logging.
	 */
	var currentCata: CataPosition? = null

	/**
	 * Null when the activity is not an EpubAct, or when that activity's epubCtl is null; only the
	 * second case is logged.
	 */
	val epubCtl: EpubPageComposer?
		get() {
			val host = host.activity as? EpubAct ?: return null
			val epubCtl = host.epubCtl
			if (epubCtl == null) {
				Logger.error("MenuCtl.getEpubCtl(): epubCtl == null")
				return null
			}
			return epubCtl
		}

	val isShowing: Boolean get() = menuView.visibility == View.VISIBLE

	var pendingSelection: PageAnc? = null
	val tabs = TabList()
	var tabListLocator: TabListLocator? = null
	/**
	 * Looked up once at construction. If the activity layout does not yet contain rlReaderMenu,
	 * the !! throws NullPointerException.
	 */
	val menuView: RelativeLayout = host.activity.findViewById<RelativeLayout>(R.id.rlReaderMenu)!!

	/**
	 * Slides the menu out, clears the per-showing state and returns menuCallback to the activity.
	 */
	fun hide() {
		ViewEffects.animateWithEnd(
			menuView,
			-1,
			null,
			com.radaee.viewlib.R.anim.translate_out_to_bottom_500
		)
		pendingSelection = null
		currentCata = null
		host.activity.restoreScreen(menuCallback)
	}

	/**
	 * Receives the element positions calculated for one chapter. An empty position list returns
	 * before the chapter is recorded in previewInfos.
	 */
	fun onCalPages(menuInfo: JsonMenuInfo) {
		val elemPosList = menuInfo.cataPosList
		if (elemPosList.size <= 0) {
			return
		}
		val info = PreviewInfo(menuInfo.chapter, menuInfo.writingMode)
		// add the chapter info unless that chapter is already listed
		run {
			for (info2 in previewInfos) {
				if (info.chapter == info2.chapter) {
					Logger.info("PrvInfoList.addEx(): info.mChapter == info2.mChapter")
					Logger.info("PrvInfoList.addEx(): info = $info")
					Logger.info("PrvInfoList.addEx(): info2 = $info2")
					return@run
				}
			}
			previewInfos.add(info)
		}
		// Only items of this chapter that carry an elemId are updated. Already-set x/y values are
		// logged as a warning and then overwritten. Example: if the list holds elemId "c2" at page
		// 5, the item with elemId "c2" gets page 5 and that x/y; an item with no match keeps its
		// old values and an error is logged.
		for (cataItem in cataAdapter.items.filterByChapter(menuInfo.chapter)) {
			val anc = cataItem.data.elemId ?: continue
			if (cataItem.x != null || cataItem.y != null) {
				Logger.warn("MenuCtl.onCalPages(): cataItem.mX != null || cataItem.mY != null")
				Logger.warn("MenuCtl.onCalPages(): cataItem = $cataItem")
			}
			// This is a linear search, so when ids are duplicated the first matching entry wins.
			val elemPos = elemPosList.firstOrNull { it.elemId == anc }
			if (elemPos != null) {
				cataItem.page = elemPos.page
				cataItem.x = elemPos.x
				cataItem.y = elemPos.y
			} else {
				Logger.error("MenuCtl.onCalPages(): elemPos == null")
				Logger.error("MenuCtl.onCalPages(): cataItem = $cataItem")
			}
		}
	}

	/**
	 * currentCata is assigned first so that selectTab sees it and skips share logging. The
	 * slide-in, tab selection and layout scheduling follow, and the chapter callback goes to the
	 * host last.
	 */
	fun showCata(pos: ItemListCtl.CataPosition?, mcs: CataPosition?) {
		currentCata = mcs
		val tab: String?
		if (mcs != null) {
			menuCallback = mcs.pageParams
			tab = mcs.tab
		} else {
			menuCallback = Tracker2.getInstance()
			tab = null
		}
		tabs.setSelected(TAB_VAL_CATA)
		ViewEffects.animateIn(com.radaee.viewlib.R.anim.translate_in_from_bottom_500, -1, menuView)
		if (pos == null) {
			Logger.warn("CataListAdpt.onShow(): pos == null")
		}
		// A null pos leaves both pendingPos and selectedPos null; otherwise selectedPos comes from
		// findAncestorPos(pos).
		cataAdapter.pendingPos = pos
		cataAdapter.selectedPos = pos?.let { cataAdapter.findAncestorPos(it) }
		selectTab(tab ?: TAB_VAL_CATA)
		onShowPageSetup()
		val dest = currentCata?.chapterCallback
		if (dest != null) {
			host.applyChapterCallback(dest)
		}
	}

	/**
	 * A fresh TabListLocator is created on each showing, so its three flags start false.
	 * TabListLocator.onDraw recalculates only once all three are true. Each posted runnable
	 * carries a mode constant that names one of the three views.
	 */
	@MainThread
	fun onShowPageSetup() {
		tabListLocator = TabListLocator()

		var objView = menuView.findViewById<View>(R.id.rlTitle)!!
		objView.post(DelayedFlagSetter(this, POST_RLTITLE))

		objView = menuView.findViewById(R.id.ivBackReaderMenu)!!
		objView.post(DelayedFlagSetter(this, POST_IVBACK))

		objView = menuView.findViewById(R.id.hsvTabList)!!
		objView.post(DelayedFlagSetter(this, POST_RLTAB))
	}

	/**
	 * Wires the back button to MenuClickListener with INDEX_IV_BACK and registers three or five
	 * tabs. Outside EpubAct the line and light tabs are hidden and never added, so taps cannot
	 * select them.
	 */
	fun initTabs() {

		val objView = menuView.findViewById<ImageView>(R.id.ivBackReaderMenu)!!

		objView.setOnClickListener(MenuClickListener(
			this,
			INDEX_IV_BACK
		))

		objView.setOnTouchListener(TouchAlphaListener())

		addTab(R.id.rtCata, TAB_VAL_CATA)
		addTab(R.id.rtBookmark, TAB_VAL_BOOKMARK)
		addTab(R.id.rtNote, TAB_VAL_NOTE)
		if (host.activity is EpubAct) {
			// 螢光筆、畫線只有epub有
			addTab(R.id.rtLine, TAB_VAL_LINE)
			addTab(R.id.rtLight, TAB_VAL_LIGHT)
		} else {
			menuView.findViewById<View>(R.id.rtLine)!!.visibility = View.GONE
			menuView.findViewById<View>(R.id.rtLight)!!.visibility = View.GONE
		}
		return
	}

	/**
	 * The value stored on the tab is what TabClickListener reads back and passes to selectTab.
	 */
	fun addTab(@IdRes id: Int, tabVal: String) {
		val tab = menuView.findViewById<RlTab>(id)!!
		tab.value = tabVal
		tab.setOnClickListener(TabClickListener())
		tabs.add(tab)
	}

	/**
	 * Chapter number and writing mode reported along with a chapter's element positions.
	 */
	class PreviewInfo {
		val chapter: Int
		val writingMode: String

		constructor(chapter: Int, writingMode: String) {
			this.chapter = chapter
			this.writingMode = writingMode
		}

		override fun toString(): String {
			return TextBuilder.arrayToString(chapter, writingMode)
		}
	}

	/**
	 * serialVersionUID pins the serialized form of the list.
	 */
	class PreviewInfoList : ArrayList<PreviewInfo>() {
		companion object {
			private const val serialVersionUID: Long = -398988269816553159L
		}
	}

	/**
	 * Showing state passed to showCata. pageParams becomes menuCallback, tab picks the tab to
	 * open, and chapterCallback is handed to the host after the menu is shown.
	 */
	class CataPosition(
		event: AnalyticsEvent,
	) : BaseActPresenter(event) {
		var anc: PageAnc? = null
		var tab: String? = null
		var chapterCallback: com.galmebex.readlib.reader.epub.ChapterHtmlLoader.ChapterCallback? = null

		override fun toString(): String {
			return TextBuilder.arrayToString(
				pageParams,
				anc,
				tab,
				chapterCallback,
			)
		}

		companion object {
			private const val serialVersionUID: Long = -2097331721515198479L
		}
	}

	/**
	 * Centers the tab list in the title bar when it fits, and otherwise places it to the right of
	 * the back button.
	 */
	inner class TabListLocator {
		var hasTitle: Boolean = false
		var hasBackButton: Boolean = false
		var hasTabList: Boolean = false

		fun onDraw() {
			if (this.hasTitle && this.hasBackButton && this.hasTabList) {
				this.updateLayout()
			}
			return
		}

		fun updateLayout() {
			val lPara: ViewGroup.LayoutParams

			val rlTitleWidth = menuView.findViewById<View>(R.id.rlTitle)!!.width

			val ivBackWidth: Int? = prvCalIvBackWidth()

			val svTabList = menuView.findViewById<View>(R.id.hsvTabList)!!
			val hsvTabListWidth = svTabList.width
			lPara = svTabList.layoutParams
			if (lPara !is RelativeLayout.LayoutParams) {
				Logger.error("PrvHsvTabListLocCtl.prvCheckExec(): lPara !is RelativeLayout.LayoutParams")
				Logger.error("PrvHsvTabListLocCtl.prvCheckExec(): lPara = $lPara")
				return
			}

			// The back width is counted twice to reserve equal space on both sides, so a centered
			// list cannot cover the button. Example: title 1080, back 48+16+16=80, list 600 gives
			// 760<1080, so the list is centered; with a list of 950, 1110≥1080 puts it right of
			// the back button. A null back width always takes the second branch.
			if (ivBackWidth != null && ivBackWidth * 2 + hsvTabListWidth < rlTitleWidth) {
				lPara.removeRule(RelativeLayout.CENTER_VERTICAL)
				lPara.removeRule(RelativeLayout.RIGHT_OF)
				lPara.addRule(RelativeLayout.CENTER_IN_PARENT)
			} else {
				lPara.removeRule(RelativeLayout.CENTER_IN_PARENT)
				lPara.addRule(RelativeLayout.CENTER_VERTICAL)
				lPara.addRule(RelativeLayout.RIGHT_OF, R.id.ivBackReaderMenu)
			}

			// Reassigning layoutParams requests a new layout, which makes the changed rules take
			// effect.
			svTabList.layoutParams = lPara

			return
		}

		/**
		 * Returns the view width plus its left and right margins, or null when the params are not
		 * RelativeLayout params.
		 */
		private fun prvCalIvBackWidth(): Int? {
			val lPara: ViewGroup.LayoutParams
			val ivBack = menuView.findViewById<View>(R.id.ivBackReaderMenu)!!

			lPara = ivBack.layoutParams
			if (lPara is RelativeLayout.LayoutParams) {
				return ivBack.width + (lPara.leftMargin
						+ lPara.rightMargin)
			} else {
				Logger.error("PrvHsvTabListLocCtl.prvCalIvBackWidth(): lPara !is RelativeLayout.LayoutParams")
				Logger.error("PrvHsvTabListLocCtl.prvCalIvBackWidth(): lPara = $lPara")
				return null
			}
		}
	}

	/**
	 * Ignores clicks on views that are not RlTab, on tabs without a value and on the current tab,
	 * so the list adapter is not rebuilt needlessly.
	 */
	inner class TabClickListener : View.OnClickListener {
		override fun onClick(v: View) {
			if (v is RlTab) {
				val tabVal = v.value
				if (tabVal == null) {
					Logger.error("PrvOnTabClickListener.onClick(): tabVal == null")
					return
				}
				if (tabVal == currentTab) {
					return
				} else {
					selectTab(tabVal)
				}
			}
		}
	} // end of PrvOnTabClickListener

	/**
	 * currentTab is set first because showEmptyState and the note callbacks check it. An unknown
	 * value is only logged, after currentTab and the tab selection have already been updated.
	 */
	fun selectTab(tabVal: String) {
		currentTab = tabVal
		tabs.setSelected(tabVal)
		when (tabVal) {
			TAB_VAL_CATA -> {
				val rv = menuView.findViewById<RecyclerView>(R.id.rvList)!!
				rv.layoutManager = LinearLayoutManager(host.context)
				rv.adapter = cataAdapter
				prvSetLlCont(
					controlsVisible = true,  //controlsVisible
					emptyVisiable = false,  //emptyVisiable
					editVisiable = false,  //editVisiable
					rvVisiable = true,  //rvVisiable
				)
				reportContentType(FS_CATA)
				if (currentCata == null) {
					shareMenu(Tracker2::getSnReaderMenuCata)
				}
			}

			TAB_VAL_BOOKMARK -> {
				setupList(
					BookmarksAdapter(this),
					false,
					FS_BOOKMARK
				)
				if (currentCata == null) {
					shareMenu(Tracker2::getSnReaderMenuBookmark)
				}
			}

			TAB_VAL_NOTE -> {
				setupList(
					NotesAdapter(this),
					true,
					FS_NOTE
				)
				if (currentCata == null) {
					shareMenu(Tracker2::getSnReaderMenuNote)
				}
			}

			TAB_VAL_LINE -> {
				setupList(
					UnderlineMenuItem(this),
					false,
					FS_LINE
				)
				if (currentCata == null) {
					shareMenu(Tracker2::getSnReaderMenuLine)
				}
			}

			TAB_VAL_LIGHT -> {
				setupList(
					HighlightMenuItem(this),
					false,
					FS_LIGHT
				)
				if (currentCata == null) {
					shareMenu(Tracker2::getSnReaderMenuLight)
				}
			}

			else -> Logger.error("rvOnTabClickListener.onClick(): Unexpected tabVal <$tabVal>")
		}
	}

	/**
	 * Only the notes tab passes showShare as true. Unlike the cata branch, this path leaves the
	 * visibility of llCont and llEmptyDesc unchanged.
	 */
	fun setupList(
		listAdpt: ReaderMenuAdapter,
		showShare: Boolean,
		fs: String,
	) {
		val menuView = menuView
		val tvShare = menuView.findViewById<View>(R.id.tvShare)!!
		if (showShare) {
			tvShare.visibility = View.VISIBLE
			tvShare.setOnClickListener(
				MenuClickListener(
					this,
					INDEX_TV_SHARE
				)
			)
			// The share view is set visible and then faded in; keep this order, since the
			// fade runs against a view that is already visible.
			ViewEffects.animateIn(android.R.anim.fade_in, -1, tvShare)
		} else {
			tvShare.visibility = View.GONE
		}
		val rvList = menuView.findViewById<RecyclerView>(R.id.rvList)!!
		rvList.layoutManager = LinearLayoutManager(host.context)
		rvList.adapter = listAdpt
		reportContentType(fs)
	}

	/**
	 * The share view's visibility follows editVisiable.
	 */
	private fun prvSetLlCont(
		controlsVisible: Boolean,
		emptyVisiable: Boolean,
		editVisiable: Boolean,
		rvVisiable: Boolean,
	) {
		menuView.findViewById<View>(R.id.llCont)!!.visibility =
				(if (controlsVisible) View.VISIBLE else View.GONE)

		val tvShare = menuView.findViewById<View>(R.id.tvShare)!!
		tvShare.visibility = (if (editVisiable) View.VISIBLE else View.GONE)

		val rvList = menuView.findViewById<View>(R.id.rvList)!!
		rvList.visibility = (if (rvVisiable) View.VISIBLE else View.GONE)

		val llEmptyDesc = menuView.findViewById<View>(R.id.llEmptyDesc)!!
		llEmptyDesc.visibility = (if (emptyVisiable) View.VISIBLE else View.GONE)
	}

	/**
	 * Logs pdf_menu when the activity is an AbsPdfActivity and epub_menu otherwise, with
	 * content_type set to s. Nothing is logged when app.isDisabled() is true.
	 */
	fun reportContentType(s: String) {
		val h = host
		if (h.activity.app.isDisabled()) {
			return
		}
		val event =
			if (h.activity is AbsPdfActivity) EVENT_PDF_MENU else EVENT_EPUB_MENU
		h.navigator.logEvent(event, PARAM_CONTENT_TYPE, s)
	}

	/**
	 * r builds a screen name from the library, the book's sort, its format tag and its title, and
	 * that name is logged with logViewerEvent. A null simpleLib is logged as an error and nothing
	 * is recorded.
	 */
	fun shareMenu(r: (LibraryInfo, String, String, String) -> String) {
		val h = host
		val simpLib = h.simpleLib
		if (simpLib == null) {
			Logger.error("MenuCtl.prvFaSnXXX2(): simpLib == null")
			return
		}
		val fileInfo = bookFile
		val tag = Tracker2.getFormat(fileInfo)
		val shareSn = r(
			simpLib,
			fileInfo.sort,
			tag,
			fileInfo.title
		)
		h.activity.logViewerEvent(
			fileInfo,
			shareSn,
			simpLib
		)
	}

	/**
	 * Acts only while the notes tab is current and its adapter is a NotesAdapter. It removes the
	 * row with an animation and switches to the empty state once the list is empty. A note not
	 * found in the list does nothing, and exceptions are logged.
	 */
	@MainThread
	fun onDelNote(syncNote: BaseSyncItem<*>) {
		if (currentTab != TAB_VAL_NOTE) {
			Logger.error("MenuCtl.onDelNote(): curTabVal = $currentTab")
			return
		}

		val listAdpt = getNoteAdapter() ?: return

		val items = listAdpt.items
		val pos = items.indexOfSync(syncNote) ?: return
		try {
			items.removeAt(pos)
			listAdpt.notifyItemRemoved(pos)
			listAdpt.menuCtl
				.showNoNote(items.size == 0)
		} catch (e: Exception) {
			Logger.error("NoteListAdpt.onDelNote(): e = $e")
		}
	}

	/**
	 * Returns the list's adapter only when it is a NotesAdapter; any other adapter is logged and
	 * null is returned.
	 */
	fun getNoteAdapter(): NotesAdapter? {
		val objView = menuView.findViewById<RecyclerView>(R.id.rvList)!!
		val tag = objView.adapter
		return if (tag is NotesAdapter) tag
		else {
			Logger.error("prvGetActiveNodeListAdpt(): adpt !is NoteListAdpt")
			Logger.error("prvGetActiveNodeListAdpt(): adpt = $tag")
			null
		}
	}

	/**
	 * Rebinds only the row of a note already in the list. A saved note that is not in the list is
	 * not inserted here.
	 */
	@MainThread
	fun onNoteSaved(saved: BaseSyncItem<*>) {
		if (currentTab != TAB_VAL_NOTE) {
			Logger.error("MenuCtl.onSaveNote(): curTabVal = $currentTab")
			return
		}

		val listAdpt = getNoteAdapter() ?: return

		val items = listAdpt.items
		val pos = items.indexOfSync(saved) ?: return
		try {
			listAdpt.notifyItemChanged(pos)
		} catch (e: Exception) {
			Logger.error("NoteListAdpt.onSaveNote(): e = $e")
		}
	}

	/**
	 * When epubCtl or its noteCtl is null, hasEndnote defaults to true, so no_note_3 is shown as
	 * the tip.
	 */
	@MainThread
	fun showNoNote(isEmpty: Boolean) {
		val hasEndnote: Boolean = epubCtl?.noteCtl?.hasEndnote() ?: true

		showEmptyState(
			isEmpty,  // isEmpty,
			TAB_VAL_NOTE,  //tabVal,
			2131165684,  //ivRes,
			R.string.no_note_1,  //resFs,
			if (hasEndnote) R.string.no_note_3 else R.string.no_note_2,
		)
	}


	/**
	 * Ignored unless tabVal is the current tab. When the list is empty it hides the controls and
	 * list, fills the image and both text lines, and shows llEmptyDesc; otherwise it restores the
	 * list layout with the share view hidden.
	 */
	@MainThread
	fun showEmptyState(
		isEmpty: Boolean,
		tabVal: String,
		@DrawableRes ivRes: Int,
		@StringRes resFs: Int,
		@StringRes resSn: Int,
	) {
		if (currentTab != tabVal) {
			Logger.error("prvOnShowXXX(): curTabVal != tabVal")
			Logger.error("prvOnShowXXX(): curTabVal = $currentTab")
			Logger.error("prvOnShowXXX(): tabVal = $tabVal")
			return
		}

		if (isEmpty) {
			menuView.findViewById<View>(R.id.llCont)!!.visibility = View.GONE
			menuView.findViewById<View>(R.id.rvList)!!.visibility = View.GONE

			val llEmptyDesc = menuView.findViewById<View>(R.id.llEmptyDesc)!!

			val ivEmpty = llEmptyDesc.findViewById<ImageView>(R.id.ivEmpty)!!
			ivEmpty.setImageResource(ivRes)

			var objView = llEmptyDesc.findViewById<TextView>(R.id.tvDesc)!!
			objView.setText(resFs)

			objView = llEmptyDesc.findViewById<TextView>(R.id.tvTip)!!
			objView.setText(resSn)

			llEmptyDesc.visibility = View.VISIBLE
		} else {
			prvSetLlCont(
				controlsVisible = true,  //controlsVisible
				emptyVisiable = false,  //emptyVisiable
				editVisiable = false,  //editVisiable
				rvVisiable = true,  //rvVisiable
			)
		}
	}

	/**
	 * The INDEX values tell MenuClickListener whether the back button or the share view was
	 * clicked. The TAB_VAL strings are stored in RlTab.value and CataPosition.tab.
	 */
	companion object {
		private const val INDEX_IV_BACK = 0
		private const val INDEX_TV_SHARE = 1

		// Modes of DelayedFlagSetter: 0 back button, 1 tab list, any other the title.
		private const val POST_RLTITLE = 2
		private const val POST_IVBACK = 0
		private const val POST_RLTAB = 1

		private const val TAB_VAL_CATA = "cata"
		private const val TAB_VAL_NOTE = "note"
		private const val TAB_VAL_BOOKMARK = "bookmark"
		private const val TAB_VAL_LINE = "line"
		private const val TAB_VAL_LIGHT = "light"

		/**
		 * These labels are sent as the content_type parameter, so changing them changes the logged
		 * analytics values.
		 */
		const val FS_CATA: String = "目錄主頁"
		const val FS_NOTE: String = "筆記主頁"
		const val FS_BOOKMARK: String = "書籤主頁"
		private const val FS_LINE: String = "劃線主頁"
		private const val FS_LIGHT: String = "螢光筆主頁"

		const val EVENT_PDF_MENU: String = "pdf_menu"
		const val EVENT_EPUB_MENU: String = "epub_menu"
		const val PARAM_CONTENT_TYPE: String = "content_type"
	}
}
