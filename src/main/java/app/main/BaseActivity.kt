/*
 * Base screen that builds the left navigation drawer around a fixed main layout, swaps fragments
 * in the main container and handles a two-press back exit. onCreate stores a version code, sets
 * the layout, lets subclasses build views through initViews, adds the drawer and its DrawerToggle,
 * then calls setupContent. onPostCreate and onConfigurationChanged depend on that toggle. A Timer
 * resets back-press state and is cancelled in finish. It also creates the notification channel,
 * pushes analytics ids as user properties with bounded retries, and wires drawer items.
 */
package app.main

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import account.AccountInfo
import appbase.App2
import app.decode.ActivityHolder
import app.lib.LibraryInfo
import app.model2.HasRootView
import presenter.BaseActPresenter
import analytics.AnalyticsEvent
import analytics.Tracker2
import app.ui.AnalyticsActivity
import app.util3.Logger
import app.xml.BookError
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.main.MainAct2c
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook
import ui.dialog.ProgressDialogController
import view.effects.ViewEffects
import java.util.Timer
import java.util.TimerTask

/**
 * Base activity with the left navigation drawer, press-back-twice-to-exit handling
 * and the analytics user properties.
 */
abstract class BaseActivity<A : App2, RD : BaseActPresenter> : AnalyticsActivity<A, RD>(), HasRootView {

	/**
	 * Assigned in onCreate from R.id.dlMain; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var drawerLayout: DrawerLayout

	/**
	 * Holds 0 or 1: it becomes 1 on the first back press and is reset to 0 by the timer task.
	 */
	private var backPressCount: Int = 0

	/**
	 * Used only to schedule the back-press reset; finish cancels it and sets it to null.
	 */
	private var timer: Timer? = Timer()

	val viewState = ProgressDialogController()

	private var appInstIdCount = 0

	private var appSetIdCount = 0


	var loading = false

	var loadCallback: BookLoadCallback? = null

	/**
	 * Read from prefs with a default of 0, so on a first run it always differs from verCode.
	 */
	private var savedVerCode: Int? = null

	@CallSuper
	override fun onSubsequentResume() {
		// Subclasses that override this must call super so that app.prepare still runs.
		app.prepare()
	}

	fun replaceFragment(noAnimation: Boolean, fragment: PresenterBase<*>, fragmentTag: String) {
		val suppFgmtMgr = supportFragmentManager
		val fragmentTransaction = suppFgmtMgr.beginTransaction()
		if (!noAnimation) fragmentTransaction.setCustomAnimations(com.radaee.viewlib.R.anim.alpha_in, com.radaee.viewlib.R.anim.alpha_out)
		fragmentTransaction.replace(R.id.flMain, fragment, fragmentTag)
		// commit throws once state has been saved, so commitAllowingStateLoss is used when not
		// resumed, at the cost of possibly losing this change.
		if (resumed) {
			fragmentTransaction.commit()
		} else {
			fragmentTransaction.commitAllowingStateLoss()
		}
	}

	@LayoutRes
	protected abstract fun initViews()

	protected abstract fun setupContent()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		savedVerCode = app.prefs.getInt("verCode", 0)
		app.checkVersion()
		val verCode = 78
		// Worked case: a fresh install reads 0, so 78 is written. The next launch reads 78 and
		// writes nothing.
		if (verCode != savedVerCode) {
			app.prefs.edit().putInt("verCode", verCode).commit()
		}

