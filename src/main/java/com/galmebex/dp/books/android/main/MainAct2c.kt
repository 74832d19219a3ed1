/*
 * Main screen controller: it wires the title bar and the drawer, then swaps a HomeFragment or a
 * ShelfFragment into flMain through refresh. refresh is the one path by which the content changes
 * after a sign-in, a removal, a reader's return or a push. Shelf and search clicks meet in
 * openBook, which downloads through BookViewBinder, and in showBookMenu, which decodes a
 * downloaded file with BookDecodeTask while the loading flag is set. Sign-in state flows from the
 * app's member into the drawer's member item, the analytics user properties and the
 * ValleVexQueryCtl poller; resetViews drops the account's lists after a sign-out. onActivityResult
 * maps each started screen's request code to a refresh, a recreate or a flag reset.
 */
package com.galmebex.dp.books.android.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import analytics.AnalyticsEvent
import binder.BookViewBinder
import app.book.RemindSubsItemList
import app.book.detail.BookDtlActivity
import app.catalog.json.SearchData
import app.book.SubscriptionList
import app.decode.BookDecodeTask
import app.decode.DownloadProgressListener
import app.decode.ReaderSession
import app.lib.LibraryInfo
import app.main.BaseActivity
import app.model2.BookBase
import app.model2.BookDetail
import app.push.NotifPara
import app.shelf.ShelfBookItem
import app.shelf.history.RecentBookList
import app.search.SearchController
import app.shelf2.ShelfBookMenuController
import app.shelf2.ShelfFragment
import app.store.home.HomeFragment
import app.ui.drawer.LauncherIconFragment
import app.book.ui.AbsInAppBrowser
import app.util3.Logger
import app.vallevex.MainActivityCallback
import app.vallevex.HideMenuTask
import app.vallevex.OpenAboutUsTask
import app.vallevex.OpenHelpTask
import app.vallevex.OpenMemberTask
import app.vallevex.OpenShelfTask
import app.vallevex.OpenStoreTask
import app.vallevex.OpenSettingsTask
import app.vallevex.RefreshTask
import app.vallevex.ValleVexQueryCtl
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.app.App
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c
import com.galmebex.dp.books.android.util.InAppBrowserAct2cPush
import keywordsearch.KeywordSearchPanel
import presenter.BaseActPresenter
import java.io.Serializable

/**
 * Launcher activity: the title bar, the left drawer and, in flMain, the shelf or the store home
 * (pref recentLoc). It routes the results of the screens it starts.
 */
class MainAct2c : BaseActivity<App, BaseActPresenter>() {

	/**
	 * Title bar of the main screen, handed to its click listeners. Mode 1 means the action needs a
	 * logged-in user.
	 */
	class TitleBar(@JvmField val activity: MainAct2c, @JvmField val mode: Int)

	/** Set when help is opened from the drawer, until it returns */
	@JvmField
	var helpOpened = false

	/** Subscriptions near their end, shown as reminder cards (ShelfRefreshCallbackHolder sets it) */
	@JvmField
	var remindList: RemindSubsItemList? = null

	/** The account's magazine and newspaper subscriptions, for the shelf's subscription rows */
	@JvmField
	var magazineSubs: SubscriptionList? = null

	@JvmField
	var newspaperSubs: SubscriptionList? = null

	/** The long-press menu of a shelf book */
	lateinit var menu: ShelfMenu

	/** Set while another prompt is up, so the store home asks nothing about push */
	@JvmField
	var suppressPushPrompt = false

	/** The update reminder while it is fetching or showing; it clears this when it closes */
	@JvmField
	var reminderDialog: app.updatereminder.ReminderDialogFragment? = null

	/** The title bar's search panel; LoadClickListener makes a new one on each tap */
	@JvmField
	var loginPanel: SearchController? = null

	/** The signed-in member's account-transfer poller; its calls hold it weakly, so the screen keeps it */
	@JvmField
	var queryCtl: ValleVexQueryCtl? = null

