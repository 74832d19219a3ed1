/*
 * Switches a pager to a tab and then hands a request listener to that tab's fragment. run sets the
 * current item, looks up the same index in the host's tab list and, if that tab has a fragment
 * with a view, posts setInitPara2 to the view. The call therefore runs on a later pass of the UI
 * queue instead of during the page switch.
 */
package app.evberex;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import reader.request.BookRequest;

public final class PageSelectRunnable implements Runnable
{
    public final StoreFragment host;
    public final int index;
    public final ViewPager pager;
    public final BookRequest listener;

    public PageSelectRunnable(StoreFragment host, ViewPager pager, int index, BookRequest listener)
    {
        this.host = host;
        this.pager = pager;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.pager.setCurrentItem(index);
        StoreFragment.TabItem tabItem = host.pageAdapter.tabs.get(index);

        if (tabItem != null)
        {
            BaseFragment fragment = tabItem.fragment;
            if (fragment != null)
            {
                // A tab whose fragment is missing or has no view yet is skipped, and the listener
                // is not passed on or retried.
                View view = fragment .getView();
                if (view != null)
                    view.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            fragment.setInitPara2(listener);
                        }
                    });
            }
        }
    }
}
