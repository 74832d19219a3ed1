/*
 * Each test signs reader03 in, downloads a shelf book, and builds EpubAct from the intent the main
 * screen starts. It then waits until the current view has been given HTML and the next view knows
 * its chapter. The web views run no script, so checks read the HTML each view was last given
 * (shown) and the script it was last asked to evaluate. The page's part is played by calling
 * EpubJsItf and the load observer directly. Pagination answers are sent after open returns. loaded
 * marks a preloaded view as laid out before the contents move to it.
 */
package com.galmebex.dp.books.android.reader;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.clearMessages;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.frames;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.galmebex.dp.books.android.Licensed;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.reader.pdf.PdfAct2c;
import com.galmebex.readlib.reader.epub.EpubAct;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.book.ui.DirectoryUtil;
import app.epub.ui.DictionaryCtl;
import app.epub.ui.DictionaryShowRunnable;
import app.shelf.ShelfBookItem;
import reader.web.UdnWebView;
import reader.webjs.EpubJsItf;
import sync.note.EpubNoteSyncItem;
import sync.note.EpubNoteSyncList;

/**
 * The EPUB reader on reader03's books, opened as ActivityHolder does once a licence is granted (Licensed): "River
 * Town Songs", a right-to-left book in simplified script with a PDF edition, and "The Chiming Clock", a fixed-layout
 * book whose first page holds an audio. Robolectric's WebView runs no script: where the page's script would answer,
 * the test calls the bridge (EpubJsItf, LoadEpubObserver) as the script would.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

    /**
     * Background colour the assertions expect on each option the settings panel marks as chosen.
     */
    private static final int MARKED = 0xFFEEEEEE;
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theSettingsPanelChangesTheBookAndSwitchesToThePdfEdition() throws Exception {
        final EpubAct reader = open("River Town Songs");
        // First web view of the current frame; the setting changes below are read back from the
        // HTML it is given.
        final UdnWebView page = reader.flContCur.getWebView1();
        // The book is kept in simplified script; the reader's language (traditional by default) converts it.
        assertTrue(shown(page), shown(page).contains("港灣的燈塔"));

        reader.findViewById(R.id.ivEpubSetting).performClick();
        final View panel = reader.findViewById(R.id.rlEpubSet);
        assertTrue(panel.isShown());
        assertEquals(MARKED, color(panel, R.id.rlDay));
        assertEquals(MARKED, color(panel, R.id.rlChiTrad));
        assertEquals(MARKED, color(panel, R.id.rlPaddingM));
        final SeekBar fontSize = panel.findViewById(R.id.sbFontSize);
        // Font size starts at step 2; tvFontLarger later raises it to 3, which the page's CSS
        // shows as 20px.
        assertEquals(2, fontSize.getProgress());

        panel.findViewById(R.id.rlChiSimp).performClick();
        // A language change reloads the page asynchronously, so runUntil waits for the reloaded
        // HTML.
        runUntil(() -> shown(page).contains("港湾的灯塔"));
        panel.findViewById(R.id.tvFontLarger).performClick();
        runUntil(() -> shown(page).contains("body { font-size: 20px;"));
        panel.findViewById(R.id.rlNight).performClick();
        // Night mode recolours the web view's container at once, without waiting for a reload.
        assertEquals(0xFF000000, ((ColorDrawable) reader.findViewById(R.id.rlWebView).getBackground()).getColor());
        panel.findViewById(R.id.rlPaddingL).performClick();
        panel.findViewById(R.id.tvEpubSetClose).performClick();
        assertFalse(panel.isShown());

        // Opened again, the panel marks the choices made.
        reader.findViewById(R.id.ivEpubSetting).performClick();
        assertEquals(MARKED, color(panel, R.id.rlNight));
        assertEquals(MARKED, color(panel, R.id.rlChiSimp));
        assertEquals(MARKED, color(panel, R.id.rlPaddingL));
        assertEquals(3, fontSize.getProgress());

        // The PDF edition downloads, then goes behind its licence; the server refuses and the reader shows why.
        clearMessages(reader.findViewById(android.R.id.content));
        panel.findViewById(R.id.rlPdf).performClick();
        // Waits for both the callback the download leaves behind and the snackbar with the
        // server's refusal. The reader stays open because no PDF was handed over.
        runUntil(() -> reader.pdfLoadCallback != null && reader.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertFalse(reader.isFinishing());
        // With a licence granted, BookDecodeTask hands over the PDF: it opens as ActivityHolder.openPdf does.
        reader.pdfLoadCallback.openUdfBook(reader.shelfBook);
        assertEquals(PdfAct2c.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void pagesTurnRightToLeftAndTheContentsAndSeekBarLandWhereChosen() throws Exception {
        final EpubAct reader = open("River Town Songs");
        // Bridge bound to the pagination view. Each onCalPagesReflow reports 3 pages for one
        // chapter, so chapters 0 to 2 make 9 pages in all.
        final EpubJsItf pagination = new EpubJsItf(reader.epubCtl, reader.paginationWebView);
        for (int chapter = 0; chapter < 3; chapter++) {
            pagination.onCalPagesReflow(chapter, 3, "{\"chapter\":" + chapter + ",\"writingMode\":\"horizontal-tb\",\"cataPosList\":[]}",
                    reader.calPagesCtl.chkSearchList.viewId);
        }

        // A right-to-left page turns forward (a tap on its left, a fling) through the page's script.
        final UdnWebView first = reader.flContCur.getWebView1();
        reader.pageForward(true);
        // Right-to-left pages turn through script, so the evaluated call and the view's current
        // page moving from 0 to 1 are the evidence.
        assertEquals("changePageRtlBook(1);", shadowOf(first).getLastEvaluatedJavascript());
        assertEquals(1, first.getCurPage());

        // The contents' next chapter is the preloaded one: it becomes the current page.
        final UdnWebView next = reader.flContNext.getWebView1();
        // The next frame has to report itself loaded before the contents can switch to it.
        loaded(next);
        reader.findViewById(R.id.epub_tv_category).performClick();
        // Lets the contents menu animate and lay out so its rows can be found by their text.
        frames(reader.getWindow().getDecorView());
        // (A locked book's contents show its chapters' file names, ReaderChapter.title.)
        find(reader.findViewById(R.id.rlReaderMenu), "ch2").performClick();
        // The check is for the same object, not a reload: the preloaded view moves into the
        // current frame. Its chapter index 1 is the second chapter, ch2.
        assertTrue(reader.flContCur.getWebView1() == next);
        assertEquals(Integer.valueOf(1), next.getChapter());

        // The seek bar's page 6 of 9 is this chapter's third page, turned through the page's script too; its page 8
        // is chapter 3's second page.
        final SeekBar seekBar = reader.findViewById(R.id.sbSeekBar);
        final SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        // Progress is zero-based, so 5 is page 6 of 9. Pages 4 to 6 belong to chapter index 1, so
        // page 6 is its third page (index 2) in the view already current.
        seekBar.setProgress(5);
        seek.onStopTrackingTouch(seekBar);
        assertEquals("changePageRtlBook(2);", shadowOf(next).getLastEvaluatedJavascript());
        seek.onStartTrackingTouch(seekBar);
        // Progress 7 is page 8, the second page of chapter index 2. That chapter is not in the
        // view, so the reader loads it there with a zero-based start of page=1.
        seekBar.setProgress(7);
        seek.onStopTrackingTouch(seekBar);
        runUntil(() -> shown(next).contains("TARGET_CHAPTER = 2;"));
        assertTrue(shown(next), shown(next).contains("var mStartPara = 'page=1';"));
    }

    @Test
    public void aLinkOpensItsChapterAndAFixedPagesAudioHasItsPlace() throws Exception {
        final EpubAct reader = open("The Chiming Clock");
        final UdnWebView page = reader.flContCur.getWebView1();
        // Folder holding the first chapter's file. The audio file and the second chapter's file
        // are resolved against it, as the page's script would.
        final File folder = new File(reader.epubCtl.getItemRef(0).item.resolveHref()).getParentFile();

        // Pagination's answer for the page holds its audio's place (epub_fix.js calPages); the page's script asks
        // for it and reports the audio icon's rect with the audio file, which a tap plays (udnCollectAudio).
        new EpubJsItf(reader.epubCtl, reader.paginationWebView).onCalPagesFix(0,
                "{\"chapter\":0,\"audioWhxyList\":[{\"cfi\":\"chime.wav\",\"width\":40,\"height\":40,\"x\":100,\"y\":200}]}",
                reader.calPagesCtl.chkSearchList.viewId);
        // The page's script asks for the place by chapter and audio name; y is 200 because the
        // pagination answer above said so.
        final JSONObject place = new JSONObject(page.getJsInterface().reqFlAudioWhxy(0, "chime.wav"));
        assertEquals(200, place.getInt("y"));
        // Reports the audio icon's rect (100,200)-(140,240) with the audio as a file URL. The view
        // records it as its newest mark, with that path as the note text.
        page.getJsInterface().colElemImgForAudioInfo("a1", 100, 200, 140, 240, "file://" + new File(folder, "chime.wav").getPath());
        final UdnWebView.NoteMark audio = (UdnWebView.NoteMark) page.getMarks().get(page.getMarks().size() - 1);
        // convertJsPathToJavaPath2 must map the file URL back to a file that exists in the
        // unpacked book.
        assertTrue(new File(reader.epubCtl.convertJsPathToJavaPath2(audio.getNoteText())).isFile());

        // A link to the second chapter, its href resolved against the page's folder as epub_common.js passes it.
        page.getJsInterface().onClickElemHref("A", "file://" + new File(folder, "ch2.xhtml").getPath() + "#c2");
        // Following the link loads chapter index 1 into the same view; the check for "Tock"
        // confirms its HTML was actually given.
        runUntil(() -> Integer.valueOf(1).equals(page.getChapter()) && shown(page).contains("Tock"));
    }

    @Test
    public void aFixedPageTakesItsNoteFromTheToolBar() throws Exception {
        final EpubAct reader = open("The Chiming Clock");
        final View note = reader.findViewById(R.id.ivEpubNoteFix);
        // A fixed-layout book shows the note button in the tool bar.
        assertEquals(View.VISIBLE, note.getVisibility());
        note.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The click adds a new item to the unsynced notes. Its chapter is the current one, 0, and
        // its sid starts with "CFI_".
        final EpubNoteSyncItem made = (EpubNoteSyncItem) ((EpubNoteSyncList) reader.syncCtl.notes).newItems.get(0);
        assertEquals(0, made.chapter);
        assertTrue(made.sid, made.sid.startsWith("CFI_"));
        // No book field gives the EP edition's uuid, so its button (OpenCategoryClick) stays hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.ivEpubEpBook).getVisibility());
    }

    @Test
    public void theDictionaryLooksTheSelectedWordUp() throws Exception {
        final EpubAct reader = open("River Town Songs");
        final DictionaryCtl dictionary = reader.dictionaryCtl;
        // The selection menu's "Dictionary" item runs this with the selected word.
        new DictionaryShowRunnable(reader, "港").run();
        assertTrue(dictionary.panelView.isShown());
        // The lookup is asynchronous, so this waits for the title to show the looked-up word.
        runUntil(() -> "港".contentEquals(dictionary.tvTitle.getText()));
        assertEquals("可停泊船隻的水域。", dictionary.tvDefinition.getText().toString());
        assertEquals("如：「港口」、「軍港」。", dictionary.tvExample.getText().toString());

        ((EditText) reader.findViewById(R.id.etDictionary)).setText("舟");
        reader.findViewById(R.id.ibDictionarySearch).performClick();
        // A word with no entry shows the empty view in place of the entry view.
        runUntil(() -> dictionary.emptyView.isShown());
        assertFalse(dictionary.entryView.isShown());

        reader.findViewById(R.id.ivDictionaryClose).performClick();
        assertFalse(dictionary.panelView.isShown());
    }

    /** Signs reader03 in, downloads the shelf book and opens it; the reader lays its first chapter out. */
    private static EpubAct open(String title) throws Exception {
        // Licensed signs the member in and opens the shelf; download fetches the titled book from
        // the llBook list.
        final MainAct2c main = Licensed.shelfOf("reader03", "secret03");
        final ShelfBookItem item = Licensed.download(main, R.id.llBook, title);
        // The member's auto-sync switch (settings) off: the book opens at once, not after the reading sync.
        main.app.getPrefs().edit().putBoolean(DirectoryUtil.prefKey("SYNC_SWITCH_ACCOUNT", main.app.getEnjoyUser().getAccountKey(102)), false).commit();
        Licensed.openEpub(main, item);
        // The intent the main screen started carries the book, and building EpubAct from it
        // repeats the launch.
        final EpubAct reader = Robolectric.buildActivity(EpubAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        frames(reader.getWindow().getDecorView());
        // Ready once the current view has been given HTML and the next view has been given a
        // chapter, meaning preloading has run.
        runUntil(() -> shadowOf(reader.flContCur.getWebView1()).getLastLoadDataWithBaseURL() != null
                && reader.flContNext.getWebView1().getChapter() != null);
        return reader;
    }

    /** The page's script reports that it has loaded (LoadEpubObserver), as it does once laid out. */
    private static void loaded(UdnWebView page) throws InterruptedException {
        // Both calls pass the observer's current load token, as the page's script would. The
        // helper then waits until loadTimedOut turns true.
        page.loadObserver.onJsFinished(page.loadObserver.loadToken.val);
        page.loadObserver.onLoad(page.loadObserver.loadToken.val);
        runUntil(() -> page.loadTimedOut);
    }

    private static String shown(UdnWebView page) {
        // The data of the last loadDataWithBaseURL call. It throws NullPointerException if the
        // view has been given none yet, which is why open waits for it.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static int color(View panel, int id) {
        // Expects a ColorDrawable background; any other drawable throws ClassCastException.
        return ((ColorDrawable) panel.findViewById(id).getBackground()).getColor();
    }
}
