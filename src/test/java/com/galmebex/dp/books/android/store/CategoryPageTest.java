/*
 * Opens the store home, taps a category tag and builds EvbeRexAct2c from the intent the tap
 * started, then checks the category list through the adapter count of the page's
 * BookListController2 and the visible texts. Views.runUntil repeats each condition until it holds,
 * so texts() is re-collected on every check.
 */
package com.galmebex.dp.books.android.store;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.collect;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.booklist.BookListController2;

/** The category page (EvbeRexAct2c) opened from a category tag of the store home, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPageTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aCategoryTagOpensAgain() throws Exception {
        final MainAct2c home = storeHome();
        find(home.getWindow().getDecorView(), "Fiction").performClick();
        assertEquals(EvbeRexAct2c.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Advances the main looper by 500 ms, running whatever came due, before the tag is tapped
        // again.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The second tap must start the category page again; a tag that worked only once would
        // fail the assert below.
        find(home.getWindow().getDecorView(), "Fiction").performClick();
        assertEquals(EvbeRexAct2c.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSubCategoryTagReplacesTheList() throws Exception {
        final EvbeRexAct2c page = categoryPage("Fiction");
        final BookListController2 list = page.uiCtl.bookListCtl;
        // Fiction holds 3 books on the server before a sub-tag is chosen.
        runUntil(() -> list.adapter.countBooks() == 3);
        find(page.findViewById(R.id.tlTagList), "Fantasy").performClick();
        // A count of 1, not 3 plus 1, shows the Fantasy result replaced the list instead of being
        // appended to it.
        runUntil(() -> list.adapter.countBooks() == 1 && texts(page).contains("Dragons of the North Gate"));
    }

    @Test
    public void aLongCategoryLoadsItsNextPageOnScroll() throws Exception {
        final EvbeRexAct2c page = categoryPage("Science");
        final BookListController2 list = page.uiCtl.bookListCtl;
        // Science fills a first page of 36 books.
        runUntil(() -> list.adapter.countBooks() == 36);
        // Scrolls ssvMain to a y far past its content to reach the end of the list.
        page.findViewById(R.id.ssvMain).scrollTo(0, 100000);
        // 39 = 36 + 3: the next page is appended, and its first book, No. 37, is shown.
        runUntil(() -> list.adapter.countBooks() == 39 && texts(page).contains("Pocket Science No. 37"));
    }

    private static MainAct2c storeHome() throws InterruptedException {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        // Waits until the Science tag exists, so the category tags are loaded before a test taps
        // one.
        runUntil(() -> find(act.getWindow().getDecorView(), "Science") != null);
        return act;
    }

    /** Taps the category tag on the store home and opens the category page the tap started. */
    private static EvbeRexAct2c categoryPage(String tag) throws InterruptedException {
        final MainAct2c home = storeHome();
        find(home.getWindow().getDecorView(), tag).performClick();
        // Builds the page from the intent the tap recorded, consuming it.
        return Robolectric.buildActivity(EvbeRexAct2c.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * One snapshot of the window's texts, taken anew each time a runUntil condition calls it.
     */
    private static List<String> texts(EvbeRexAct2c page) {
        final List<String> texts = new ArrayList<>();
        collect(page.getWindow().getDecorView(), texts);
        return texts;
    }
}
