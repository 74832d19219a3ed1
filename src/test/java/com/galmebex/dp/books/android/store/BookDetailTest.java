/*
 * Drives the store screens under Robolectric against the local server of ServerRule. A tap only
 * records the started Intent, so each step takes it with getNextStartedActivity, checks its target
 * class and builds the next activity from that intent. Loads finish asynchronously, so waitFor and
 * the inline loops sleep 20 ms, run the main looper's pending work and look again, up to a fixed
 * count (150 × 20 ms, about 3 s). Robolectric's WebView loads nothing, so webPage fetches the page
 * a web screen was given, with its cookie. Tests that buy or take a title call signIn first.
 */
package com.galmebex.dp.books.android.store;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.booklist.simp_book_list.StoreSortBookListActNews;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.bookdtl.ShoppingAct;
import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;
import com.galmebex.readlib.reader.epub.EpubAct;

import app.store.home.BaseFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/**
 * From the store home (MainAct2c opened on a sort) against the local server: a tapped book opens its book detail
 * (whose share button shares it), a section's "more" opens its book list, and from the detail "buy" opens the purchase
 * page (which leaves the title unpaid), a free title goes to the shelf, the free trial starts the reader and a discount
 * row or a url-only banner of the store home opens its event page; a series the store lacks closes the wait dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aTappedBookShowsItsDetail() throws Exception {
        final BookDtlAct2c page = detail(storeHome(), R.id.llOnSale, "Dragons of the North Gate");
        // waitFor gives back its last snapshot even when "Chen Yu" never shows, so the asserts
        // below print every visible text on failure; the title and price must be in that same
        // snapshot.
        final List<String> texts = waitFor(page, "Chen Yu");
        assertTrue(texts.toString(), texts.contains("Dragons of the North Gate"));
        assertTrue(texts.toString(), texts.contains("NT$342"));

        // Its share button shares the title with the link of its page.
        page.findViewById(R.id.ivShare).performClick();
        // The started intent is a chooser: the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT, as Intent.createChooser builds it.
        final Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        final String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text must carry both the title and the page link with this book's iid.
        assertTrue(text, text.contains("Dragons of the North Gate") && text.contains("ShareReading?iid=10103"));
    }

    @Test
    public void aSectionsMoreListsItsTitles() throws Exception {
        final MainAct2c home = storeHome();
        // Looking up tvMore inside llNews picks the news section's button; a lookup on the
        // activity would return the first tvMore in the tree, whichever section holds it.
        home.findViewById(R.id.llNews).findViewById(R.id.tvMore).performClick();
        final Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreSortBookListActNews.class.getName(), intent.getComponent().getClassName());
        // The list screen is built from the captured intent, so it gets the extras the home put
        // in.
        final StoreSortBookListActNews list = Robolectric.buildActivity(StoreSortBookListActNews.class, intent).setup().get();
        assertTrue(waitFor(list, "Managing Small Teams").contains("Managing Small Teams"));

        // A title of the list opens its book detail.
        find(list.getWindow().getDecorView(), "Managing Small Teams").performClick();
        final Intent dtl = shadowOf(list).getNextStartedActivity();
        assertEquals(BookDtlAct2c.class.getName(), dtl.getComponent().getClassName());
        // A missing pid extra reads as the default 0 and fails this assert.
        assertEquals(104, dtl.getIntExtra("pid", 0));
    }

    @Test
    public void buyOpensThePurchasePageWhichLeavesTheTitleUnpaid() throws Exception {
        signIn();
        final BookDtlAct2c page = detail(storeHome(), R.id.llOnSale, "Dragons of the North Gate");
        waitFor(page, "NT$342");
        // purchasePage taps tvGet and returns the HTML of /v2/shopping.do as ShoppingAct was given
        // it.
        final String html = purchasePage(page);
        assertTrue(html, html.contains("Dragons of the North Gate") && html.contains("Not purchased"));

        // A title of the series section opens the series page, whose "buy" sells the whole series.
        final BookDtlAct2c series = detail(storeHome(), R.id.llSeriesBook, "The Silent Harbor II: Low Tide");
        // Waiting for the series name, not the book title, confirms the detail loaded as the
        // series page before buying.
        waitFor(series, "The Silent Harbor Series");
        final String seriesHtml = purchasePage(series);
        assertTrue(seriesHtml, seriesHtml.contains("The Silent Harbor Series") && seriesHtml.contains("Not purchased"));
    }

    @Test
    public void aFreeTitleGoesToTheShelf() throws Exception {
        signIn();
        final BookDtlAct2c page = detail(storeHome(), R.id.llNews, "Stars in a Teacup");
        waitFor(page, "Get it free");
        // On a free title the same tvGet view that buys elsewhere takes the title.
        page.findViewById(R.id.tvGet).performClick();
        // The shelf message waited for and the Received state must show in the same snapshot.
        assertTrue(waitFor(page, "Added to your bookshelf").contains("Received"));
    }

    @Test
    public void theFreeTrialOpensTheReader() throws Exception {
        final BookDtlAct2c page = detail(storeHome(), R.id.llOnSale, "Dragons of the North Gate");
        waitFor(page, "Free trial");
        page.findViewById(R.id.tvGetForPreview).performClick();
        // The wait is for a started activity rather than a text, so waitFor cannot serve;
        // peekNextStartedActivity leaves the intent in place for the read below, and the loop
        // gives up after 250 × 20 ms, about 5 s.
        for (int i = 0; i < 250 && shadowOf(page).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If no activity was started this is null, and the next line fails with a
        // NullPointerException.
        final Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(EpubAct.class.getName(), reader.getComponent().getClassName());
    }

    @Test
    public void theDiscountRowOpensItsEventPage() throws Exception {
        final BookDtlAct2c page = detail(storeHome(), R.id.llOnSale, "Dragons of the North Gate");
        waitFor(page, "Summer reading: 10% off books");
        // The event text is looked up inside llDiscnt, so the tap hits the discount row and not
        // another view with the same text.
        find(page.findViewById(R.id.llDiscnt), "Summer reading: 10% off books").performClick();
        // The event page must open in InAppBrowserAct2c at the server's /v2/event/summer path.
        final String html = webPage(page, InAppBrowserAct2c.class, "/v2/event/summer");
        assertTrue(html, html.contains("<h1>Summer reading: 10% off books</h1>") && html.contains("Dragons of the North Gate"));
    }

    @Test
    public void aUrlOnlyBannerOpensItsEventPage() throws Exception {
        final MainAct2c home = storeHome();
        final ViewPager pager = home.findViewById(R.id.vpBanner);
        final BaseFragment<?>.BannerAdapter banners = (BaseFragment<?>.BannerAdapter) pager.getAdapter();
        // Finds the index of the banner whose url is the summer event; the loop has no bound, so a
        // missing banner makes items.get fail once i runs past the end.
        int i = 0;
        while (!"https://reading.example/v2/event/summer".equals(((BaseFragment.BannerItem) banners.items.get(i)).data.url)) i++;
        // Pager positions are offset by items.size(): with 3 banners and the match at index 1 the
        // pager goes to 4, and slides, indexed by pager position, holds that slide's view.
        pager.setCurrentItem(banners.items.size() + i);
        // Runs the work the page change posted before the current item's slide is tapped.
        ShadowLooper.idleMainLooper();
        ((BaseFragment.PageSlot) banners.slides.get(pager.getCurrentItem())).imageView.performClick();
        // The in-app browser must be started from the home activity itself, at the event path.
        final String html = webPage(home, InAppBrowserAct2c.class, "/v2/event/summer");
        assertTrue(html, html.contains("<h1>Summer reading: 10% off books</h1>"));
    }

    @Test
    public void aSeriesTheStoreLacksClosesItsWaitDialog() throws Exception {
        // Opens a series detail directly for pid 999, which the local server has no series for.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDtlAct2c.class)
                .putExtra("sort", "B").putExtra("pid", 999).putExtra("isSeries", true);
        Robolectric.buildActivity(BookDtlAct2c.class, intent).setup();
        // The dialog shown while loading; getLatestDialog gives null if setup showed none, and the
        // loop below would then throw.
        final Dialog wait = ShadowDialog.getLatestDialog();
        // Polls up to 150 × 20 ms until the failed load dismisses the dialog.
        for (int i = 0; i < 150 && wait.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(wait.isShowing());
    }

    /** Taps "buy" and returns the purchase page that ShoppingAct's WebView was given. */
    private static String purchasePage(BookDtlAct2c page) throws Exception {
        page.findViewById(R.id.tvGet).performClick();
        return webPage(page, ShoppingAct.class, "/v2/shopping.do");
    }

    /** Opens the web screen the page started and returns the page its WebView was given (a path of the local server). */
    private static String webPage(Activity from, Class<? extends Activity> screen, String path) throws Exception {
        // Consumes the started intent, so a second call needs a new start.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        final Activity web = Robolectric.buildActivity(screen, intent).setup().get();

        // Robolectric's WebView loads nothing: fetch the page it was given, with the session cookie the screen set.
        final String url = shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl();
        // startsWith lets the URL carry a query string after the path.
        assertTrue(url, url.startsWith(server.baseUrl() + path));
        final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookie CookieManager holds for that URL, the session the screen set.
        conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // getInputStream throws for an error status, so an error page fails the test instead of
        // being returned; the body is decoded as UTF-8.
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Logs in with the local server's test account and waits up to 150 × 20 ms for the login
     * screen to finish, which counts as a successful sign-in.
     */
    private static void signIn() throws InterruptedException {
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("reader01");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret01");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 150 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(login.isFinishing());
    }

    private static MainAct2c storeHome() throws InterruptedException {
        // initSort "B" opens MainAct2c on that sort, showing the store home.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        // Waits for a known title so the home sections are loaded before any tap.
        waitFor(act, "Dragons of the North Gate");
        return act;
    }

    /** Taps the title in the home section and opens the book detail the tap started. */
    private static BookDtlAct2c detail(MainAct2c home, int section, String title) {
        // find searches only the section's subtree, so the same title in another section is not
        // hit.
        find(home.findViewById(section), title).performClick();
        final Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDtlAct2c.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookDtlAct2c.class, intent).setup().get();
    }

    /**
     * Each round sleeps 20 ms, runs the main looper's pending work, then re-collects every text of
     * the window from scratch, so only text shown now counts; it stops when the text appears or
     * after 150 rounds and returns the last snapshot either way for the caller to assert on.
     */
    private static List<String> waitFor(Activity act, String text) throws InterruptedException {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < 150 && !texts.contains(text); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collect(act.getWindow().getDecorView(), texts);
        }
        return texts;
    }


    /**
     * Depth-first search of the view tree; returns the first WebView found, or null if there is
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            final WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

}
