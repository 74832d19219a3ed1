/*
 * Shows one or two EPUB pages in two web views and handles pinch zoom, stepped double-tap zoom,
 * panning, page flings and taps over them. A PageLayout in curLayout holds the zoom scale, the
 * offset of the whole spread and the content, left and right page rects. onInitFixedTextLayouts
 * fills that layout, and it must run before any gesture has an effect. Touches pass through
 * TouchHandler to the scale and gesture listeners. These change curLayout, clamp it against the
 * shared baseRect and post prvDoScaleAndScroll, which moves and resizes the web views on the next
 * animation frame. A single tap is mapped back into page coordinates to find a mark, which runs a
 * script or opens a video view; otherwise the tap goes to the activity's tap-zone handler.
 */
package com.galmebex.readlib.reader.epub.web_view_cont

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.reader.epub.EpubPageComposer
import view.effects.ViewEffects
import geometry.Margins
import reader.epub.load.LoadEpubObserver
import app.util3.Logger
import app.point.FloatPoint
import app.text.TextBuilder
import app.book.ui.BookCoverCache
import app.book.ui.ConsoleLogChromeClient
import reader.web.ControlledVideoView
import reader.web.GestureBaseListener
import app.graphics.WidthHeight
import reader.web.UdnWebView
import reader.webjs.EpubJsItf
import java.io.File

/**
 * Of the members here, only isZoomed is marked as an override, and it belongs to
 * EpubAct.ContainerListener.
 */
class FlUdnWebViewContainer(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet), EpubAct.ContainerListener {
  companion object {
    /**
     * Shared by every instance: clampLayout uses it as the visible bounds, and
     * onInitFixedTextLayouts uses its size as the minimum web view size.
     */
    @JvmField
    val baseRect = BaseRect()
    @JvmField
    val viewSize = WidthHeight(0, 0)

    /**
     * Maps rects to views by reading direction: in right-to-left books webView2 is the left page
     * and webView1 the right, otherwise the reverse. A null rect leaves its view untouched. The
     * rects must already be in container coordinates. Size changes only when propSize is true,
     * which prvOnScale passes and onScroll does not, since panning keeps the size.
     */
    fun prvDoScaleAndScroll(container: FlUdnWebViewContainer, leftRectPage: Margins?, rightRectPage: Margins?, propSize: Boolean) {
      val epubCtl = container.epubCtl
      if (epubCtl == null) {
        Logger.error("prvDoScaleAndScroll(): mEpubCtl == null")
        return
      }

      val rightToLeft = epubCtl.bookInfo.isRightToLeft()
      var leftWebView = container.webView2
      var rightWebView = container.webView1
      if (!rightToLeft) {
        val tmp = leftWebView
        leftWebView = rightWebView
        rightWebView = tmp
      }

      if (leftRectPage != null) {
        leftWebView.x = leftRectPage.x
        leftWebView.y = leftRectPage.y
        if (propSize) {
          ViewEffects(leftWebView).setSize(leftRectPage.width.toInt(), leftRectPage.height.toInt())
        }
      }

      if (rightRectPage != null) {
        rightWebView.x = rightRectPage.x
        rightWebView.y = rightRectPage.y
        if (propSize) {
          ViewEffects(rightWebView).setSize(rightRectPage.width.toInt(), rightRectPage.height.toInt())
        }
      }
    }

    /**
     * Fixed chapters get no layer. Other chapters get a hardware layer and the activity's reflow
     * touch listener before the content is loaded with the composed base URL and CSS.
     */
    fun loadChapterInto(composer: EpubPageComposer, webView: UdnWebView, loadPara: ComposeLoadPara.LoadPara, cssCont: String) {
      val chapter = loadPara.chapter
      if (composer.bookInfo.isFixChapter(chapter)) {
        webView.setLayerType(View.LAYER_TYPE_NONE, null)
      } else {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.setOnTouchListenerReflow(composer.activity)
      }

      val baseUrl = composer.composeBaseUrl2(chapter)
      webView.load(LoadEpubObserver(composer, webView, chapter, loadPara.pageSpread), baseUrl, cssCont)
    }

    /**
     * Zoom targets for double tap; the first and last values match the 1.0 to 3.0 clamp in
     * prvOnScale.
     */
    val FONT_SIZE_STEPS = floatArrayOf(1.0f, 1.32f, 1.742f, 2.299f, 3.0f)
  }

