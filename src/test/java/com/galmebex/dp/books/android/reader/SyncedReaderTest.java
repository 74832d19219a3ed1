/*
 * Checks reading sync of an owned EPUB against a local server: the reading place downloaded and
 * uploaded, and underlines, highlights, notes and bookmarks made, listed, opened and deleted.
 * Before each test the member's shelf book is downloaded; open builds the reader from the intent
 * Licensed.openEpub records, and laidOut waits for the first chapter and answers the pagination of
 * all three chapters. Script calls are read from the web view's shadow (js, args) and answered
 * through its recorded callback (answer), while answers the script would send from its own thread
 * come from helper threads that wait with waitFor. onServer and deletedOnServer read the server's
 * records as another device.
 */
package com.galmebex.dp.books.android.reader;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.frames;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galmebex.dp.books.android.Licensed;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.setting.SettingAct2c;
import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.v3.sync.SyncUtil;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.shelf.ShelfBookItem;
import app.sync.SyncBookmarkEpub;
import app.sync.SyncBookmarkList;
import cloud.CloudSyncResult;
import cloudlist.SyncItem;
import progress.RatioProgressModel;
import reader.epub.load.CalPagesObserver;
import reader.web.UdnWebView;
import reader.webjs.EpubJsItf;
import sync.note.EpubNoteSyncItem;
import sync.note.EpubNoteSyncList;

