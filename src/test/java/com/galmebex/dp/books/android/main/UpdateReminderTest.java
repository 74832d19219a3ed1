/*
 * Checks under Robolectric that the main screen shows a dialog fragment tagged "updateReminder"
 * with the new-version title, both on first setup and after the activity is recreated. Each test
 * builds the activity, then waits until the fragment's dialog appears instead of checking at once.
 */
package com.galmebex.dp.books.android.main;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galmebex.dp.books.android.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** The main screen fetches the version file and shows the update reminder for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateReminderTest {

    /**
     * A class rule is set up once and shared by both tests.
     */
    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void theReminderShowsTheVersionFile() throws Exception {
        final MainAct2c act = Robolectric.buildActivity(MainAct2c.class).setup().get();
        DialogFragment reminder = null;
        // Polls at most 100 times with 20 ms sleeps, about two seconds in all, and stops as soon
        // as the fragment is found.
        for (int i = 0; i < 100 && reminder == null; i++) {
            Thread.sleep(20);
            // Runs the tasks queued on the main looper so that pending fragment work can finish
            // before the lookup.
            ShadowLooper.idleMainLooper();
            reminder = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("updateReminder");
        }
        // The short-circuit makes a missing reminder fail the assertion instead of throwing.
        assertTrue(reminder != null && reminder.getDialog().isShowing());
        assertEquals("A new version is available", ((TextView) reminder.getDialog().findViewById(R.id.reminder_title)).getText().toString());
    }

    @Test
    public void aTurnedScreenShowsTheReminderAgain() throws Exception {
        final ActivityController<MainAct2c> controller = Robolectric.buildActivity(MainAct2c.class).setup();
        runUntil(() -> shownReminder(controller.get()) != null);
        // The fragment manager brings the shown reminder back without its version file; the new screen fetches its own.
        controller.recreate();
        // After recreate, controller.get() returns the new activity, so the wait checks the new
        // screen's fragments.
        runUntil(() -> shownReminder(controller.get()) != null);
        assertEquals("A new version is available", ((TextView) shownReminder(controller.get()).getDialog().findViewById(R.id.reminder_title)).getText().toString());
    }

    /**
     * Returns the fragment only when its dialog exists and is showing, and otherwise null.
     */
    private static DialogFragment shownReminder(MainAct2c act) {
        final DialogFragment reminder = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("updateReminder");
        return reminder != null && reminder.getDialog() != null && reminder.getDialog().isShowing() ? reminder : null;
    }
}
