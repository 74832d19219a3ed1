/*
 * Manages the multimedia attached to a PDF book. It reads a data.xml list of media items from the
 * book's media folder, builds list adapters for each media kind, and lays a view for each item
 * over a frame that scrolls with the PDF layout. loadProfile parses the XML into a
 * MediaCollection. startProcessing then chains AsyncProcTask runs that visit pages nearest the
 * current one first and publish each page's items to onProgress. onProgress creates a video,
 * player or web view, and placeMediaView sizes and positions it from the page rectangle. A shared
 * processToken lets a newer run stop older chains. DownloadTask fetches media and loads the
 * profile when it arrives.
 */
package app.pdf.reader

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.MediaController

import com.google.android.material.snackbar.Snackbar
import com.radaee.reader.PDFLayoutView
import com.radaee.view.PDFLayout
import com.radaee.view.PDFLayoutDual
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.net.MediaDownloader
import com.galmebex.readlib.net.WebClient

import account.AccountInfo
import app.async.AbsAsyncTask
import app.async.core.AsyncExecutor
import kotlinx.coroutines.CoroutineScope
import app.book.ui.BookCoverCache
import app.decode.ReaderSession
import app.epub.ui.HideToolBarTask
import app.license.LicenseParser
import app.util3.Logger
import app.model2.BookDetail
import app.util.FileUtils
import app.util.ArrayUtil
import app.util.format.Strings
import app.geometry.ViewSize
import reader.web.ControlledVideoView
import reader.web.PlayerView
import view.effects.ViewEffects
import youtube.YoutubePlayerView

import java.io.File
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections

import org.w3c.dom.Node

/**
 * activity supplies the PDF view, current page and page navigation. netHelper and storage are
 * passed to ReaderSession for downloads. storage also gives the media folder and zip paths.
 * mediaRoot is the media panel holding the back, type, delete buttons and the item list.
 */
