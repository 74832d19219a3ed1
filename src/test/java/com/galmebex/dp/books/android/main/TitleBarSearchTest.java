/*
 * Both tests open MainAct2c on the store home, show the search panel and submit keywords the way
 * the keyboard's search key does. The local server answers on a background thread, and the test
 * pumps the main looper until the panel shows the answer. The first test reads the panel's visible
 * texts, drawing each turn so the result list lays out its items. The second fires two searches
 * back to back and waits for the not-found view.
 */
package com.galmebex.dp.books.android.main;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;


/**
 * The title bar's search on the store home: ivSearch opens the search panel, a keyword runs the store search
 * against the local server, the panel lists the titles it finds and a result opens its book detail; a search asked
 * before the last one's reply came shows its own result.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarSearchTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theSearchButtonFindsStoreTitles() throws Exception {
        // initSort B makes MainAct2c start on the store home, where the title bar has ivSearch.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        final View root = act.getWindow().getDecorView();

        act.findViewById(R.id.ivSearch).performClick();
        final EditText etSearch = act.findViewById(R.id.etSearch);
        etSearch.setText("harbor");
        // Calls the editor-action path with IME_ACTION_SEARCH, as the keyboard's search key would.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final List<String> texts = new ArrayList<>();
        // Up to 300 turns of 20 ms, about six seconds, while the request completes.
        for (int i = 0; i < 300 && !texts.contains("The Silent Harbor II: Low Tide"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // The draw makes the result list create and lay out its items; Math.max keeps
            // createBitmap from throwing while the window is unmeasured.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            // Recollected from scratch each turn, because the list's texts change as items appear.
            texts.clear();
            collect(act.findViewById(R.id.rlSearch), texts);
        }
        assertTrue(texts.toString(), texts.contains("The Silent Harbor II: Low Tide"));
        assertTrue(texts.contains("The Silent Harbor"));
        // The third is a Harbor House title.
        assertEquals(3, act.loginPanel.bookList.adapter.countBooks());

        // A result opens the book detail.
        find(act.findViewById(R.id.rlSearch), "The Silent Harbor").performClick();
        // The detail screen is recorded by the shadow instead of opened, so only its class is
        // checked.
        assertEquals(BookDtlAct2c.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchRightAfterAnotherShowsItsOwnNotFound() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        act.findViewById(R.id.ivSearch).performClick();
        final EditText etSearch = act.findViewById(R.id.etSearch);
        // The reply to "harbor" comes after "poetry" was asked, and must not pass for a page of it.
        etSearch.setText("harbor");
        // No looper turn runs between the two searches, so both requests are sent before either
        // reply is handled.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setText("poetry");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final View notFound = act.findViewById(R.id.llNotFound);
        // Up to about six seconds; the test passes once the panel shows not found for the second
        // keyword.
        for (int i = 0; i < 300 && notFound.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, notFound.getVisibility());
    }
}
