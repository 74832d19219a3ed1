/*
 * Runs a test screen whose buttons each fire one server API call and either log the outcome or
 * show it as a message. onCreate wires each button to a click handler, and most handlers start a
 * request helper with a matching caller object. Every caller extends BaseCaller, which holds the
 * activity only through a WeakReference, so a response that arrives after the screen is gone
 * returns without acting. Results go to the log through logResult or logPagedResult, and failures
 * appear as a message over the scroll view. The paged callers start the next request themselves
 * while the server reports more data, so one tap can chain several requests.
 */
package com.galmebex.dp.books.android.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import account.AccountInfo;
import app.book.FreeAndFeaturedCatalog;
import app.book.KeyedCatalog;
import app.book.SubscriptionList;
import app.book.TransferHistory;
import app.catalog.json.BookDataModels;
import app.catalog.json.BookDetailData;
import app.catalog.json.XmlBaseApiModel;
import app.catalog.json.DeviceListModel;
import app.catalog.json.HomeData;
import app.catalog.json.ItemListData;
import app.catalog.json.ProductInfoData;
import app.catalog.json.SearchData;
import app.category.BookCateJson;
import app.book.ui.BookCoverCache;
import device.register.DeviceRegisterTask;
import device.register.DeviceListTask;
import device.register.SingleSelectTask;
import device.register.DeviceRegisterBaseTask;
import view.effects.ViewEffects;
import app.format.BaseFormat;
import app.format.TitledFormat;
import app.json.JsonResponseParser;
import app.model4.IntPair;
import app.model4.TitledRecord;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import presenter.BaseActPresenter;
import java.lang.ref.WeakReference;
import transfer.AcctTranApi;
import app.request.BookCateRequest;
import app.request.CateRequest;
import app.request.BookDetailTask;
import request.CateTask;
import app.request.FreeShippingTask;
import app.request.HomePageTask;
import app.request.SearchTask;
import app.request.SeriesDetailTask;
import app.request.CategoryRequest;
import app.request.ShelfCategoryTask;
import app.request.SubscribeTask;
import app.ui.AnalyticsActivity;
import app.updatereminder.VerConfigFetchTask;
import app.updatereminder.VersionConfig;
import app.util3.Logger;

import java.util.AbstractCollection;

// 測試用的 Activity，用來使用伺服器端的 API
public class TestApiAct2c extends AnalyticsActivity<App, BaseActPresenter> {
    public static final int NO_FLAGS = 0;

    /**
     * Hands this activity to Logger.finishWithResult with result code 0, which is the value of
     * Activity.RESULT_CANCELED, no result data, and the translate_out_to_bottom_500 exit
     * animation.
     */
    @Override
    public final void finishScreen() {
        Logger.finishWithResult(this, 0, R.anim.translate_out_to_bottom_500, null);
    }