		setContentView(R.layout.v3_act_main)
		App2.screenWidth = Logger.getDisplayMetrics2(this).widthPixels
		// The layout must be set first; the !! throws if R.id.dlMain is missing from v3_act_main.
		drawerLayout = findViewById(R.id.dlMain)!!
		val inflater = createLayoutInflater()
		// initViews runs after the layout exists but before the drawer is added to drawerLayout.
		initViews()
		// add the left drawer view
		val leftDrawer = inflater.inflate(R.layout.ll_left_drawer, drawerLayout, false)
		// The fixed id lets other code find the drawer view with findViewById.
		leftDrawer.id = R.id.llLeftDrawer
		// Width comes from the drawer_width dimension and height fills the parent. Gravity START
		// puts it on the left in left-to-right layouts.
		val dwParams = DrawerLayout.LayoutParams(getDimenPixelSize(R.dimen.drawer_width), ViewGroup.LayoutParams.MATCH_PARENT)
		dwParams.gravity = Gravity.START
		drawerLayout.addView(leftDrawer, dwParams)
		// Setting any listener, even null, marks the view clickable. Taps on empty drawer areas
		// are then consumed instead of reaching the content behind.
		leftDrawer.setOnClickListener(null)
		// set a custom shadow that overlays the main content when the drawer opens
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left_2, GravityCompat.START)
		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = DrawerToggle(this, drawerLayout)
		// Without this registration, onDrawerClosed would never fire and pendingAction would never
		// run.
		drawerLayout.addDrawerListener(drawerToggle)
		// Runs last, so subclasses can rely on drawerLayout and drawerToggle existing.
		setupContent()
	}

	/**
	 * Set in onCreate; onPostCreate and onConfigurationChanged dereference it, so both need
	 * onCreate to have run first.
	 */
	lateinit var drawerToggle: DrawerToggle

	/**
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate().
	 */
	final override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		// ActionBarDrawerToggle syncs state of the main Activity
		drawerToggle.syncState()
	}

	final override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig)
	}

	fun getMainLayout(): RelativeLayout? = findViewById<RelativeLayout>(R.id.rlMain)

	/**
	 * ActionBarDrawerToggle customized.
	 */
	inner class DrawerToggle constructor(activity: Activity, drawerLayout: DrawerLayout)
		: ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

		// An action queued to run once the drawer finishes closing.
		var pendingAction: DrawerItemAction? = null

		override fun onDrawerClosed(drawerView: View) {
			pendingAction?.run()
			// Cleared after running, so each queued action runs at most once.
			pendingAction = null
		}
	}

	/**
	 * Each handler makes its open or attach call. Only when that returns non-null does it, on the
	 * returned object, dismiss the progress dialog and clear loading and loadCallback.
	 */
	class BookLoadCallback(activity: BaseActivity<*, *>, libraryInfo: LibraryInfo, accountInfo: AccountInfo)
		: ActivityHolder<BaseActivity<*, *>>(activity, libraryInfo, accountInfo, 10001, 10002) {

		override fun openUdfBook(book: AbsShelfBook<*>) {
			openPdf(book)?.apply {
				viewState.dismissDialog()
				loading = false
				loadCallback = null
			}
		}

		override fun openEpubBook(book: AbsShelfBook<*>, error: BookError) {
			openEpub(book, error)?.apply {
				viewState.dismissDialog()
				loading = false
				loadCallback = null
			}
		}

		override fun onError(pdfId: String?) {
			attachRootView(pdfId)?.apply {
				viewState.dismissDialog()
				loading = false
				loadCallback = null
			}
		}
	}

	abstract class DrawerItemAction : Runnable

	open class ListenerHolder<L : LibraryInfo> : BaseActPresenter() {

		/**
		 * Stays null until a caller assigns it.
		 */
		var listener: L? = null

		private companion object {
			private const val serialVersionUID = -4562833762926487261L
		}
	}

	fun createNotificationChannel(channelName: String) {
		// NotificationChannel exists only from API 26, so earlier versions return without doing
		// anything.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

		app.prepare()
		// The id is fixed, so repeated calls reuse one channel; a later call can change its name.
		val CHANNEL_ID = "channel_read_2c"
		val importance = NotificationManager.IMPORTANCE_DEFAULT
		val channel = NotificationChannel(CHANNEL_ID, channelName, importance)

		val notifMgr = getSystemService(NotificationManager::class.java)
		// createNotificationChannel returns a non-null Unit, so the warning is logged only when
		// notifMgr is null.
		notifMgr?.createNotificationChannel(channel) ?: Logger.warn("prtCreateNotifChannel(): notifMgr == null")
	}

	fun sendAppInstIdProperty() {

		val tagActName = javaClass.simpleName

		val appInstId = app.analyticsIds.appInstId
		if (appInstId != null) {
			// The property is sent only when app is not disabled and analytics is non-null;
			// otherwise nothing happens and no retry is scheduled.
			if (!app.isDisabled()) analytics?.setUserProperty("custom_app_instance_id", appInstId)
		} else {
			// the id may not be ready yet, retry a limited number of times
			if (++appInstIdCount <= 10) {
				@Suppress("DEPRECATION") Handler().postDelayed(ActionRunnable(this, 1), 500)
			} else Logger.warn("$tagActName.prtGa4UserPropAppInstId(): mGa4AppInstIdCnt = $appInstIdCount")
		}
	}

	fun sendAppSetIdProperty() {

		val tagActName = javaClass.simpleName

		val appSetId = app.analyticsIds.appSetId
		if (appSetId != null) {
			// Same rules as sendAppInstIdProperty, with its own counter.
			if (!app.isDisabled()) analytics?.setUserProperty("custom_vendor_id", appSetId)
		} else {
			// the id may not be ready yet, retry a limited number of times
			if (++appSetIdCount <= 10) {
				// Posts ActionRunnable with argument 0, where the app-instance path uses 1.
				@Suppress("DEPRECATION") Handler().postDelayed(ActionRunnable(this, 0), 500)
			} else Logger.warn("$tagActName.prtGa4UserPropAppSetId(): mGa4AppSetIdCnt = $appSetIdCount")
		}
	}



	/**
	 * Hides the separator below the action bar if it is visible, optionally with a fade-out.
	 */
	fun hideActionBarSeparator(hasAnim: Boolean) {
		val actTitleSep = findViewById<View?>(R.id.vActTitleSep)
		// A layout without the separator only logs a warning.
		if (actTitleSep != null) {
			if (actTitleSep.visibility == View.VISIBLE) {
				// The fade path leaves hiding to ViewEffects; the direct path sets GONE at once.
				if (hasAnim) ViewEffects.fadeOutWithEnd(actTitleSep, null)
				else actTitleSep.visibility = View.GONE
			}
		} else Logger.warn("prtActTitleSepHide(): vActTitleSep == null")
	}

	fun setupDrawerItem(clickAction: DrawerItemAction?, @IdRes layoutId: Int, @StringRes descRes: Int) {
		// The item view must exist; the !! throws otherwise.
		val layoutItem = findViewById<View>(layoutId)!!
		// This cast requires the concrete activity to be a MainAct2c, or it throws
		// ClassCastException.
		layoutItem.setOnClickListener(BookSelectClickListener(this as MainAct2c, clickAction))
		ViewEffects.applyPressEffectColor(layoutItem, 0x77dddddd)
		val textName = layoutItem.findViewById<TextView>(R.id.tvItemName)
		val desc = getStringFormatted(descRes)
		// A missing tvItemName leaves the item without text and only logs a warning.
		if (textName != null) textName.text = desc
		else Logger.warn("""prtProcViewSimpDrawerItem(): tvItemName == null ($desc)""")
	}

	/**
	 * Returns the rlMain layout, or null when it is not in the current content.
	 */
	override val rootView: View? get() = getMainLayout()

	final override fun finish() {
		timer?.cancel()
		// Nulling the timer makes later back presses skip scheduling through timer's safe call.
		timer = null
		super.finish()
	}

	/**
	 * The first back press only shows a hint; a second one within two seconds leaves the screen.
	 */
	@Suppress("DEPRECATION")
	override fun onBackPressed() {
		if (backPressCount < 1) {
			backPressCount++
			Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show()
			// The reset runs 2000 ms later on the Timer's background thread, not on the main
			// thread.
			timer?.schedule(object : TimerTask() {
				override fun run() {
					backPressCount = 0
				}
			}, 2000)
		} else {
			// Reached on a second press before the timer has reset the count.
			finishScreen()
		}
	}



	final override fun finishScreen() {
		finish()
		// Runs after finish and resets the tracker's previous screen to an empty event.
		Tracker2.prevScreen = AnalyticsEvent()
	}



	companion object {

		const val INIT_STATE = 0
	}
}