  /**
   * Holds the start chapter; webView2 holds a second page, and its chapter is null when only one
   * page is shown.
   */
  val webView1: UdnWebView
  val webView2: UdnWebView
  var epubCtl: EpubPageComposer? = null
  var scalePivot: ScalePivot? = null
  /**
   * Set by the caller before onInitFixedTextLayouts; curLayout is the independent working copy
   * that gestures change, and both are null after reset.
   */
  var initLayout: PageLayout? = null
  var curLayout: PageLayout? = null
  /**
   * Direction of the last scale change, which decides whether a double tap steps up or down; it
   * starts true, so the first double tap zooms in.
   */
  var lastScaleUp = true

  init {

    // Each web view gets a back reference to this container. Being added first, webView1 is drawn
    // beneath webView2.
    webView1 = UdnWebView(getContext())
    webView1.flCont = this

    webView2 = UdnWebView(getContext())
    webView2.flCont = this

    prvSetupWebView(webView1)
    prvSetupWebView(webView2)

    setBackgroundColor(Color.TRANSPARENT)
  }

  fun getStartChapter(): Int? {
    return webView1.chapter
  }

  /**
   * Falls back to webView1's chapter, so a single-page display gives the same start and end
   * chapter.
   */
  fun getEndChapter(): Int? {
    var chapter = webView2.chapter
    if (chapter == null) {
      chapter = webView1.chapter
    }
    return chapter
  }

  fun getCurFactor(): Float {
    // Before any layout exists the factor is 1.0, and isZoomed below is false.
    return if (curLayout == null) 1.0f else curLayout!!.scale
  }

  override fun isZoomed(): Boolean {
    return curLayout != null && curLayout!!.scale > 1.0f
  }

  /**
   * webView1 must hold a chapter and be loaded; webView2 counts only when it holds a chapter.
   */
  fun checkLoaded(): Boolean {
    if (webView1.chapter == null) {
      Logger.warn("FlUdnWebViewContainer.checkLoaded(): mWebView1.getChapter() == null")
      return false
    }

    if (!webView1.checkLoaded2()) {
      return false
    }

    if (webView2.chapter == null) {
      return true
    }

    return webView2.checkLoaded2()
  }

  fun isChapterDisplayed(chapter: Int): Boolean {
    if (webView1.chapter != null && webView1.chapter == chapter) {
      return true
    }

    return if (webView2.chapter != null && webView2.chapter == chapter) {
      true
    } else false

  }

  fun isFixedLayout(): Boolean {
    // Judged from webView1 alone.
    return webView1.isFix2()
  }

  /**
   * After this, gesture handlers that need curLayout only log an error until
   * onInitFixedTextLayouts runs again.
   */
  fun reset() {
    initLayout = null
    curLayout = null
    webView1.reset()
    webView2.reset()
  }

  /**
   * Only webView1 may report. Each size is raised to at least the baseRect size: a reported 600 by
   * 800 page with a 1080 by 1920 baseRect becomes 1080 by 1920. curLayout then receives a deep
   * copy, so zooming never alters initLayout.
   */
  fun onInitFixedTextLayouts(webView: UdnWebView, width: Int, height: Int) {
    if (webView !== webView1) {
      Logger.error("onInitFixedTextLayouts(): webView != mWebView1")
      return
    }

    if (epubCtl == null) {
      Logger.error("onInitFixedTextLayouts(): mEpubCtl == null")
      return
    }

    if (initLayout == null) {
      Logger.error("onInitFixedTextLayouts(): mInitLayout == null")
      return
    }

    val displayW = Math.max(width, baseRect.width.toInt())
    val displayH = Math.max(height, baseRect.height.toInt())
    layoutInitWebViews(epubCtl!!, initLayout!!, displayW, displayH)

    curLayout = PageLayout()
    PageLayout.copyLayout(curLayout!!, initLayout!!)
  }

  fun setJsInterfaces(composer: EpubPageComposer) {
    webView1.jsInterface = EpubJsItf(composer, webView1)
    webView2.jsInterface = EpubJsItf(composer, webView2)
  }

