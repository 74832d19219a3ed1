/*
 * Drives PushMsgSvc2c directly through Robolectric, calling onNewToken and onMessageReceived as
 * the messaging library would. A new token must reach the local push server, whose reply is saved
 * in preferences. A message must post a notification whose content intent opens the right screen.
 * A notification appears only once POST_NOTIFICATIONS is granted and the app preference allowPush
 * is "Y". The last test starts the main screen with the notification's intent, following the URL
 * path on to the in-app browser.
 */
package com.galmebex.dp.books.android.push;

import com.galmebex.dp.books.android.ServerRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.util.InAppBrowserAct2cPush;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;


/**
 * The push service: a new token is registered with the local push server; a message becomes a notification, and a
 * message's web address opens from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void aNewTokenIsRegistered() throws Exception {
        Robolectric.setupService(PushMsgSvc2c.class).onNewToken("token-1");
        final App app = (App) RuntimeEnvironment.getApplication();
        String saved = null;
        // Registration is asynchronous, so this polls for up to ten seconds (500 × 20 ms), idling
        // the main looper each time. It stops once the server's reply lands in the "data"
        // preferences file under the key "data".
        for (int i = 0; i < 500 && saved == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            saved = app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("data", null);
        }
        assertNotNull("the push server answered the registration", saved);
        // The saved reply must carry the device id the app itself reports, which shows that the
        // registration sent App.getUuid().
        assertEquals(app.getUuid(), new JSONObject(saved).getString("device_id"));
    }

    @Test
    public void aBookMessageOpensItsDetailOnlyWithPushAllowed() {
        final App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        final Map<String, String> data = new HashMap<>();
        data.put("text", "New: The Silent Harbor");
        data.put("ext1", "book");
        data.put("ext2", "B");
        data.put("newsId", "101");
        final PushMsgSvc2c service = Robolectric.setupService(PushMsgSvc2c.class);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage(data));
        // The permission is granted but allowPush is not yet set, so the message is dropped and no
        // notification exists.
        assertTrue("push is off until the setting allows it", shadowOf(nm).getAllNotifications().isEmpty());

        // commit() writes synchronously, so the second delivery below already sees the setting.
        app.getPrefs().edit().putString("allowPush", "Y").commit();
        service.onMessageReceived(new RemoteMessage(data));
        final Notification notification = shadowOf(nm).getAllNotifications().get(0);
        final Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BookDtlAct2c.class.getName(), intent.getComponent().getClassName());
        // newsId arrives as the string "101" and must reach the detail screen as the int extra
        // pid; ext2 becomes its sort extra.
        assertEquals(101, intent.getIntExtra("pid", -1));
        assertEquals("B", intent.getStringExtra("sort"));
    }

    @Test
    public void aUrlMessageOpensItsAddressInThePushBrowser() {
        final App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getPrefs().edit().putString("allowPush", "Y").commit();
        final Map<String, String> data = new HashMap<>();
        data.put("text", "Summer reading list");
        data.put("ext1", "url");
        data.put("ext2", "https://reading.example/store/store/store_policy_appuse.jsp");
        Robolectric.setupService(PushMsgSvc2c.class).onMessageReceived(new RemoteMessage(data));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // The notification opens the main screen, which opens the address in the push's browser.
        final MainAct2c main = Robolectric.buildActivity(MainAct2c.class, intent).setup().get();
        // The main screen acts on the push intent during setup, so the browser is already the next
        // started activity.
        final Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(InAppBrowserAct2cPush.class.getName(), browser.getComponent().getClassName());
        assertEquals(data.get("ext2"), browser.getStringExtra("url"));
    }
}
