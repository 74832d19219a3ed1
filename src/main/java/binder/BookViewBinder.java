package binder;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;
import appbase.App2;
import view.effects.ColorFilterEffect;

/**
 * Binds the book views of a book list screen's title bar.
 */
public final class BookViewBinder {

    private BookViewBinder() {
    }

    /**
     * Gives the cover/list toggle of the title bar the same press effect as the other title bar
     * buttons. A screen without the toggle is only logged.
     */
    public static void bind(@NonNull Activity act) {
        ImageView ivBookCoverOrList = act.findViewById(R.id.ivBookCoverOrList);
        if (ivBookCoverOrList == null) {
            Logger.error(act.getClass().getSimpleName() + ".bind(): ivBookCoverOrList == null");
            return;
        }
        ColorFilterEffect.apply(ivBookCoverOrList, App2.PRESS_COLOR);
    }
}