  /**
   * Centers vertically: a container 1000 tall and a page 800 tall give y = 100. A page taller than
   * the container gets y = 0 and logs an error.
   */
  fun calInitWebViewY(height: Int): Float {
    val y = getHeight().toFloat() - height.toFloat()
    var ans: Float
    if (y < 0.0f) {
      Logger.error("prvCalInitWebViewY(): y < 0")
      Logger.error("prvCalInitWebViewY(): y = $y")
      ans = 0.0f
    } else {
      ans = y / 2.0f
    }
    return ans
  }

  @SuppressLint("SetJavaScriptEnabled")
  fun prvSetupWebView(webView: UdnWebView) {
    var settings: WebSettings = webView.settings
    settings.javaScriptEnabled = true
    settings.builtInZoomControls = true
    settings.displayZoomControls = false
    settings.cacheMode = WebSettings.LOAD_NO_CACHE
    settings.allowFileAccess = true
    settings.allowFileAccessFromFileURLs = false

    webView.overScrollMode = View.OVER_SCROLL_NEVER
    webView.isHorizontalScrollBarEnabled = false
    webView.isVerticalScrollBarEnabled = false
    webView.isLongClickable = false
    webView.isFocusableInTouchMode = true

    webView.setWebChromeClient(ConsoleLogChromeClient())

    // Every link navigation in this view is routed to UrlInterceptClient.
    webView.setWebViewClient(UrlInterceptClient(webView))
    addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
  }

  /**
   * Puts the page's right edge on the container's center: a width of 1000 and a page 400 wide give
   * x = 100. Returns the rect in container coordinates.
   */
  fun placeWebViewLeftOfCenter(webView: UdnWebView, width: Int, height: Int): Margins {
    var v_this = this

    webView.visibility = View.VISIBLE
    ViewEffects(webView).setSize(width, height)

    val x = v_this.getWidth() / 2.0f - width.toFloat()
    val y = v_this.calInitWebViewY(height)
    webView.x = x
    webView.y = y
    return Margins(
      x,
      y,
      width.toFloat(),
      height.toFloat()
    )
  }

  /**
   * Puts the page's left edge on the container's center: a width of 1000 gives x = 500 for any
   * page width.
   */
  fun placeWebViewRightOfCenter(webView: UdnWebView, width: Int, height: Int): Margins {
    var v_this = this

    webView.visibility = View.VISIBLE
    ViewEffects(webView).setSize(width, height)

    val x = v_this.getWidth() / 2.0f
    val y = v_this.calInitWebViewY(height)
    webView.x = x
    webView.y = y
    return Margins(x, y,
      width.toFloat(),
      height.toFloat()
    )
  }

