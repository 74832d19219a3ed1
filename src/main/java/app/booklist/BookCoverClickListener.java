/*
 * Click handler for a shelf's "more" view that delegates to the holder's onTvMoreClick.
 */
package app.booklist;

import android.view.View;

public final class BookCoverClickListener implements View.OnClickListener {
    public final BookShelfHolder holder;

    public BookCoverClickListener(BookShelfHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.onTvMoreClick();
    }
}
