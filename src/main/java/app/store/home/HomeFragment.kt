/*
 * Store home screen that fills a tab pager from a category list and binds home-page banner data
 * into the tab fragments. createView consumes a retained StoreTag, reads the "sort" and
 * "notifPara" arguments and shows a progress dialog. For each of the two data sets it then uses
 * JSON cached in BitmapDrawableCache or starts a network request. BookCateCallback builds the
 * pager and tab buttons, and HomeDataCallback binds the banners; both reach the fragment only
 * through a FragmentHolder. The home-data path always ends in onDataLoaded, which dismisses the
 * dialog and may store the push preference.
 */
package app.store.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import app.book.ui.BitmapDrawableCache
import app.book.ui.BookCoverCache
import app.book.ui.NoInternetView
import app.catalog.json.HomeData
import app.evberex.PageSelectRunnable
import app.evberex.RefreshViewRunnable
import app.evberex.StoreFragment
import app.category.BookCateJson
import app.model3.BaseModel
import app.push.NotifPara
import app.request.BookCateRequest
import app.request.HomePageTask
import app.store.StoreSortMapper
import app.ui.AnalyticsActivity
import app.ui.WeakFragmentRef
import app.vallevex.ShowTitleSeparatorTask
import app.util3.Logger
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.main.MainAct2c
import com.galmebex.readlib.v3.view.rltab.RlTab
import reader.request.BookRequest
import ui.dialog.ProgressDialogController
import view.effects.ViewEffects

open class HomeFragment : StoreFragment<MainAct2c>() {
	/**
	 * Sort name from the "sort" argument; it becomes the BookRequest used for page selection and
	 * the fallback tab value in applyBookCates.
	 */
	var sortName: String? = null
	/**
	 * Notification parameters read from the "notifPara" argument in createView; a failed cast
	 * leaves the previous value in place.
	 */
	@JvmField
	var notifPara: NotifPara? = null

	final override fun createView(act2c: MainAct2c,
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?): View {
		val view = super.createView(act2c, inflater, container, savedInstanceState)!!
		val retainedData = act2c.retainedData
		run {
			var value: StoreFragment.StoreTag? = null
			if (retainedData != null) {
				// The retained payload is consumed once
				val payload = retainedData.payload
				retainedData.payload = null
				if (payload is StoreFragment.StoreTag) {
					value = payload
				}
			}
			// A non-null bookCate later marks a restore: setupPager skips its own page selection,
			// and applyBookCates passes the tag's label to the adapter.
			this.bookCate = value
		}
		val args = arguments
		if (args != null) {
			this.sortName = args.getString("sort")
			try {
				this.notifPara = args.getSerializable("notifPara") as NotifPara?
			} catch (e: Exception) {
				Logger.error("prvProcessBundle(): e = " + e)
			}
		}
		// The dialog stays up until onDataLoaded, which the home-data path reaches through the
		// parse failure below, applyHomeData or showError.
		loadingDialog.showProgressDialog(act2c, act2c.getStringFormatted(R.string.please_wait_a_moment))
		// Category JSON cached earlier by BookCateCallback skips the network request, and when
		// offline a RefreshViewRunnable is queued as well; a cached string that fails to parse
		// posts nothing and sends no request.
		var responseStr = BitmapDrawableCache.getInstance().get("2cBookCateJsonCont") as String?
		if (responseStr != null) {
			val bookCateJson = BookCateJson(102)
			if (bookCateJson.parseResponse(responseStr)) {
				postWhenViewReady(ItemLoadRunnable(this, bookCateJson))
			}
			if (!Logger.isNetworkAvailable(context)) {
				postWhenViewReady(RefreshViewRunnable(this))
			}
		} else {
			BookCateRequest.with(act2c, BookCateCallback(this))
		}
		// Home data follows the same pattern, except that a parse failure calls onDataLoaded at
		// once so the dialog is dismissed.
		responseStr = BitmapDrawableCache.getInstance().get("homePageDataJsonCont") as String?
		if (responseStr != null) {
			val homeData = HomeData()
			if (homeData.parseResponse(responseStr)) {
				postWhenViewReady(ItemDrawRunnable(this, homeData))
			} else {
				onDataLoaded()
			}
			if (!Logger.isNetworkAvailable(context)) {
				postWhenViewReady(RefreshViewRunnable(this))
			}
		} else {
			HomePageTask.loadHomePage(act2c, HomeDataCallback(this))
		}
		postWhenViewReady(ShowTitleSeparatorTask(act2c))
		return view
	}

