/*
 * When run, shows the no-internet view on the given home fragment's root view.
 */
package app.evberex;

import android.view.View;

import app.book.ui.NoInternetView;
import app.store.home.HomeFragment;

public final class RefreshViewRunnable implements Runnable
{
    //  ====================================================================
    //  Constructor
    public RefreshViewRunnable(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    //  ====================================================================
    public final StoreFragment fragment;

    @Override
    public final void run()
    {
        View shelfLayout = fragment.getView();
        NoInternetView.show(shelfLayout);
    }
}
