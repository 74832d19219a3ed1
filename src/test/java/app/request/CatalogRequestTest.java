/*
 * Runs three catalogue tasks in one Robolectric activity against a local server shared by the
 * whole class. Each callback appends its answer to a list and fails the test on onFailed, while
 * runUntil pumps the main looper until the list fills. The home page is checked first, then a
 * two-page search that reuses one TitledFormat, then one title's detail.
 */
package app.request;

import com.galmebex.dp.books.android.ServerRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.annotation.NonNull;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.catalog.json.BookDetailData;
import app.catalog.json.HomeData;
import app.catalog.json.SearchData;
import app.format.TitledFormat;
import app.ui.AnalyticsActivity;
import appbase.App2;
import presenter.BaseActPresenter;

/**
 * The store's catalogue requests against the local replacement server: the home page, a paged keyword search and a
 * title's detail come back parsed into the app's models, with the values of stubs/server/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogRequestTest {

    /**
     * As a ClassRule it wraps the whole class, so one server serves every request.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    /** A store screen: the tasks hold it weakly and answer only while it lives. */
    public static final class StoreScreen extends AnalyticsActivity<App2, BaseActPresenter> {
    }

    @Test
    public void homeSearchAndDetailComeFromTheCatalogue() throws Exception {
        // setup() takes the activity through create, start and resume, so it is alive when the
        // tasks answer.
        final StoreScreen act = Robolectric.buildActivity(StoreScreen.class).setup().get();

        // Home page: the free shelf holds the one free book, the newspaper row one latest issue per paper.
        final List<HomeData> home = new ArrayList<>();
        HomePageTask.loadHomePage(act, new HomePageTask.Callback() {
            @Override public void onFailed(int status, @NonNull String message) { fail(status + " " + message); }
            @Override public void onHomePageLoaded(@NonNull HomeData response) { home.add(response); }
        });
        // The answer is only posted to the main looper; without runUntil's idling the list would
        // stay empty.
        runUntil(() -> !home.isEmpty());
        final HomeData data = home.get(0);
        assertEquals(1, data.freeSection.bookList.size());
        final HomeData.SectionItem free = (HomeData.SectionItem) data.freeSection.bookList.get(0);
        assertEquals(106, free.pid);
        assertEquals("Stars in a Teacup", free.name);
        assertEquals(2, data.newspaperList.size());
        assertEquals("Harbor", ((HomeData.HotkeyItem) data.hotkeyList.get(0)).text);

        // Search "harbor" two at a time: three titles hold it (two in the name, one in the publisher), best sellers
        // first; the first page asks for more and moves the query on, the second is the last.
        final TitledFormat query = new TitledFormat("harbor");
        // total is the page size: three matches read two at a time give pages of two and one.
        query.total = 2;
        final List<SearchData> pages = new ArrayList<>();
        final List<Boolean> more = new ArrayList<>();
        final SearchTask.Callback searchCallback = new SearchTask.Callback() {
            @Override public void onFailed(int status, @NonNull String message) { fail(status + " " + message); }
            @Override public void onSearchLoaded(@NonNull SearchData response, boolean canLoad, @NonNull TitledFormat pageQuery) {
                pages.add(response);
                more.add(canLoad);
            }
        };
        SearchTask.loadSearch(act, query, searchCallback);
        runUntil(() -> pages.size() == 1);
        assertTrue(more.get(0));
        // After the first page, current has moved on by the page size to 2, so the next call with
        // the same query object fetches the rest.
        assertEquals(2, query.current);
        assertEquals(2, pages.get(0).searchList.size());
        assertEquals(106, ((SearchData.SearchItem) pages.get(0).searchList.get(0)).pid);
        assertEquals("The Silent Harbor", ((SearchData.SearchItem) pages.get(0).searchList.get(1)).name);
        SearchTask.loadSearch(act, query, searchCallback);
        runUntil(() -> pages.size() == 2);
        // With the third match delivered, canLoad is false.
        assertFalse(more.get(1));
        assertEquals(1, pages.get(1).searchList.size());
        final SearchData.SearchItem last = (SearchData.SearchItem) pages.get(1).searchList.get(0);
        assertEquals(102, last.pid);
        assertEquals("Lin Mei", last.author);

        // Detail of book 101: its name, author, price and the store's one book discount.
        final List<BookDetailData> detail = new ArrayList<>();
        BookDetailTask.loadBookDetail(act, "B", 101, new BookDetailTask.Callback() {
            @Override public void onFailed(int status, @NonNull String message) { fail(status + " " + message); }
            @Override public void onDetailLoaded(@NonNull BookDetailData response) { detail.add(response); }
        });
        runUntil(() -> !detail.isEmpty());
        final BookDetailData book = detail.get(0);
        assertEquals("The Silent Harbor", book.getName());
        assertEquals("Lin Mei", book.bookData.author);
        assertEquals(280, book.bookData.sellingPrice);
        assertEquals("Fiction", book.getMainCate());
        assertFalse(book.isFree());
        assertEquals(1, book.discountList.size());
    }

    /** The request runs on AsyncTask's own thread; its answer comes back on the main looper. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 15 seconds, idling the main looper each time so posted
        // callbacks run; the final assertTrue turns a timeout into a clear failure.
        final long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs the tasks queued on the main looper, where the callbacks are delivered.
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