/**
 * An owned EPUB read behind the licence (the member's shelf book downloaded and opened as ActivityHolder does once a
 * licence is granted, see Licensed) with reading sync against the local server: the reading place comes from and goes
 * to the server; underlines, highlights, notes and bookmarks are made, listed in the reader menu's tabs, opened from
 * there and deleted. Robolectric's WebView runs no script: where the page's script would answer, the test calls the
 * reader's bridge (EpubJsItf, or the callback of the evaluated script) as the script does.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncedReaderTest {

    /**
     * A method rule gives every test a fresh server, so places and marks uploaded by one test are
     * gone in the next.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private MainAct2c main;
    private ShelfBookItem book;

    @Before
    public void downloadTheBook() throws Exception {
        // main and book are set here before every test and read by the helpers below.
        main = Licensed.shelfOf("reader01", "secret01");
        book = Licensed.download(main, R.id.llBook, "The Silent Harbor");
    }

    @Test
    public void aSyncedBookOpensWhereAnotherDeviceLeftIt() throws Exception {
        // Another device (the app elsewhere) saved its place: the third chapter's second page.
        final RatioProgressModel there = new RatioProgressModel(itemsId());
        there.setChapter(2);
        there.setPage(1);
        there.timestamp = System.currentTimeMillis();
        // "s" is the record type of the reading place, the same type onServer("s") reads back.
        assertTrue(SyncUtil.requestSync("another device", main.app, main.app.getEnjoyUser(), there, "s").isSuccess());

        // open has already laid the reader out; the current web view is polled until it holds a
        // chapter.
        final UdnWebView page = open().get().flContCur.getWebView1();
        runUntil(() -> page.getChapter() != null);
        assertEquals(Integer.valueOf(2), page.getChapter());
        // The start position reaches the page as the script variable mStartPara, so page 1 appears
        // in the loaded HTML.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("mStartPara = 'page=1';"));
    }

    @Test
    public void thePlaceReadHereReachesTheServerOnlyWhileSyncIsOn() throws Exception {
        // The first flip turns sync off, as the assertions below bear out: pausing saves the place
        // locally and uploads nothing.
        flipSyncSwitch();
        final ActivityController<EpubAct> controller = open();
        final EpubAct reader = laidOut(controller.get());
        // One page forward: from page 0 to page 1 of the first chapter.
        reader.pageForward(true);
        controller.pause();
        // The place is still recorded locally: page 1.
        assertEquals(1, reader.syncCtl.createProgress(main.app, reader.syncCtl.bookFile).getPage());
        Thread.sleep(500); // time for an upload that must not run
        assertNull(onServer("s").data.getItem());

        // The second flip turns sync back on; resuming and pausing again saves the place once
        // more, and this time it reaches the server.
        flipSyncSwitch();
        controller.resume().pause();
        runUntil(() -> onServer("s").data.getItem() != null);
        final RatioProgressModel there = new RatioProgressModel(itemsId());
        // The server's answer is parsed into a model so chapter and page compare directly: chapter
        // 0, page 1.
        there.parseSelResult(onServer("s"));
        assertEquals(0, there.getChapter());
        assertEquals(1, there.getPage());
    }

    @Test
    public void underlinesAndHighlightsAreMadeListedOpenedAndDeleted() throws Exception {
        final EpubAct reader = laidOut(open().get());
        // Arguments: the selection-menu action, the mark type the script uses, its draw function,
        // the reader menu's tab and the record type on the server.
        mark(reader, R.id.epub_underline, "line", "drawLine", R.id.rtLine, "l");
        mark(reader, R.id.epub_highlighter, "light", "drawLight", R.id.rtLight, "p");
    }

    /** A selection marked (type line or light), drawn, uploaded, listed in its tab, opened and deleted from there. */
    private void mark(EpubAct reader, int action, String type, String draw, int tab, String syncType) throws Exception {
        final UdnWebView page = reader.flContCur.getWebView1();
        final EpubJsItf script = page.getJsInterface();
        select(page, action);
        // Choosing the action asks the page's script to turn the selection into a mark of this
        // type.
        assertEquals("selToMark('" + type + "', true);", js(page));
        final String id = script.reqTempSyncMarkLocalId(type);
        // As the script would, the test asks for a local id, then reports the mark: element "p1",
        // offsets 2 to 14, its text and its position.
        script.completeTempSyncMark(0, type, id, "p1", 2, 14, "fishing town", "{\"page\":0,\"x\":12,\"y\":40}");
        // The draw call carries a token as its fifth argument; args splits it out so the expected
        // call can be built and the answer can echo it back.
        final String[] drawn = args(js(page));
        assertEquals(draw + "(\"p1\", 2, 14, \"" + id + "\", " + drawn[4] + ")", js(page));
        answer(page, "{\"success\":true,\"token\":" + drawn[4] + "}");
        final SyncItem made = type.equals("line") ? reader.syncCtl.lines.findById(id) : reader.syncCtl.lights.findById(id);
        // sid stays empty until the server has stored the mark and replied.
        runUntil(() -> !made.sid.isEmpty());

        menuRow(reader, tab, "fishing town").performClick();
        // Opening the row reloads the page at the mark, whose element and start offset 2 travel in
        // elemIdInfo.
        runUntil(() -> shown(page).contains("elemIdInfo={\"elemId\":\"p1\",\"offset\":2}"));
        delete(menuRow(reader, tab, "fishing town"));
        // Deleting asks the page to remove the span by the mark's local id, answered below as the
        // script would; the server then flags the record deleted under its type.
        assertEquals("removeSpan('" + id + "')", js(page));
        answer(page, "{}");
        runUntil(() -> deletedOnServer(syncType, made.sid));
    }

    @Test
    public void aNoteIsWrittenListedOpenedSharedAndDeleted() throws Exception {
        final EpubAct reader = laidOut(open().get());
        final UdnWebView page = reader.flContCur.getWebView1();
        final EpubJsItf script = page.getJsInterface();
        // While the reader waits, the page's script answers the selected text, then the note's place.
        final Thread answers = new Thread(() -> {
            // selTextLatch appears only once the reader is waiting for the text, so the thread
            // answers after the reader has asked.
            waitFor(() -> UdnWebView.selTextLatch != null);
            script.onGetSelText("lighthouse keeper");
            waitFor(() -> script.getNoteProc() != null);
            // The note's place: chapter 0, element "p1", offsets 27 to 44.
            script.onGetNoteInfo(0, "p1", 27, 44, "lighthouse keeper");
        });
        answers.start();
        // select returns only after both answers have come; join then makes sure the helper thread
        // is done before the editor is read.
        select(page, R.id.epub_note);
        answers.join();
        final Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etNoteText)).setText("Who keeps the light?");
        editor.findViewById(R.id.btnNoteSave).performClick();
        // The saved note is the first of chapter 0's notes; its locId names it in the page's
        // script calls.
        final EpubNoteSyncItem note = ((EpubNoteSyncList) reader.syncCtl.notes).getNotesByChapter(0).get(0);
        assertEquals("createNote('" + note.locId + "', 27, 44, 'p1', false);", js(page));
        answer(page, "{\"success\":true}");
        runUntil(() -> !note.sid.isEmpty());

        menuRow(reader, R.id.rtNote, "lighthouse keeper").performClick();
        // Opening the note reloads the page at its element and start offset 27.
        runUntil(() -> shown(page).contains("elemIdInfo={\"elemId\":\"p1\",\"offset\":27}"));
        // The menu is opened again on the notes tab, where the share button lives.
        menuRow(reader, R.id.rtNote, "lighthouse keeper");
        reader.findViewById(R.id.tvShare).performClick();
        final AlertDialog shared = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share dialog's title is the book's name after a label, and its message carries the
        // note's text.
        assertEquals("書名：The Silent Harbor", shadowOf(shared).getTitle().toString());
        assertTrue(shadowOf(shared).getMessage().toString().contains("Who keeps the light?"));

        // A tap on the note on the page opens its editor, whose delete removes it.
        script.onClickElemNote(note.locId);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoteDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("removeNote('" + note.locId + "')", js(page));
        // "n" is the notes' record type on the server.
        runUntil(() -> deletedOnServer("n", note.sid));
    }

    @Test
    public void theNotesTabShowsItsShareButton() throws Exception {
        final EpubAct reader = laidOut(open().get());
        reader.findViewById(R.id.epub_tv_category).performClick();
        reader.findViewById(R.id.rtNote).performClick();
        // The fade lasts half a second: the button stays after it.
        for (int i = 0; i < 4; i++) frames(reader.getWindow().getDecorView());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tvShare).getVisibility());
    }

    @Test
    public void aBookmarkIsMadeListedOpenedAndDeleted() throws Exception {
        final EpubAct reader = laidOut(open().get());
        final UdnWebView page = reader.flContCur.getWebView1();
        final EpubJsItf script = page.getJsInterface();
        final View ribbon = reader.findViewById(R.id.ivEpubBookmark);
        // The top bar's bookmark button asks the page for its first element, which the page's script reports.
        final Thread answers = new Thread(() -> {
            waitFor(() -> script.getPageAncProc() != null);
            // The script's report: element "c1", offset 0, the text "Fog" and the position on page
            // 0.
            script.onGetPageAnc("c1", 0, "Fog", "{\"page\":0,\"x\":0,\"y\":0}", null);
        });
        answers.start();
        reader.findViewById(R.id.ivEpubAddBookmark).performClick();
        answers.join();
        // The button's request goes through loadUrl, not evaluateJavascript, so it appears as the
        // last loaded URL.
        assertEquals("javascript:reqPageAnc(false);", shadowOf(page).getLastLoadedUrl());
        // The ribbon shows as soon as the page has a bookmark.
        assertEquals(View.VISIBLE, ribbon.getVisibility());
        final SyncBookmarkEpub bookmark = (SyncBookmarkEpub) ((SyncBookmarkList) reader.syncCtl.bookmarks).filterByPage(0).get(0);
        // The reader then asks the element's position with a token as the first argument; the
        // answer echoes that token.
        final String[] asked = args(js(page));
        assertEquals("reqElemPos(" + asked[0] + ", \"c1\", 0);", js(page));
        answer(page, "{\"success\":true,\"token\":" + asked[0] + ",\"x\":0,\"y\":0,\"page\":0}");
        runUntil(() -> !bookmark.sid.isEmpty());

        menuRow(reader, R.id.rtBookmark, "Fog").performClick();
        runUntil(() -> shown(page).contains("elemIdInfo={\"elemId\":\"c1\",\"offset\":0}"));
        delete(menuRow(reader, R.id.rtBookmark, "Fog"));
        // Deleting the bookmark hides the ribbon at once; "b" is the bookmarks' record type on the
        // server.
        assertEquals(View.GONE, ribbon.getVisibility());
        runUntil(() -> deletedOnServer("b", bookmark.sid));
    }

    private int itemsId() {
        // The book's items id names it in every progress and select request to the server.
        return book.getReadableBook().getItemsId();
    }

    /** The reader opened on the downloaded book, laid out. */
    private ActivityController<EpubAct> open() {
        Licensed.openEpub(main, book);
        // setup runs create, start and resume; frames then lays out the reader's window.
        final ActivityController<EpubAct> reader = Robolectric.buildActivity(EpubAct.class, shadowOf(main).getNextStartedActivity()).setup();
        frames(reader.get().getWindow().getDecorView());
        return reader;
    }

    /** The first chapter shown; the pagination web view's script answers each chapter's pages (three, no anchors). */
    private static EpubAct laidOut(EpubAct reader) throws InterruptedException {
        runUntil(() -> reader.flContCur.getWebView1().getChapter() != null);
        // One flag per chapter of the three-chapter book.
        final boolean[] counted = new boolean[3];
        for (int i = 0; i < counted.length; i++) {
            // The pagination web view counts one chapter at a time under a CalPagesObserver; the
            // poll waits for an observer whose chapter is still unanswered, so no chapter is
            // answered twice whatever the order.
            runUntil(() -> reader.paginationWebView.loadObserver instanceof CalPagesObserver
                    && !counted[reader.paginationWebView.loadObserver.chapter]);
            final CalPagesObserver calc = (CalPagesObserver) reader.paginationWebView.loadObserver;
            counted[calc.chapter] = true;
            // Each chapter gets three pages and no anchor positions, with the observer's own
            // pageCount as the last argument.
            new EpubJsItf(reader.epubCtl, reader.paginationWebView).onCalPagesReflow(calc.chapter, 3,
                    "{\"chapter\":" + calc.chapter + ",\"writingMode\":\"horizontal-tb\",\"cataPosList\":[]}", calc.pageCount);
        }
        // The tests treat pagination as finished once the check list has been cleared.
        runUntil(() -> reader.calPagesCtl.chkSearchList == null);
        return reader;
    }

    /** The sync switch of the settings screen, flipped as the member does. */
    private static void flipSyncSwitch() {
        final SettingAct2c settings = Robolectric.buildActivity(SettingAct2c.class).setup().get();
        // Each click toggles what the switch holds, so two calls bring it back to where it
        // started.
        settings.findViewById(R.id.rlSyncBookmarkNote).findViewById(R.id.swSwitch).performClick();
    }

    /** The member selects text and picks an action of the selection menu. */
    private static void select(UdnWebView page, int action) {
        // The SelectionCallback started as an action mode supplies the selection menu; performing
        // an item runs the same handler a tap on it would.
        final ActionMode mode = page.startActionMode(page.new SelectionCallback());
        mode.getMenu().performIdentifierAction(action, 0);
    }

    /** The reader menu opened from the title bar on a tab: the row showing the text. */
    private static View menuRow(EpubAct reader, int tab, String text) {
        reader.findViewById(R.id.epub_tv_category).performClick();
        reader.findViewById(tab).performClick();
        // Lists build their rows only while laid out, so a frame is drawn before the row is
        // searched.
        frames(reader.getWindow().getDecorView());
        return find(reader.findViewById(R.id.rvList), text);
    }

    /** The row's "more" menu: delete, confirmed. */
    private static void delete(View row) {
        final Spinner more = row.findViewById(R.id.spnMore);
        // The first drop-down entry is delete; its dialog's tvEnter confirms it.
        more.getAdapter().getDropDownView(0, null, more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEnter).performClick();
    }

    private CloudSyncResult onServer(String type) {
        // Reads every record of one type for this book as another device, starting at 0.
        return SyncUtil.requestSelect("another device", main.app, main.app.getEnjoyUser(), itemsId(), 0, type);
    }

    private boolean deletedOnServer(String type, String sid) {
        // The first record with this sid decides, and a deleteFlag of "Y" marks it deleted; a sid
        // not listed yet gives false, so runUntil keeps polling.
        for (CloudSyncResult.CloudSyncItem item : onServer(type).data) if (item.sid.equals(sid)) return "Y".equals(item.deleteFlag);
        return false;
    }

    private static String shown(UdnWebView page) {
        // The HTML of the last loadDataWithBaseURL call, that is, what the page last loaded.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static String js(UdnWebView page) {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The page's script answers the last call made on it. */
    private static void answer(UdnWebView page, String value) {
        // Only the last evaluated script's callback is held, so every answer must be given before
        // the reader evaluates its next script.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    /** The arguments of a script call such as drawLine("p1", 2, 14, "locId_5", 7). */
    private static String[] args(String js) {
        // For drawLine("p1", 2, 14, "locId_5", 7) this gives "p1" with its quotes, 2, 14,
        // "locId_5" with its quotes, and 7, so index 4 is the token.
        return js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')).split(", ");
    }

    /** The page's script runs on its own thread: it answers once the reader has asked. */
    private static void waitFor(BooleanSupplier asked) {
        // Polls every millisecond for at most 5 s and returns quietly on timeout; the caller's
        // answer then goes ahead anyway.
        final long end = System.currentTimeMillis() + 5000;
        while (!asked.getAsBoolean() && System.currentTimeMillis() < end) LockSupport.parkNanos(1_000_000);
    }
}
