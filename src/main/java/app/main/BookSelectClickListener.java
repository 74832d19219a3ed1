/*
 * On click, records the drawer item as the pending action on the activity's drawerToggle and then
 * closes the left drawer, so the action is already stored when closing begins. The constructor
 * accepts a MainAct2c but keeps it only as a BaseActivity.
 */
package app.main;

import android.view.View;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class BookSelectClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final BaseActivity.DrawerItemAction drawerItem;

    public BookSelectClickListener(
        MainAct2c activity,
        BaseActivity.DrawerItemAction drawerItem) {

        this.activity = activity;
        this.drawerItem = drawerItem;
    }

    @Override
    public final void onClick(final View view) {
        BaseActivity activity = this.activity;
        activity.drawerToggle.setPendingAction(this.drawerItem);
        activity.drawerLayout.closeDrawer(activity.findViewById(R.id.llLeftDrawer));
    }
}