	/**
	 * Logs an analytics screen view for the chosen tab, with the screen-name template filled from
	 * the category's sort; nothing happens without a host activity or a category on the tab.
	 */
	final override fun selectTab(tab: StoreFragment.TabItem) {
		val act2c: AnalyticsActivity<*, *>? = hostActivity
		if (act2c != null) {
			val cate = tab.cate
			if (cate != null) {
				val defaultSort = StoreSortMapper.defaultSort
				val sort = cate.sort
				val screenName = Tracker2.formatScreenName("書店/[sortName]/首頁", sort)
				val customDimension = AnalyticsPage(StoreSortMapper.getC1StoreSort2(sort), "0,首頁")
				val analyticsEvent = AnalyticsEvent(screenName,
						"home_event", Tracker2.getInstance().screenName, "ExampleStore_channel_Android", customDimension,
						"2C")
				val app = act2c.app
				AnalyticsActivity.setDefaultParameters(act2c.analytics, app, analyticsEvent)
				act2c.logScreen(analyticsEvent)
			}
		}
	}

	/**
	 * Shown in createView and dismissed by onDataLoaded; promptAllowPush checks that it is not
	 * showing.
	 */
	val loadingDialog = ProgressDialogController()

	/**
	 * Shows no prompt: when push prompts are not suppressed, the dialog is closed and no
	 * "allowPush" preference exists yet, it stores "Y", so only the first such call writes
	 * anything.
	 */
	fun promptAllowPush(act2c: MainAct2c) {
		if (!act2c.suppressPushPrompt) {
			val dialog = loadingDialog.progressDialog
			if (!(dialog != null && dialog.isShowing) && act2c.app.getPrefString("allowPush", null) == null) {
				Logger.error("prvConfirmAllowPush(): val == null && App.IMPLEMENT_DEFAULT_ALLOW_PUSH")
				act2c.app.putPrefString("allowPush", "Y")
			}
		}
	}

	/**
	 * Reached by every home-data outcome; without a host activity only the dialog is dismissed.
	 */
	fun onDataLoaded() {
		loadingDialog.dismissDialog()
		val act2c = hostActivity
		act2c?.let { promptAllowPush(it) }
	}