  /**
   * Needs scalePivot from prvOnScaleBegin. The direction is recorded before clamping, so pinching
   * past 3.0 still counts as zooming up. The new layout is built on a copy and copied back in one
   * step. Example: at scale 1.0 with layout width 1000, pivot.x 0.5 and factor 2, factorDiff is 2,
   * the pivot point moves from 500 to 1000, so dx = 500. Everything doubles and the layout shifts
   * by -500, keeping the pivot under the finger before clamping.
   */
  fun prvOnScale(factor: Float) {
    var v_this = this

    if (v_this.scalePivot == null) {
      Logger.error("prvOnScale(): mScalePivot == null")
      return
    }

    if (v_this.curLayout == null) {
      Logger.error("prvOnScale(): mCurLayout == null")
      return
    }

    if (v_this.curLayout!!.scale == factor) {
      return
    }

    lastScaleUp = factor > v_this.curLayout!!.scale

    // Clamping can return the current scale, for example pinching further out at 1.0, in which
    // case nothing changes.
    val newFactor = factor.coerceIn(1.0f, 3.0f)
    if (newFactor == v_this.curLayout!!.scale) {
      return
    }

    val factorDiff = newFactor / v_this.curLayout!!.scale
    val v_newScrollPointAfterScaleOnCurLayout_ = FloatPoint()
    v_newScrollPointAfterScaleOnCurLayout_.x = v_this.curLayout!!.width * v_this.scalePivot!!.x
    v_newScrollPointAfterScaleOnCurLayout_.y = v_this.curLayout!!.height * v_this.scalePivot!!.y
    val scaledPoint = v_newScrollPointAfterScaleOnCurLayout_.multiply(factorDiff)
    val dx = scaledPoint.x.toFloat() - v_newScrollPointAfterScaleOnCurLayout_.x.toFloat()
    val dy = scaledPoint.y.toFloat() - v_newScrollPointAfterScaleOnCurLayout_.y.toFloat()

    val v_newLayout_ = PageLayout()
    PageLayout.copyLayout(v_newLayout_, v_this.curLayout!!)
    v_newLayout_.scale = v_this.curLayout!!.scale * factorDiff
    v_newLayout_.size.scale(factorDiff)
    v_newLayout_.contentRect.position.scale(factorDiff)
    v_newLayout_.contentRect.size.scale(factorDiff)
    val svrcLeft1 = v_newLayout_.leftRect
    if (svrcLeft1 != null) {
      svrcLeft1.position.scale(factorDiff)
      svrcLeft1.size.scale(factorDiff)
    }

    val svrcRight1 = v_newLayout_.rightRect
    if (svrcRight1 != null) {
      svrcRight1.position.scale(factorDiff)
      svrcRight1.size.scale(factorDiff)
    }

    v_newLayout_.translate(-dx, -dy)
    PageLayout.clampLayout(v_newLayout_)
    PageLayout.copyLayout(v_this.curLayout!!, v_newLayout_)

    val layout = v_this.curLayout!!
    // Page rects are layout-relative, so they are shifted by the layout offset into container
    // coordinates before the views are moved.
    val svrcLeft2 = layout.leftRect?.let { layout.shiftedRect(it) }
    val svrcRight2 = layout.rightRect?.let { layout.shiftedRect(it) }

    v_this.postOnAnimation(Runnable { prvDoScaleAndScroll(v_this, svrcLeft2, svrcRight2, true) })
  }

  fun prvOnScaleBegin(focusX: Float, focusY: Float) {
    if (curLayout == null) {
      Logger.error("prvOnScaleBegin(): mCurLayout == null")
      return
    }

    // The focus is made relative to the layout offset. A zero layout width or height gives an
    // infinite or NaN pivot. Example: focus 300, layout x -100 and width 800 give a pivot x of
    // 0.5.
    val dx = focusX - curLayout!!.x
    val dy = focusY - curLayout!!.y
    // Pivot as a fraction of the current layout size.
    val pivotX = (dx) / curLayout!!.width
    val pivotY = (dy) / curLayout!!.height
    scalePivot = ScalePivot(pivotX, pivotY)
  }

  /**
   * Sizes webView1 and centers it when it is smaller than the container, otherwise places it at 0.
   * The layout's own offset is left unchanged.
   */
  fun layoutInitWebViews(composer: EpubPageComposer, layout: PageLayout, width: Int, height: Int) {
    var v_this = this

    val windowW = v_this.getWidth().toFloat()
    val windowH = v_this.getHeight().toFloat()

    ViewEffects(v_this.webView1).setSize(width, height)
    val wvW = width.toFloat()
    val wvH = height.toFloat()

    var webViewX = 0.0f
    if (windowW - wvW > 0.0f) {
      webViewX = (windowW - wvW) / 2.0f
    }
    var webViewY = 0.0f
    if (windowH - wvH > 0.0f) {
      webViewY = (windowH - wvH) / 2.0f
    }
    v_this.webView1.x = webViewX
    v_this.webView1.y = webViewY
    val svrcUnshifted = Margins(webViewX, webViewY, wvW, wvH)

    // The single page is stored as the right rect for right-to-left books and as the left rect
    // otherwise. The tap hit test and prvDoScaleAndScroll then both map it back to webView1.
    val rightToLeft = composer.bookInfo.isRightToLeft()
    layout.contentRect.copyFrom(svrcUnshifted)
    if (rightToLeft) {
      layout.leftRect = null
      layout.rightRect = Margins(svrcUnshifted)
    } else {
      layout.leftRect = Margins(svrcUnshifted)
      layout.rightRect = null
    }
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    // For fixed layouts every touch is taken from the web views and handled by the container.
    return isFixedLayout()
  }

