/*
 * Opens MainAct2c on sort "B" and polls the window texts every 20 ms, up to 150 times, until a
 * home section title appears, then checks that flMain holds a HomeFragment. It follows the Fiction
 * tag to EvbeRexAct2c and polls that page the same way, checking that a Fiction title shows and a
 * title outside the category does not.
 */
package com.galmebex.dp.books.android.store;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.find;
import static com.galmebex.dp.books.android.Views.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import app.store.home.HomeFragment;

/** The store home in MainAct2c (opened on a sort, as MainAct2c.open does) shows the home sections of the local server. */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theStoreHomeShowsTheHomeSections() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAct2c.class).putExtra("initSort", "B");
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        // The loop stops at the text or after about 3 s; the assert below then fails if the text
        // never came.
        for (int i = 0; i < 150 && !texts.contains("The Silent Harbor II: Low Tide"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collect(act.getWindow().getDecorView(), texts);
        }
        // Checked after the wait, once the home has shown its sections.
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment);
        assertTrue(texts.contains("The Silent Harbor II: Low Tide"));

        // The "Fiction" category tag opens the category page with the category's titles.
        find(act.getWindow().getDecorView(), "Fiction").performClick();
        final Intent cate = shadowOf(act).getNextStartedActivity();
        assertEquals(EvbeRexAct2c.class.getName(), cate.getComponent().getClassName());
        final EvbeRexAct2c page = Robolectric.buildActivity(EvbeRexAct2c.class, cate).setup().get();
        // Without this clear, home texts left in the list could meet the loop condition before the
        // category page has loaded anything.
        texts.clear();
        for (int i = 0; i < 150 && !texts.contains("Dragons of the North Gate"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.contains("Dragons of the North Gate"));
        // This negative check only counts because the positive one above shows the page has
        // loaded.
        assertFalse(texts.contains("Managing Small Teams"));
    }
}