    /**
     * The layout is set first because every findViewById below looks up views in act_test_api, and
     * a missing id would fail when setOnClickListener is called. Each braced block binds one
     * button. Its handler builds a new caller on every tap, so taps share no state.
     */
    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_api);


        //
        // 取得APP書籍分類清單
        //
        {
            final View tvGet2cBookCate = findViewById(R.id.tvGet2cBookCate);
            tvGet2cBookCate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The caller is created per click and keeps only a weak reference, so a late
                    // response after the activity is destroyed is dropped rather than keeping the
                    // activity in memory.
                    BookCateRequest.with(TestApiAct2c.this, new BookCateCaller(TestApiAct2c.this));
                }
            });
            // This method gives every button the same ARGB press color, so a button changed on its
            // own will look different from the rest when pressed.
            ViewEffects.applyPressEffectColor(tvGet2cBookCate, 0x77DDDDDD);
        }


        //
        // 取得首頁書籍清單
        //
        {
            final View tvGetHomePageData = findViewById(R.id.tvGetHomePageData);
            tvGetHomePageData.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    HomePageTask.loadHomePage(TestApiAct2c.this, new HomePageCaller(TestApiAct2c.this));
                }
            });
            ViewEffects.applyPressEffectColor(tvGetHomePageData, 0x77DDDDDD);
        }


        //
        // 取得同一類書籍的書籍清單
        //
        {
            final View tvGet2cBookCateData = findViewById(R.id.tvGet2cBookCateData);
            tvGet2cBookCateData.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The IntPair only seeds the first request. BookDataCaller gets a pair back in
                    // onResult and passes it to the next fetch while more is true.
                    CateRequest.fetch(
                            TestApiAct2c.this,
                            new IntPair(22, 1),
                            new BookDataCaller(TestApiAct2c.this)
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvGet2cBookCateData, 0x77DDDDDD);
        }


        //
        // 取得個別書籍資訊
        //
        {
            final View tvGetBookDtlData = findViewById(R.id.tvGetBookDtlData);
            tvGetBookDtlData.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The flag and the numeric id are passed as written, and BookDetailCaller logs
                    // the returned detail without requesting anything further.
                    BookDetailTask.loadBookDetail(TestApiAct2c.this, "N", 136361, new BookDetailCaller(TestApiAct2c.this));
                }
            });
            ViewEffects.applyPressEffectColor(tvGetBookDtlData, 0x77DDDDDD);
        }


        //
        // 取得搜尋結果清單
        //
        {
            final View tvGetSearchData = findViewById(R.id.tvGetSearchData);
            tvGetSearchData.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The TitledFormat built from the query comes back as para in onSearchLoaded
                    // and is reused unchanged for follow-up pages, so SearchCaller keeps
                    // requesting until aMore is false.
                    SearchTask.loadSearch(
                            TestApiAct2c.this,
                            new TitledFormat("小說"),
                            new SearchCaller(TestApiAct2c.this)
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvGetSearchData, 0x77DDDDDD);
        }


        //
        // 取得個人書櫃內的書籍ID清單
        //
        {
            final View tvGet2cShelfBook = findViewById(R.id.tvGet2cShelfBook);
            tvGet2cShelfBook.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Shelf data needs a logged-in account. Without one, the tap only shows a
                    // message over the scroll view and sends nothing.
                    final AccountInfo enjoyUser = app.getEnjoyUser();
                    if (!enjoyUser.isLoggedIn()) {
                        BookCoverCache.showMessage(TestApiAct2c.this, findViewById(R.id.svScrollView), "prvHttpPostGet2cShelfBook(): !enjoyUser.isLogin()");
                    }
                    else {
                        CategoryRequest.load(
                                TestApiAct2c.this,
                                enjoyUser,
                                new ShelfBookCaller(TestApiAct2c.this)
                        );
                    }
                }
            });
            ViewEffects.applyPressEffectColor(tvGet2cShelfBook, 0x77DDDDDD);
        }


        //
        // 取得(Shelf)個人書櫃內的書籍資料
        //
        {
            final View tvShelfCateData = findViewById(R.id.tvGet2cShelfCateData);
            tvShelfCateData.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    final AccountInfo enjoyUser = app.getEnjoyUser();
                    if (!enjoyUser.isLoggedIn()) {
                        BookCoverCache.showMessage(TestApiAct2c.this, findViewById(R.id.svScrollView), "prvHttpPostGet2cShelfCateData(): !enjoyUser.isLogin()");
                    }
                    else {
                        // The TitledRecord pairs the account with a type letter and comes back in
                        // onShelfLoaded, where ShelfCateCaller reuses it. The third argument sits
                        // where that follow-up call passes the page the callback reports. The
                        // string given to the caller is carried unchanged into every later caller.
                        ShelfCategoryTask.load(
                                app,
                                new TitledRecord(enjoyUser, "B"),
                                99999,
                                new ShelfCateCaller(TestApiAct2c.this, "0%230%210102010%230%214%233%2B31323c3%2F313133343d333d30"),
                                null
                        );
                    }
                }
            });
            ViewEffects.applyPressEffectColor(tvShelfCateData, 0x77DDDDDD);
        }


        //
        // 取得個人書櫃內的書籍分類清單
        //
        {
            final View tvGet2cShelfCate = findViewById(R.id.tvGet2cShelfCate);
            tvGet2cShelfCate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Unlike the other buttons, this one builds its request by hand from fixed
                    // account and sort constants instead of reading the logged-in user.
                    final String FAKE_ACCOUNT = "demoaccount";
                    final String SORT = "M";
                    final String url1 = "https://r2capi.example/Reading2CAPI/get2CShelfCate";
                    // The placeholders are filled by plain text replacement without URL encoding,
                    // so with these constants the body becomes account=demoaccount&sort=M.
                    final String body1 = "account=[acct]&sort=[sort]".replace("[acct]", FAKE_ACCOUNT).replace("[sort]", SORT);
                    final ApiTask.ApiRequest request1 = new ApiTask.ApiRequest(url1, body1);
                    final CateCaller cb = new CateCaller(TestApiAct2c.this);
                    final CateTask task = new CateTask(TestApiAct2c.this, cb);
                    // The field is assigned before execute is called, so the task already holds
                    // the zero delay when the request starts.
                    task.retryDelay = 0L;
                    task.execute(request1);
                }
            });
            ViewEffects.applyPressEffectColor(tvGet2cShelfCate, 0x77DDDDDD);
        }


        {
            // This button sends no request and only shows a long toast to confirm that the tap
            // arrived.
            final View tvDownload = findViewById(R.id.tvDownload);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    Toast.makeText(TestApiAct2c.this, "tvDownload.onClick()", Toast.LENGTH_LONG).show();
                }
            });
            ViewEffects.applyPressEffectColor(tvDownload, 0x77DDDDDD);
        }


        //
        // 取得個套書資料
        //
        {
            final View tvGetSeriesDetailData = findViewById(R.id.tvGetSeriesDetailData);
            tvGetSeriesDetailData.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // SeriesDetailCaller logs the loaded product info, and no paging follows this
                    // call.
                    SeriesDetailTask.loadSeriesDetail(TestApiAct2c.this, 654, new SeriesDetailCaller(TestApiAct2c.this));
                }
            });
            ViewEffects.applyPressEffectColor(tvGetSeriesDetailData, 0x77DDDDDD);
        }


        //
        // 取得多本書籍資料（加價購）
        //
        {
            final View tvGetFreeShipping = findViewById(R.id.tvGetFreeShipping);
            tvGetFreeShipping.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The null argument and the encoded string are passed through as given.
                    // FreeShippingCaller sends failures reported through showMessage to the shared
                    // onFailed.
                    FreeShippingTask.loadFreeShipping(
                            TestApiAct2c.this,
                            "demoaccount",
                            120058,
                            null,
                            "0%230%210102010%230%214%233%2B31323c3%2F313133343d333d30",
                            new FreeShippingCaller(TestApiAct2c.this)
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvGetFreeShipping, 0x77DDDDDD);
        }


        //
        // 取得會員註冊裝置成功與否的狀態
        //
        {
            final View tvDeviceRegSel = findViewById(R.id.tvDeviceRegSel);
            tvDeviceRegSel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The device requests below identify this install by app.getUuid() together
                    // with the account string. DeviceRegCaller logs the returned device group
                    // field by field.
                    DeviceListTask.selectDevice(
                            TestApiAct2c.this,
                            "demoaccount",
                            app.getUuid(),
                            "0%230%210102010%230%214%233%2B31323c3%2F313133343d333d30",
                            new DeviceRegCaller(TestApiAct2c.this)
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvDeviceRegSel, 0x77DDDDDD);
        }


        //
        // 單機 API
        //
        // 取得會員註冊裝置成功與否的狀態
        //
        {
            final View tvDeviceRegSingleSel = findViewById(R.id.tvDeviceRegSingleSel);
            tvDeviceRegSingleSel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // This call takes the same inputs as the device list call plus an extra int of
                    // 0. The reply arrives as a generic XmlBaseApiModel and is only logged.
                    SingleSelectTask.selectSingleDevice(
                            TestApiAct2c.this,
                            "demoaccount",
                            app.getUuid(),
                            "0%230%210102010%230%214%233%2B31323c3%2F313133343d333d30",
                            0,
                            new DeviceRegSingleCaller(TestApiAct2c.this)
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvDeviceRegSingleSel, 0x77DDDDDD);
        }


        //
        // 對相關的會員裝置進行登入
        //
        {
            final View tvDeviceRegAdd = findViewById(R.id.tvDeviceRegAdd);
            tvDeviceRegAdd.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // This call sends the account, this install's UUID and two strings, and
                    // DevRegAddCaller only logs the parsed reply.
                    DeviceRegisterTask.registerDevice(
                            TestApiAct2c.this,
                            "demoaccount",
                            app.getUuid(),
                            "GoogleSem",
                            "0%230%210102010%230%214%233%2B31323c3%2F313133343d333d30",
                            new DevRegAddCaller(TestApiAct2c.this)
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvDeviceRegAdd, 0x77DDDDDD);
        }


        //
        // 取得 APP 所需版本資料
        //
        {
            final View tvVerConfig = findViewById(R.id.tvVerConfig);
            tvVerConfig.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The version config comes from a fixed URL, and the final null argument is
                    // passed as given. VerConfigCaller logs the parsed VersionConfig.
                    VerConfigFetchTask.fetchConfig(
                            TestApiAct2c.this,
                            "https://set.config.example/app/books/version/config_Android.json",
                            new VerConfigCaller(TestApiAct2c.this),
                            null
                    );
                }
            });
            ViewEffects.applyPressEffectColor(tvVerConfig, 0x77DDDDDD);
        }


        {
            final View tvGet2cSubscribe = findViewById(R.id.tvGet2cSubscribe);
            tvGet2cSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The subscription list belongs to the user, so this handler uses the same
                    // login guard as the shelf buttons.
                    final AccountInfo enjoyUser = app.getEnjoyUser();
                    if (!enjoyUser.isLoggedIn()) {
                        BookCoverCache.showMessage(TestApiAct2c.this, findViewById(R.id.svScrollView), "prvHttpPostGet2cSubscribe(): !enjoyUser.isLogin()");
                    }
                    else {
                        SubscribeTask.loadSubscribe(
                                TestApiAct2c.this,
                                enjoyUser,
                                "N",
                                new SubscribeCaller(TestApiAct2c.this),
                                null
                        );
                    }
                }
            });
            ViewEffects.applyPressEffectColor(tvGet2cSubscribe, 0x77DDDDDD);
        }


        //
        // 帳戶轉換
        //
        {
            final View tvAcctTran = findViewById(R.id.tvAcctTran);
            tvAcctTran.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    final AccountInfo enjoyUser = app.getEnjoyUser();
                    if (!enjoyUser.isLoggedIn()) {
                        BookCoverCache.showMessage(TestApiAct2c.this, findViewById(R.id.svScrollView), "prvHttpPostAcctTran(): !enjoyUser.isLogin()");
                    }
                    else {
                        // The "query" action is paired with refreshShelf false, so after the
                        // response is logged the shelf is left as it is.
                        AcctTranApi.call(
                                TestApiAct2c.this,
                                enjoyUser.accountId,
                                "query",
                                true,
                                new AcctTranCaller(TestApiAct2c.this, false),
                                null
                        );
                    }
                }
            });
            ViewEffects.applyPressEffectColor(tvAcctTran, 0x77DDDDDD);
        }


        //
        // 帳戶轉換 // 補購
        //
        {
            final View tvAcctTran2 = findViewById(R.id.tvAcctTran2);
            tvAcctTran2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    final AccountInfo enjoyUser = app.getEnjoyUser();
                    if (!enjoyUser.isLoggedIn()) {
                        BookCoverCache.showMessage(TestApiAct2c.this, findViewById(R.id.svScrollView), "prvHttpPostAcctTran2(): !enjoyUser.isLogin()");
                    }
                    else {
                        // The "recover" action is paired with refreshShelf true, so once
                        // AcctTranCaller has logged the response it also asks the shelf manager to
                        // reload the shelf category data.
                        AcctTranApi.call(
                                TestApiAct2c.this,
                                enjoyUser.accountId,
                                "recover",
                                true,
                                new AcctTranCaller(TestApiAct2c.this, true),
                                null
                        );
                    }
                }
            });
            ViewEffects.applyPressEffectColor(tvAcctTran2, 0x77DDDDDD);
        }
    }


    //
    // 取得 APP 所需版本資料
    //
    public static final class VerConfigCaller extends BaseCaller implements VerConfigFetchTask.VerConfigCallback {
        /**
         * Like every caller, this one stores the activity only weakly, through BaseCaller.
         */
        public VerConfigCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * It returns early if the activity has been collected. Otherwise it only logs the config.
         */
        @Override public void onResult(@NonNull final VersionConfig jsonVerConfig) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.info("PrvAsyncHttpPostDevRegAddCaller.onResult(): jsonVerConfig = " + jsonVerConfig);
        }
    }


    //
    // 帳戶轉換
    //
    public static final class AcctTranCaller extends BaseCaller implements AcctTranApi.Callback {
        /**
         * Fixed at construction, this flag decides whether a response also triggers a shelf
         * reload.
         */
        public final boolean refreshShelf;
        public AcctTranCaller(final TestApiAct2c activity, final boolean refreshShelf) {
            super(activity);
            this.refreshShelf = refreshShelf;
        }

        /**
         * logResult returns null once the activity is gone, so the reload runs only while the
         * screen still exists and refreshShelf is true.
         */
        @Override public void onResult(@NonNull final TransferHistory xml) {
            final TestApiAct2c activity = logResult(xml);
            if (refreshShelf && activity != null) {
                activity.app.getShelfManager().reloadShelfCateData();
            }
        }
    }


    //
    // 對相關的會員裝置進行登入
    //
    public static final class DevRegAddCaller extends BaseCaller implements DeviceRegisterBaseTask.ResponseCallback {
        public DevRegAddCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * The same early return on a collected activity applies here, and the parsed reply is only
         * logged.
         */
        @Override public void onXmlParsed(@NonNull final XmlBaseApiModel xmlDevReg) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.info("PrvAsyncHttpPostDevRegAddCaller.onResult(): xmlDevReg = " + xmlDevReg);
        }
    }


    //
    // 取得會員註冊裝置成功與否的狀態
    //
    public static final class DeviceRegCaller extends BaseCaller implements DeviceListTask.DeviceListCallback {
        public DeviceRegCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * Dumps the parsed device list in a fixed order: the account, then the group's num, now
         * and canDel fields, then each device. Separator lines frame the dump so one response is
         * easy to find in the log.
         */
        @Override public void onDeviceListLoaded(@NonNull final DeviceListModel xmlDevReg) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.info("PrvAsyncHttpPostDeviceRegCaller.onResult(): xmlDevReg = " + xmlDevReg);
            {
                Logger.debug("onResult(): ========");
                Logger.debug("onResult(): mAcct = " + xmlDevReg.account);
                {
                    final DeviceListModel.DeviceGroup devGroup = xmlDevReg.deviceGroup;
                    Logger.debug("onResult(): mDevGroup.getNum() = " + devGroup.num);
                    Logger.debug("onResult(): mDevGroup.getNow() = " + devGroup.now);
                    Logger.debug("onResult(): mDevGroup.getCanDel() = " + devGroup.canDel);
                    {
                        Logger.debug("onResult(): --------");
                        // The loop logs every entry. An empty collection prints only a size of 0
                        // and no device lines.
                        final AbstractCollection<DeviceListModel.DeviceItem> devList = devGroup.devices;
                        Logger.debug("onResult(): mDevGroup.getDevList().size() = " + devList.size());
                        for (final DeviceListModel.DeviceItem device : devList) {
                            Logger.debug("onResult(): device = " + device);
                        }
                    }
                }
                Logger.debug("onResult(): ========");
            }
        }
    }


    //
    // 單機 API
    //
    // 取得會員註冊裝置成功與否的狀態
    //
    public static final class DeviceRegSingleCaller extends BaseCaller implements DeviceRegisterBaseTask.ResponseCallback {
        public DeviceRegSingleCaller(final TestApiAct2c activity) {
            super(activity);
        }

        @Override public void onXmlParsed(@NonNull final XmlBaseApiModel xmlDevReg) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.info("PrvAsyncHttpPostDeviceRegCaller.onResult(): xmlDevReg = " + xmlDevReg);
        }
    }


    //
    // 取得APP書籍分類清單
    public static final class BookCateCaller extends BaseCaller implements BookCateRequest.Callback {
        public BookCateCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * logResult already handles a collected activity, so this callback needs no check of its
         * own.
         */
        @Override public void onResult(@NonNull final BookCateJson bookCate) {
            logResult(bookCate);
        }
    }


    //
    // 取得同一類書籍的書籍清單
    //
    public static final class BookDataCaller extends BaseCaller implements CateRequest.Callback {
        public BookDataCaller(@NonNull final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * While more is true and the activity still exists, a new BookDataCaller requests the next
         * page with the para the server handed back. Pages therefore load one after another until
         * more is false, and the chain stops if the activity has been collected.
         */
        @Override public void onResult(@NonNull final BookDataModels bookData, final boolean more, final IntPair para) {
            final TestApiAct2c activity = logPagedResult(bookData, more, para);
            if (activity != null && more) {
                CateRequest.fetch(
                        activity,
                        para,
                        new BookDataCaller(activity)
                );
            }
        }

        /**
         * Failures go to the shared onFailed, which shows only the message and ignores the code.
         */
        @Override public void showError(final int code, @NonNull final String message) {
            onFailed(code, message);
        }
    }


    //
    // 取得個人書櫃內的書籍ID清單
    //
    public static final class ShelfBookCaller extends BaseCaller implements CategoryRequest.Callback {
        public ShelfBookCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * The result is only logged, and nothing is done when the activity has been collected.
         */
        @Override public void onLoaded(@NonNull final FreeAndFeaturedCatalog shelfBooks) {
            logResult(shelfBooks);
        }
    }


    //
    // 取得首頁書籍清單
    //
    public static final class HomePageCaller extends BaseCaller implements HomePageTask.Callback {
        public HomePageCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * The home page data is only logged.
         */
        @Override public void onHomePageLoaded(@NonNull final HomeData homePage) {
            logResult(homePage);
        }
    }


    //
    // 取得搜尋結果清單
    //
    public static final class SearchCaller extends BaseCaller implements SearchTask.Callback {
        public SearchCaller(@NonNull final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * This works the same way as BookDataCaller. Each page is logged, and while aMore is true
         * a new SearchCaller requests again with the same para, until the flag turns false or the
         * activity is gone.
         */
        @Override public void onSearchLoaded(@NonNull final SearchData shelfBooks, final boolean aMore, @NonNull final TitledFormat para) {
            final TestApiAct2c activity = logPagedResult(shelfBooks, aMore, para);
            if (activity != null && aMore) {
                SearchTask.loadSearch(
                        activity,
                        para,
                        new SearchCaller(activity)
                );
            }
        }
    }


    //
    // 取得個人書櫃內的書籍分類清單
    //
    public static final class CateCaller extends BaseCaller implements CateTask.Callback {
        /**
         * Only the constructor is declared here, so all other behaviour of this caller comes from
         * BaseCaller.
         */
        public CateCaller(final TestApiAct2c activity) {
            super(activity);
        }
    }


    //
    // 取得(Shelf)個人書櫃內的書籍資料
    //
    public static final class ShelfCateCaller extends BaseCaller implements ShelfCategoryTask.Callback {
        /**
         * This value is copied into each follow-up ShelfCateCaller, so every page in one chain
         * carries the same string.
         */
        @Nullable public final String params;
        public ShelfCateCaller(@NonNull final TestApiAct2c activity, @Nullable final String params) {
            super(activity);
            this.params = params;
        }

        /**
         * The page reported by the callback goes straight into the next load along with the same
         * record, and a new caller carries params forward. The chain ends when more is false or
         * the activity has been collected.
         */
        @Override public void onShelfLoaded(final int page, @NonNull final KeyedCatalog catalog, final boolean more, @NonNull final TitledRecord record) {
            final TestApiAct2c activity = logPagedResult(catalog, more, record);
            if (activity != null && more) {
                ShelfCategoryTask.load(
                        activity.app,
                        record,
                        page,
                        new ShelfCateCaller(activity, params),
                        null
                );
            }
        }

        /**
         * On failure the page is ignored and only the message is shown.
         */
        @Override public void onShelfFailed(final int page, final int code, @NonNull final String message) {
            onFailed(code, message);
        }
    }


    //
    // 取得個套書資料
    //
    public static final class SeriesDetailCaller extends BaseCaller implements SeriesDetailTask.Callback {
        public SeriesDetailCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * The series detail is logged once, and no paging follows.
         */
        @Override public void onSeriesLoaded(@NonNull final ProductInfoData seriesDetail) {
            logResult(seriesDetail);
        }
    }


    //
    // 取得多本書籍資料（加價購）
    //
    public static final class FreeShippingCaller extends BaseCaller implements FreeShippingTask.Callback {
        public FreeShippingCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * The item list is only logged.
         */
        @Override public void onFreeShippingLoaded(@NonNull final ItemListData itemList) {
            logResult(itemList);
        }

        /**
         * This failure path shows the message over the scroll view like the other callers, and the
         * code is not used.
         */
        @Override public void showMessage(final int code, @NonNull final String message) {
            onFailed(code, message);
        }
    }


    /**
     * Receives the subscription list requested by the login-guarded button and only logs it.
     */
    public static final class SubscribeCaller extends BaseCaller implements SubscribeTask.Callback {
        public SubscribeCaller(final TestApiAct2c activity) {
            super(activity);
        }

        @Override public void onSubscribeLoaded(@NonNull final SubscriptionList aSubscriptions) {
            logResult(aSubscriptions);
        }
    }


    //
    // 取得個別書籍資訊
    //
    public static final class BookDetailCaller extends BaseCaller implements BookDetailTask.Callback {
        public BookDetailCaller(final TestApiAct2c activity) {
            super(activity);
        }

        /**
         * The detail is logged through logResult, so a collected activity means nothing is logged.
         */
        @Override public void onDetailLoaded(@NonNull final BookDetailData bookDetail) {
            logResult(bookDetail);
        }
    }


    /**
     * Shared base of every caller in this screen. It gives subclasses common logging and error
     * display, and each helper first resolves the weak reference and does nothing, or returns
     * null, if the activity has been collected.
     */
    public abstract static class BaseCaller {
        @NonNull public final WeakReference<TestApiAct2c> activityRef; // the task runs asynchronously, so the activity is only weakly held

        public BaseCaller(final TestApiAct2c activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Shows the message over the screen's scroll view. The code is not used, so any value such
         * as -1 gives the same display.
         */
        public final void onFailed(final int code, @NonNull final String message) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return;
            }
            BookCoverCache.showMessage(activity, activity.findViewById(R.id.svScrollView), message);
        }

        /** The callbacks that name their failure onError report it the same way. */
        public final void onError(final int code, @NonNull final String message) {
            // This only delegates, so onError and onFailed always behave the same way.
            onFailed(code, message);
        }

        /**
         * Logs the response's code and message, then reports messageOrNull to onFailed with a code
         * of -1.
         */
        public final void onResponseFailed(@NonNull final ApiResponse result) {
            Logger.error("onHttpError(): result.getStatus() = " + result.code);
            Logger.error("onHttpError(): result.getErrMsg() = " + result.message);
            onFailed(-1, result.messageOrNull());
        }

        /**
         * Returns the live activity so a caller can chain more work, or null if it was collected,
         * in which case nothing is logged. For a BookCateCaller the line reads
         * BookCateCaller.onResult(): BookCateJson = followed by the result's toString.
         */
        public final TestApiAct2c logResult(@NonNull final JsonResponseParser result) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            Logger.info(this.getClass().getSimpleName() + ".onResult(): " + result.getClass().getSimpleName() + " = " + result);
            return activity;
        }

        /**
         * Works like logResult but adds one line each for the more flag and the paging parameter,
         * which helps follow a chain of page requests. Callers start the next page only when this
         * returns non-null.
         */
        public final TestApiAct2c logPagedResult(@NonNull final JsonResponseParser result, final boolean aMore, final BaseFormat para) {
            final TestApiAct2c activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            Logger.info(this.getClass().getSimpleName() + ".onResult(): " + result.getClass().getSimpleName() + " = " + result);
            Logger.info(this.getClass().getSimpleName() + ".onResult(): hasMore = " + aMore);
            Logger.info(this.getClass().getSimpleName() + ".onResult(): para = " + para);
            return activity;
        }
    }
}
