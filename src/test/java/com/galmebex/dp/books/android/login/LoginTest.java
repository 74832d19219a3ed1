/*
 * Both tests sign in through the login screen against one server shared by the class, then read
 * the outcome from the activity's result and from App's member. They depend on the local server
 * knowing reader01 with password secret01 and that e-mail address.
 */
package com.galmebex.dp.books.android.login;

import com.galmebex.dp.books.android.ServerRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.AccountInfo;

/** Email sign-in against the member API of the local server: a right password saves the member, a wrong one doesn't. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static LoginAct2c signIn(String account, String password) throws InterruptedException {
        final LoginAct2c act = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) act.findViewById(R.id.etLoginAccount)).setText(account);
        ((EditText) act.findViewById(R.id.etLoginPassword)).setText(password);
        act.findViewById(R.id.btnLogin).performClick();
        // Waits at most 100 turns of 20 ms, about two seconds, and never asserts; the
        // wrong-password test therefore always uses the full wait before checking that the screen
        // stayed open.
        for (int i = 0; i < 100 && !act.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return act;
    }

    @Test
    public void theRightPasswordSavesTheMember() throws Exception {
        final LoginAct2c act = signIn("reader01", "secret01");
        assertTrue(act.isFinishing());
        // The result code is read from the shadow, because a finishing activity's result is not
        // delivered to any caller here.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The member comes from the App instance, which is how the test shows the sign-in was
        // saved beyond the login screen.
        final AccountInfo user = ((App) act.getApplication()).getEnjoyUser();
        assertTrue(user.isLoggedIn());
        assertEquals("reader01@mail.example", user.email);
    }

    @Test
    public void aWrongPasswordKeepsTheScreen() throws Exception {
        final LoginAct2c act = signIn("reader01", "wrong");
        assertFalse(act.isFinishing());
        assertFalse(((App) act.getApplication()).getEnjoyUser().isLoggedIn());
    }
}
