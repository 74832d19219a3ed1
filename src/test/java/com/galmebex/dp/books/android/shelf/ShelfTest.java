package com.galmebex.dp.books.android.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.AccountInfo;
import app.book.BookInfo;
import app.book.FreeAndFeaturedCatalog;
import app.request.CategoryRequest;
import server.LocalServer;

/**
 * The shelf of a signed-in member against the local server: the shelf's request lists the account's titles, and
 * the shelf by sort (ShelfSortAct, the ebook row's "more") shows the account's ebooks from the shelf loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("books.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("books.server");
        server.stop();
    }

    @Test
    public void theShelfListsTheAccountsTitles() throws Exception {
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("reader01");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret01");
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(login::isFinishing);

        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class).setup().get();
        final App app = main.app;
        final AccountInfo user = app.getEnjoyUser();
        assertTrue(user.isLoggedIn());

        // The shelf's request: the account's ebooks (newest first), magazines and newspapers.
        final List<FreeAndFeaturedCatalog> shelf = new ArrayList<>();
        CategoryRequest.load(main, user, new CategoryRequest.Callback() {
            @Override public void onError(int status, @NonNull String message) { fail(status + " " + message); }
            @Override public void onLoaded(@NonNull FreeAndFeaturedCatalog result) { shelf.add(result); }
        });
        runUntil(() -> !shelf.isEmpty());
        final FreeAndFeaturedCatalog catalog = shelf.get(0);
        assertEquals(3, catalog.bookList.count);
        assertEquals("A Short History of Clocks", ((BookInfo) catalog.bookList.list.get(0)).name);
        assertEquals(1, catalog.magazineList.count);
        assertEquals(2, catalog.newsList.count);

        // The ebook row's "more": the shelf loader fetches the account's titles, the "all" page lists the three ebooks.
        app.getShelfManager().checkReloadShelfCateData(user);
        final Intent intent = new Intent(main, ShelfSortAct.class);
        intent.putExtra("sort", "B");
        final ShelfSortAct sortAct = Robolectric.buildActivity(ShelfSortAct.class, intent).setup().get();
        final View root = sortAct.getWindow().getDecorView();
        runUntil(() -> {
            frame(root);
            final ShelfSortFrag all = sortAct.prvPagerAdapter.tabItems.get(0).fragment;
            return all != null && all.bookListController != null && all.bookListController.adapter.countBooks() == 3;
        });
        final String tab = ((TextView) sortAct.findViewById(R.id.rtAll).findViewById(R.id.tvTabTitle)).getText().toString();
        assertTrue(tab, tab.endsWith("(3)"));
    }

    /** Robolectric draws no frames: the pager makes its pages while it is laid out and drawn. */
    private static void frame(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Requests run on background threads; their answers come back on the main looper. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
