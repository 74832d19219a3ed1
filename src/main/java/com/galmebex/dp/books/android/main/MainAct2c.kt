package com.galmebex.dp.books.android.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import analytics.AnalyticsEvent
import app.main.BaseActivity
import app.ui.drawer.LauncherIconFragment
import app.util3.Logger
import app.vallevex.MainActivityCallback
import app.vallevex.HideMenuTask
import app.vallevex.OpenAboutUsTask
import app.vallevex.OpenHelpTask
import app.vallevex.OpenSettingsTask
import app.vallevex.RefreshTask
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.app.App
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

	@JvmField var reminderDialog: app.updatereminder.ReminderDialogFragment? = null

	override fun initViews() {
		val ivMenu = findViewById<View>(R.id.ivMenu)!!
		ivMenu.setOnClickListener(DrawerOpenClickListener(TitleBar(this, 0)))
	}

	override fun setupContent() {
		setupDrawerItem(RefreshTask(this), R.id.llDrawerRefresh, R.string.drawer_refresh)
		setupDrawerItem(OpenSettingsTask(this), R.id.llDrawerSettings, R.string.drawer_settings)
		setupDrawerItem(OpenHelpTask(this), R.id.llDrawerHelp, R.string.drawer_help)
		setupDrawerItem(OpenAboutUsTask(this), R.id.llDrawerAboutUs, R.string.drawer_about_us)
		setupDrawerItem(HideMenuTask(this), R.id.llDrawerClose, R.string.drawer_close)

		createNotificationChannel(getStringFormatted(R.string.notif_channel_read))
		updateUserProperties(app.enjoyUser)
		sendAppInstIdProperty()
		sendAppSetIdProperty()
		reminderDialog = LauncherIconFragment().also { it.host = this; it.listener = MainActivityCallback(this); it.accentColor = getColor(R.color.C1); it.shownCount = android.os.Build.VERSION.SDK_INT; it.show(supportFragmentManager, "updateReminder") }

		// After a recreation the fragment manager has already restored the content.
		if (supportFragmentManager.findFragmentById(R.id.flMain) == null) {
			val intent = intent
			refresh(true, intent.getStringExtra("initSort"), intent.getSerializableExtra("notifPara"))
		}
	}

	fun closeDrawer(animate: Boolean) {
		drawerLayout.closeDrawer(findViewById<View>(R.id.llLeftDrawer)!!, animate)
	}

	/**
	 * Hosts the main content in flMain: the store home for a given sort (from a push, a shelf row
	 * or another screen), otherwise the place the user was last, pref recentLoc ("shelf" or
	 * "store"). The fragment gets sort and notifPara as its arguments.
	 */
	fun refresh(noAnimation: Boolean, sort: String?, notifPara: Serializable?) {
		val loc = if (sort != null) "store" else app.getPrefString("recentLoc", "shelf")
		val args = Bundle()
		args.putString("sort", sort)
		args.putSerializable("notifPara", notifPara)
		// The shelf (app.shelf2.ShelfFragment) and the store home (app.store.home.HomeFragment)
		// are hosted here, replaceFragment(noAnimation, fragment, loc), once they are built.
		Logger.warn("MainAct2c.refresh(): no fragment for <$loc> in this build, noAnimation = $noAnimation, args = $args")
	}

	@Deprecated("Deprecated in Java")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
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
			if (sort != null) intent.putExtra("initSort", sort)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			activity.startActivity(intent)
		}
	}
}