  /**
   * Fractions of the layout width and height, between 0 and 1 when the focus lies inside the
   * layout. While it is non-null a scale is in progress, and onScroll does not pan.
   */
  class ScalePivot(val x: Float, val y: Float) {

    override fun toString(): String {
      return TextBuilder.arrayToString(x, y)
    }
  }

  /**
   * The inherited rect is the offset and size of the whole zoomed spread. contentRect and the page
   * rects are relative to that offset and scale with it.
   */
  class PageLayout : Margins {
    var leftRect: Margins? = null
    var rightRect: Margins? = null
    var scale = 1.0f
    val contentRect = Margins()

    constructor() : super()

    constructor(base: BaseRect) : super(base)

    /**
     * Adds the layout offset and keeps the size, converting a layout-relative rect into container
     * coordinates.
     */
    fun shiftedRect(svrcBase: Margins): Margins {
      val ans = Margins()
      ans.x = svrcBase.x + x
      ans.y = svrcBase.y + y
      ans.width = svrcBase.width
      ans.height = svrcBase.height
      return ans
    }

    fun translate(dx: Float, dy: Float) {
      position.x = (position.x.toFloat() + dx)
      position.y = (position.y.toFloat() + dy)
    }

    override fun toString(): String {
      return TextBuilder.arrayToString(scale, super.toString(),
        leftRect,
        rightRect,
        contentRect)
    }

    companion object {
      /**
       * Page rects are copied into new Margins, so target and source never share them; a null rect
       * stays null.
       */
      fun copyLayout(target: PageLayout, source: PageLayout) {
        target.copyFrom(source)
        target.scale = source.scale
        target.contentRect.copyFrom(source.contentRect)

        target.leftRect = source.leftRect?.let { Margins(it) }
        target.rightRect = source.rightRect?.let { Margins(it) }
      }

      // Keeps the shifted content inside the base rect, or centers it when it is smaller.
      fun clampLayout(layout: PageLayout) {
        // Example with a baseRect 1080 wide: content 600 wide at shifted x 100 gives dx = 240 -
        // 100 = 140, which centers it. Content 1200 wide at x 50 gives dx = -50. Content at x -400
        // has its right edge at 800, which gives dx = 280. Both axes are computed from the
        // position before any shift, and each axis is handled on its own.
        val svrcContentShifted = Margins()
        svrcContentShifted.x = layout.contentRect.x + layout.x
        svrcContentShifted.y = layout.contentRect.y + layout.y
        svrcContentShifted.width = layout.contentRect.width
        svrcContentShifted.height = layout.contentRect.height

        var dx = 0.0f
        if (svrcContentShifted.width >= baseRect.width) {
          if (svrcContentShifted.x > 0.0f) {
            dx = -svrcContentShifted.x
          } else {
            val right = svrcContentShifted.x + svrcContentShifted.width
            val limit = baseRect.x + baseRect.width
            if (right < limit) {
              dx = limit - right
            }
          }
        } else {
          dx = (baseRect.width - svrcContentShifted.width) / 2.0f - svrcContentShifted.x
        }

        if (dx != 0.0f) {
          layout.translate(dx, 0.0f)
        }

        var dy = 0.0f
        if (svrcContentShifted.height >= baseRect.height) {
          if (svrcContentShifted.y > 0.0f) {
            dy = -svrcContentShifted.y
          } else {
            val bottom = svrcContentShifted.y + svrcContentShifted.height
            val limit = baseRect.y + baseRect.height
            if (bottom < limit) {
              dy = limit - bottom
            }
          }
        } else {
          dy = (baseRect.height - svrcContentShifted.height) / 2.0f - svrcContentShifted.y
        }

        if (dy != 0.0f) {
          layout.translate(0.0f, dy)
        }
      }
    }
  }

  // kind: 0 = no web view hit, 1 = left web view, 2 = right web view.
  class HitResult constructor(val kind: Int) {

    /**
     * Tap position inside the hit page, divided by the scale to give unzoomed page coordinates; it
     * stays at zero when kind is 0.
     */
    val point = FloatPoint()

    override fun toString(): String {
      return TextBuilder.arrayToString(kind, point)
    }
  }

  class BaseRect : Margins()