	override fun initViews() {
		val ivMenu = findViewById<View>(R.id.ivMenu)!!
		// Mode 0: opening the drawer needs no signed-in user.
		ivMenu.setOnClickListener(DrawerOpenClickListener(TitleBar(this, 0)))
		// The search button searches the shelf (mode 1, members only) or the store, whichever flMain shows.
		findViewById<View>(R.id.ivSearch)!!.setOnClickListener(LoadClickListener(TitleBar(this, if (app.getPrefString("recentLoc", "shelf") == "shelf") 1 else 0)))
		// menu is lateinit, so ShelfMenu calls and resetViews work only after this line; reading
		// it earlier throws UninitializedPropertyAccessException.
		menu = ShelfMenu(getMainLayout()!!)
	}

	/** The shelf book menu: a removed book leaves the recent books, "download again" downloads it anew. */
	inner class ShelfMenu(parentView: RelativeLayout) : ShelfBookMenuController(this@MainAct2c, parentView) {

		override fun onBookRemoved(book: BookDetail) {
			// The book leaves the member's recent list first, then refresh rebuilds flMain so the
			// shelf no longer shows it.
			RecentBookList.removeRecentBook(app, app.enjoyUser, book)
			refresh(true, null, null)
		}

		override fun onDownloadAgain(book: ShelfBookItem, anchorView: View, tag: String?) {
			// A new download goes the same way as a first download, into the row of the anchor
			// view.
			openBook(book, anchorView)
		}
	}

	/**
	 * The search panel's callbacks. On the shelf (needLogin) a keyword searches the account's shelf lists here;
	 * otherwise the panel runs the store search (SearchTask), whose results open their book detail.
	 */
	inner class LoginCallback(private val needLogin: Boolean) : KeywordSearchPanel.Callbacks {
		override fun isEnabled() = false
		override fun acceptKeyword(keyword: String): Boolean {
			// A shelf keyword is matched against the shelf's downloaded ids, and the matches are
			// shown as local results. The return value tells the panel whether the keyword was
			// handled here; false leaves it to the store search.
			if (needLogin) loginPanel?.onLocalResult(app.getShelfManager().getDownloadedIds(null, keyword) as ArrayList<BookBase>)
			return needLogin
		}
		// A shelf result's row shows its download (DownloadProgressListener reads pcDownloadProgress), as ShelfSortAct's.
		override fun createExtraView(parent: ViewGroup, inflater: LayoutInflater): View? =
			if (needLogin) inflater.inflate(R.layout.v3_shelf_list_item_book_list, parent, false) else null
		override fun onBookLongClick(view: View, book: BookBase) = false
		override fun bindBookExtra(view: View, item: BookBase) {}
		override fun onBookClick(view: View, book: BookBase) {
			// A store result opens its detail, with the search string as the ref title. A shelf
			// book downloads when it has no readable file and opens otherwise. A book that
			// toShelfItem turns into null does nothing.
			if (book is SearchData.SearchItem) BookDtlAct2c.launch(this@MainAct2c, BookDtlActivity.BookRef().also { it.title = getStringFormatted(R.string.search) }, book.sort, book.pid, false)
			else BookViewBinder.toShelfItem(book)?.let { if (it.readableBook == null) openBook(it, view) else showBookMenu(it) }
		}
		override fun bindTitle(view: TextView, book: BookBase) = false
	}

	/** Downloads a shelf book that has no local copy; its cell shows the progress. */
	fun openBook(item: ShelfBookItem, view: View) {
		// item.getBook() is the file to download, and the listener draws the progress into the
		// same view that was tapped.
		BookViewBinder.openBook(item, item.getBook(), view, this, DownloadProgressListener(this, view))
	}

	/** Opens a downloaded shelf book in its reader; one book at a time. */
	fun showBookMenu(item: ShelfBookItem) {
		// loading is checked first and set before the task starts, so a second tap while a book
		// decodes returns at once. A book without a readable file returns before the dialog shows.
		if (loading) return
		val file = item.readableBook ?: return
		viewState.showProgressDialog(this, getStringFormatted(R.string.please_wait_a_moment))
		loading = true
		val user = app.enjoyUser
		val callback = BookLoadCallback(this, LibraryInfo.createDefault(), user)
		// The callback is kept in loadCallback as well as handed to the task.
		loadCallback = callback
		BookDecodeTask(item, callback).execute(ReaderSession(app, user, file))
	}

