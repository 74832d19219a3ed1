/*
 * Drives the app from the store home through a title's detail and its free-trial button into the
 * EPUB reader, then checks what the reader built from the downloaded trial. Robolectric only
 * records started intents, so each next screen is built by hand from the intent the previous click
 * recorded, and runUntil polls wherever network or looper work must finish first. Once the reader
 * is set up, the test checks the table of contents, the composed first chapter, the current and
 * next web views after layout, the contents menu and a pagination answer fed through the script
 * bridge.
 */
package com.galmebex.dp.books.android.reader;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.frames;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.catalog.CatalogItem;
import reader.web.UdnWebView;
import reader.webjs.EpubJsItf;

/**
 * Reading the one book file that no licence guards, a title's free trial: the store home opens the title's detail,
 * whose "Free trial" downloads the trial EPUB from the local server and opens it in the EPUB reader (EpubAct). The
 * reader holds the served book's chapters and table of contents and, once laid out, hands its page the first chapter's
 * HTML composed with the reader's font size and scripts (Robolectric's WebView draws nothing and runs no script).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * The class rule starts one local server for the whole class; its only test leaves nothing for
     * another to share.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aTrialOpensInTheEpubReader() throws Exception {
        // The "initSort" extra of "B" opens the main screen on the store home, whose on-sale list
        // carries the title.
        final Intent home = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class, home).setup().get();
        // The list fills only after the server answers, so the test polls; find returns the
        // nearest clickable ancestor, so the click below reaches the row's listener rather than
        // the bare TextView.
        runUntil(() -> find(main.findViewById(R.id.llOnSale), "Dragons of the North Gate") != null);
        find(main.findViewById(R.id.llOnSale), "Dragons of the North Gate").performClick();
        final BookDtlAct2c detail = Robolectric.buildActivity(BookDtlAct2c.class, shadowOf(main).getNextStartedActivity()).setup().get();
        runUntil(() -> find(detail.getWindow().getDecorView(), "Free trial") != null);
        detail.findViewById(R.id.tvGetForPreview).performClick();
        // The trial download runs off the main thread; peek leaves the intent recorded so
        // getNextStartedActivity below still returns it.
        runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        final Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EpubAct.class.getName(), intent.getComponent().getClassName());
        final EpubAct reader = Robolectric.buildActivity(EpubAct.class, intent).setup().get();
        // A reader that could not open the downloaded file would already be finishing after setup.
        assertFalse(reader.isFinishing());
        final EpubPageComposer book = reader.epubCtl;
        final List<String> toc = new ArrayList<>();
        // Captions are collected in list order, so the assert checks both the names and their
        // order.
        for (CatalogItem item : book.flatCatItemList) toc.add(item.caption);
        assertEquals(List.of("1. The Gate", "2. Fire", "3. Ash"), toc);
        assertEquals(3, book.getHtmlFileCount());
        // Chapter index 0 is composed straight from the book, with no web view involved, so the
        // text is checked before any layout.
        final String page = book.composeHtmlCont2(0, false, false, null).html;
        assertTrue(page, page.contains("Three dragons guard a gate that nobody remembers building."));

        // The book opens on the third layout pass: chapter 1 goes to the current page, chapter 2 is preloaded.
        frames(reader.getWindow().getDecorView());
        final UdnWebView cur = reader.flContCur.getWebView1(), next = reader.flContNext.getWebView1();
        // Loading runs through the main looper; the poll waits until the current view has received
        // HTML and the preloading view knows its chapter.
        runUntil(() -> shadowOf(cur).getLastLoadDataWithBaseURL() != null && next.getChapter() != null);
        assertEquals(Integer.valueOf(0), cur.getChapter());
        assertEquals(Integer.valueOf(1), next.getChapter());
        final String shown = shadowOf(cur).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Three dragons guard a gate that nobody remembers building."));
        // The font-size rule comes from the app's stored EPUB font size, so the assert reads the
        // same preference instead of a fixed number.
        assertTrue(shown, shown.contains("body { font-size: " + reader.app.readPrefEpubFontSize() + "px;"));
        // The page reports its load with the token of this web view's load observer, which ties
        // the HTML shown to that observer.
        assertTrue(shown, shown.contains("LoadEpubObserver.onLoad(" + cur.loadObserver.loadToken.val + ")"));
        // The first chapter's href resolves to a file path; icon_audio.png is expected in that
        // same folder.
        final File folder = new File(book.getItemRef(0).item.resolveHref()).getParentFile();
        assertTrue(new File(folder, "icon_audio.png").isFile());

        // The title bar's contents button opens the reader menu on the table of contents.
        reader.findViewById(R.id.epub_tv_category).performClick();
        // The menu shows only after a layout pass, so frames runs before isShown is checked.
        frames(reader.getWindow().getDecorView());
        final View menu = reader.findViewById(R.id.rlReaderMenu);
        assertTrue(menu.isShown());
        // Three rows, one for each table-of-contents entry.
        assertEquals(3, ((RecyclerView) menu.findViewById(R.id.rvList)).getAdapter().getItemCount());
        assertTrue(find(menu, "2. Fire") != null);

        // Pagination counts the chapters in its hidden web view; its script answers chapter 1's pages.
        assertTrue(reader.paginationWebView != null && reader.calPagesCtl.chkSearchList != null);
        // The bridge gets what the script would send for chapter 0: four pages, the reflow JSON
        // with no anchor positions, and the view id held by the pending check list.
        new EpubJsItf(book, reader.paginationWebView).onCalPagesReflow(0, 4,
                "{\"chapter\":0,\"writingMode\":\"horizontal-tb\",\"cataPosList\":[]}", reader.calPagesCtl.chkSearchList.viewId);
        // The answered count is stored on chapter 0's item ref, where getPages reads it back.
        assertEquals(4, book.getItemRef(0).getPages());
    }

    /** The view that takes the clicks on the given text: the text itself or the nearest parent with a listener. */
    private static View find(View v, String text) {
        // Only a shown TextView whose text equals the given text exactly matches; contentEquals
        // compares the CharSequence, so spanned text matches too.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        // The search is depth-first in child order, so the first match in layout order wins.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            final View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        // null when no shown view holds exactly this text.
        return null;
    }

}
