/*
 * The first test taps drawer items on one MainAct2c and, after each switch, builds a fresh
 * MainAct2c to see which fragment it starts with. The second signs in through the login screen and
 * then follows the member item, the delete link and its warning screen into the in-app browser.
 * Each hop is made by building the next activity from the intent the previous one recorded.
 * Because Robolectric's WebView loads nothing, the page the browser was given is fetched over HTTP
 * with the session cookie.
 */
package com.galmebex.dp.books.android.main;

import com.galmebex.dp.books.android.ServerRule;
import static com.galmebex.dp.books.android.Views.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.login.LoginAct2c;
import com.galmebex.dp.books.android.member.DelAcctAct2c;
import com.galmebex.dp.books.android.member.MemberAct;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.shelf2.ShelfFragment;
import app.store.home.HomeFragment;

/**
 * The drawer's bookshelf and store items switch flMain between the shelf and the store home, which a restart keeps;
 * for a signed-in member its member item opens the member page, whose delete link leads to the member site's
 * deletion request page (local server).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPlacesTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    /**
     * flMain holds the current top-level fragment, shelf or store home.
     */
    private static Fragment place(MainAct2c act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.flMain);
    }

    /**
     * Builds a separate new instance rather than recreating one; what it shows can only come from
     * state saved by earlier activities.
     */
    private static MainAct2c restart() {
        return Robolectric.buildActivity(MainAct2c.class).setup().get();
    }

    @Test
    public void theDrawerSwitchesShelfAndStoreAndARestartKeepsTheLastPlace() {
        final MainAct2c act = restart();
        assertTrue(place(act) instanceof ShelfFragment);

        // The store item swaps the fragment in place, so the intent returned by the helper is not
        // needed.
        DrawerScreensTest.tapDrawerItem(act, R.id.llDrawerStore);
        assertTrue(place(act) instanceof HomeFragment);
        assertEquals("B", ((HomeFragment) place(act)).getSortName());
        // Checked right after each switch, which shows the place is saved when it changes and not
        // when the activity goes away.
        assertTrue(place(restart()) instanceof HomeFragment);

        DrawerScreensTest.tapDrawerItem(act, R.id.llDrawerShelf);
        assertTrue(place(act) instanceof ShelfFragment);
        assertTrue(place(restart()) instanceof ShelfFragment);
    }

    @Test
    public void theMemberPageLeadsToTheDeletionRequestPage() throws Exception {
        // Before any sign-in the member item is GONE.
        assertEquals(View.GONE, restart().findViewById(R.id.llDrawerMember).getVisibility());
        final LoginAct2c login = Robolectric.buildActivity(LoginAct2c.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginAccount)).setText("reader01");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret01");
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(login::isFinishing);

        // A new activity built after the sign-in so the drawer shows the member item; tapping it
        // returns the intent for MemberAct.
        final Intent member = DrawerScreensTest.tapDrawerItem(restart(), R.id.llDrawerMember);
        final MemberAct page = Robolectric.buildActivity(MemberAct.class, member).setup().get();
        assertEquals("reader01@mail.example", ((TextView) page.findViewById(R.id.tvEmail)).getText().toString());

        page.findViewById(R.id.tvDelAcct).performClick();
        // Built from the intent the page recorded, so the test fails if tvDelAcct starts nothing.
        final DelAcctAct2c warning = Robolectric.buildActivity(DelAcctAct2c.class, shadowOf(page).getNextStartedActivity())
                .setup().get();
        warning.findViewById(R.id.tvGo).performClick();
        assertTrue(warning.isFinishing());
        final Intent intent = shadowOf(warning).getNextStartedActivity();
        assertEquals(InAppBrowserAct2c.class.getName(), intent.getComponent().getClassName());

        // Robolectric's WebView loads nothing: fetch the page it was given, with the session cookie set for it.
        final InAppBrowserAct2c browser = Robolectric.buildActivity(InAppBrowserAct2c.class, intent).setup().get();
        // The shadow keeps the URL last given to the WebView, which is the only trace of the page.
        final String url = shadowOf(browser.webView).getLastLoadedUrl();
        // A prefix check, because the URL may carry a query after the page path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/member/delete_apply.jsp"));
        final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The cookie the app stored for this URL is sent by hand, since HttpURLConnection does not
        // read Android's CookieManager.
        conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        final String html = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Seeing the member's account and e-mail on the page shows the session cookie reached the
        // local server.
        assertTrue(html, html.contains("account reader01") && html.contains("reader01@mail.example"));
    }
}
