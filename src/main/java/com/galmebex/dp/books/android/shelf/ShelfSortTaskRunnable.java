/*
 * Runs once per fragment to hook its dataListener into the app-wide ShelfCategoryLoader, which it
 * looks up through App.getShelfManager.
 */
package com.galmebex.dp.books.android.shelf;

import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.app.App;

import app.ui.AnalyticsActivity;

/**
 * 把 ShelfSortFrag 的 listener 加到對應分類的清單，
 * 若清單已有資料，就在 UI 執行緒通知 listener。
 */
public final class ShelfSortTaskRunnable implements Runnable {

	public final ShelfSortFrag task;
	public final ShelfSortAct activity;

	public ShelfSortTaskRunnable(@NonNull ShelfSortFrag task, @NonNull ShelfSortAct activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public final void run() {

		AnalyticsActivity activity = this.activity;
		final ShelfCategoryLoader manager = ((App)activity.app).getShelfManager();
		final DownloadedInfoList downloadedInfo
				= manager.getInfoListBySort(task.sortKey);
		if(downloadedInfo != null) {
			// Adding first matters, because registerSortCallback only notifies listeners it finds
			// in the list. An unknown sortKey gives null here, and registerSortCallback then does
			// nothing either.
			downloadedInfo.listeners.add(task.dataListener);
		}
		manager.registerSortCallback(task.sortKey, activity, task.dataListener);

	}
}
