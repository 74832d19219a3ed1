/*
 * Receives subscription lists from SubscribeTask and rebuilds the shelf's reminder cards. Each
 * loaded list is stored on the main activity by its sort: "M" for magazines, "N" for newspapers.
 * Both stored lists are then merged, filtered against the subscriptions the user closed, sorted
 * and kept as the activity's remindList. The two sorts arrive in separate callbacks, so each one
 * rebuilds the whole list from whatever has arrived so far. Failures are only logged and leave the
 * earlier lists in place.
 */
package app.shelf2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.main.MainAct2c;

import java.util.Collections;

import account.AccountInfo;
import app.book.RemindSubsItemList;
import app.book.SubscriptionList;
import app.request.SubscribeTask;
import app.subscription.ClosedSubscriptions;
import app.util3.Logger;

/**
 * Keeps the magazine and newspaper subscriptions loaded for the shelf on the main activity: the
 * subscription rows open them, and the ones near their end become the reminder cards on the shelf.
 */
public final class ShelfRefreshCallbackHolder implements SubscribeTask.Callback {

    @NonNull
    public final MainAct2c activity;

    public ShelfRefreshCallbackHolder(@NonNull MainAct2c activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailed(int status, @NonNull String message) {
        Logger.error("ShelfRefreshCallbackHolder.onFailed(): status = " + status + ", message = " + message);
    }

    @Override
    public final void onSubscribeLoaded(@NonNull SubscriptionList response) {
        final MainAct2c act = this.activity;
        switch (response.getSort()) {
            case "M":
                act.magazineSubs = response;
                break;
            case "N":
                act.newspaperSubs = response;
                break;
            default:
                Logger.error("ShelfRefreshCallbackHolder.onSubscribeLoaded(): Unexpected sort <" + response.getSort() + ">");
                // An unknown sort returns before the reminder list is touched, so the cards
                // already shown stay.
                return;
        }

        // The reminder list holds both sorts; the ones the user closed are left out.
        final RemindSubsItemList remindList = new RemindSubsItemList();
        if (act.magazineSubs != null) remindList.addAll(act.magazineSubs.toRemindList());
        if (act.newspaperSubs != null) remindList.addAll(act.newspaperSubs.toRemindList());
        // The closed subscriptions are loaded for the current member of the app.
        final AccountInfo user = act.app.getEnjoyUser();
        remindList.removeInvalid(ClosedSubscriptions.Companion.load(act.app, user));
        Collections.sort(remindList, new RemindSubsItemList.RemindSubsComparator());
        act.remindList = remindList;

        // The shelf in flMain shows the cards once the list is here (its view was made before the list arrived).
        final Fragment fragment = act.getSupportFragmentManager().findFragmentById(R.id.flMain);
        // Only a ShelfFragment that already has a view gets the cards now; otherwise the list is
        // just kept in act.remindList.
        if (fragment instanceof ShelfFragment && fragment.getView() != null) {
            final ShelfFragment shelf = (ShelfFragment) fragment;
            // The controller is made on first use and reused afterwards. clear empties it before
            // the new list is shown, so the earlier cards are removed first.
            if (shelf.getValleVexItemCtl() == null) {
                shelf.setValleVexItemCtl(shelf.new ValleVexItemListCtl(act));
            } else {
                shelf.getValleVexItemCtl().clear();
            }
            shelf.getValleVexItemCtl().showItems(fragment.getView(), remindList);
        }
    }
}