  /**
   * Every event goes to the scale detector first. While a pinch is in progress, the gesture
   * detector sees nothing. The ACTION_UP that ends a pan is consumed there and never reaches the
   * gesture detector. All events are reported as handled.
   */
  inner class TouchHandler(act: EpubAct) : View.OnTouchListener {

    val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(act, ScaleListener())
    val gestureListener: GestureListener = GestureListener()
    val gestureDetector: GestureDetector = GestureDetector(act, gestureListener)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, e: MotionEvent): Boolean {
      scaleDetector.onTouchEvent(e)
      if (scaleDetector.isInProgress) {
        return true
      }

      val listener = gestureListener
      if (listener.scrolled && e.action == MotionEvent.ACTION_UP) {
        listener.scrolled = false
        return true
      }

      gestureDetector.onTouchEvent(e)
      return true
    }

  }

  inner class GestureListener: GestureBaseListener() {
    /**
     * Set by a pan in onScroll and cleared by TouchHandler on the following ACTION_UP.
     */
    var scrolled = false

    /**
     * Moving down picks the largest step more than 0.03 below the current scale, so 2.299 goes to
     * 1.742; at 1.0 none qualifies and 1.32 is chosen. Moving up picks the first step more than
     * 0.03 above, so 1.0 goes to 1.32; at 3.0 it falls back to 2.299. Because prvOnScale updates
     * lastScaleUp, repeated double taps climb to 3.0 and then descend to 1.0.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
      var toFactor = 0.0f
      if (curLayout == null) {
        Logger.error("nextExpDblClickScale(): mCurLayout == null")
        toFactor = 1.0f
      } else {
        val curFactor = curLayout!!.scale
        if (!lastScaleUp) {
          // Step down to the next smaller factor.
          var i = FONT_SIZE_STEPS.size - 1
          while (i >= 0) {
            val val_ = FONT_SIZE_STEPS[i]
            if (curFactor - val_ > 0.03f) {
              toFactor = FONT_SIZE_STEPS[i]
              break
            }

            i--
          }

          if (i < 0) {
            toFactor = FONT_SIZE_STEPS[1]
          }
        } else {
          // Step up to the next larger factor.
          var found = false
          if (curFactor < FONT_SIZE_STEPS[FONT_SIZE_STEPS.size - 1]) {
            for (i in 1 until FONT_SIZE_STEPS.size) {
              val val_ = FONT_SIZE_STEPS[i]
              if (val_ - curFactor > 0.03f) {
                toFactor = FONT_SIZE_STEPS[i]
                found = true
                break
              }
            }
          }

          if (!found) {
            toFactor = FONT_SIZE_STEPS[FONT_SIZE_STEPS.size - 2]
          }
        }
      }

      val x = e.x
      val y = e.y
      // The zoom is applied only when BookCoverCache.check returns true. The pivot is cleared
      // right after, so panning is not blocked.
      if (BookCoverCache.check("prvReqDblClickScale()")) {
        prvOnScaleBegin(x, y)
        prvOnScale(toFactor)
        scalePivot = null
      }

      return true
    }

    /**
     * Page turns happen only when unzoomed: direction 0 turns forward and 1 turns back. Any other
     * direction, or any zoomed state, returns false.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
      if (curLayout == null) {
        Logger.error("onFling(): mCurLayout == null")
        return true
      }

      if (curLayout!!.scale > 1.0f) {
        return false
      }

      when (GestureBaseListener.getDirection(e1, e2, velocityX, velocityY)) {
        0 -> if(epubCtl != null) epubCtl?.activity?.pageForward(true)
        1 -> if(epubCtl != null) epubCtl?.activity?.pageBack(true)
        else -> return false
      }
      return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
      if (curLayout == null) {
        Logger.error("PrvOnGestListenerFix.onScroll(): mCurLayout == null")
        return true
      }

      // Pans only when zoomed and no pinch is active. distanceX and distanceY are the previous
      // position minus the current one, so they are negated. The views are moved without resizing.
      if (curLayout!!.scale > 1.0f && scalePivot == null) {
        scrolled = true
        curLayout!!.translate(-distanceX, -distanceY)
        PageLayout.clampLayout(curLayout!!)
        val layout = curLayout!!
        val svrcLeft = layout.leftRect?.let { layout.shiftedRect(it) }
        val svrcRight = layout.rightRect?.let { layout.shiftedRect(it) }
        postOnAnimation(Runnable { prvDoScaleAndScroll(this@FlUdnWebViewContainer, svrcLeft, svrcRight, false) })
        return true
      }

      return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      val x = e.x
      val y = e.y
      var anyTypeOfClick = false
      run l@ {
        val layout = curLayout
        if (layout == null) {
          Logger.error("PrvOnGestListenerFix.prvCheckHitWebView(): mCurLayout == null")
          return@l
        }

        val ctl = epubCtl
        if (ctl == null) {
          Logger.error("PrvOnGestListenerFix.prvCheckHitWebView(): mEpubCtl == null")
          return@l
        }

        // Hit test: the tap is made layout-relative, checked against contentRect, then matched to
        // a page rect by x alone. Example: layout x -200 and tap x 300 give contX 500; with
        // leftRect x 100 and scale 2, point.x is 200.
        val contX = x - layout.x
        val contY = y - layout.y
        val content = layout.contentRect
        val hit: HitResult
        if (contX < content.x || contX > content.x + content.width || contY < content.y || contY > content.y + content.height) {
          hit = HitResult(0)
        } else {
          val leftRect = layout.leftRect
          val rightRect = layout.rightRect
          var rectX = 0.0f
          var rectY = 0.0f
          if (leftRect != null && contX >= leftRect.x && contX <= leftRect.x + leftRect.width) {
            hit = HitResult(1)
            rectX = leftRect.x
            rectY = leftRect.y
          } else if (rightRect != null && contX >= rightRect.x && contX <= rightRect.x + rightRect.width) {
            hit = HitResult(2)
            rectX = rightRect.x
            rectY = rightRect.y
          } else {
            Logger.error("checkHit(): Can not decide click on which WebView.")
            Logger.error("checkHit(): x = $x")
            Logger.error("checkHit(): y = $y")
            Logger.error("checkHit(): contX = $contX")
            Logger.error("checkHit(): contY = $contY")
            Logger.error("checkHit(): mLeftWebViewRect = ${layout.leftRect}")
            Logger.error("checkHit(): mRightWebViewRect = ${layout.rightRect}")
            hit = HitResult(0)
          }

          if (hit.kind != 0) {
            val scale = layout.scale
            hit.point.x = ((contX - rectX) / scale)
            hit.point.y = ((contY - rectY) / scale)
          }
        }

        val rightToLeft = ctl.bookInfo.isRightToLeft()
        // Uses the same direction-based mapping of pages to views as prvDoScaleAndScroll.
        var leftWebView = webView2
        var rightWebView = webView1
        if (!rightToLeft) {
          val tmp = leftWebView
          leftWebView = rightWebView
          rightWebView = tmp
        }
        // A miss leaves the block with anyTypeOfClick false, so the tap falls through to
        // onTapZone.
        val v_webView_returnIn__Null__ignored: UdnWebView = when (hit.kind) {
          1 -> leftWebView
          2 -> rightWebView
          else -> return@l
        }

        // First element whose bounds (with vertical padding) contain the hit point.
        val hitX = hit.point.x.toFloat()
        val hitY = hit.point.y.toFloat()
        var hitInfo: UdnWebView.MarkItem? = null
        // Marks are taken in list order, so where marks overlap, the earliest one wins.
        for (candidate in v_webView_returnIn__Null__ignored.marks) {
          if (hitX >= candidate.x && hitX <= candidate.x + candidate.width
            && hitY >= candidate.y - candidate.expand
            && hitY <= candidate.y + candidate.height + candidate.expand) {
            hitInfo = candidate
            break
          }
        }
        val info = hitInfo ?: return@l

        // A highlight runs simuClickElemA with the mark's text in the page; a plain mark does the
        // same with simuClickElemSvgA.
        if (info is UdnWebView.HighlightMark) {
          val formatStr: String = "simuClickElemA('%s')"
          val param = info.text
          val command = TextBuilder.format(formatStr, param)
          v_webView_returnIn__Null__ignored.evaluateJavascript(command, null)
          anyTypeOfClick = true
        } else if (info is UdnWebView.NoteMark) {
          var jsPath = info.noteText
          var path = ctl.convertJsPathToJavaPath2(jsPath)
          // A path that cannot be converted, or a file that does not exist, ends the block without
          // a click, so the tap still reaches onTapZone.
          if (path == null) {
            Logger.error("PrvOnGestListenerFix.prvCheckHitImgForAudio(): path == null")
            return@l
          }

          var file = File(path)
          if (!file.exists()) {
            Logger.error("PrvOnGestListenerFix.prvCheckHitImgForAudio(): !file.exists()")
            Logger.error("PrvOnGestListenerFix.prvCheckHitImgForAudio(): info.getAudioSrc() = " + jsPath)
            Logger.error("PrvOnGestListenerFix.prvCheckHitImgForAudio(): file = " + file.absolutePath)
            return@l
          }

          val act = ctl.activity
          val holder = act.videoHolder
          // Tapping the note that is already playing reshows its dialog. Any other note pauses the
          // old player and drops it before a new one is made.
          if (holder != null) {
            if (path == holder.player.path) {
              holder.dialog.show()
              anyTypeOfClick = true
              return@l
            }

            holder.player.pause()
            act.videoHolder = null
          }

          val videoViewId = View.generateViewId()
          val video = ControlledVideoView(act)
          video.setListener(act.VideoListener(videoViewId))
          video.setVideoPath(path)
          val cond = act.getDimenPixelSize(R.dimen.size_36)
          // The view is sized from the size_36 dimension and placed at twice that height above the
          // container's top. The media controller is set in a posted runnable, which runs once the
          // view is attached.
          addView(video, cond, cond)
          video.y = (cond * -2).toFloat()
          video.post(SetMediaControllerRunnable(ctl, video, videoViewId))

          anyTypeOfClick = true
        } else if (info is UdnWebView.PlainMark) {
          val formatStr = "simuClickElemSvgA('%s')"
          val param = info.text
          val command = TextBuilder.format(formatStr, param)
          v_webView_returnIn__Null__ignored.evaluateJavascript(command, null)
          anyTypeOfClick = true
        } else {
          Logger.error("PrvOnGestListenerFix.prvCheckHitWebView(): Unexpected info.")
          Logger.error("PrvOnGestListenerFix.prvCheckHitWebView(): info = $info")
        }

      }
      // A handled mark consumes the tap; otherwise the tap's x position goes to the activity's
      // tap-zone handler.
      if (anyTypeOfClick) {
        return true
      }

      if (epubCtl != null) {
        epubCtl?.activity?.onTapZone(this@FlUdnWebViewContainer, e.x)
      } else {
        Logger.error("PrvOnGestListenerFix.onSingleTapConfirmed(): mEpubAct == null")
      }

      return true
    }

  }

  inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
      if (curLayout == null) {
        Logger.error("onScale(): mCurLayout == null")
        return true
      }

      // The detector's factor is relative to the previous event, so it multiplies the current
      // scale.
      val newFactor = curLayout!!.scale * detector.scaleFactor
      prvOnScale(newFactor)
      return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
      val focusX = detector.focusX
      val focusY = detector.focusY
      prvOnScaleBegin(focusX, focusY)
      return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
      // Clearing the pivot ends the scale and lets onScroll pan again.
      scalePivot = null
    }
  }

  /**
   * Both overloads consume every navigation, so the web view never loads a link itself; the URL
   * goes to the activity instead. A view that is not fixed only logs an error and still forwards
   * the URL. A request with no URL returns false and is left to the web view.
   */
  inner class UrlInterceptClient(val webView: UdnWebView) : WebViewClient() {

    fun prvShouldOverrideUrlLoading(url: String) {
      if (!webView.isFix2()) {
        Logger.error("prvShouldOverrideUrlLoading(): !mWebView.isFix()")
        Logger.error("prvShouldOverrideUrlLoading(): url = $url")
      }

      val ctl = epubCtl
      if (ctl == null) {
        Logger.error("prvShouldOverrideUrlLoading(): mEpubCtl == null")
        return
      }

      ctl.activity.onUrlOverride(webView, null, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
      val uri = request.url
      if (uri == null) return false
      val url = uri.toString()
      prvShouldOverrideUrlLoading(url)
      return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      prvShouldOverrideUrlLoading(url)
      return true
    }

  }

}
