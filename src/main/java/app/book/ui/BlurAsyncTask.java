/*
 * Runs a blur of a cover bitmap on a background thread and delivers the blurred BitmapDrawable, or
 * null, as the task result. The fragment is kept only through a WeakFragmentRef. Its activity,
 * fetched in doInBackground, is what BitmapBlur needs to do the work.
 */
package app.book.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;
import app.ui.WeakFragmentRef;
import app.util3.BitmapBlur;
import app.util3.Logger;

/**
 * 在背景將 {@link #drawable} 的 Bitmap 做成模糊的 {@link BitmapDrawable}.
 */
public class BlurAsyncTask<A extends AnalyticsActivity<?, ?>, F extends BaseFragment<?>> extends
        AsyncTask<Void, Void, BitmapDrawable> {

    @NonNull
    public final WeakFragmentRef<A, F> composer;
    @NonNull
    public final BitmapDrawable drawable;

    public BlurAsyncTask(@NonNull F composer, @NonNull BitmapDrawable drawable) {
        super();
        this.composer = new WeakFragmentRef<>(composer);
        this.drawable = drawable;
    }

    @Override
    public final BitmapDrawable doInBackground(Void... params) {
        BitmapDrawable blurDrawable = null;
        {
            // If getRef2(true) yields null, no blur is attempted and the task result is null.
            WeakFragmentRef<A, F>.RefPair ref = composer.getRef2(true);
            if (ref != null) {
                do {
                    Bitmap bitmap = drawable.getBitmap();
                    // A drawable without a bitmap also ends with a null result.
                    if (bitmap == null) {
                        break;
                    }

                    // Any exception from BitmapBlur is logged and swallowed, leaving the result
                    // null.
                    try {
                        blurDrawable = BitmapBlur.blurBitmap(ref.activity, bitmap);
                    } catch (Exception e) {
                        Logger.error("AsyncComposeBlurDrawable.doInBackground(): " +
                                "e = " + e);
                    }
                } while (false);
            }
        }

        return blurDrawable;
    }
    
}
