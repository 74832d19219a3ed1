/*
 * Handles the title bar's action icon for one SubsItemListAct: only mode 4 does anything, opening
 * the filter page with the current filter.
 */
package ui.focus;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.filter.SubsItemListFilterAct;
import com.galmebex.dp.books.android.shelf.SubsItemListAct;

import app.util3.Logger;

/**
 點選標題列上的動作圖示。mode 4：開啟剩餘期數清單的篩選頁，結果回到 SubsItemListAct.REQUEST_FILTER。
 */
public final class ActionClickListener implements View.OnClickListener
{
    @NonNull
    public final SubsItemListAct activity;
    public final int mode;

    public ActionClickListener(@NonNull SubsItemListAct activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v)
    {
        final SubsItemListAct act = this.activity;
        if (mode != 4)
        {
            Logger.error("ActionClickListener.onClick(): Unexpected mode <" + mode + ">");
            return;
        }
        // The filter page starts from the filter now in use.
        Intent intent = new Intent(act, SubsItemListFilterAct.class);
        // The current filter goes under the "data" extra, and the chosen filter comes back through
        // onActivityResult with REQUEST_FILTER.
        intent.putExtra("data", act.getFilter());
        act.startActivityForResult(intent, SubsItemListAct.REQUEST_FILTER);
        // Called straight after startActivityForResult so the slide-in animation applies to this
        // launch.
        act.overridePendingTransition(com.radaee.viewlib.R.anim.translate_in_from_right_500,
                com.radaee.viewlib.R.anim.steady);
    }
}
