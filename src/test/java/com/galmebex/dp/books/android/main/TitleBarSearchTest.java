package com.galmebex.dp.books.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * The title bar's search on the store home: ivSearch opens the search panel, a keyword runs the store search
 * against the local server, the panel lists the titles it finds and a result opens its book detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarSearchTest {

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
    public void theSearchButtonFindsStoreTitles() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        final View root = act.getWindow().getDecorView();

        act.findViewById(R.id.ivSearch).performClick();
        final EditText etSearch = act.findViewById(R.id.etSearch);
        etSearch.setText("harbor");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < 300 && !texts.contains("The Silent Harbor II: Low Tide"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            texts.clear();
            collect(act.findViewById(R.id.rlSearch), texts);
        }
        assertTrue(texts.toString(), texts.contains("The Silent Harbor II: Low Tide"));
        assertTrue(texts.contains("The Silent Harbor"));
        // The third is a Harbor House title.
        assertEquals(3, act.loginPanel.bookList.adapter.countBooks());

        // A result opens the book detail.
        find(act.findViewById(R.id.rlSearch), "The Silent Harbor").performClick();
        assertEquals(BookDtlAct2c.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view that takes the clicks on the given text: the text itself or the nearest parent with a listener. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            final View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
