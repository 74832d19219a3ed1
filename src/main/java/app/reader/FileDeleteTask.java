/*
 * A thread subclass that holds a book detail and an account, either of which may be null; its
 * static deleteFile removes a path through FileUtils.deleteRecursively.
 */
package app.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.FileUtils;
import app.util3.Logger;
import app.model2.BookDetail;
import account.AccountInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class FileDeleteTask extends Thread {

    @Nullable
    public final BookDetail mDeletingBookDetail;
    @Nullable
    public final AccountInfo mAccountInfo;

    public FileDeleteTask(@Nullable BookDetail bookDetail, @Nullable AccountInfo accountInfo) {
        mDeletingBookDetail = bookDetail;
        mAccountInfo = accountInfo;
    }

    public static void deleteFile(@NonNull String fileName) {
        // Any exception is logged and reported to Crashlytics instead of propagating, so callers
        // get no sign that deletion failed.
        try {
            FileUtils.deleteRecursively(new File(fileName));
        } catch (Exception ex) {
            Logger.error("prtDeleteFile(): e = " + ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
