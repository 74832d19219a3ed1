/*
 * Exercises the shelf's side parts for one member against a local server: search with download,
 * the subscription list and its filter screen, subscription reminder cards on the shelf and the
 * store, and the recent-books row. Each test signs in through Licensed.shelfOf, then drives the
 * main screen's views and polls with runUntil, drawing frames wherever lists create rows only
 * while drawn. Screens started by a click are built by hand from the recorded intent, and their
 * results are handed back with receiveResult. A book opened from the shelf ends at the
 * loan-expired message on the main screen.
 */
package com.galmebex.dp.books.android.shelf;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Licensed.frame;
import static com.galmebex.dp.books.android.Views.clearMessages;
import static com.galmebex.dp.books.android.Views.collect;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galmebex.dp.books.android.Licensed;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.filter.SubsItemListFilterAct;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.readlib.reader.epub.EpubAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.book.BookInfo;
import app.shelf.ShelfBookItem;

/**
 * The shelf's parts for reader01 on the local server: the shelf search, the subscription list with its filter, the
 * reminder cards and the recent books. The licence stand-in refuses every book, so a book opened from the shelf ends at
 * the refusal's message; a book read is opened as ActivityHolder does once a licence is granted (Licensed).
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfPartsTest {

    /** One server a test: each signs reader01 in anew, which registers one more device. */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aShelfSearchResultDownloadsAndGoesToTheReader() throws Exception {
        final MainAct2c main = Licensed.shelfOf("reader01", "secret01");
        // The search waits until the shelf holds the account's three books.
        runUntil(() -> main.app.getShelfManager().bookInfoList.size() == 3);
        main.findViewById(R.id.ivSearch).performClick();
        final EditText etSearch = main.findViewById(R.id.etSearch);
        etSearch.setText("Teams");
        // The search action is submitted as the keyboard's search key would.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View panel = main.findViewById(R.id.rlSearch);
        // Result rows are created only while drawn, so each poll draws a frame first.
        runUntil(() -> {
            frame(main.getWindow().getDecorView());
            return find(panel, "Managing Small Teams") != null;
        });

        // The result (a BookInfo of the shelf) downloads on its first tap, its row showing the progress.
        find(panel, "Managing Small Teams").performClick();
        // The first shelf book of sort "B" matching "Teams" is wrapped to poll its readable book,
        // which appears once the download is done.
        final ShelfBookItem found = new ShelfBookItem((BookInfo) main.app.getShelfManager().getDownloadedIds("B", "Teams").get(0));
        runUntil(() -> found.getReadableBook() != null);
        // The next tap opens it for the reader, which the licence refuses with the message the decoder picked.
        clearMessages(main.findViewById(android.R.id.content));
        find(panel, "Managing Small Teams").performClick();
        // The main screen is loading while it opens the book.
        assertTrue(main.getLoading());
        runUntil(() -> find(main.getWindow().getDecorView(), main.getString(R.string.books_loan_expired)) != null);
    }

    @Test
    public void theSubscriptionListOpensAndFilters() throws Exception {
        final MainAct2c main = Licensed.shelfOf("reader01", "secret01");
        // magazineSubs is set once the subscriptions have arrived from the server.
        runUntil(() -> main.magazineSubs != null);
        // The row's label is a formatted string carrying the magazines' name.
        final String row = main.getString(R.string.all_subscription, main.getString(R.string.emagazines));
        find(main.getWindow().getDecorView(), row).performClick();
        final Intent intent = shadowOf(main).getNextStartedActivity();
        final SubsItemListAct list = Robolectric.buildActivity(SubsItemListAct.class, intent).setup().get();
        frame(list.getWindow().getDecorView());
        assertTrue(texts(list).contains("Weekend Cooking"));
        // The row also shows 3, the issues Weekend Cooking has left.
        assertTrue(texts(list).contains("3"));

        // The filter keeps the expired subscriptions only: the one with issues left goes.
        list.findViewById(R.id.ivFilter).performClick();
        final Intent filterIntent = shadowOf(list).getNextStartedActivity();
        // The system hands the filter screen a copy of the list's filter (a parcelled intent), not the object itself.
        final Parcel parcel = Parcel.obtain();
        filterIntent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final SubsItemListFilterAct filter = Robolectric.buildActivity(SubsItemListFilterAct.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The filter's second option row is the expired one; its last child is the control that
        // chooses it.
        final ViewGroup expired = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.llOptions)).getChildAt(1);
        assertTrue(find(expired, filter.getString(R.string.remind_expired)) != null);
        expired.getChildAt(expired.getChildCount() - 1).performClick();
        filter.findViewById(R.id.ivBack).performClick();
        // receiveResult hands the filter's result intent to the list, as the system does on
        // return.
        shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The list refilters off the main path, so the poll draws a frame before each check.
        runUntil(() -> {
            frame(list.getWindow().getDecorView());
            return !texts(list).contains("Weekend Cooking");
        });
    }

    @Test
    public void aReminderCardOpensItsTitleAndCloses() throws Exception {
        final MainAct2c main = Licensed.shelfOf("reader01", "secret01");
        // Weekend Cooking has 3 issues left: its card shows on the shelf once the subscriptions arrive.
        final View cards = main.findViewById(R.id.flMain).findViewById(R.id.llValleVexItemList);
        runUntil(() -> find(cards, "Weekend Cooking") != null);
        // tvSubs on the card opens the title's detail, addressed by its pid 202.
        cards.findViewById(R.id.tvSubs).performClick();
        final Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDtlAct2c.class.getName(), detail.getComponent().getClassName());
        assertEquals(202, detail.getIntExtra("pid", 0));

        // The store's magazine page shows the same card; "remind later" (checked) and close take it away.
        main.refresh(true, "M", null);
        runUntil(() -> {
            frame(main.getWindow().getDecorView());
            final View store = main.findViewById(R.id.flMain).findViewById(R.id.llValleVexItemList);
            return store != null && find(store, "Weekend Cooking") != null;
        });
        final ViewGroup store = main.findViewById(R.id.flMain).findViewById(R.id.llValleVexItemList);
        store.findViewById(R.id.tvClose).performClick();
        // Closing empties the reminder list and takes the card off the screen.
        assertEquals(0, main.remindList.size());
        assertFalse(texts(main).contains("Weekend Cooking"));
    }

    @Test
    public void aBookReadShowsInTheRecentRowAndOpensAgain() throws Exception {
        final MainAct2c main = Licensed.shelfOf("reader01", "secret01");
        final ShelfBookItem book = Licensed.download(main, R.id.llBook, "A Short History of Clocks");
        // openEpub only records the reader's intent; no reader runs here.
        Licensed.openEpub(main, book);
        final Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(EpubAct.class.getName(), reader.getComponent().getClassName());

        // Back from the reader the shelf is rebuilt; its recent row leads with the book, whose cover opens it again.
        shadowOf(main).receiveResult(reader, Activity.RESULT_OK, null);
        runUntil(() -> find(main.findViewById(R.id.flMain).findViewById(R.id.llRecentBook), "A Short History of Clocks") != null);
        // llBookList holds the recent books; its one child is the book just read.
        final ViewGroup recent = main.findViewById(R.id.flMain).findViewById(R.id.llBookList);
        assertEquals(1, recent.getChildCount());
        clearMessages(main.findViewById(android.R.id.content));
        // The cover tap reopens the book, which ends at the same loan-expired message as the
        // search.
        recent.getChildAt(0).findViewById(R.id.ivBookCover).performClick();
        assertTrue(main.getLoading());
        runUntil(() -> find(main.getWindow().getDecorView(), main.getString(R.string.books_loan_expired)) != null);
    }

    private static List<String> texts(Activity act) {
        final List<String> out = new ArrayList<>();
        // collect gathers the texts of the whole view tree, so an assert can check a label
        // anywhere on the screen.
        collect(act.getWindow().getDecorView(), out);
        return out;
    }
}
