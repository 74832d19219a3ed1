/*
 * Opens the sign-in hub, taps its LINE button and catches the activity it starts for a result
 * instead of launching it. It then feeds back a successful LINE login result built by hand. The
 * hub checks that result against the local server in the background while the test pumps the main
 * looper. The test waits until the hub finishes, then reads the status and member json it returns.
 */
package com.galmebex.dp.books.android.login;

import com.galmebex.dp.books.android.ServerRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookInitProvider;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.view.MemberListActivity;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.auth.LineLoginResult;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


/**
 * The sign-in hub binds a LINE sign-in to the member of the same e-mail against the member API of
 * the local server: the LINE login's result (the start of the try) comes back to the hub, which
 * checks it, binds it to the one member listed and returns the member's json.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aLineSignInIsBoundToTheMemberOfItsEmail() throws Exception {
        // Robolectric installs no content provider of the manifest; on a device this one starts the Facebook SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.galmebex.dp.books.android.FacebookInitProvider");
        final Intent intent = new Intent().putExtra("siteName", "app_reading").putExtra("pageView", "pv").putExtra("GA_TrackerID", "");
        // The extras are the ones the hub is started with here; setup() brings it to the resumed
        // state, so its buttons are live.
        final MemberListActivity act = Robolectric.buildActivity(MemberListActivity.class, intent).setup().get();
        act.findViewById(R.id.member_list_line_btn).performClick();
        final ShadowActivity shadow = shadowOf(act);
        // The shadow records started activities instead of launching them; the same intent is
        // passed to receiveResult so the result is matched to that request.
        final Intent lineLogin = shadow.getNextStartedActivityForResult().intent;
        assertNotNull(lineLogin);
        // A success code with an ID token; the member expected below is the one the local server
        // binds this token to.
        final LineLoginResult result = new LineLoginResult(LineApiResponseCode.SUCCESS, new LineIdToken("line-token-reader02"), new LineApiError(null));
        // The LINE result is delivered under the authentication_result extra, as an OK result for
        // the LINE login request.
        shadow.receiveResult(lineLogin, Activity.RESULT_OK, new Intent().putExtra("authentication_result", result));
        // Up to 200 turns of 20 ms, about four seconds, while the hub's requests to the server
        // complete.
        for (int i = 0; i < 200 && !act.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("004", shadow.getResultIntent().getStringExtra(MemberListActivity.MEMBER_DATA_STATUS));
        final JSONObject member = new JSONObject(shadow.getResultIntent().getStringExtra(MemberListActivity.MEMBER_DATA_JSON));
        assertEquals("reader02@mail.example", member.getString("email"));
        // The json carries the session's cookies as one string; only the presence of an um2 entry
        // is checked.
        assertTrue(member.getString("cookies").contains("um2="));
    }
}
