/*
 * Base for the push service, typed by the app class and the payload class. Its nested Payload
 * reads five string fields under fixed keys. Both constructors use the same keys, so a message
 * handled in the service and one delivered through the opening intent yield the same payload.
 */
package messaging;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import appbase.App2;

/**
 * The app's push service: receives the messages of App A, read as payloads P.
 */
public abstract class BaseMessagingService<A extends App2, P extends BaseMessagingService.Payload> extends FirebaseMessagingService {

    /**
     * The data of a push message: its text, picture, target kind (ext1), target (ext2) and id. It
     * comes with a received message, or, when the system showed the notification, as the extras
     * of the intent that opens the app.
     */
    public static class Payload {
        @Nullable public final String text;
        @Nullable public final String imageUrl;
        @Nullable public final String ext1;
        @Nullable public final String ext2;
        @Nullable public final String newsId;

        /**
         * A key absent from the map gives null for that field.
         */
        public Payload(@NonNull Map<String, String> data) {
            text = data.get("text");
            imageUrl = data.get("imageUrl");
            ext1 = data.get("ext1");
            ext2 = data.get("ext2");
            newsId = data.get("newsId");
        }

        public Payload(@NonNull Intent intent) {
            // An intent without extras leaves all five fields null instead of failing.
            final Bundle extras = intent.getExtras();
            text = extras == null ? null : extras.getString("text");
            imageUrl = extras == null ? null : extras.getString("imageUrl");
            ext1 = extras == null ? null : extras.getString("ext1");
            ext2 = extras == null ? null : extras.getString("ext2");
            newsId = extras == null ? null : extras.getString("newsId");
        }
    }
}
