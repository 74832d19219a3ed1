/*
 * Shows how the device's data storage divides between the app's downloaded Reading folder, other
 * used space and free space, as a bar on a StorageInfoView and as three text lines. All sizes are
 * read once in onCreate. The tracker's page parameters are kept across recreation: onDestroy saves
 * them as retained data, and onCreate reads them back.
 */
package com.galmebex.dp.books.android.setting.storage;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import java.io.File;

import analytics.Tracker2;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import presenter.BaseActPresenter;

/**
 * Download management of the settings screen: how much of the device's storage the downloaded
 * content (files/Reading) and the other data take, shown on a StorageInfoView.
 */
public class StorageAct extends AnalyticsActivity<App, BaseActPresenter> {

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_storage);

		// A fresh start takes the tracker's page parameters; a recreated activity takes the ones
		// onDestroy saved through saveRetainData.
		if (retainedData == null)
			pageParams = Tracker2.getInstance();
		else
			pageParams = retainedData.pageParams;

		setupBackButton();
		((TextView) findViewById(R.id.tvActTitle)).setText(getStringFormatted(R.string.download_mgmt));

		// All sizes come from the data partition that holds getFilesDir(). Example: total 64 GB,
		// available 20 GB and a 3 GB Reading folder give other data 64 - 20 - 3 = 41 GB; Math.max
		// keeps it at 0 when the folder counts more than the used space.
		final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		final long total = statFs.getTotalBytes();
		final long available = statFs.getAvailableBytes();
		final long appUsed = folderSize(new File(getFilesDir(), "Reading"));
		final long otherUsed = Math.max(0L, total - available - appUsed);

		final StorageInfoView sivStorage = findViewById(R.id.sivStorage);
		// The bar takes fractions of the total, e.g. 44/64 = 0.6875 used and 3/64 for the app; a
		// zero total would divide by zero, so the bar is then left unset.
		if (total > 0) {
			sivStorage.setTotalUsed((total - available) / (float) total);
			sivStorage.setAppUsed(appUsed / (float) total);
		} else
			Logger.error("StorageAct.onCreate(): total == 0");

		((TextView) findViewById(R.id.tvAppUsed)).setText(getStringFormatted(R.string.storage_app_used, Formatter.formatShortFileSize(this, appUsed)));
		((TextView) findViewById(R.id.tvOtherUsed)).setText(getStringFormatted(R.string.storage_other_used, Formatter.formatShortFileSize(this, otherUsed)));
		((TextView) findViewById(R.id.tvAvailable)).setText(getStringFormatted(R.string.storage_available, Formatter.formatShortFileSize(this, available)));
	}

	/** Bytes of the files under the folder; 0 when it does not exist. */
	public static long folderSize(@NonNull File folder) {
		// listFiles returns null for a plain file, a missing path or an unreadable folder;
		// File.length then gives the file's size, or 0 when the path is missing.
		final File[] files = folder.listFiles();
		if (files == null)
			return folder.length();
		long size = 0L;
		// Nested folders are summed recursively, depth first.
		for (File file : files)
			size += file.isDirectory() ? folderSize(file) : file.length();
		return size;
	}

	@Override
	public final void finishScreen() {
		Logger.finishWithResult(this, 0, R.anim.translate_out_to_right_500, null);
		restoreScreen(pageParams);
	}

	@Override
	public final void onDestroy() {
		// Hands pageParams to the retained data before the activity goes, for onCreate to pick up.
		saveRetainData(new BaseActPresenter(pageParams));
		super.onDestroy();
	}
}
