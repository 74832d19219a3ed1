/*
 * Builds TestApiAct2c from an explicit intent after checking that the package manager resolves it,
 * taps its buttons and waits with Views.runUntil for the results: the category call is read back
 * from the log captured by ShadowLog, the refused shelf call from the window's texts.
 */
package com.galmebex.dp.books.android.test;

import com.galmebex.dp.books.android.ServerRule;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.Views;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;


/** The API test screen, registered in the manifest, runs its calls against the local server and shows the answers. */
@RunWith(RobolectricTestRunner.class)
public class TestApiTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    /**
     * First message logged under tag Dana-I that starts with the prefix, or null; runUntil polls
     * it until the call has logged.
     */
    private static String logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dana-I")) if (item.msg.startsWith(start)) return item.msg;
        return null;
    }

    @Test
    public void theCategoriesAreLoggedAndARefusedShelfShown() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestApiAct2c.class);
        // resolveActivity returns null for an activity the manifest does not declare.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        final TestApiAct2c act = Robolectric.buildActivity(TestApiAct2c.class, intent).setup().get();

        act.findViewById(R.id.tvGet2cBookCate).performClick();
        // The categories of the local server come back parsed into the log: "{200, categories, {B, ..., [{Fiction, 1, ...".
        Views.runUntil(() -> logged("BookCateCaller.onResult(): BookCateJson = {200, categories") != null);
        // The parsed categories must include Fiction with 1 as its second field.
        assertTrue(logged("BookCateCaller.onResult()").contains("{Fiction, 1,"));

        // The screen asks for the shelf categories of a made-up account without its sign-in cookie.
        act.findViewById(R.id.tvGet2cShelfCate).performClick();
        final List<String> texts = new ArrayList<>();
        Views.runUntil(() -> {
            // Clearing each round keeps texts from earlier rounds from satisfying the check.
            texts.clear();
            Views.collect(act.getWindow().getDecorView(), texts);
            return texts.contains("sign in required");
        });
    }
}
