/*
 * Opens PdfAct2c in two ways. trial goes from the store home of a sort, through the book detail,
 * to its free-trial button. owned downloads reader01's book through Licensed and builds the reader
 * from the intent the main screen starts. The tests then drive the view with generated touch
 * events (swipe, drag), the seek bar's listener and clicks. settle lets animations and layout run
 * before state is read, and page reads the "page / count" counter. synced calls the test server's
 * sync endpoint directly, both to read what the reader sent and to plant a record made on another
 * device.
 */
package com.galmebex.dp.books.android.reader;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.frames;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.Licensed;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.reader.pdf.PdfAct2c;
import com.galmebex.readlib.reader.pdf.yt.YtAct2;
import com.radaee.view.PDFLayoutDual;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.decode.ReaderPaths;
import youtube.YoutubePlayerView;


/**
 * The PDF reader (PdfAct2c on AbsPdfActivity) over the renderer's stand-in, which draws nothing but lays out the pages
 * it reads from the file: a title's free trial from its book detail, opened without a licence.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    /** A server of its own for each test: each signs the member in on a new device, and the member has room for one more. */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aTrialOpensAtItsFirstPage() throws Exception {
        final PdfAct2c reader = trial("M", "Weekend Cooking 2024/06");
        // The counter is one-based: this is the first of the trial's 6 pages.
        assertEquals("1 / 6", page(reader));
        assertEquals("Weekend Cooking 2024/06", ((TextView) reader.findViewById(R.id.pdf_tv_title)).getText().toString());
    }

    @Test
    public void aSwipeTurnsThePageTheSeekBarJumpsAndATapTogglesTheBars() throws Exception {
        final PdfAct2c reader = trial("M", "Weekend Cooking 2024/06");
        // In left-to-right reading a leftward finger (-1) moves forward. Two rightward swipes from
        // page 2 go back to page 1 and then stay there, since there is no earlier page.
        swipe(reader, -1);
        assertEquals("2 / 6", page(reader));
        swipe(reader, 1);
        swipe(reader, 1);
        assertEquals("1 / 6", page(reader));

        // Seek bar progress is zero-based, so 4 is page 5.
        seek(reader, 4);
        assertEquals("5 / 6", page(reader));

        // A tap (direction 0) hides both bars and a second tap shows them again. settle lets their
        // animations end before isShown is read.
        swipe(reader, 0);
        settle(reader);
        assertFalse(reader.titleLayout.isShown() || reader.findViewById(R.id.pdf_bottom).isShown());
        swipe(reader, 0);
        settle(reader);
        assertTrue(reader.titleLayout.isShown() && reader.findViewById(R.id.pdf_bottom).isShown());
    }

    @Test
    public void theContentsComeFromTheOutlineAndOpenTheirPage() throws Exception {
        final PdfAct2c reader = trial("M", "Weekend Cooking 2024/06");
        reader.findViewById(R.id.pdf_ib_cata).performClick();
        settle(reader);
        final View menu = reader.findViewById(R.id.rlReaderMenu);
        assertTrue(menu.isShown());
        // The outline gives three entries; "Salads" leads to page 3.
        assertEquals(3, ((RecyclerView) menu.findViewById(R.id.rvList)).getAdapter().getItemCount());
        find(menu, "Salads").performClick();
        settle(reader);
        assertEquals("3 / 6", page(reader));
        assertFalse(menu.isShown());
    }

    @Test
    public void rightToLeftMirrorsThePagesAndTheSwipe() throws Exception {
        final PdfAct2c reader = trial("M", "Weekend Cooking 2024/06");
        reader.findViewById(R.id.pdf_ib_setting).performClick();
        reader.findViewById(R.id.swLtr).performClick();
        reader.settingPanel.dismiss();
        // The default passed is true, so reading false proves the switch saved right-to-left under
        // "pdfDirL2R_40202".
        assertFalse(reader.app.getPrefs().getBoolean("pdfDirL2R_40202", true));
        // Mirrored, a leftward swipe now goes back, so page 1 stays put, while a rightward swipe
        // goes forward to page 2.
        swipe(reader, -1);
        assertEquals("1 / 6", page(reader));
        swipe(reader, 1);
        assertEquals("2 / 6", page(reader));
        final PDFLayoutDual layout = (PDFLayoutDual) reader.pdfView.exGetPdfLayout();
        // In the dual layout the second page now lies to the left of the first.
        assertTrue(layout.getVPageEx(1).x < layout.getVPageEx(0).x);
    }

    @Test
    public void aNewspaperSharesACropOfItsPage() throws Exception {
        final PdfAct2c reader = trial("N", "Daily Morning News 2024-06-02");
        final View share = reader.findViewById(R.id.pdf_ib_share);
        // The share button is shown for the newspaper sort "N".
        assertTrue(share.isShown());
        share.performClick();
        settle(reader);
        final View crop = reader.findViewById(R.id.rlCrop), frame = reader.findViewById(R.id.ivCrop);
        assertTrue(crop.isShown());
        // The crop frame starts at the full size of the page view.
        assertEquals(reader.pdfView.getWidth(), frame.getWidth());
        assertEquals(reader.pdfView.getHeight(), frame.getHeight());

        // Dragging the frame's right border inwards narrows it, and the shade on its right widens; inside, it moves.
        drag(crop, frame.getWidth() - 2, frame.getHeight() / 2f, -100, 0);
        settle(reader);
        assertEquals(reader.pdfView.getWidth() - 100, frame.getWidth());
        assertEquals(100 + reader.cropView.inset, reader.findViewById(R.id.vCropRight).getWidth());
        // Starting at the middle grabs the frame's body, which moves by (40, 60) without changing
        // size.
        drag(crop, frame.getWidth() / 2f, frame.getHeight() / 2f, 40, 60);
        settle(reader);
        assertEquals(40, (int) frame.getX());
        assertEquals(60, (int) frame.getY());

        reader.findViewById(R.id.pdf_crop_enter).performClick();
        // Sharing goes through a chooser: the ACTION_SEND intent sits in its EXTRA_INTENT,
        // carrying the share text and the cropped image as its stream.
        final Intent chooser = shadowOf(reader).getNextStartedActivity();
        final Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("ShareReading?iid=20302"));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void aBookmarkAndAPageNoteAreListedAndOpenTheirPage() throws Exception {
        // Plants a bookmark record at zero-based page 5, listed as page 6, before the book opens,
        // so the first sync brings it in.
        synced("b", 5);
        final PdfAct2c reader = owned(Licensed.shelfOf("reader01", "secret01")).get();
        runUntil(() -> reader.syncCtl.flags.synced);
        // The note button is pressed only after that sync, on page index 2, which makes the note
        // listed as page 3.
        seek(reader, 2);
        reader.findViewById(R.id.pdf_ib_note).performClick();

        final View menu = reader.findViewById(R.id.rlReaderMenu);
        reader.findViewById(R.id.pdf_ib_cata).performClick();
        menu.findViewById(R.id.rtBookmark).performClick();
        settle(reader);
        find(menu, "第 6 頁").performClick();
        settle(reader);
        assertEquals("6 / 8", page(reader));
        reader.findViewById(R.id.pdf_ib_cata).performClick();
        menu.findViewById(R.id.rtNote).performClick();
        settle(reader);
        find(menu, "第 3 頁").performClick();
        assertEquals("3 / 8", page(reader));
    }

    @Test
    public void thePlaceIsKeptSentAndRestored() throws Exception {
        final MainAct2c main = Licensed.shelfOf("reader01", "secret01");
        final ActivityController<PdfAct2c> first = owned(main);
        final PdfAct2c reader = first.get();
        runUntil(() -> reader.syncCtl.flags.synced);
        seek(reader, 4);
        // Destroying the reader sends its place. The loop then reads the server's records (page -1
        // means select) until start_location 4 appears.
        first.pause().stop().destroy();
        runUntil(() -> synced("s", -1).contains("\"start_location\":\"4\""));
        // Local progress is saved as well; the test expects 62 percent after stopping on the fifth
        // of 8 pages.
        assertEquals(62, ReaderPaths.loadReadProgress(main, reader.openParams.detail).percent);

        // Read on to page 7 on another device: the book opens there.
        synced("s", 6);
        final PdfAct2c again = Robolectric.buildActivity(PdfAct2c.class, first.getIntent()).setup().get();
        runUntil(() -> "7 / 8".equals(page(again)));
    }

    @Test
    public void aPageMediaItemPlays() throws Exception {
        final PdfAct2c reader = owned(Licensed.shelfOf("reader01", "secret01")).get();
        // The book's media are downloaded once asked for; their data.xml places them on their pages.
        reader.findViewById(R.id.pdf_ib_media).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both media views, one of them the YouTube widget, and for the download to
        // finish.
        runUntil(() -> reader.mediaHelper.views.size() == 2 && !reader.mediaHelper.isDownloading);
        assertTrue(reader.mediaHelper.views.stream().anyMatch(e -> e.getView() instanceof YoutubePlayerView));

        // The list's widget tab holds the video; picked, its page opens, and "play" plays it in the YouTube player.
        reader.findViewById(R.id.pdf_ib_media).performClick();
        reader.findViewById(R.id.media_btn_active).performClick();
        final ListView list = reader.findViewById(R.id.media_list);
        // Clicking the first row of the widget tab jumps to that item's page, 4.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("4 / 8", page(reader));
        reader.findViewById(R.id.pdf_ib_play).performClick();
        final Intent yt = shadowOf(reader).getNextStartedActivity();
        assertEquals(YtAct2.class.getName(), yt.getComponent().getClassName());
        assertEquals("yt104meet01", yt.getStringExtra("videoId"));
    }

    @Test
    public void aWideVideoFillsTheYouTubePlayersWidth() {
        // 640 × 360 is wider than it is tall, so the player is expected to give its web view the
        // full width of rlMain.
        final Intent yt = new Intent(RuntimeEnvironment.getApplication(), YtAct2.class).putExtra("videoId", "yt104meet01")
                .putExtra("originWebViewWidth", 640).putExtra("originWebViewHeight", 360);
        final YtAct2 player = Robolectric.buildActivity(YtAct2.class, yt).setup().get();
        ShadowLooper.idleMainLooper();
        final View web = player.findViewById(R.id.wvWebView);
        assertEquals(player.findViewById(R.id.rlMain).getWidth(), web.getLayoutParams().width);
    }

    private static String page(PdfAct2c reader) {
        return ((TextView) reader.findViewById(R.id.pdf_tv_page)).getText().toString();
    }

    /** reader01's shelf book "Managing Small Teams" (a PDF) downloaded and opened as ActivityHolder does once licensed. */
    private static ActivityController<PdfAct2c> owned(MainAct2c main) throws InterruptedException {
        Licensed.openPdf(main, Licensed.download(main, R.id.llBook, "Managing Small Teams"));
        // setup() creates, starts and resumes the reader. The controller is returned so that a
        // test can later pause, stop and destroy it.
        return Robolectric.buildActivity(PdfAct2c.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The sync server's records of the book of that type; with a page, first a record of reading made on another device. */
    private String synced(String type, int page) {
        // A negative page selects every record since time 0. Otherwise the request syncs a reading
        // from the given page to 8, stamped 60 s ahead in Unix seconds so it is newer than
        // anything the reader saved.
        final String query = page < 0 ? "action=select&lastupdate_time=0" : "action=sync&start_location=" + page
                + "&end_location=8&timestamp=" + (System.currentTimeMillis() / 1000 + 60);
        try {
            final HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/Reading2CAPI/MobileSync?items_id=20104&type="
                    + type + "&" + query).openConnection();
            // The cookie identifies reader01's session to the test server, so the records read and
            // written are that member's.
            c.setRequestProperty("Cookie", "um2=um2-reader01-7f3a");
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped as unchecked so the helper can be used inside runUntil's condition lambda.
            throw new UncheckedIOException(e);
        }
    }

    private static void seek(PdfAct2c reader, int page) {
        final SeekBar seek = reader.findViewById(R.id.pdf_seek_bar);
        seek.setProgress(page);
        // The reader learns of the move through onStopTrackingTouch, as at the end of a real drag;
        // setProgress alone only moves the bar.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    /** A finger across the page: to the left (-1), to the right (1), or a tap (0). */
    private static void swipe(PdfAct2c reader, int direction) {
        final View page = reader.pdfView;
        // The finger moves a third of the view's width, e.g. 360 px on a 1080 px view: half at 50
        // ms, the rest at 100 ms. Direction 0 gives dx = 0, a tap in place.
        final float x = page.getWidth() / 2f, y = page.getHeight() / 2f, dx = direction * page.getWidth() / 3f;
        final long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A finger from (x, y) moved by (dx, dy) on the view. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        final long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five even steps 20 ms apart. The looper idles 20 ms per step so the view sees time
            // pass as it would during a real drag.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Lets animations (the menu's take 500 ms) and layout passes run. */
    private static void settle(PdfAct2c reader) {
        // Runs frames four times; the tests rely on this to cover the menu's 500 ms animation.
        for (int i = 0; i < 4; i++) frames(reader.getWindow().getDecorView());
    }

    /** The title's free trial from its book detail, opened from the store home of its sort. */
    private static PdfAct2c trial(String sort, String title) throws InterruptedException {
        final Intent home = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", sort);
        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class, home).setup().get();
        // The home list loads from the server asynchronously, so this waits for the title's row
        // before clicking it.
        runUntil(() -> find(main.getWindow().getDecorView(), title) != null);
        find(main.getWindow().getDecorView(), title).performClick();
        final BookDtlAct2c detail = Robolectric.buildActivity(BookDtlAct2c.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The trial button only appears once the detail has loaded.
        runUntil(() -> detail.findViewById(R.id.tvGetForPreview) != null && detail.findViewById(R.id.tvGetForPreview).isShown());
        detail.findViewById(R.id.tvGetForPreview).performClick();
        // The trial has to be fetched before the reader starts, so this waits for the started
        // intent.
        runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        final Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfAct2c.class.getName(), intent.getComponent().getClassName());
        final PdfAct2c reader = Robolectric.buildActivity(PdfAct2c.class, intent).setup().get();
        settle(reader);
        return reader;
    }
}
