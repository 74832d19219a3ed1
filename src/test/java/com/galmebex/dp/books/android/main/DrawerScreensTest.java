/*
 * Each test builds a MainAct2c, opens the drawer and taps one item, then builds the screen from
 * the recorded intent and checks one piece of its content. Frames are drawn after each tap,
 * because the drawer only moves while it is drawn and the screens open once it has closed.
 */
package com.galmebex.dp.books.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.help.HelpAct2c;
import com.galmebex.dp.books.android.setting.SettingAct2c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's items open their screens once the drawer has closed, and each screen shows its content. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * A fresh MainAct2c for each test, so no drawer state carries over.
     */
    private static Intent tapDrawerItem(int itemId) {
        return tapDrawerItem(Robolectric.buildActivity(MainAct2c.class).setup().get(), itemId);
    }

    /** Opens the drawer, taps the item and returns the screen it started, if any. */
    static Intent tapDrawerItem(MainAct2c act, int itemId) {
        act.findViewById(R.id.ivMenu).performClick();
        // The drawer has to slide open before its items react to the tap.
        StartTest.frames(act.getWindow().getDecorView());
        act.findViewById(itemId).performClick();
        // These frames let the drawer close; only then is the item's screen started.
        StartTest.frames(act.getWindow().getDecorView());
        // Returns and removes the next recorded intent, and returns null when the item started
        // nothing, as the shelf and store items do.
        return shadowOf(act).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails with a named mismatch if the item led to a different screen than the test
        // expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsShowTheLanguageAndSwitches() {
        final SettingAct2c act = start(SettingAct2c.class, tapDrawerItem(R.id.llDrawerSettings));
        assertNotNull(act.findViewById(R.id.llLang));
        assertNotNull(act.findViewById(R.id.rlAllowPush));
    }

    @Test
    public void helpPagesPage() {
        final HelpAct2c act = start(HelpAct2c.class, tapDrawerItem(R.id.llDrawerHelp));
        final ViewPager pager = act.findViewById(R.id.vpPager);
        // More than one page means the pager has something to page through.
        assertTrue(pager.getAdapter().getCount() > 1);
    }

    @Test
    public void aboutShowsTheVersion() {
        final AboutUsAct act = start(AboutUsAct.class, tapDrawerItem(R.id.llDrawerAboutUs));
        assertTrue(((TextView) act.findViewById(R.id.tvVersion)).getText().length() > 0);
    }
}
