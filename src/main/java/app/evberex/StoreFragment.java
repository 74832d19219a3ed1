/*
 * Store screen base: creating the view records "store" as the recent location in preferences and
 * inflates the pager layout. Tabs are built from up to three category sections. The PageAdapter
 * creates one child fragment per tab and remembers it in that TabItem, and tab clicks move the
 * pager by key. On each page change the tracker, the subclass's selectTab and every created child
 * fragment learn the selected key, so each fragment's selected flag follows the visible page.
 */
package app.evberex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.view.rltab.RlTab;

import androidx.fragment.app.FragmentPagerAdapter;
import app.util3.Logger;
import app.main.BaseActivity;
import app.main.PresenterBase;
import app.text.TextBuilder;
import presenter.BaseActPresenter;
import app.category.BookCateJson;
import app.category.BookListCate;

import java.util.ArrayList;

public abstract class StoreFragment<A extends BaseActivity<?, ?>> extends PresenterBase<A> {

    @NonNull
    public final tabs.TabList tracker = new tabs.TabList();

    @Nullable
    public PageAdapter pageAdapter;

    @NonNull
    @Override
    public View createView(@NonNull A activity, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity.app.getPrefs().edit().putString("recentLoc", "store").apply();
        return inflater.inflate(R.layout.v3_frag_store, container, false);
    }

    /**
     * Uses the child fragment manager, so the pages belong to this fragment rather than to the
     * activity.
     */
    public abstract class PageAdapter extends FragmentPagerAdapter {

        @NonNull
        public final TabList tabs;

        public PageAdapter(@NonNull TabList tabs) {
            super(StoreFragment.this.getChildFragmentManager());
            this.tabs = tabs;
        }


        @Override
        @NonNull
        public final Object instantiateItem(ViewGroup container, int position) {
            // The fragment is stored in its TabItem here, which is what lets dispatchKey reach it
            // later; tabs whose page was never instantiated keep a null fragment and are skipped.
            final BaseFragment<?> fragment = (BaseFragment<?>) super.instantiateItem(container, position);
            tabs.get(position).fragment = fragment;
            return fragment;
        }

        /**
         * Every created fragment gets the key, and only one whose tagKey equals it ends up
         * selected, so the previous page is deselected in the same pass.
         */
        public final void dispatchKey(@NonNull String tag) {
            for (TabItem item : tabs) {
                if (item.fragment != null) {
                    item.fragment.setTag(tag);
                }
            }
        }


        @Override
        public final long getItemId(int position) {
            // Positions outside the list fall back to the position itself; valid ones use the
            // hash of the tab's key, which stays stable for that tab across recreation.
            return (position < 0 || position >= tabs.size()) ? position : tabs.get(position).key.hashCode();
        }

        @Override
        public final int getItemPosition(@NonNull Object object) {
            // Matches a fragment to its tab by tagKey. A key no longer present, or an object that
            // is not a BaseFragment, yields POSITION_NONE, which tells the pager to drop that page
            // when the data set changes.
            if (object instanceof BaseFragment) {
                final BaseFragment<?> newP = (BaseFragment<?>) object;
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).key.equals(newP.tagKey)) {
                        return i;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public final int getCount() {
            return tabs == null ? 0 : tabs.size();
        }
    }

    public abstract void selectTab(@NonNull TabItem tab);


    public static class TabList extends ArrayList<TabItem> {

        private static final long serialVersionUID = 5299168911583812469L;


        /**
         * Order is fixed as lastRead, newArrival, sale. A section with an empty sectionList gets
         * no tab, so the list holds zero to three items and later positions shift when one is
         * skipped.
         */
        public TabList(@NonNull BookCateJson.BookSection lastRead, @NonNull BookCateJson.MagSection newArrival, @NonNull BookCateJson.NewsSection sale) {
            super();
            if (!lastRead.sectionList.isEmpty()) {
                add(new TabItem(lastRead));
            }
            if (!newArrival.sectionList.isEmpty()) {
                add(new TabItem(newArrival));
            }
            if (!sale.sectionList.isEmpty()) {
                add(new TabItem(sale));
            }
        }


        public static int indexOfTag(@NonNull TabList tabList, @NonNull String tag) {
            // The comparison is case-insensitive through toUpperCase on both sides; for example
            // "new" finds a tab keyed "NEW", and no match returns -1.
            tag = tag.toUpperCase();
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).key.toUpperCase().equals(tag)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public static final class TabItem {

        @NonNull
        public final String key;

        public final int viewId;

        @Nullable
        public final BookListCate cate;

        @Nullable
        public BaseFragment<?> fragment;


        /**
         * Each item gets a process-unique id from View.generateViewId().
         */
        public TabItem(BookListCate cate) {
            // The key is the category's sort value; paging ids, page positions and selection
            // dispatch all rely on it.
            this.key = cate.sort;
            this.cate = cate;
            this.viewId = View.generateViewId();
        }
    }

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final void onPageSelected(int position) {
            // The tracker, the subclass and the child fragments are updated in that order, all
            // with the same key; before the adapter is set the event is only logged.
            if (pageAdapter != null) {
                final TabItem item = pageAdapter.tabs.get(position);
                final String key = item.key;
                tracker.setSelected(key);
                selectTab(item);
                pageAdapter.dispatchKey(item.key);
            } else {
Logger.error("PrvOnPageChangeListener.onPageSelected(): mVpPagerAdpt == null");
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }
    }

    public final class TabClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // Only RlTab views carry a tag value. The click is ignored unless that value maps to a
            // tab index and the adapter exists, and the pager is looked up in this fragment's root
            // view on each click.
            if (v instanceof RlTab) {
                final String tag = ((RlTab) v).getVal();
                if (tag != null && pageAdapter != null) {
                    final int index = TabList.indexOfTag(pageAdapter.tabs, tag);
                    if (index >= 0) {
                        final View root = getView();
                        final ViewPager pager = root == null ? null : root.findViewById(R.id.vpPager);
                        if (pager != null) {
                            pager.setCurrentItem(index);
                        }
                        BaseFragment<?> child = pageAdapter.tabs.get(index).fragment;
                    }
                }
            }
        }
    }

    public static final class StoreTag extends BaseActPresenter {

        private static final long serialVersionUID = -2417091937974338122L;

        @Nullable
        public String label;


        @NonNull
        @Override
        public final String toString() {
            // The text renders only label, through TextBuilder.arrayToString.
            return TextBuilder.arrayToString(label);
        }
    }
}
