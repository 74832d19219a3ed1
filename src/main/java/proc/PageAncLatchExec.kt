/*
 * Pairs a web view with a one-count latch and a fresh anchor result, so a single countDown
 * releases the waiter.
 */
package proc

import reader.web.UdnWebView
import reader.webjs.PageAnc
import java.util.concurrent.CountDownLatch

/**
 * One request for the page anchor: the page's script fills pageAnc through
 * EpubJsItf.onGetPageAnc and counts the latch down, while EpubJsItf.reqPageAnc2 waits on it.
 */
class PageAncLatchExec(val webView: UdnWebView) {
    val latch = CountDownLatch(1)
    var pageAnc: PageAnc? = PageAnc()
}