	/**
	 * Receives the category list; both methods act only while holder still yields the fragment,
	 * and a null getRef2 result drops the response.
	 */
	class BookCateCallback constructor(fragment: HomeFragment) :
			BookCateRequest.Callback {

		override fun onError(status: Int, errMsg: String) {
			showError("PrvAsyncHttpPostGet2cBookCateCaller.onError()", holder,
					status, errMsg)
		}

		override fun onResult(bookCateJson: BookCateJson) {
			val ref = holder.getRef2(false)
					?: return
			val frag = ref.fragment as HomeFragment
			val cont = bookCateJson.contString
			// Only a non-null raw string is cached, in memory under the key createView reads and
			// in preferences; the categories are applied either way, and onDataLoaded is not
			// called on this path.
			if (cont != null) {
				BitmapDrawableCache.getInstance().put(cont, "2cBookCateJsonCont")
				val act2c = ref.activity as MainAct2c
				act2c.app.putPrefString("bookCateJsonCont_2c", bookCateJson.contString)
			}
			applyBookCates(frag, bookCateJson)
		}

		val holder: FragmentHolder = FragmentHolder(fragment)

		companion object {
			@JvmStatic
			fun applyBookCates(frag: HomeFragment, bookCateJson: BookCateJson) {
				// A retained tag from createView means a restore, which turns off automatic page
				// selection in setupPager.
				val isNotifLoading = frag.bookCate != null
				val sortName = frag.sortName
				val request: BookRequest?
				if (sortName != null) {
					request = BookRequest(sortName)
				} else {
					request = null
				}
				// An IllegalStateException from the pager is only logged, so the tab buttons are
				// still set up.
				try {
					setupPager(frag, frag.CatePagerAdapter(bookCateJson), isNotifLoading, request)
				} catch (e: IllegalStateException) {
					Logger.error("StoreFrag2c.PrvAsyncHttpPostGet2cBookCateCaller.onResult2(): e = " + e)
				}
				val bookCate = frag.bookCate
				// The tab to highlight is the retained tag's label, else sortName, else the first
				// button added below.
				var courseCateId: String?
				if (bookCate != null && bookCate.label != null) {
					courseCateId = bookCate.label
				} else {
					courseCateId = frag.sortName
				}
				// Each section with entries gets its button, tagged B, M or N, wired to a
				// TabClickListener, added to the tracker and faded in; for example, with only
				// magazine and news entries the tracker holds [M, N], and with no label or
				// sortName M is selected.
				val enableBook = bookCateJson.bookSection.sectionList.isNotEmpty()
				val enableMag = bookCateJson.magSection.sectionList.isNotEmpty()
				val enableNews = bookCateJson.newsSection.sectionList.isNotEmpty()
				val view = frag.view
				val tracker = frag.tracker
				if (view != null) {
					if (enableBook) {
						val rtBook = view.findViewById<RlTab>(R.id.rtBook)!!
						val waitClick = frag.TabClickListener()
						rtBook.value = "B"
						rtBook.setOnClickListener(waitClick)
						tracker.add(rtBook)
						ViewEffects.fadeIn(-1L, rtBook)
					}
					if (enableMag) {
						val rtMag = view.findViewById<RlTab>(R.id.rtMag)!!
						val waitClick = frag.TabClickListener()
						rtMag.value = "M"
						rtMag.setOnClickListener(waitClick)
						tracker.add(rtMag)
						ViewEffects.fadeIn(-1L, rtMag)
					}
					if (enableNews) {
						val rtNews = view.findViewById<RlTab>(R.id.rtNews)!!
						val waitClick = frag.TabClickListener()
						rtNews.value = "N"
						rtNews.setOnClickListener(waitClick)
						tracker.add(rtNews)
						ViewEffects.fadeIn(-1L, rtNews)
					}
				}
				if (tracker.size > 0) {
					if (courseCateId == null) {
						courseCateId = tracker[0].getVal()
					}
					if (courseCateId != null) {
						tracker.setSelected(courseCateId)
					}
				}
				// A retained label is also passed to the page adapter's dispatchKey.
				val retainedCate = frag.bookCate
				if (retainedCate != null) {
					val label = retainedCate.label
					if (label != null) {
						val pageAdapter = frag.pageAdapter
						if (pageAdapter != null) {
							pageAdapter.dispatchKey(label)
						}
					}
				}
			}
		}

	}

	var bookCate: StoreFragment.StoreTag? = null

	/**
	 * Receives the home page data; responses that arrive once holder no longer yields the fragment
	 * are dropped.
	 */
	class HomeDataCallback constructor(fragment: HomeFragment) :
			HomePageTask.Callback {

		override fun onFailed(status: Int, errMsg: String) {
			showError("PrvAsyncHttpPostGetHomePageDataCaller" + ".onError()", holder,
					status, errMsg)
		}

		override fun onHomePageLoaded(homeData: HomeData) {
			val ref = holder.getRef2(false)
					?: return
			applyHomeData(ref.fragment as HomeFragment, homeData)
			// The raw string is cached after it is applied, under the key createView checks next
			// time.
			val cont = homeData.contString
			BitmapDrawableCache.getInstance().put(cont, "homePageDataJsonCont")
		}

		val holder: FragmentHolder = FragmentHolder(fragment)

		companion object {
			// Stores the data on the fragment and binds its banners into each already-created tab
			// fragment that is a BaseFragment; tabs with no fragment yet are skipped, and
			// onDataLoaded runs even without a page adapter.
			@JvmStatic
			fun applyHomeData(frag: HomeFragment, homeData: HomeData) {
				frag.homeData = homeData
				val pageAdapter = frag.pageAdapter
				if (pageAdapter != null) {
					val tabs = pageAdapter.tabs
					if (tabs.size > 0) {
						for (tab in tabs) {
							val f = tab.fragment
							if (f is BaseFragment<*>) {
								f.bindBannerData(homeData)
							} else if (f != null) {
								Logger.error("PrvAsyncHttpPostGetHomePageDataCaller.onResult2(): frag.getClass()" + ".getName() = " + f.javaClass.name)
							}
						}
					}
				} else {
					Logger.error("PrvAsyncHttpPostGetHomePageDataCaller.onResult2(): sFrag.mVpPagerAdpt == null")
				}
				frag.onDataLoaded()
			}
		}

	}

