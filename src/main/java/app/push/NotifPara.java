package app.push;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * What a push notification hands to the main screen (extra "notifPara"): its text, the kind of
 * target (key "url" or "type") and the target itself (the push's ext2).
 */
public final class NotifPara implements Serializable {
    private static final long serialVersionUID = 1L;

    @NonNull public final String name;
    @NonNull public final String key;
    @NonNull public final String value;

    public NotifPara(@NonNull String name, @NonNull String key, @NonNull String value) {
        this.name = name;
        this.key = key;
        this.value = value;
    }
}
