/*
 * Keeps a per-ImageView selected flag in the view's tag. forView returns the ViewTag already
 * stored there or installs a fresh one, whose selected flag starts false, and toString formats the
 * flag through TextBuilder.
 */
package app.book.ui;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.text.TextBuilder;

public final class ViewTag {
    public boolean selected;

    @NonNull
    public static ViewTag forView(@NonNull ImageView view) {
        Object tag = view.getTag();
        // Any tag that is not a ViewTag, including null, is replaced and lost.
        if (!(tag instanceof ViewTag)) {
            ViewTag holder = new ViewTag();
            view.setTag(holder);
            return holder;
        }
        return (ViewTag) tag;
    }

    @NonNull
    @Override
    public final String toString() {
        return TextBuilder.arrayToString(selected);
    }
}
