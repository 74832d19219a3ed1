/*
 * The sync item and token are fixed at construction for subclasses to read when the answer comes.
 * mTag is taken from the runtime class, so a subclass logs under its own simple name rather than
 * JsCallback.
 */
package jscallback;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.model.base.PageSync;

/**
 * Receives the answer of a script call made for one sync item; the token sent with the call comes
 * back in the answer, so a subclass can tell a stale reply from the current one.
 */
public abstract class JsCallback implements ValueCallback
{
    /** Class name, used as the prefix of log messages. */
    @NonNull public final String mTag = getClass().getSimpleName();
    @NonNull public final PageSync<?> mSync;
    public final int mToken;

    public JsCallback(@NonNull PageSync<?> sync, int token)
    {
        this.mSync = sync;
        this.mToken = token;
    }
}