@SuppressLint("NewApi")
class MediaHelper(
	@JvmField val activity: AbsPdfActivity,
	@JvmField val netHelper: AccountInfo,
	private val storage: BookDetail,
	@JvmField val mediaRoot: View
) {
	/**
	 * Null until loadProfile parses data.xml, and reset to null by the delete dialog. DownloadTask
	 * only loads a profile when this is still null, so an existing profile is not parsed twice.
	 */
	private var profile:MediaCollection? = null
	/**
	 * Parent of every created media view. PdfLayoutHolder.onDraw scrolls it to the layout's view
	 * offset, so children placed in layout coordinates line up with their pages.
	 */
	private val mediaFrame:FrameLayout
	/**
	 * Last player that was played, stopped, paused or picked from the list. VideoListener uses it
	 * to pause a different player when a new one starts.
	 */
	@JvmField var currentView:View? = null
	@Deprecated("deprecated")
	private var processToken = 0
	/**
	 * Set to true in DownloadTask.onPreExecute and back to false in onPostExecute, but only while
	 * the helper is still reachable.
	 */
	@JvmField var isDownloading = false
	/**
	 * Pairs each created view with its MediaItem. findView looks entries up by src, and findModel
	 * looks them up by view identity.
	 */
	@JvmField val views = MediaViewList()
	/**
	 * All three adapters start empty and are replaced in loadProfile. The button handlers read
	 * these fields at click time, so a replaced adapter appears in the list after the next button
	 * press.
	 */
	@JvmField var audioAdapter = MediaListAdapter(activity, ArrayList())
	@JvmField var videoAdapter = MediaListAdapter(activity, ArrayList())
	@JvmField var activeAdapter = MediaListAdapter(activity, ArrayList())
	/**
	 * Optional backdrop shown behind a full-screen video. It is null if the layout lacks it, and
	 * every use checks for that.
	 */
	private val fullScreenBackground:View?
	@JvmField var audioButton:Button
	@JvmField var videoButton:Button
	@JvmField var activeButton:Button
	private var listView:ListView

	init {
		// Throws if the activity layout has no flMedia view. The same holds for the panel views
		// below that use !!.
		this.mediaFrame = this.activity.findViewById(R.id.flMedia)!!
		this.fullScreenBackground = this.activity.findViewById(R.id.vVideoFullScreenBackground)
		// setOnClickListener makes a view clickable even with a null listener, so the backdrop
		// absorbs taps instead of passing them to the views beneath.
		if(this.fullScreenBackground != null) this.fullScreenBackground.setOnClickListener(null)
		else Logger.error("MediaHelper(): mVFullScreenBackground == null")
		this.mediaRoot.findViewById<View>(R.id.media_ib_back)!!.setOnClickListener { hide() }
		this.audioButton = this.mediaRoot.findViewById(R.id.media_btn_audio)!!
		// Each type button marks itself checked and the other two unchecked, then shows its own
		// adapter. The audio, video and active buttons differ only in which one is checked.
		this.audioButton.setOnClickListener {
			setButtonChecked(this,
				audioButton,
				true)
			setButtonChecked(this,
				videoButton,
				false)
			setButtonChecked(this,
				activeButton,
				false)
			// Read when clicked, not when the listener is created, so this picks up the adapter
			// loadProfile installed.
			listView.adapter = audioAdapter
		}
		this.videoButton = this.mediaRoot.findViewById(R.id.media_btn_video)!!
		this.videoButton.setOnClickListener {
			setButtonChecked(this,
				audioButton,
				false)
			setButtonChecked(this,
				videoButton,
				true)
			setButtonChecked(this,
				activeButton,
				false)
			listView.adapter = videoAdapter
		}
		this.activeButton = this.mediaRoot.findViewById(R.id.media_btn_active)!!
		this.activeButton.setOnClickListener {
			setButtonChecked(this,
				audioButton,
				false)
			setButtonChecked(this,
				videoButton,
				false)
			setButtonChecked(this,
				activeButton,
				true)
			listView.adapter = activeAdapter
		}

		this.mediaRoot.findViewById<View>(R.id.media_btn_delete)!!.setOnClickListener(DeleteClickListener())

		// Assigned after the button listeners are created. This is fine because those lambdas only
		// read listView when clicked, once init has finished.
		this.listView = this.mediaRoot.findViewById(R.id.media_list)!!
		this.listView.onItemClickListener = ItemClickListener()

	}

	/**
	 * Only the downloaded zip's presence is checked, not the extracted media folder. The delete
	 * button and DownloadTask both rely on this check.
	 */
	fun hasStoredMedia():Boolean {
		val biRoot = this.storage.mediaZipPath
		return File(biRoot).exists()
	}


	/**
	 * isShown is also false when an ancestor is hidden. In that case the panel's own visibility is
	 * left unchanged.
	 */
	fun hide() {
		if(this.mediaRoot.isShown)
			this.mediaRoot.visibility = View.GONE
	}

	/**
	 * Computes a size and position for one media view and then adds it to mediaFrame, or updates
	 * it if already added. A full-screen player is fitted into the whole frame. Any other view
	 * takes the item's rectangle on its page. hasAdded must match whether the view already has a
	 * parent, because addView throws for a view that already has one.
	 */
	private fun placeMediaView(v:MediaItem, view:View, hasAdded:Boolean){
		var sizePos:ViewSize? = null
		val isVideo = view is PlayerView
		val isFull = isVideo && view.isFullScreen
		val frameLayout = this.mediaFrame
		if(isFull){
			// For the whole frame, the item's pixel aspect ratio is kept. Example: page 1000x1400,
			// item fractions 0.5x0.25 give 500x350, so ratio≈1.43. In a 1080x1920 frame, w=1080
			// and h=756. Since that fits, the view is centred with top=(1920-756)/2=582 plus
			// scrollY.
			var ratio:Float
			var w:Int
			var h:Int
			run {
				val page = v.page
				val pdfLayoutDual = this.getPdfLayoutDual()
				val vpageEx: PDFLayoutDual.VPageEx? =
					if(pdfLayoutDual == null) {
						Logger.error("prvGetVPageEx(): pdfLayoutDual == null")
						null
					} else
						pdfLayoutDual.getVPageEx(page)
				if(vpageEx != null) {
					// Fit the page area's aspect ratio into the media frame
					ratio = vpageEx.width * v.width / (vpageEx.height * v.height)
					sizePos = ViewSize()
					w = frameLayout.width
					h = (w.toFloat() / ratio).toInt()
					// Fitting by width made the view too tall, so it is fitted by height instead
					// and the width is recomputed from the ratio.
					if(h > frameLayout.height){
						h = frameLayout.height
						w = (h.toFloat() * ratio).toInt()
						// If neither fit stays inside the frame, the view falls back to the
						// frame's full size and the values are logged.
						if(w > frameLayout.width){
							Logger.error("prvCalMediaViewDimFull(): w >  mFlMedia.getWidth()")
							Logger.error("prvCalMediaViewDimFull(): ratio = $ratio")
							Logger.error("prvCalMediaViewDimFull(): w = $w")
							Logger.error("prvCalMediaViewDimFull(): h = $h")
							w = frameLayout.width
							h = frameLayout.height
						}
					}
					sizePos.setWidth(w)
					sizePos.setHeight(h)
					// Center inside the visible part of the frame
					val posX = ((frameLayout.width - w).toFloat() / 2f).toInt()
					// Adding scrollX keeps the view centred in the visible area, because onDraw
					// scrolls mediaFrame to follow the PDF layout. The y position is offset by
					// scrollY in the same way.
					val left = posX + frameLayout.scrollX
					val top = ((frameLayout.height - h).toFloat() / 2f).toInt() + frameLayout.scrollY
					val pos = sizePos!!.point
					pos.x = left
					pos.y = top
				}
			}

		}else{
			run {
				val page = v.page
				val pdfLayoutDual = this.getPdfLayoutDual()
				val vpageEx: PDFLayoutDual.VPageEx? =
					if(pdfLayoutDual == null) {
						Logger.error("prvGetVPageEx(): pdfLayoutDual == null")
						null
					} else
						pdfLayoutDual.getVPageEx(page)
				// The item's left, top, width and height are fractions of the page. Example: a
				// page at (20,3000) of size 1000x1400 with item 0.1, 0.2, 0.5, 0.25 gives a
				// 500x350 view at (120,3280). These are layout coordinates, which line up because
				// mediaFrame is scrolled to the layout offset.
				if(vpageEx != null) {
					sizePos = ViewSize()
					val w = (v.width * vpageEx.width).toInt()
					val h = (v.height * vpageEx.height).toInt()
					sizePos.setWidth(w)
					sizePos.setHeight(h)
					val left = (vpageEx.width * v.left + vpageEx.x).toInt()
					val top = (vpageEx.height * v.top + vpageEx.y).toInt()
					val pos = sizePos.point
					pos.x = left
					pos.y = top
				}
			}

		}
		// Without page geometry (no dual layout, or no such page), nothing is added or moved.
		if(sizePos == null) return
		if(hasAdded == (view.parent == null)){
			Logger.error("prvAllocateMediaView(): hasAdded == (view.getParent() == null)")
			Logger.error("prvAllocateMediaView(): hasAdded = $hasAdded")
			Logger.error("prvAllocateMediaView(): view.getParent() = ${view.parent}")
		}
		val layoutParams = view.layoutParams
		// Existing FrameLayout params are reused so their other fields are kept. Only width and
		// height are overwritten.
		var fl2:FrameLayout.LayoutParams = if(layoutParams is FrameLayout.LayoutParams)
			layoutParams
		else
			FrameLayout.LayoutParams(sizePos.width, sizePos.height)
		fl2.width = sizePos.width
		fl2.height = sizePos.height
		if(hasAdded)
			view.layoutParams = fl2
		else
			frameLayout.addView(view, fl2)
		val pos = sizePos.point
		// The position is set through setX/setY, relative to the scrolled frame, rather than
		// through margins.
		view.setX(pos.x.toFloat())
		view.setY(pos.y.toFloat())

	}

	/**
	 * Only a PDFLayoutDual counts. Any other layout type is logged and treated as absent, so both
	 * placement and scroll syncing then do nothing.
	 */
	private fun getPdfLayoutDual():PDFLayoutDual? {
		val pdfView = activity.pdfView
		if (pdfView == null) return null
		val pdfLayout = pdfView.exGetPdfLayout()
		if (pdfLayout is PDFLayoutDual) return pdfLayout
		if (pdfLayout != null) Logger.error("prvGetPdfLayout(): pdfLayout = $pdfLayout")
		return null
	}

	/**
	 * Reads mediaFolderPath/data.xml. If the file is missing, it returns without touching the
	 * existing profile or adapters. If reading fails, the error is logged and the text stays null.
	 */
	fun loadProfile() {
		val dataPath = Strings.appendTexts(Strings.newBuilder(this.storage.mediaFolderPath), File.separator, "data.xml")
		if(!File(dataPath).exists()) return
		var s:String? = null
		try {
			s = FileUtils.readFileToString(dataPath)
		} catch(e: Exception) {
			Logger.error("prvReadDataXml(): e2 = " + e)
		}

		var profile:MediaCollection? = null
		val xml = this.activity

		val helper = LicenseParser.instance
		val dom = helper.parseXml2(s)
		if(dom != null) {
			profile = MediaCollection()
			// Only direct children of the datalist node named data, in any letter case, become
			// items. Other children are skipped.
			val datalist = ArrayUtil.findNode("datalist", dom)
			val itemList = ArrayList<Node>()
			val nodes = datalist.childNodes
			val count = nodes.length
			for(i in 0 until count) {
				val item = nodes.item(i)
				if(item.nodeName.equals("data", ignoreCase = true))
					itemList.add(item)
			}
			val iterator = itemList.iterator()
			while(iterator.hasNext()) {
				val item = iterator.next()
				val model = MediaItem(item)
				val src = model.src
				val page = model.page
				// Items are keyed by src, so a later item with the same src replaces an earlier
				// one. pageMediaIds maps each page to the set of srcs on it.
				profile.mediaById[src] = model
				val pageMediaIds = profile.pageMediaIds
				var samePageItems:HashSet<String>? = if(pageMediaIds.containsKey(page)) pageMediaIds[page] else HashSet()
				// The set is only null if the map already holds a null value for this page. In
				// that case the item is still in mediaById but not indexed by page.
				if(samePageItems == null)
					Logger.error("MediaProfileModel.addItem(): samePageItems == null")
				else {
					samePageItems.add(src)
					pageMediaIds[page] = samePageItems
				}
			}
		}

		// A failed parse stores null here, clearing any profile loaded earlier.
		this.profile = profile
		if(profile != null) {
			// Type 1 feeds the audio list, 0 the video list and 2 the active list. These match the
			// branches in onProgress that create a ControlledVideoView, a PlayerView and a web
			// page.
			this.audioAdapter = MediaListAdapter(xml, profile.getByType(1))
			this.videoAdapter = MediaListAdapter(xml, profile.getByType(0))
			this.activeAdapter = MediaListAdapter(xml, profile.getByType(2))
			this.startProcessing()
		} else {
			Logger.error("prvReadDataXml(): mProfile == null")
		}
	}

	/**
	 * Starts a fresh placement pass over every item. A new token makes any running chain stop. The
	 * items are copied and sorted by page. processed has one flag per page from 0 to maxPage, and
	 * the chained tasks share it so each page is handled once per pass. It is also called on every
	 * size change so existing views are repositioned.
	 */
	private fun startProcessing() {
		val profile = this.profile
		if(profile == null)
			return

		val streaming = ViewEffects.DEFAULT_VALUE
		this.processToken = View.generateViewId()
		val all = MediaItemList(MediaItemList.MODE_ALL)
		all.addAll(ArrayList(profile.mediaById.values))
		Collections.sort(all, MediaCollection.PageComparator())
		val processed = BooleanArray(this.activity.maxPage + 1)
		Arrays.fill(processed, false)
		val mAsyncProcMediaViewTask = AsyncProcTask(this, all, processed, this.processToken)
		mAsyncProcMediaViewTask.launch2(AsyncExecutor.pool)
	}

	/**
	 * Without a network, only an alert is shown. Otherwise the download starts only when the user
	 * confirms, and the negative button does nothing.
	 */
	fun download() {
		val activity = activity
		if(Logger.isNetworkAvailable(activity)) {
			val title = activity.getStringFormatted(R.string.book_has_multimedia)
			val message = activity.getStringFormatted(R.string.download_right_now)
			Logger.showConfirmDialog(activity, title, message, DialogInterface.OnClickListener { _, _ ->
				val mDownloadTask = DownloadTask(this)
				mDownloadTask.execute()
			}, NoOpDialogClickListener())
		}else
			Logger.showAlertDialog(activity, activity.getStringFormatted(R.string.check_internet_connection), null)
	}



	/**
	 * Holds the helper weakly. If the helper has been collected, each step logs the fact and skips
	 * its work.
	 */
	private class DownloadTask constructor(mediaHelper:MediaHelper) : AsyncTask<Void, Void, Boolean>() {
		private val mediaRef:WeakReference<MediaHelper> = WeakReference(mediaHelper)

		override fun doInBackground(vararg voids:Void): Boolean {
			val mediaHelper = this.mediaRef.get()
			if(mediaHelper == null) {
				Logger.error("doInBackground(): mediaHelper == null")
				return false
			}
			// Only the two WebClient exception types become a false result. Any other exception
			// thrown by the download is not caught here.
			val h = ReaderSession(mediaHelper.activity.reader, mediaHelper.netHelper, mediaHelper.storage)
			return try {
				MediaDownloader.download(h)
				true
			} catch(e: WebClient.WebClientException) {
				Logger.error("doInBackground(): e = " + e)
				false
			} catch(e: WebClient.WebClientDeprecatedException) {
				Logger.error("doInBackground(): e = " + e)
				false
			}

		}

		override fun onPostExecute(finished:Boolean?) {
			val mediaHelper = this.mediaRef.get()
			if(mediaHelper == null) {
				Logger.error("onPostExecute(): mediaHelper == null")
			} else {
				// The profile is loaded only when the zip now exists and none is loaded yet. A
				// null result counts as a failure when choosing the message.
				val flag = mediaHelper.hasStoredMedia()
				if(flag && mediaHelper.profile == null) mediaHelper.loadProfile()
				val message = mediaHelper.activity.getStringFormatted(
					if(finished != null&&finished)
						R.string.download_multimedia_finished
					else
						R.string.download_multimedia_error
				)
				// A missing root view or a Snackbar exception is logged, and the rest of the
				// cleanup still runs.
				val root = mediaHelper.activity.findViewById<View>(R.id.rlMain)
				if(root != null)
					try {
						Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
					} catch(e: java.lang.Exception) {
						Logger.error("prvSnackbarShow(): e = " + e)
					}
				else
					Logger.error("prvSnackbarShow(): rlMain == null")
				val tvDownloading = mediaHelper.activity.findViewById<View>(R.id.pdf_tv_media_downloading)
				if(tvDownloading != null)
					tvDownloading.visibility = View.GONE
				else
					Logger.error("prvSetTvDownloadingVisibility(): tvDownloading == null")
				mediaHelper.isDownloading = false
			}

		}

		/**
		 * Marks the download as running and shows the downloading label before the background work
		 * starts.
		 */
		override fun onPreExecute() {
			super.onPreExecute()
			val helper = this.mediaRef.get()
			if(helper == null) {
				Logger.error("onPreExecute(): mediaHelper == null")
			} else {
				helper.isDownloading = true
				val tDownloading = helper.activity.findViewById<View>(R.id.pdf_tv_media_downloading)
				if(tDownloading != null)
					tDownloading.visibility = View.VISIBLE
				else
					Logger.error("prvSetTvDownloadingVisibility(): tvDownloading == null")
			}
		}

	}



	/**
	 * Each run publishes the items of at most one page. When a page had items, onPostExecute2
	 * starts a new task with the same sorted list, processed flags and token. The chain therefore
	 * handles pages one at a time until no unprocessed page with items remains, or a newer token
	 * stops it.
	 */
	private class AsyncProcTask(mediaHelper: MediaHelper,
								private val all: MediaItemList,
								private val processed: BooleanArray,
								@Suppress("DEPRECATION") private val token: Int
	) : AbsAsyncTask<Void, MediaItem?, Boolean?>() {
		private val mediaRef: WeakReference<MediaHelper> = WeakReference(mediaHelper)

		override suspend fun doInBackground2(scope:CoroutineScope, param:Void?): Boolean {
			val mediaHelper = this.mediaRef.get()
			if(mediaHelper == null) {
				Logger.error("PrvAsyncProcMediaView.prtDoInBackground(): mediaHelper == null")
				return false
			} else if(mediaHelper.processToken != this.token) {
				Logger.warn("PrvAsyncProcMediaView.prtDoInBackground(): mediaHelper.mProcMediaViewToken != mToken")
				Logger.warn("PrvAsyncProcMediaView.prtDoInBackground(): mediaHelper.mProcMediaViewToken = ${mediaHelper.processToken}")
				Logger.warn("PrvAsyncProcMediaView.prtDoInBackground(): mToken = ${this.token}")
				return false
			} else {
				// Current page first, then its paired page, the next and previous pages, then any other page
				var current = mediaHelper.activity.curPage
				if (prvProcPage(current)) return true
				val paired = AbsPdfActivity.pairedPage(current)
				if (paired!=null && prvProcPage(paired)) return true
				if (prvProcPage(if (paired!=null) maxOf(current, paired)+1 else current+1)) return true
				if (paired!=null) current = minOf(current, paired)
				current--
				if (prvProcPage(current)) return true
				for(i in processed.indices)
					if (prvProcPage(i)) return true
				return false
			}
		}

		/**
		 * Only a true result continues the chain. False or null ends it, so a finished or outdated
		 * pass stops here.
		 */
		override fun onPostExecute2(result:Boolean?) {
			if(result == null)
				Logger.error("PrvAsyncProcMediaView.prtOnPostExec(): result == null")
			else {
				val view = this.mediaRef.get()
				if(view == null) {
					Logger.error("PrvAsyncProcMediaView.prtOnPostExec(): mediaHelper == null")
				} else {
					if(result) {
						val mAsyncProcMediaViewTask = AsyncProcTask(view, this.all, this.processed, this.token)
						mAsyncProcMediaViewTask.launch2(AsyncExecutor.pool)
					}
				}
			}
		}

		/**
		 * Runs once per published item. An existing view for the same src is only repositioned.
		 * Otherwise a view is created by type, recorded in views, and then added to the frame by
		 * placeMediaView.
		 */
		override fun onProgress(progress:MediaItem?) {
			if(progress == null) {
				Logger.error("PrvAsyncProcMediaView.prtOnProgUpdate(): prog == null")
			} else {
				val mediaHelper = this.mediaRef.get()
					if(mediaHelper == null) {
						Logger.error("PrvAsyncProcMediaView.prtOnProgUpdate(): mediaHelper == null")
					} else {
						val mediaId = progress.src
						val mediaViews = mediaHelper.views
						var mediaView = MediaViewList.findView(mediaViews, mediaId)
						val viewExist: Boolean
						if(mediaView != null) {
							viewExist = true
						} else {
							val dir = mediaHelper.storage.mediaFolderPath
							val type = progress.type
							val xml = mediaHelper.activity
							// The labelled do-while(false) acts as a block that a failed HTML read
							// can break out of. mediaView then stays null and the method returns
							// below.
							label78@ do {
								if(type != 0 && type != 1) {
									if(type != 2) {
										Logger.error("prvCreateMediaView(): Unexpected model.getType() <${progress.type}>")
									} else {
										val htmlPath = Strings.newBuilder(dir).append(File.separator).append(progress.src).toString()
										val file = File(htmlPath)

										val txt = try {
											FileUtils.readFileToString(htmlPath)
										} catch(e: Exception) {
											Logger.error("prvCreateMediaView(): e = " + e)
											break@label78
										}
										// A page mentioning the YouTube host gets a
										// YoutubePlayerView. The id runs from after /embed/ up to
										// the first ? or quote. Example:
										// src="…/embed/abc123?rel=0" yields abc123. If neither
										// delimiter follows, the placeholder id is kept.
										if(txt.contains("www.youtube.com")) {
											var videoId = "unknown_video_id"
											if(txt.contains("/embed/")) {
												val startIdx = txt.indexOf("/embed/")
												// 7 is the length of "/embed/", so the search starts
												// right after the marker.
												val startSearch = startIdx + 7
												val idxQuestion = txt.indexOf("?", startSearch)
												val idxQuote = txt.indexOf("\"", startSearch)
												try {
													var minIdx: Int
													if(idxQuestion < 0) {
														minIdx = idxQuote
													} else if(idxQuote < 0) {
														minIdx = idxQuestion
													} else {
														minIdx = Math.min(idxQuestion, idxQuote)
													}
													if(minIdx >= 0)
														videoId = txt.substring(startSearch, minIdx)
												} catch(e: Exception) {
													Logger.error("prvCreateMediaView(): e = " +
														e)
												}

											}
											val webView = YoutubePlayerView(xml)
											mediaView = webView
											webView.setHolder(mediaHelper.WebVideoHolder())
											// The base URL is the HTML file's own path, so
											// relative references inside it resolve against the
											// media folder.
											val youtubeUrl = "file://" + file.absolutePath
											webView.webView.loadDataWithBaseURL(youtubeUrl, txt, "text/html",
												StandardCharsets.UTF_8.name(), null)
											webView.videoId = videoId
										} else {
											// Any other HTML becomes a plain WebView with
											// JavaScript and file access on. File URLs are still
											// not allowed to read other origins.
											val webView = WebView(xml)
											mediaView = webView
											webView.setWebChromeClient(WebChromeClient())
											val webSets = webView.settings
											webSets.javaScriptEnabled = true
											webSets.javaScriptCanOpenWindowsAutomatically = true
											webSets.pluginState = WebSettings.PluginState.ON
											webSets.setAllowFileAccess(true)
											webView.isFocusableInTouchMode = true
											webView.settings.setAllowUniversalAccessFromFileURLs(false)
											webView.settings.setAllowFileAccessFromFileURLs(false)
											// Overview mode plus a wide viewport scale the page to
											// fit the view's width.
											webView.settings.loadWithOverviewMode = true
											webView.settings.useWideViewPort = true
											webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

											val s = "file://" + file.absolutePath
											webView.loadDataWithBaseURL(s, txt, "text/html", "utf-8", null)
										}
									}
								} else {
									var videoView: PlayerView
									// Type 1 gets a ControlledVideoView with the standard
									// MediaController. Type 0 gets a PlayerView with the item's
									// poster as background and a FullScreenController.
									if(type == 1) {
										videoView = ControlledVideoView(xml)
										videoView.setMediaController(MediaController(xml))
										mediaView = videoView
									} else { // type == 0
										val posterPath = Strings.newBuilder(dir).append(File.separator).append(progress.poster).toString()
										videoView = PlayerView(xml)
										// The poster is decoded from dir/poster in the item.
										val initBackground = BitmapDrawable(xml.resources, posterPath)
										val v: BitmapDrawable? = initBackground
										if(v != null)
											videoView.background = v
										else
											Logger.error("UdnVideoView.useInitBackground(): ctl == mInitBackground")
										videoView.setMediaController(FullScreenController(xml, videoView))
									}

									val videoPath = Strings.newBuilder(dir).append(File.separator).append(progress.src).toString()
									// The listener is attached before the path is set, so play,
									// pause and full-screen callbacks reach this helper from the
									// start.
									videoView.setListener(mediaHelper.VideoListener())
									videoView.setVideoPath(videoPath)
									mediaView = videoView
								}

								if(mediaView != null) {
									// The entry is recorded before placement. viewExist=false then
									// tells placeMediaView to add the view to the frame.
									mediaViews.add(MediaEntry(mediaView, progress))
								} else {
									Logger.error("prvCreateMediaView(): mediaView == null")
								}
							} while(false)
							if(mediaView == null) {
								Logger.error("prvProcMediaView(): mediaView == null")
								return
							}
							viewExist = false
						}

						mediaHelper.placeMediaView(progress, mediaView, viewExist)
					}
			}
		}

		/**
		 * Returns true only when the page is in range, not yet processed and has at least one
		 * item, after publishing each of them. The page is marked processed even when empty, so it
		 * is never scanned again in this pass. A wrong token or a collected helper returns false,
		 * which ends the chain.
		 */
		private fun prvProcPage(page: Int): Boolean {
			val mediaHelper = this.mediaRef.get()
			if(mediaHelper == null) {
				Logger.error("PrvAsyncProcMediaView.prvProcPage(): mediaHelper == null")
				return false
			} else if(mediaHelper.processToken != this.token) {
				Logger.debug("PrvAsyncProcMediaView.prvProcPage(): mediaHelper.mProcMediaViewToken != mToken")
				Logger.debug("PrvAsyncProcMediaView.prvProcPage(): mediaHelper.mProcMediaViewToken = ${mediaHelper.processToken}")
				Logger.debug("PrvAsyncProcMediaView.prvProcPage(): mToken = ${this.token}")
				return false
			} else if(page in 0 until this.processed.size) {
				if(this.processed[page])
					return false
				else {
					this.processed[page] = true
					val mode = MediaItemList.MODE_ALL
					val all = this.all
					val pageItems = MediaItemList()
					// A linear scan of the full sorted list for every page visited.
					for (item in all) if (item!=null && item.page==page) pageItems.add(item)
					if(pageItems.isEmpty()) return false
					for (item in pageItems) publishProgress(item)
					return true
				}
			} else {
				return false
			}
		}
	}


	/**
	 * ArrayList of MediaItem, used both for the sorted full list and for each page's items.
	 */
	private class MediaItemList constructor() : ArrayList<MediaItem>() {

		constructor(mode:Int): this()

		companion object {
			private const val serialVersionUID = 9019097634114368385L
			const val MODE_ALL: Int = 0
		}
	}

	/**
	 * Links a created view to the MediaItem it was built for.
	 */
	class MediaEntry constructor(val view: View, val model: MediaItem)



	class MediaViewList : ArrayList<MediaEntry>() {

		companion object {
			private const val serialVersionUID = -7699852271210417759L
			/**
			 * Matches by view identity, not equality. Returns null when the view was never
			 * recorded.
			 */
			@JvmStatic fun findModel(mediaViews:MediaViewList, view:View):MediaItem? {
				for (entry in mediaViews)
					if(entry.view === view) return entry.model
				return null
			}

			/**
			 * The first entry whose src equals modelId wins. An entry with a null src never
			 * matches.
			 */
			fun findView(mediaViews:MediaViewList, modelId:String?):View? {
				for (entry in mediaViews) {
					val src = entry.model.src
					if(src != null && src == modelId) return entry.view
				}
				return null
			}
		}
	}

	/**
	 * Handed to each YoutubePlayerView so it can reach this helper.
	 */
	inner class WebVideoHolder constructor() : YoutubePlayerView.Holder {
		@JvmField val mediaHelper: MediaHelper = this@MediaHelper
	}


	/**
	 * Inner Classes
	 */
	private inner class VideoListener constructor() : PlayerView.VideoListener {

		/**
		 * If the finished view is not the current one, the mismatch is logged and the view is
		 * adopted. Either way, the play icon switches off.
		 */
		override fun onCompletion(videoView:PlayerView) {
			if(currentView != videoView) {
				Logger.error("PrvVideoViewListener.onCompletion(): mCurVideoView != videoView")
				Logger.error("PrvVideoViewListener.onCompletion(): mCurVideoView = " + currentView)
				Logger.error("PrvVideoViewListener.onCompletion(): videoView = $videoView")
				currentView = videoView
			}

			activity.setPlayIcon(false)
		}

		override fun onPause(videoView:PlayerView) {
			if(currentView != videoView) {
				Logger.error("PrvVideoViewListener.onPause(): mCurVideoView != videoView")
				Logger.error("PrvVideoViewListener.onPause(): mCurVideoView = " + currentView)
				Logger.error("PrvVideoViewListener.onPause(): videoView = $videoView")
				currentView = videoView
			}

			activity.setPlayIcon(false)
		}

		/**
		 * Called when a player's full-screen state has changed, in either direction. It re-places
		 * the player using isFullScreen, hides every other media view while full screen and shows
		 * them again otherwise. The backdrop does the opposite. Toolbars are hidden only when
		 * entering full screen.
		 */
		override fun onFullScreenEnter(videoView:PlayerView) {
			val mediaViews = views
			val model = MediaViewList.findModel(mediaViews, videoView)
			if(model == null) {
				Logger.error("prvEnterFull(): model == null")
			} else {
				placeMediaView(model, videoView, true)
				val otherViewVisibility = if(videoView.isFullScreen) View.GONE else View.VISIBLE
				for (mediaEntry in mediaViews) {
					val view = mediaEntry.view
					if(view !== videoView) view.visibility = otherViewVisibility
				}

				val backgroundVisibility = if(videoView.isFullScreen) View.VISIBLE else View.GONE
				if(fullScreenBackground != null)
					fullScreenBackground.visibility = backgroundVisibility
				else
					Logger.error("prvEnterFull(): mVFullScreenBackground == null")
				if(videoView.isFullScreen) {
					val xml = activity
					val toolbarView = xml.titleLayout
					val pdfBottomView = xml.findViewById<View>(R.id.pdf_bottom)
					val hideToolBarTask: Runnable = HideToolBarTask(toolbarView, pdfBottomView)
					// BookCoverCache.check decides whether the hide task runs directly or is
					// posted through runOnUiThread.
					if(BookCoverCache.check("toolBarHide()"))
						hideToolBarTask.run()
					else
						xml.runOnUiThread(hideToolBarTask)
				}
			}
		}

		/**
		 * Pauses a different current player only if it is playing, then makes this view current
		 * and shows the paused icon.
		 */
		override fun onStop(videoView:PlayerView) {
			if(currentView is PlayerView && currentView !== videoView) {
				val curVideoView = currentView as PlayerView?
				if(curVideoView!!.isPlaying) curVideoView.pause()
			}
			currentView = videoView
			activity.setPlayIcon(false)
		}

		/**
		 * Pauses any other current player without checking whether it is playing, so only one
		 * player runs. Then this view becomes current and the icon shows playing.
		 */
		override fun onPlay(videoView:PlayerView) {
			if(currentView is PlayerView && currentView !== videoView) {
				val curVideoView = currentView as PlayerView
				curVideoView.pause()
			}
			currentView = videoView
			activity.setPlayIcon(true)
		}

	}

	/**
	 * Receives callbacks from the PDF view so the media overlay can follow it.
	 */
	inner class PdfLayoutHolder constructor() : PDFLayoutView.Holder {

		/**
		 * Scrolls the media frame to the layout's view offset on each draw, so overlays move with
		 * the pages. Exceptions are logged rather than thrown.
		 */
		override fun onDraw() {
			var pdfLayout:PDFLayout? = getPdfLayoutDual()
			if(pdfLayout != null) {
				try {
					val x = pdfLayout.vGetX()
					val y = pdfLayout.vGetY()
					mediaFrame.scrollTo(x, y)
				} catch(e: Exception) {
					Logger.error("prvPdfOnDraw(): e = " + e)
				}
			}
		}

		/**
		 * Re-runs placement for every item after a size change. In portrait, if the current player
		 * is playing on a page other than the current one, the reader jumps to that page.
		 */
		override fun onSizeChanged() {
			startProcessing()
			if(currentView is PlayerView) {
				if(activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					val curVideoView = currentView as PlayerView
					if(curVideoView.isPlaying) {
						val model = MediaViewList.findModel(views, curVideoView)
						if(model != null) {
							if(model.page != activity.curPage) {
								Logger.info("PrvPDFLayoutViewHolder.onSizeChanged(): model.getPage() != mPdfAct.getCurPageBase0()")
								Logger.info("PrvPDFLayoutViewHolder.onSizeChanged(): model.getPage() = ${model.page}")
								Logger.info("PrvPDFLayoutViewHolder.onSizeChanged(): mPdfAct.getCurPageBase0() = ${activity.curPage}")
								activity.gotoPage(model.page)
							}
						} else {
							Logger.error("PrvPDFLayoutViewHolder.onSizeChanged(): model == null")
						}
					}
				}
			}

		}
	}



	/**
	 * Items in every adapter are MediaItem, so the cast holds for each list.
	 */
	private inner class ItemClickListener constructor() : AdapterView.OnItemClickListener {
		override fun onItemClick(parent:AdapterView<*>, itemView:View, position:Int, id:Long) {
			val item = listView.adapter.getItem(position) as MediaItem
			// Auto Go to the page of the selected media item
			val page = item.page
			activity.gotoPage(page)
			// Pause current video play first
			if(currentView is PlayerView) {
				val videoView = currentView as PlayerView
				if(videoView.isPlaying) videoView.pause()
			}
			// Play
			try {
				val mediaView = MediaViewList.findView(views, item.src)
				if(mediaView is PlayerView) {
					// post defers the runnable to the view's message queue instead of running it
					// inside the click handler.
					mediaView.post(StartAnimationRunnable(mediaView))
					currentView = mediaView
				} else if(mediaView is YoutubePlayerView) {
					currentView = mediaView
				} else {
					// A plain web view or a missing view clears currentView, so no later player
					// switch tries to pause it.
					if(mediaView == null) Logger.error("mListView.onItemClick(): mediaView == null")
					currentView = null
				}
			} catch(e: Exception) {
				Logger.error("mListView.onItemClick(): e = " + e)
			}

			// The panel closes after every selection, even when no view was found.
			hide()
		}
	}

	/**
	 * Does nothing unless the media zip exists. The confirmation dialog cannot be dismissed
	 * without choosing a button.
	 */
	private inner class DeleteClickListener constructor() : View.OnClickListener {
		override fun onClick(view:View) {
			if(!hasStoredMedia()) return
			val builder = AlertDialog.Builder(this@MediaHelper.activity)
			activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			builder.setMessage(activity.getStringFormatted(R.string.delete_all_multimedia))
			builder.setCancelable(false)
			// On confirm, the extracted folder and the zip are deleted, every media view is
			// removed from the frame, the list is emptied and the profile is cleared, so a later
			// download loads it again.
			builder.setPositiveButton(activity.getStringFormatted(R.string.enter)) { _, _ ->
				FileUtils.deleteRecursively(File(storage.mediaFolderPath))
				FileUtils.deleteRecursively(File(storage.mediaZipPath))
				val mediaViews = this@MediaHelper.views
				val iterator = mediaViews.iterator()
				while(iterator.hasNext()) {
					val videoView = iterator.next().view
					mediaFrame.removeView(videoView)
				}
				mediaViews.clear()
				this@MediaHelper.profile = null
				this@MediaHelper.views.clear()
				hide()
			}
			builder.setNegativeButton(activity.getStringFormatted(R.string.cancel), null)
			builder.show()
		}
	}

	companion object {

		/**
		 * Shows the checked or unchecked state by swapping the button's background drawable.
		 */
		private fun setButtonChecked(mediaHelper:MediaHelper, button:Button, checked:Boolean) {
			if(checked) {
				button.setBackgroundResource(R.drawable.zzz_btn_botton_check)
			} else {
				button.setBackgroundResource(R.drawable.zzz_btn_botton)
			}

		}
	}


}