	/** The analytics user properties of a member who signed in or out. */
	fun setUserState(loggedIn: Boolean, accountId: String?, name: String?) {
		Logger.debug("MainAct2c.setUserState(): loggedIn = $loggedIn, accountId = $accountId, name = $name")
		// analytics may be null, and each call is then skipped. A member with no account id gets
		// the string "null" as the user id, not an empty id.
		analytics?.setUserProperty("custom_user_id", accountId)
		// auth_type is one of two fixed labels, chosen by loggedIn.
		analytics?.setUserProperty("auth_type", if (loggedIn) "\u5df2\u767b\u5165_\u6703\u54e1" else "\u672a\u767b\u5165")
		analytics?.setUserId(accountId ?: "null")
	}

	/** After a sign-out: the book menu closes and the account's subscriptions and reminders are dropped. */
	fun resetViews() {
		menu.hide()
		remindList = null
		magazineSubs = null
		newspaperSubs = null
	}

	override fun setupContent() {
		// Each drawer row gets its task and its label; showMemberItem then hides the member row
		// for a signed-out user.
		setupDrawerItem(OpenShelfTask(this), R.id.llDrawerShelf, R.string.drawer_shelf)
		setupDrawerItem(OpenStoreTask(this), R.id.llDrawerStore, R.string.drawer_store)
		setupDrawerItem(OpenMemberTask(this), R.id.llDrawerMember, R.string.drawer_member)
		setupDrawerItem(RefreshTask(this), R.id.llDrawerRefresh, R.string.drawer_refresh)
		setupDrawerItem(OpenSettingsTask(this), R.id.llDrawerSettings, R.string.drawer_settings)
		setupDrawerItem(OpenHelpTask(this), R.id.llDrawerHelp, R.string.drawer_help)
		setupDrawerItem(OpenAboutUsTask(this), R.id.llDrawerAboutUs, R.string.drawer_about_us)
		setupDrawerItem(HideMenuTask(this), R.id.llDrawerClose, R.string.drawer_close)
		showMemberItem()

		createNotificationChannel(getStringFormatted(R.string.notif_channel_read))
		updateUserProperties(app.enjoyUser)
		sendAppInstIdProperty()
		sendAppSetIdProperty()
		// A signed-in member's pending account transfer is carried out; the shelf reloads once it is done.
		if (app.enjoyUser.isLoggedIn()) queryCtl = ValleVexQueryCtl(this, app.enjoyUser.accountId).also { it.startQuery() }
		// The update reminder fetches the version file and shows itself when a newer version is out
		// that supports this device's SDK level.
		reminderDialog = LauncherIconFragment().also {
			it.host = this
			it.listener = MainActivityCallback(this)
			it.accentColor = getColor(R.color.C1)
			it.shownCount = android.os.Build.VERSION.SDK_INT
			it.show(supportFragmentManager, "updateReminder")
		}

		// After a recreation the fragment manager has already restored the content.
		if (supportFragmentManager.findFragmentById(R.id.flMain) == null) {
			val intent = intent
			val notifPara = intent.getSerializableExtra("notifPara")
			// An initSort extra makes refresh open the store; the push data goes into the
			// fragment's arguments.
			refresh(true, intent.getStringExtra("initSort"), notifPara)
			// A push that carries a web address opens it; closing that browser comes back here.
			if (notifPara is NotifPara && notifPara.key == "url") AbsInAppBrowser.show(this, notifPara.value, InAppBrowserAct2cPush::class.java)
		}
	}

	fun closeDrawer(animate: Boolean) {
		// Closes the left drawer, with or without animation.
		drawerLayout.closeDrawer(findViewById<View>(R.id.llLeftDrawer)!!, animate)
	}