	/**
	 * Reference to the fragment and its activity, shared by both callbacks and showError and read
	 * with getRef2(false).
	 */
	class FragmentHolder constructor(fragment: HomeFragment) :
			WeakFragmentRef<MainAct2c?, HomeFragment?>(fragment)

	/**
	 * Last home data set by applyHomeData.
	 */
	@JvmField
	var homeData: HomeData? = null

	inner class CatePagerAdapter constructor(bookCateJson: BookCateJson) :
			PageAdapter(CateListData(bookCateJson)) {
		/**
		 * Creates a new fragment on each call and passes the tab's category under "cate"; every
		 * key other than "N" gets StoreSortBookAndMagFragment.
		 */
		override fun getItem(position: Int): Fragment {
			val tab = tabs[position]
			val `val` = tab.key
			val cate = tab.cate
			val nextGen: Fragment
			// The news tab has its own fragment type
			if ("N" == `val`) {
				nextGen = SortNewsFragment()
				val args = Bundle()
				args.putSerializable("cate", cate)
				nextGen.arguments = args
			} else {
				nextGen = StoreSortBookAndMagFragment()
				val args = Bundle()
				args.putSerializable("cate", cate)
				nextGen.arguments = args
			}
			return nextGen
		}
	}

	/**
	 * Tab list built from the book, magazine and news sections in that order; the fixed
	 * serialVersionUID keeps its serialized form identifiable across builds.
	 */
	class CateListData(bookCateJson: BookCateJson) :
			StoreFragment.TabList(bookCateJson.bookSection, bookCateJson.magSection, bookCateJson.newsSection) {
		companion object {
			private const val serialVersionUID = 9016527174666551766L
		}
	}

	companion object {
		/**
		 * Page used when no notification label picks one.
		 */
		const val DEFAULT_TAB_INDEX: Int = 0

		/**
		 * Logs the error and, while the fragment is reachable, shows errMsg when online or the
		 * no-internet view when offline, then calls onDataLoaded to close the dialog.
		 */
		fun showError(tag: String?, holder: FragmentHolder, status: Int, errMsg: String?) {
			Logger.error("$tag: status = $status")
			Logger.error("$tag: errMsg = $errMsg")
			val ref = holder.getRef2(false)
			if (ref != null) {
				val act2c = ref.activity as MainAct2c
				val frag = ref.fragment as HomeFragment
				if (Logger.isNetworkAvailable(act2c)) {
					BookCoverCache.showMessage(act2c,
							act2c.findViewById<View?>(R.id.rlMain), errMsg)
				} else {
					NoInternetView.show(frag.view)
				}
				frag.onDataLoaded()
			}
		}

		/**
		 * Nothing is set when the view or pager is missing, so pageAdapter keeps its previous
		 * value.
		 */
		fun setupPager(frag: HomeFragment, adpt: CatePagerAdapter, isNotifLoading: Boolean, notifReq: BookRequest?) {
			val view = frag.view
			val vpPager: ViewPager? = view?.findViewById(R.id.vpPager)
			if (vpPager == null) {
				return
			}
			frag.pageAdapter = adpt
			vpPager.adapter = adpt
			vpPager.addOnPageChangeListener(frag.PageChangeListener())
			// With three tabs, a limit of 2 keeps every page alive from any position.
			vpPager.offscreenPageLimit = 2
			// Example: label M with tabs [B, M, N] gives index 1, the posted runnable selects that
			// page and dispatchKey("M") runs; a null label or a negative index falls back to tab
			// 0.
			if (!isNotifLoading && frag.pageAdapter!!.count > 0) {
				var keyParam: String? = null
				if (notifReq is BaseModel.Labeled) {
					keyParam = notifReq.label
				}
				var index = if (keyParam == null) -1 else StoreFragment.TabList.indexOfTag(frag.pageAdapter!!.tabs, keyParam)
				if (index < 0) {
					index = DEFAULT_TAB_INDEX
				}
				vpPager.post(PageSelectRunnable(frag, vpPager, index, notifReq))
				val tabItem = frag.pageAdapter!!.tabs[index]
				// Only tab 0 gets selectTab called directly here.
				if (index == DEFAULT_TAB_INDEX) {
					frag.selectTab(tabItem)
				}
				frag.pageAdapter!!.dispatchKey(tabItem.key)
			}
		}
	}
}
