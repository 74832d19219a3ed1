/*
 * Loads the shelf's three category lists, "B" then "M" then "N", page by page, either from the
 * network or, when offline, from a JSON snapshot kept in shared preferences.
 * checkReloadShelfCateData clears state, issues a new request token and picks the source.
 * requestShelfCateData starts one category on the shared single-thread downloadExecutor.
 * ShelfCategoryResponseHandler takes each chunk and asks for the next page or the next category.
 * At the end it builds the indexes, sets loadState to 2, starts a file check on copies of the
 * lists and, after a network load, saves the collected ids back to preferences.
 */
package com.galmebex.dp.books.android.shelf;

import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.app.App;

import account.AccountInfo;

import appbase.App2;

import app.book.KeyedCatalog;

import view.effects.ViewEffects;

import app.util3.Logger;

import app.model4.TitledRecord;

import app.request.ShelfCategoryTask;

import app.shelf2.CheckDownloadedBooksThread;
import app.shelf2.OfflineCategoryLoadTask;

import app.book.ui.BookCoverCache;

import app.ui.AnalyticsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShelfCategoryLoader {

	/**
	 * The handler starts the next key only after the current one reports no more pages, so
	 * sortIndex walks this array from 0 and the categories load one after another.
	 */
	@NonNull
	public static final String[] sortKeys = { "B", "M", "N" };
	// "B", "M", "N" -> 書籍, 雜誌, 新聞

	@NonNull
	public static final ExecutorService downloadExecutor
			= Executors.newFixedThreadPool(1);

	@NonNull public final App app;
	/**
	 * Index into sortKeys of the category now loading. clearInfoLists resets it to 0, and the
	 * response handler advances it once a category reports no more pages. With three keys it goes
	 * 0, 1, 2, and at 2 the load finishes.
	 */
	public int sortIndex = 0;
	/**
	 * Identifies the current load. Every reload replaces it with a fresh View.generateViewId()
	 * value, and a response carrying a different token is discarded and marks the load
	 * interrupted.
	 */
	public int requestToken;

	// Instance data

	@NonNull public final DownloadedInfoList bookInfoList
			= new DownloadedInfoList();

	@NonNull public final DownloadedInfoList magInfoList
			= new DownloadedInfoList();

	@NonNull public final DownloadedInfoList newsInfoList
			= new DownloadedInfoList();

	/**
	 * Holds the contString of each network chunk, one entry per page in arrival order. These lists
	 * are filled only when data comes from the network, and they are what gets saved to
	 * preferences for later offline loads.
	 */
	@NonNull public final ArrayList bookIdList = new ArrayList();
	public final ArrayList magIdList = new ArrayList();
	public final ArrayList newsIdList = new ArrayList();

	/**
	 * Set to 1 when a reload starts, to 2 after the last category finishes, and to 999 on a token
	 * mismatch or a failure. clearInfoLists does not reset it.
	 */
	public int loadState = 0;
	// 0 == 尚未開始
	// 1 == 正在抓資料
	// 2 == 已完成
	// 999 == 中斷

	/***********************************
	 * Constructors
	 ***********************************/

	public ShelfCategoryLoader(@NonNull App app) {
		this.app = app;
	}

	/***********************************
	 * Public instance methods
	 ***********************************/

	// Release data
	public final void clearInfoLists() {
		// Clear retrieved data.
		bookInfoList.clear();
		magInfoList.clear();
		newsInfoList.clear();
		bookIdList.clear();
		magIdList.clear();
		newsIdList.clear();
		// Resetting sortIndex makes the next request start again from the first key, "B".
		sortIndex = 0;
	}

	/**
	 * 重新抓取書櫃分類資料。
	 * 原本的資料會被清除。
	 */
	public final void reloadShelfCateData() {
		AccountInfo account = app.getEnjoyUser();
		checkReloadShelfCateData(account);
	}

	/**
	 * 清除現有資料後重新抓取。
	 * 沒有網路時，改從 shared pref 讀取暫存資料。
	 */
	public final void checkReloadShelfCateData(@NonNull AccountInfo dataParams) {

		// The lists are cleared and a new token is issued before any request starts. Chunks from
		// an earlier load still carry the old token, so the handler rejects them instead of mixing
		// them into the cleared lists.
		loadState = 1;
		app.markDate("checkReloadShelfCateDataDate");
		clearInfoLists();
		int requestSize = ViewEffects.DEFAULT_VALUE;
		requestToken = View.generateViewId();

		// 沒有網路時，讀取 shared pref 的暫存資料
		JSONObject offlineData = null;

		// When the network is available, offlineData stays null. That tells requestShelfCateData
		// and the handler to fetch from the network and to save the result afterwards.
		if(!Logger.isNetworkAvailable(app)) {
			try {
				// The snapshot is stored per account under a key built from "shelfCateDataAll" and
				// the account id, the same key prvApiResultToPref writes.
				String dataString = app.getPrefString(
						BookCoverCache.prefKey("shelfCateDataAll", dataParams.accountId),
						null);
				if(dataString != null) {
					offlineData = new JSONObject(dataString);
				}
			} catch(JSONException e) {
				Logger.warn("prvReadShelfCateDataAllFromPref(): e = " + e);
				offlineData = null; // 當做沒資料
			}

			if(offlineData == null) {
				// 如果沒有讀取到有效資料，則清除現在顯示的資料並停止。
				bookInfoList.updateData(null, false);
				magInfoList.updateData(null, false);
				newsInfoList.updateData(null, false);
				return;
			}
		}

		requestShelfCateData(dataParams, requestToken, offlineData);

	}

	public final void requestShelfCateData(
			@NonNull AccountInfo dataParams,
			int token,
			@Nullable JSONObject offlineData) {

		// A logged-out account, or a sortIndex past the last key, starts nothing. No callback then
		// arrives, so loadState is left as it was.
		if(!dataParams.isLoggedIn()) return;
		if(sortIndex >= sortKeys.length) return;

		TitledRecord loadTask = new TitledRecord(dataParams, sortKeys[sortIndex]);
		String baseUrl = App2.baseUrl;
		loadTask.total = 72;
		// The handler carries offlineData, so every later page and category of this load uses the
		// same source.
		ShelfCategoryResponseHandler callback = new ShelfCategoryResponseHandler(
				this, dataParams, offlineData);
		if(offlineData == null) {
			// 從網路抓資料。
			ShelfCategoryTask.load(app, loadTask, token, callback, downloadExecutor);
		} else {
			// 自己讀取 offlineData。
			OfflineCategoryLoadTask.startLoad(app, loadTask, token, offlineData, callback, downloadExecutor);
		}

	}

	public final void registerSortCallback(
			@NonNull final String sort,
			@NonNull AnalyticsActivity activity,
			@NonNull final ShelfCategoryCallback listener) {

		// Only a listener already present in the list is notified, and only when the list has
		// data. The match is by identity, the notification is posted at most once on the UI thread
		// through ShelfRefreshRunnable, and an unknown sort gives a null list and no notification.
		final DownloadedInfoList infoList = getInfoListBySort(sort);
		if(infoList != null && infoList.size() > 0) {
			for(ShelfCategoryCallback cb : infoList.listeners) {
				if(cb == listener) {
					activity.runOnUiThread(new ShelfRefreshRunnable(infoList, listener));
					break;
				}
			}

		}

	}

	@NonNull
	public final ArrayList getDownloadedIds(
			@Nullable String searchCate, @NonNull String query) {

		ArrayList foundIds = new ArrayList();

		// A null category searches all three lists and appends every match to one result in "B",
		// "M", "N" order. For example, searchCate "M" calls only magInfoList.searchBooks.
		if(searchCate == null || searchCate.equals("B")) {
			bookInfoList.searchBooks(query, foundIds);
		}
		if(searchCate == null || searchCate.equals("M")) {
			magInfoList.searchBooks(query, foundIds);
		}
		if(searchCate == null || searchCate.equals("N")) {
			newsInfoList.searchBooks(query, foundIds);
		}

		return foundIds;

	}

	public static void checkDownloadedBookFiles(
			@NonNull ShelfCategoryLoader instance,
			@NonNull AccountInfo dataParams) {

		// 抓資料最後完成時，把三個清單複製起來丟到 CheckDownloadedBooksThread 執行緒，
		// 檢查下載資料是否存在。
		// 複製出來的清單若和原本的不同，就不檢查。

		DownloadedInfoList listBook = (DownloadedInfoList)instance.bookInfoList.clone();
		DownloadedInfoList listMag  = (DownloadedInfoList)instance.magInfoList.clone();
		DownloadedInfoList listNews   = (DownloadedInfoList)instance.newsInfoList.clone();

		// The comparison stops at the first list whose copy differs, so only that mismatch is
		// logged. The thread starts only when all three copies match, and it is given the copies
		// rather than the live lists.
		if(!instance.bookInfoList.equalEx(listBook)) {
			Logger.warn("prvCheckDownloadedBookFiles(): !mInfoListBook.equalEx(listBook)");
		} else if(!instance.magInfoList.equalEx(listMag)) {
			Logger.warn("prvCheckDownloadedBookFiles(): !mInfoListMag.equalEx(listMag)");
		} else if(!instance.newsInfoList.equalEx(listNews)) {
			Logger.warn("prvCheckDownloadedBookFiles(): !mInfoListNews.equalEx(listNews)");
		} else {

			CheckDownloadedBooksThread thread = new CheckDownloadedBooksThread(
					instance.app, dataParams, listBook, listMag, listNews);
			thread.start();

		}

	}

	public static void putStringList(
			@NonNull JSONObject out,
			@NonNull String keyName,
			@NonNull ArrayList intputList) throws JSONException {

		// Each element is cast to String, so the list must hold only strings. Order is kept, and
		// an empty list writes an empty array.
		JSONArray jArray = new JSONArray();
		//noinspection Java8ListIterator
		for(Iterator iterator = intputList.iterator(); iterator.hasNext(); ) {
			jArray.put((String)iterator.next());
		}
		out.put(keyName, jArray);

	}

	@Nullable
	public final DownloadedInfoList getInfoListBySort(@NonNull String cate) {
		// The keys match sortKeys. Any other value is logged and yields null, which callers check
		// before use.
		switch(cate) {
			case "B":
				return bookInfoList;
			case "M":
				return magInfoList;
			case "N":
				return newsInfoList;
			default:
				Logger.warn("prvGetDownloadedInfoList(): Unexpected sort <" + cate + ">");
				return null;
		}
	}

	// Nested classes

	public abstract static class ShelfCategoryCallback {

		@NonNull
		public final String categoryName;

		public ShelfCategoryCallback(@NonNull String categoryName) {
			this.categoryName = categoryName;
		}

		public abstract void onResult(
				@NonNull DownloadedInfoList info, boolean isNewData);

	}

	public static final class ShelfCategoryResponseHandler
			implements ShelfCategoryTask.Callback
	{

		/**
		 * Holds the loader weakly. If the loader has been collected, both callbacks return without
		 * doing anything.
		 */
		@NonNull public final WeakReference<ShelfCategoryLoader> shelfRef;
		@NonNull public final AccountInfo dataParams;
		@Nullable public final JSONObject cachedJson;

		public ShelfCategoryResponseHandler(
				@NonNull ShelfCategoryLoader shelf,
				@NonNull AccountInfo dataParams,
				@Nullable JSONObject cachedJson) {
			this.shelfRef = new WeakReference<>(shelf);
			this.dataParams = dataParams;
			this.cachedJson = cachedJson;
		}

		@Override
		public void onShelfLoaded(
				int token, @NonNull KeyedCatalog chunk,
				boolean hasMore, @NonNull TitledRecord loadTask) {

			ShelfCategoryLoader instance = shelfRef.get();
			if(instance == null) return;

			// A reload during a load changes requestToken, so the next chunk of the old load lands
			// here. It sets 999 and returns without issuing a further request, which ends that
			// load's chain.
			if(instance.requestToken != token) {
				// 資料有異動，終斷進行中的執行緒
				instance.loadState = 999;
				return;
			}

			final JSONObject offlineData = this.cachedJson;
			// A null snapshot means this load came from the network. That decides where further
			// pages come from and whether ids are collected and saved.
			final boolean bFirstLoading = (offlineData == null);

			// 資料抓回來，先存進各分類的 DownloadedInfoList。
			switch(loadTask.label) {
				// Each chunk goes into the list that matches its label. A label other than the
				// three keys updates nothing but still continues the chain below.
				case "B":
					instance.bookInfoList.updateData(chunk.bookList.list, hasMore);
					if(bFirstLoading) {
						instance.bookIdList.add(chunk.contString);
					}
					break;

				case "M":
					instance.magInfoList.updateData(chunk.magazineList.list, hasMore);
					if(bFirstLoading) {
						instance.magIdList.add(chunk.contString);
					}
					break;

				case "N":
					instance.newsInfoList.updateData(chunk.newsList.list, hasMore);
					if(bFirstLoading) {
						instance.newsIdList.add(chunk.contString);
					}
					break;
			}

			// The same loadTask is reused for the next page, with a new handler but the same token
			// and the same source.
			if(hasMore) {
				ShelfCategoryResponseHandler callback = new ShelfCategoryResponseHandler(
						instance, dataParams, offlineData);
				if(bFirstLoading) {
					// 第一次抓資料，從網路抓。
					ShelfCategoryTask.load(instance.app, loadTask, token,
							callback, downloadExecutor);
				} else {
					// 自己讀取 offlineData。
					OfflineCategoryLoadTask.startLoad(instance.app, loadTask, token,
							cachedJson, callback, downloadExecutor);
				}
				return;
			}

			// 這個分類的資料已經抓完了
			if(instance.sortIndex < sortKeys.length - 1) {
				// 還沒抓完所有資料，繼續。
				instance.sortIndex++;
				instance.requestShelfCateData(dataParams, token, offlineData);
			} else {
				// 所有資料抓完，停止。
				instance.bookInfoList.updateIndexes();
				instance.magInfoList.updateIndexes();
				instance.newsInfoList.updateIndexes();
				// loadState becomes 2 only after the indexes of all three lists are built. The
				// file check then starts from copies of those finished lists.
				instance.loadState = 2;
				ShelfCategoryLoader.checkDownloadedBookFiles(instance, dataParams);

				// 資料已經從網路抓回來，把資料儲存到 shared pref。
				if(bFirstLoading) {
					// loadTask.source is passed as the account whose id keys the saved snapshot.
					// Only network loads save, so an offline load never overwrites the snapshot it
					// read.
					ShelfCategoryLoader.prvApiResultToPref(
							instance.app, loadTask.source,
							instance.bookIdList, instance.magIdList, instance.newsIdList);
				}
			}

		}

		@Override
		public void onShelfFailed(
				int token, int errorCode, @NonNull String additionalInfo) {

			Logger.warn("PrvAsyncHttpPostGet2cShelfCateDataCaller.onError(): token = " + token);
			Logger.warn("PrvAsyncHttpPostGet2cShelfCateDataCaller.onError(): status = " + errorCode);
			Logger.error("PrvAsyncHttpPostGet2cShelfCateDataCaller.onError(): errMsg = " + additionalInfo);

			// A failure ends the load with no retry and no move to the next category. The lists
			// keep whatever pages arrived before the failure.
			ShelfCategoryLoader instance = shelfRef.get();
			if(instance == null) return;

			instance.loadState = 999; // 終斷進行中的執行緒。

		}
	} // PrvAsyncHttpPostGet2cShelfCateDataCaller

	/**
	 * 所有資料都抓完會呼叫到這裡。
	 * */
	private static void prvApiResultToPref(
			@NonNull App app,
			@NonNull AccountInfo dataParams,
			@NonNull ArrayList bookIdList,
			@NonNull ArrayList magIdList,
			@NonNull ArrayList newsIdList) {

		JSONObject jObject = new JSONObject();
		// The JSON holds one array each under "B", "M" and "N", stored under the key
		// checkReloadShelfCateData reads back. apply() writes asynchronously, and a JSONException
		// skips the save and is only logged.
		try {
			ShelfCategoryLoader.putStringList(jObject, "B", bookIdList);
			ShelfCategoryLoader.putStringList(jObject, "M", magIdList);
			ShelfCategoryLoader.putStringList(jObject, "N", newsIdList);
			int prefMode = App.prefMode;
			final String key = BookCoverCache.prefKey("shelfCateDataAll", dataParams.accountId);
			SharedPreferences.Editor pref = app.getPrefs().edit();
			pref.putString(key, jObject.toString()).apply();
		} catch(JSONException e) {
			Logger.warn("prvApiResultToPref(): e = " + e);
		}

	}

}
