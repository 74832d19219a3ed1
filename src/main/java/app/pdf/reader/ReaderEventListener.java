/*
 * Opens the catalog menu at the current page, building its parameter from the activity's curPage
 * and passing null as the second argument. Does nothing when the activity has no catalog
 * controller.
 */
package app.pdf.reader;

import android.view.View;

import app.reader.menu.ItemListCtl;
import app.reader.menu.ReaderMenuController;

public final class ReaderEventListener implements View.OnClickListener{

    public final AbsPdfActivity activity;

    public ReaderEventListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity activity = this.activity;

        ReaderMenuController ctl = activity.catalogCtl;
        if (ctl != null) {
            ItemListCtl.CataParam param = new ItemListCtl.CataParam(activity.curPage);
            ctl.showCata(param, null);
        }
    }
}