	/**
	 * Hosts the main content in flMain: the store home for a given sort (from a push, a shelf row
	 * or another screen), otherwise the place the user was last, pref recentLoc ("shelf" or
	 * "store"). The fragment gets sort and notifPara as its arguments.
	 */
	fun refresh(noAnimation: Boolean, sort: String?, notifPara: Serializable?) {
		// Example: any non-null sort gives "store" whatever the pref holds, while a null sort with
		// recentLoc unset gives the default "shelf".
		val loc = if (sort != null) "store" else app.getPrefString("recentLoc", "shelf")
		showMemberItem()
		// Rebound on every refresh because loc may have changed: mode 1 on the shelf, where the
		// search needs a signed-in member, and mode 0 on the store.
		findViewById<View>(R.id.ivSearch)!!.setOnClickListener(LoadClickListener(TitleBar(this, if (loc == "shelf") 1 else 0)))
		val args = Bundle()
		args.putString("sort", sort)
		args.putSerializable("notifPara", notifPara)
		if (loc == "store") {
			val fragment = HomeFragment()
			fragment.arguments = args
			replaceFragment(noAnimation, fragment, loc)
			return
		}
		if (loc == "shelf") {
			val fragment = ShelfFragment()
			fragment.arguments = args
			replaceFragment(noAnimation, fragment, loc)
			return
		}
		// Any other recentLoc value leaves flMain as it was and only logs.
		Logger.warn("MainAct2c.refresh(): no fragment for <$loc> in this build, noAnimation = $noAnimation, args = $args")
	}

	/** The drawer's member page item is there for a signed-in member only. */
	private fun showMemberItem() {
		findViewById<View>(R.id.llDrawerMember)!!.visibility = if (app.enjoyUser.isLoggedIn()) View.VISIBLE else View.GONE
	}

	@Deprecated("Deprecated in Java")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Each code must match the one the started screen was opened with; unknown codes are only
		// logged.
		when (requestCode) {
			// ShelfSortAct: the shelf is rebuilt when its state changed or a refresh was asked for
			1 -> if (data != null && (data.getBooleanExtra("isStatChanged", false) || data.getBooleanExtra("refreshFlag", false)))
				refresh(true, null, null)
			// HelpAct2c
			5 -> helpOpened = false
			// LoginAct2c: after a sign-in the shelf and the user properties follow the account
			7 -> if (resultCode == RESULT_OK) {
				updateUserProperties(app.enjoyUser)
				refresh(true, null, null)
			}
			// SettingAct2c: the language may have changed, and every text follows it
			10000 -> recreate()
			// EPUB and PDF readers: reading progress and the recent books changed
			10001, 10002 -> refresh(true, null, null)
			else -> Logger.debug("MainAct2c.onActivityResult(): requestCode = $requestCode, resultCode = $resultCode")
		}
	}

	/**
	 * Takes the member the login screen made the app's member: the analytics user properties of
	 * the activity that opened the login follow it.
	 */
	class MemberDataListener(@JvmField val activity: app.ui.AnalyticsActivity<*, *>) {

		fun onMemberData(user: account.AccountInfo) {
			Logger.debug("MainAct2c.MemberDataListener.onMemberData(): loggedIn = ${user.isLoggedIn()}")
			activity.updateUserProperties(user)
		}
	}

	companion object {

		/**
		 * The result of the login screen (LoginAct2c): RESULT_OK means the member was saved as the
		 * app's member, and the listener gets it; a closed login changes nothing.
		 */
		@JvmStatic
		fun handleMemberResult(resultCode: Int, listener: MemberDataListener) {
			if (resultCode != Activity.RESULT_OK) {
				Logger.debug("MainAct2c.handleMemberResult(): resultCode = $resultCode")
				return
			}
			// The member is read from the app, not from the result intent, so it is whoever the
			// login screen saved.
			listener.onMemberData(listener.activity.app.enjoyUser)
		}

		/** Read by the title bar listeners and the push service; nothing sets it yet. */
		@JvmField
		var loginDialog: AnalyticsEvent? = null

		/**
		 * Starts the main screen in a new task, on the store home of the sort when one is given.
		 */
		@JvmStatic
		fun open(activity: Activity, sort: String?) {
			val intent = Intent(activity, MainAct2c::class.java)
			// With no sort the extra is left out, and the refresh in setupContent then picks the
			// place from recentLoc.
			if (sort != null) intent.putExtra("initSort", sort)
			// NEW_TASK together with CLEAR_TASK finishes every activity already in the task, so
			// this main screen starts as the task's only activity.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			activity.startActivity(intent)
		}
	}
}
