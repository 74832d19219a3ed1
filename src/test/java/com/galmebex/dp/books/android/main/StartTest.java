/*
 * Checks that the manifest's application class is App and its launcher entry is MainAct2c. It then
 * builds MainAct2c from that real launch intent and moves the drawer open and shut. Each move is
 * followed by frames(), which DrawerScreensTest also uses to drive its drawer.
 */
package com.galmebex.dp.books.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The program starts: App from the manifest, MainAct2c from its launcher entry, and the drawer opens and closes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndTheLauncherDrawerOpens() {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);

        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainAct2c.class.getName(), launch.getComponent().getClassName());

        // Built with the actual launch intent, so the screen starts as a launcher start would.
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class, launch).setup().get();
        final DrawerLayout drawer = act.findViewById(R.id.dlMain);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        act.findViewById(R.id.ivMenu).performClick();
        // The click only starts the slide; the drawer reports open after frames have moved it
        // there.
        frames(act.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        final View close = act.findViewById(R.id.llDrawerClose);
        close.performClick();
        frames(act.getWindow().getDecorView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Robolectric draws no frames, and a drawer moves only in computeScroll while it is drawn. */
    static void frames(View root) {
        // Forty turns of 20 ms give 800 ms of clock time; each turn advances the clock before
        // drawing, so every computeScroll moves the drawer a step; one full-size ARGB canvas is
        // reused.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }
}
