/*
 * Click handler on ShelfSortAct that opens ShelfFilterAct2c with the activity's sort and filter as
 * extras, using request code 2 so that the result comes back to the activity's onActivityResult.
 */
package app.shelf2;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.filter.ShelfFilterAct2c;
import com.galmebex.dp.books.android.shelf.ShelfSortAct;

import app.book.ui.DirectoryUtil;

/**
 * Start ShelfFilterAct2c
 */
public final class ShelfSortClickListener implements View.OnClickListener {

    public final ShelfSortAct activity;

    public ShelfSortClickListener(ShelfSortAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShelfSortAct activity = this.activity;

        // Not while the shelf is still loading
        if (activity.app.getShelfManager().loadState == 1) {
            // A loadState of 1 counts as busy: a message is shown in rlMain and nothing starts.
            DirectoryUtil.showMessage(activity,
                    (RelativeLayout) activity.findViewById(R.id.rlMain),
                    R.string.please_wait_a_moment);
            return;
        }
        // Without a sort there is nothing to pass, so the click is ignored silently, unlike the
        // loading case.
        if (activity.sort == null) {
            return;
        }

        // Start data filter activity
        Intent intent = new Intent(activity, ShelfFilterAct2c.class);

        // Shelf Category Data
        intent.putExtra("sort", activity.sort);

        // Filter Data
        intent.putExtra("data", activity.filter);

        // Make new activity
        activity.startActivityForResult(intent, 2);

        // The transition is overridden right after the start, so the new screen slides in from the
        // right while this one stays still.
        activity.overridePendingTransition(com.radaee.viewlib.R.anim.translate_in_from_right_500,
                com.radaee.viewlib.R.anim.steady);
    }
}
