/*
 * Store fragment that lists newspaper books from the home data. createView reads the category from
 * its arguments, takes home data from the parent HomeFragment, and binds the banner and the list.
 * When the parent had no data yet, bindBannerData supplies it later and binds again. A click on a
 * book opens its detail screen, but only for books already downloaded.
 */
package app.store.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

import app.ui.AnalyticsActivity;
import app.book.detail.BookDtlActivity;
import app.booklist.BookListController;
import app.catalog.json.HomeData;
import app.category.BookCateJson;
import app.category.BookListCate;
import app.model2.BookBase;
import app.model3.BaseModel;
import app.util3.Logger;

import java.util.concurrent.Executor;

public class SortNewsFragment extends BaseFragment {

    public static final int DEFAULT_POSITION = 0;

    @Override
    @NonNull
    public final View createView(@NonNull AnalyticsActivity actHost, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MainAct2c; any other host throws ClassCastException here.
        MainAct2c act2c = (MainAct2c) actHost;
        View v = inflater.inflate(R.layout.frag_store_sort_news, container, false);

        Bundle b = getArguments();
        // Without arguments, cate and tagKey keep whatever values they already had.
        if(b != null) {
            BookListCate cate = (BookListCate) b.getSerializable("cate");
            // A missing category falls back to a news section built with 102, so the later casts
            // to BookListCate still get a value.
            if(cate == null) {
                Logger.error("prvProcBundleNews(): cate == null");
                cate = new BookCateJson.NewsSection(102);
            }
            this.cate = cate;
            this.tagKey = "N";
        }

        this.handler = new MainHandler(this);
        // The timer is kept across view recreations; only the handler is replaced each time.
        if(timer == null) timer = new BannerTimer();

        // Home data comes from the parent. When the parent has none yet, the binding below skips
        // the list until bindBannerData arrives.
        HomeFragment sFrag = (HomeFragment) getParentFragment();
        if(sFrag == null) {
            Logger.error("prtPrepareHomePageData(): sFrag == null");
        } else {
            this.homeData = sFrag.homeData;
        }

        initValleVexItemList(act2c, v);
        // Passes true on to initBanner; the later rebind from bindBannerData passes false.
        bindBookList(act2c, v, true);

        return v;
    }

    @Override
    public final void setInitPara2(@Nullable BaseModel model) {
        // nop
    }

    @Override
    public final void bindBannerData(@NonNull HomeData newHomeData) {
        // Home data is accepted only once; when it already came from the parent, the call is
        // ignored.
        if(this.homeData != null) {
            Logger.error("StoreSortFragNews2c.onJsonHomePageDataReady(): mJsonHomePageData != null");
            return;
        }
        this.homeData = newHomeData;

        View v = getView();
        MainAct2c act2c = (MainAct2c) getHostActivity();
        // When the view or host is gone, the data is kept but nothing is bound.
        if(act2c == null || v == null) return;

        bindBookList(act2c, v, false);
    }

    public final void bindBookList(@NonNull MainAct2c act2c, @NonNull View v, boolean mShowDwnl) {
        initBanner(act2c, v, mShowDwnl);
        RecyclerView rvList = v.findViewById(R.id.rvBookList);

        HomeData newHomeData = this.homeData;
        if(newHomeData != null) {
            // Builds the list controller from the newspaper list, with the category's sort string
            // as ctxPath.
            BookListAdapter adapter = new BookListAdapter(act2c, newHomeData.newspaperList, rvList, ((BookListCate) cate).sort);
        }
    }

    public final class BookListAdapter extends BookListController {

        public BookListAdapter(AnalyticsActivity a, HomeData.NewspaperList list, RecyclerView v, String ctxPath) {
            super(a, list, v, ctxPath);
        }

        @Override
        @Nullable
        public final Executor getExecutor() {
            // The controller uses the fragment's executor for its work.
            return SortNewsFragment.this.getExecutor();
        }

        @Override
        public final int getColumnCount() {
            return 0;
        }

        @Override
        public final boolean hasHeader() {
            return false;
        }

        @Override
        public final void onClickBook(@NonNull BookBase book) {
            // A click on a book that is not downloaded is ignored.
            if(book.isDownloaded()) {
                SortNewsFragment fr = SortNewsFragment.this;
                if(fr.getHostActivity() != null) {
                    BookDtlActivity.BookRef ref = new BookDtlActivity.BookRef();
                    // The category's sort string is passed as the category name; when the fragment
                    // has no host, nothing opens.
                    String cateName = ((BookListCate) fr.cate).sort;
                    BookDtlAct2c.launch(fr.getHostActivity(), ref, cateName, book.getPid(), false);
                }
            }
        }
    }
}
