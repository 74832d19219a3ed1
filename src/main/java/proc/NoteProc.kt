/*
 * Pairs a web view with a one-count latch and a note result, so one countDown from the script side
 * releases the waiting caller.
 */
package proc

import reader.web.UdnWebView
import reader.webjs.EpubJsItf
import java.util.concurrent.CountDownLatch

/**
 * One request for the selected text's note position: the page's script fills noteInfo through
 * EpubJsItf.onGetNoteInfo and counts the latch down, while the caller waits on the latch.
 */
class NoteProc(val webView: UdnWebView) {
    val latch = CountDownLatch(1)
    var noteInfo: EpubJsItf.NoteInfo? = EpubJsItf.NoteInfo()
}
