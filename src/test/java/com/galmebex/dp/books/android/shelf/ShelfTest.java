/*
 * Signs members in against a local server and checks what the shelf lists: the ebook row and the
 * sort screen its "more" opens, the free row, and a shelf reloaded after a pending account
 * transfer. Sign-in goes through LoginAct2c and counts as done once the login activity finishes;
 * the main screen built afterwards runs under that sign-in. Robolectric draws nothing, so the
 * tests poll with runUntil and draw the view tree onto a bitmap with frame, letting lists and
 * pagers create their items.
 */
package com.galmebex.dp.books.android.shelf;

import com.galmebex.dp.books.android.Licensed;
import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.shelf2.ShelfFragment;

/**
 * The shelf of a member signed in through LoginAct2c (which registers the device) against the local server: MainAct2c
 * hosts ShelfFragment, whose ebook row lists the account's ebooks; its "more" opens the shelf by sort (ShelfSortAct),
 * which lists them from the shelf loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    /**
     * One server serves the class's three tests; each signs in its own member.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theShelfListsTheAccountsTitles() throws Exception {
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("reader01");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret01");
        // The login answer arrives asynchronously; the activity finishes only once sign-in has
        // completed.
        login.findViewById(R.id.btnLogin).performClick();
        // Signing in registers this device to the member, which the shelf checks before it lists anything.
        runUntil(login::isFinishing);

        // The launcher hosts the shelf; its ebook row lists the account's three ebooks.
        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class).setup().get();
        final View root = main.getWindow().getDecorView();
        runUntil(() -> {
            // Each poll draws the tree again, since the row's items appear only while drawn.
            frame(root);
            final RecyclerView row = ebookRow(main);
            // The row may not exist yet, or have no adapter yet, before the count reaches 3.
            return row != null && row.getAdapter() != null && row.getAdapter().getItemCount() == 3;
        });

        // "More" on the ebook row opens the shelf by sort B, whose "all" page lists the same three ebooks.
        main.getSupportFragmentManager().findFragmentById(R.id.flMain).getView()
                .findViewById(R.id.llBook).findViewById(R.id.tvMore).performClick();
        // The click only records the sort screen's intent; the screen is built from it below.
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShelfSortAct.class.getName(), intent.getComponent().getClassName());
        final ShelfSortAct sortAct = Robolectric.buildActivity(ShelfSortAct.class, intent).setup().get();
        final View sortRoot = sortAct.getWindow().getDecorView();
        runUntil(() -> {
            frame(sortRoot);
            // The first tab is "all"; its fragment and list controller appear only as the pager
            // lays out, hence the null checks.
            final ShelfSortFrag all = sortAct.prvPagerAdapter.tabItems.get(0).fragment;
            return all != null && all.bookListController != null && all.bookListController.adapter.countBooks() == 3;
        });
        final String tab = ((TextView) sortAct.findViewById(R.id.rtAll).findViewById(R.id.tvTabTitle)).getText().toString();
        // The tab title ends with the book count in parentheses, here "(3)".
        assertTrue(tab, tab.endsWith("(3)"));
    }

    @Test
    public void theShelfListsTheFreeTitles() throws Exception {
        // Below the account's rows, the shelf's free row lists the store's one free title.
        final MainAct2c main = Licensed.shelfOf("reader03", "secret03");
        // shelfOf hands back the shelf already shown, so the free row is checked without polling.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlFree).getVisibility());
        final RecyclerView row = main.findViewById(R.id.llFree).findViewById(R.id.rvHorBookList);
        assertEquals(1, row.getAdapter().getItemCount());
    }

    @Test
    public void aPendingAccountTransferReloadsTheShelf() throws Exception {
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("reader02");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret02");
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(login::isFinishing);

        // Opened on the store home, the main screen loads no shelf itself. Its transfer poller (ValleVexQueryCtl)
        // finds the pending transfer of the server, carries it out, queries again 3 s later and reloads the shelf:
        // the account's one ebook and the one transferred.
        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class,
                new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B")).setup().get();
        // The shelf manager's bookInfoList is the list the transfer's reload refills.
        final ShelfCategoryLoader shelf = main.app.getShelfManager();
        runUntil(() -> {
            // Each poll advances the main looper by 200 ms, so the poller's query delayed by 3 s
            // comes due; without advancing the clock it would never run.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shelf.bookInfoList.size() == 2;
        });
    }

    private static RecyclerView ebookRow(MainAct2c main) {
        final Fragment shelf = main.getSupportFragmentManager().findFragmentById(R.id.flMain);
        // null while flMain holds another fragment or the shelf's view is not yet created.
        if (!(shelf instanceof ShelfFragment) || shelf.getView() == null) return null;
        return shelf.getView().findViewById(R.id.llBook).findViewById(R.id.rvHorBookList);
    }

    /** Robolectric draws no frames: lists and pagers make their items while they are laid out and drawn. */
    private static void frame(View root) {
        // A bitmap needs a width and height of at least 1, while a root not yet laid out reports
        // 0, hence Math.max.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

}
