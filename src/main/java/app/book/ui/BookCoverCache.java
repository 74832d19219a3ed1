/*
 * Static helpers for the book screens, grouped by region: user messages, key and debug text, path
 * joining, a main-thread check, cover decoding into the memory cache, and intents that open other
 * apps. Every intent helper ends in startActivity. That method adds the new-task flag for contexts
 * that are not activities and turns a missing handler into false. The protected constructor lets
 * subclasses such as DirectoryUtil inherit the helpers and the shared static fields.
 */
package app.book.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import account.AccountInfo;
import app.model2.BookDetail;
import app.util3.Logger;

import com.galmebex.dp.books.android.R;

/**
 * Shared helpers of the book screens: messages, preference keys, debug text, paths, the main
 * thread check, cover decoding and the intents that leave the app.
 */
public class BookCoverCache {

    /** Asset texts read once by the EPUB page composer and kept for the process. */
    @Nullable public static String fixInitJs, reflowInitJs, v1Css;

    /** Debug text keeps at most this many characters of a value. */
    public static final int LOG_TEXT_LENGTH = 20;

    protected BookCoverCache() {
    }

    // region messages

    /**
     * Shows the text as a snackbar on the view, or as a toast when there is no view.
     */
    public static void showMessage(@NonNull Context ctx, @Nullable View view, @StringRes int resId) {
        showMessage(ctx, view, ctx.getString(resId));
    }

    public static void showMessage(@NonNull Context ctx, @Nullable View view, @Nullable CharSequence text) {
        // A null text is logged and nothing is shown, so null never reaches the toast or the
        // snackbar.
        if (text == null) {
            Logger.warn("showMessage(): text == null");
            return;
        }
        // A snackbar needs a view to find its parent, so without one the only choice is a toast.
        // Both use the long duration.
        if (view == null) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        } else {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
        }
    }

    // endregion

    // region keys and text

    /**
     * Preference or cache key of a name and its owners, joined with "_", e.g. ("recentBookList_2c",
     * "u1") gives "recentBookList_2c_u1".
     */
    @NonNull
    public static String prefKey(@NonNull String name, @NonNull Object... parts) {
        // Each part is appended as its string form, so a null part gives "_null". With no parts,
        // the name comes back unchanged.
        final StringBuilder sb = new StringBuilder(name);
        for (Object part : parts) {
            sb.append('_').append(part);
        }
        return sb.toString();
    }

    /**
     * Key of the page layout of a book, one per account.
     */
    @NonNull
    public static String getPrefKey(@NonNull BookDetail book, @NonNull AccountInfo account) {
        // "pages" is appended directly to the book's own key, then the userId follows after an
        // underscore. For example, book key "b7" and user "12345" give "b7pages_12345".
        return prefKey(book.getPrefKey() + "pages", account.userId);
    }

    /**
     * Short form of a text for debug output: long texts keep their first characters and their
     * length, e.g. "abcdefghijklmnopqrst...(26)".
     */
    @NonNull
    public static String toLogString(@Nullable Object value) {
        if (value == null) {
            return "null";
        }
        final String text = value.toString();
        // A text of exactly 20 characters comes back whole. One of 21 characters gives its first
        // 20, then "...(21)".
        if (text.length() <= LOG_TEXT_LENGTH) {
            return text;
        }
        return text.substring(0, LOG_TEXT_LENGTH) + "...(" + text.length() + ")";
    }

    /** Null-safe text comparison; two nulls are the same. */
    public static boolean isSame(@Nullable CharSequence a, @Nullable CharSequence b) {
        return TextUtils.equals(a, b);
    }

    // endregion

    // region files

    /**
     * Path of an entry under a folder; an empty folder gives the entry itself.
     */
    @NonNull
    public static String joinPath(@Nullable String folder, @NonNull String path) {
        // A null or empty folder returns path as given. A trailing separator is not doubled, so
        // "a/" with "b" and "a" with "b" both give "a/b".
        if (folder == null || folder.isEmpty()) {
            return path;
        }
        if (folder.endsWith(File.separator)) {
            return folder + path;
        }
        return folder + File.separator + path;
    }

    // endregion

    /**
     * True on the main thread; elsewhere it logs the caller and returns false.
     */
    public static boolean check(@NonNull String methodName) {
        // Compares the current thread's looper with the main looper. A thread without a looper
        // gets null, so it counts as off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        Logger.warn(methodName + ": not on the main thread, thread = " + Thread.currentThread().getName());
        return false;
    }

    // region covers

    /**
     * Scale that brings the image to the given width, read from the image bounds only; null if
     * the bytes are no image.
     */
    @Nullable
    public static Float computeScale(@NonNull byte[] data, int width) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // Bytes the decoder cannot read leave outWidth not positive. This check also keeps the
        // division below from dividing by zero.
        if (opts.outWidth <= 0) {
            Logger.error("computeScale(): outWidth = " + opts.outWidth);
            return null;
        }
        // For example, a cover 600 pixels wide with a width of 150 gives a scale of 0.25. A width
        // larger than the image gives a scale above 1.
        return (float) width / opts.outWidth;
    }

    /**
     * Decodes the cover scaled to the given width and keeps it in the memory cache under key.
     */
    @Nullable
    public static BitmapDrawable decodeScaled(@NonNull byte[] data, @NonNull String key, int width) {
        final Float scale = computeScale(data, width);
        if (scale == null) {
            return null;
        }
        // The scale from the bounds pass drives the full decode. The bitmap then goes to
        // BitmapDrawableCache.saveCover with no context, and what that call returns is the result.
        final Bitmap bitmap = Logger.decodeScaledBitmap(data, scale);
        return BitmapDrawableCache.saveCover(null, bitmap, key);
    }

    // endregion

    // region leaving the app

    /**
     * Opens the URL in the app that handles it; packageName picks one app, extras go with the
     * intent.
     */
    public static boolean openUrl(@NonNull Context ctx, @NonNull String url, @Nullable String packageName,
                                  @Nullable Bundle extras) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without a package, the system chooses the handling app or asks the user. With a package,
        // only that app may handle the intent, and if it is not installed the result is false.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return startActivity(ctx, intent, "openUrl(): url = " + url);
    }

    public static boolean sendMail(@NonNull Context ctx, @NonNull String email, @NonNull String subject,
                                   @NonNull String content) {
        // SENDTO with a mailto: URI reaches only mail apps. The address is appended as given,
        // without encoding.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return startActivity(ctx, intent, "sendMail(): email = " + email);
    }

    /**
     * Shares an image with a text through the chooser; flags are added to the share intent.
     */
    public static boolean shareImage(@NonNull Context ctx, @NonNull String title, @NonNull String text,
                                     @NonNull Uri image, int flags) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, image);
        // The read grant is always added so the receiving app can open the image URI. It comes on
        // top of whatever flags the caller passes.
        intent.addFlags(flags | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(ctx, Intent.createChooser(intent, title), "shareImage(): image = " + image);
    }

    /**
     * Reports on the activity's root view why the book could not be opened (the message BookDecodeTask picked).
     */
    public static void bindRootView(@NonNull Context act, @Nullable View rootView, @NonNull String message) {
        Logger.error("bindRootView(): message = " + message);
        showMessage(act, rootView, message);
    }

    protected static boolean startActivity(@NonNull Context ctx, @NonNull Intent intent, @NonNull String what) {
        // A context that is not an activity has no task to start into. Without the new-task flag,
        // the platform refuses the start.
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(what + ", e = " + e);
            return false;
        }
    }

    // endregion
}
