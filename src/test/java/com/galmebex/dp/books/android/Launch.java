/*
 * Starts the local server before any test and publishes its address in the books.server property,
 * so the app built afterwards sees it. The single test then builds whichever activity the
 * manifest's launcher entry names, lets queued main-thread work run and walks the decor view to
 * print it. Finally it renders that same laid-out view into an ARGB bitmap and writes it out as a
 * PNG. The server is stopped after the class.
 */
package com.galmebex.dp.books.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.LocalServer;

/**
 * The program's start (README): Robolectric creates App from the manifest, the local replacement server runs on
 * 127.0.0.1 and the books.server setting points the app's hosts at it, the manifest's launcher activity comes up,
 * its visible texts and view ids are printed and a PNG of the screen is written to target/screen.png.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for a free port, and baseUrl() then reports the one actually bound.
        server = LocalServer.start(0);
        System.setProperty("books.server", server.baseUrl());
        System.out.println("server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The activity class is read from the launch intent rather than named here, so the run
        // follows whatever the manifest marks as launcher; asSubclass throws ClassCastException if
        // that class is not an Activity.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, which gives the decor
        // view a measured size for the bitmap below.
        final Activity act = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs tasks the activity posted during setup, such as callbacks and list updates, before
        // the tree is read.
        ShadowLooper.idleMainLooper();
        System.out.println("launcher: " + act.getClass().getName());
        final View root = act.getWindow().getDecorView();
        print(root, 0);
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the window.
        final Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Relative to the working directory, which under Maven is the module root;
        // FileOutputStream fails if target does not exist yet.
        final File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /**
     * Depth-first, printing each level indented two spaces deeper; a view that is INVISIBLE or
     * GONE is skipped together with its whole subtree.
     */
    private static void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Views without an id carry View.NO_ID (-1), so only positive ids are looked up.
        if (v.getId() > 0) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // Ids made at run time have no resource entry and make getResourceEntryName throw;
                // the raw number is printed instead.
                id = "#" + v.getId();
            }
        }
        // Every visible TextView, buttons included, gets a line even with empty text, because the
        // quotes alone make this non-empty; a TextView named tvVersion showing 1.0 at depth 2
        // prints four spaces and then TextView #tvVersion "1.0".
        final String text = (v instanceof TextView) ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + " " + id + text);
        }
        if (v instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth + 1);
            }
        }
    }
}
