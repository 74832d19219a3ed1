/*
 * Keeps one book's reading progress, bookmarks, notes, lines and lights in step with a cloud
 * service for one account. The constructor loads the book's last update time from shared
 * preferences, builds the five models through subclass factories and, when the app's feature check
 * passes, queues a DownloadThread on the single-thread executor. DownloadThread waits while
 * uploadQueue lists an upload of the same book, rebuilds the models with reload(), fetches changes
 * since one day before the stored time and merges them, then saves the new time and calls the
 * callback. UploadThread lists the book in uploadQueue, sends or deletes each pending item,
 * commits each list to preferences and then removes the book from the queue.
 */
package sync;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import appbase.App2;
import app.model2.BookDetail;
import app.sync.SyncBookmark;
import app.sync.SyncItemList;
import com.galmebex.readlib.v3.sync.SyncUtil;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import app.util3.Logger;
import app.sync.model.SyncItemBase;
import app.sync.model.SyncListBase;
import app.sync.pdf.SyncLineBase;
import app.sync.pdf.SyncLineListBase;
import sync.note.BaseSyncItem;
import sync.note.BaseSyncList;
import progress.ProgressSyncModel;
import result.DeleteResult;
import cloud.CloudSyncResult;
import result.UploadResult;
import app.text.TextBuilder;
import timestamp.UpdateTimestamp;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The five type parameters are the model types of progress, bookmarks, notes, lines and lights; a
 * subclass fixes them and supplies both sets of factories.
 */
public abstract class AbsSyncCtl<P extends ProgressSyncModel, B extends SyncItemList<?, ?>, N extends BaseSyncList<?, ?>, L extends SyncLineListBase<?, ?>, T extends SyncListBase<?, ?>> {

    @NonNull
    public final App2 app;

    @NonNull
    public final AccountInfo user;

    @NonNull
    public final BookDetail bookFile;

    @NonNull
    public final SyncFlags flags = new SyncFlags();

    /**
     * Set to true only when the constructor passes the feature check and queues the download pass;
     * otherwise it stays false.
     */
    public boolean started;

    /**
     * Time of the last complete download, in seconds; loaded from preferences in the constructor,
     * then advanced and saved back by DownloadThread.
     */
    @NonNull
    public final UpdateTimestamp timestamp;

    /**
     * Built from the item id in the constructor and replaced by reload() during the download pass;
     * the same holds for the four lists below.
     */
    @NonNull
    public P progress;

    @NonNull
    public B bookmarks;

    @NonNull
    public N notes;

    @NonNull
    public L lines;

    @NonNull
    public T lights;

    /**
     * Called at the end of a download pass that still has its controller, after the timestamp is
     * saved; null means nothing is notified.
     */
    @Nullable
    public final SyncCallback callback;

    // item ids of the books whose upload is currently running
    @NonNull
    public static final ArrayList uploadQueue;

    static {
        // Shared by every controller; each read and write in this class synchronizes on the list
        // itself, because the download and upload passes touch it from their own threads.
        uploadQueue = new ArrayList();
    }

    /**
     * Runs the download and upload passes one at a time, in the order they are given, so no pass
     * replaces or merges the models and lists that another pass is reading.
     */
    @NonNull
    public static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    /**
     * A null app, account or book is reported as an IOException before the other fields are set.
     */
    public AbsSyncCtl(@NonNull App2 app, @NonNull AccountInfo enjoyUser, @NonNull BookDetail file, @Nullable SyncCallback callback) throws IOException {

        super();

        this.started = false;

        if (app == null) {
            throw new IOException("AbsSyncCtl(): app == null");
        }

        if (enjoyUser == null) {
            throw new IOException("AbsSyncCtl(): enjoyUser == null");
        }

        if (file == null) {
            throw new IOException("AbsSyncCtl(): bookFile == null");
        }

        this.app = app;
        this.user = enjoyUser;
        this.bookFile = file;
        // The key is built from the book's own preference key, so each book keeps its own update
        // time; a missing entry gives 0, which makes the first download ask for everything from
        // time 0.
        String key = SyncUtil.buildSyncPrefKey(file.getPrefKey(), "updateTimestamp");
        SharedPreferences gpsp = app.getPrefs();
        long time = gpsp.getLong(key, 0L);
        this.timestamp = new UpdateTimestamp(time);
        int itemId = file.getItemsId();
        // These first models come from the item id alone; the download pass swaps them for ones
        // built from the app and book through reload().
        this.progress = this.createProgress(itemId);
        this.bookmarks = this.createBookmarks(itemId);
        this.notes = this.createNotes(itemId);
        this.lines = this.createLines(itemId);
        this.lights = this.createLights(itemId);
        this.callback = callback;
        app.prepare();
        // The download pass is queued only when feature 102 is enabled for this account; otherwise
        // nothing is downloaded and started stays false.
        if (app.isFunctionEnabled(102, enjoyUser)) {
            this.started = true;
            Thread downloadThread = new DownloadThread(this);
            // Only run() of the Thread is used: the executor calls it on its single worker, so
            // download passes queued here run one after another.
            syncExecutor.execute(downloadThread);
        }

    }

    /**
     * Rebuilds all five models through the app-and-book factories, dropping the ones in place;
     * DownloadThread calls it after waiting out uploads of the same book, so the models are built
     * only after any listed upload has committed its lists.
     */
    public final void reload() {
        App2 app = this.app;
        BookDetail file = this.bookFile;
        this.progress = this.createProgress(app, file);
        this.bookmarks = this.createBookmarks(app, file);
        this.notes = this.createNotes(app, file);
        this.lines = this.createLines(app, file);
        this.lights = this.createLights(app, file);
    }

    /**
     * Subclass factories that build each model from the app and the book; used by reload().
     */
    @NonNull
    public abstract P createProgress(@NonNull App2 app, @NonNull BookDetail file);

    @NonNull
    public abstract B createBookmarks(@NonNull App2 app, @NonNull BookDetail file);

    @NonNull
    public abstract N createNotes(@NonNull App2 app, @NonNull BookDetail file);

    @NonNull
    public abstract L createLines(@NonNull App2 app, @NonNull BookDetail file);

    @NonNull
    public abstract T createLights(@NonNull App2 app, @NonNull BookDetail file);

    /**
     * Subclass factories that build each model from the item id alone; used once by the
     * constructor.
     */
    @NonNull
    public abstract P createProgress(int itemId);

    @NonNull
    public abstract B createBookmarks(int itemId);

    @NonNull
    public abstract N createNotes(int itemId);

    @NonNull
    public abstract L createLines(int itemId);

    @NonNull
    public abstract T createLights(int itemId);

    /**
     * Holds the controller weakly and fetches it again before every step, so a controller that has
     * been collected is skipped step by step instead of being kept reachable by the sync.
     */
    public static final class DownloadThread extends Thread {

        @NonNull
        public final WeakReference<AbsSyncCtl<?, ?, ?, ?, ?>> controller;

        public DownloadThread(AbsSyncCtl control) {
            this.controller = new WeakReference(control);
        }

        @Override
        public final void run() {
            AbsSyncCtl control = this.controller.get();
            if (control != null) {
                // wait while an upload of the same book is still running (at most 26 checks, 200 ms apart)
                int i = 0;
                while (i <= 25) {
                    int itemId = control.bookFile.getItemsId();
                    ArrayList queue = AbsSyncCtl.uploadQueue;
                    boolean isUploading = false;
                    // This is the same lock UploadThread holds while adding and removing entries,
                    // so the scan never sees the list mid-change.
                    synchronized (queue) {
                        try {
                            Iterator iterator = queue.iterator();
                            while (iterator.hasNext()) {
                                UploadItem item = (UploadItem) iterator.next();
                                if ((item != null) && (item.itemId == itemId)) {
                                    isUploading = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("prvIsUploading(): e = " + e);
                            Logger.error("prvIsUploading(): itemsId = " + itemId);
                        }
                    }
                    // No entry for this book ends the wait; after 26 positive checks (26 sleeps of
                    // 200 ms, about 5.2 s) or an interrupt, the pass goes on anyway.
                    if (!isUploading) {
                        break;
                    }
                    Logger.debug("prvWaitForUpload(): ctl.prvIsUploading() [" + control.bookFile.getItemsId() + "] - " + i);
                    try {
                        Thread.sleep(200L);
                        i++;
                    } catch (InterruptedException e) {
                        Logger.error("prvWaitForUpload(): e = " + e);
                        break;
                    }
                }
            } else {
                Logger.error("prvWaitForUpload(): ctl == null");
            }
            // Fetched again because the controller may have been collected during the wait; if so,
            // the models are not rebuilt.
            control = this.controller.get();
            if (control == null) {
                Logger.error("prvReadLocalData(): ctl == null");
            } else {
                control.reload();
            }
            // Taken before any request; this moment, not the end of the pass, becomes the next
            // update time.
            Date now = new Date();
            control = this.controller.get();
            long result = 0L;
            if (control == null) {
                Logger.error("prvCalLastUpdateTime(): ctl == null");
            } else {
                // look back one day before the last update, never below zero
                long step = control.timestamp.time - 86400L;
                // Example: a stored time of 100000 gives 13600; a stored time of 50000, or the
                // default 0, gives a negative step, and the requests use 0.
                if (step >= 0L) {
                    result = step;
                }
            }
            control = this.controller.get();
            CloudSyncResult syncResult;
            // Stays true only while each request made returns a non-null, successful result; steps
            // skipped for a missing or read-only controller leave it unchanged.
            boolean complete = true;
            if (control == null) {
                Logger.error("prvDownloadProg(): ctl == null");
            } else {
                String tag = "SyncUtil.apiSelProg()";
                String type = "s";
                // Each request carries the item id, the lower time bound from above and a
                // one-letter type string that differs for each model.
                syncResult = SyncUtil.requestSelect(tag, control.app, control.user, control.bookFile.getItemsId(), result, type);
                complete = complete && syncResult != null && syncResult.isSuccess();
                if (syncResult != null) {
                    if (!syncResult.isSuccess()) {
                        Logger.error("prvDownloadProg(): !result.isSuccess()");
                        Logger.error("prvDownloadProg(): result.getMsg() = " + syncResult.msg);
                    } else {
                        try {
                            // A ConvertSyncSelResultException is only logged; because complete was
                            // already set from the request alone, a result that fails to parse
                            // still lets the timestamp advance.
                            control.progress.parseSelResult(syncResult);
                        } catch (AbsCloudData.ConvertSyncSelResultException e) {
                            Logger.error("prvDownloadProg(): e = " + e);
                        }
                    }
                }
            }
            control = this.controller.get();
            if (control != null) {
                String tag = "SyncUtil.apiSelBookmark()";
                String type = "b";
                syncResult = SyncUtil.requestSelect(tag, control.app, control.user, control.bookFile.getItemsId(), result, type);
                complete = complete && syncResult != null && syncResult.isSuccess();
                if (syncResult != null) {
                    if (!syncResult.isSuccess()) {
                        Logger.error("prvDownloadBookmark(): !result.isSuccess()");
                        Logger.error("prvDownloadBookmark(): result.getMsg() = " + syncResult.msg);
                    } else {
                        control.bookmarks.mergeCloudResult(syncResult);
                    }
                }
            }
            control = this.controller.get();
            if (control != null) {
                String tag = "SyncUtil.apiSelNote()";
                String type = "n";
                syncResult = SyncUtil.requestSelect(tag, control.app, control.user, control.bookFile.getItemsId(), result, type);
                complete = complete && syncResult != null && syncResult.isSuccess();
                if (syncResult != null) {
                    if (!syncResult.isSuccess()) {
                        Logger.error("prvDownloadNote(): !result.isSuccess()");
                        Logger.error("prvDownloadNote(): result.getMsg() = " + syncResult.msg);
                    } else {
                        control.notes.mergeCloudResult(syncResult);
                    }
                }
            }
            control = this.controller.get();
            // ReadOnlySyncCtl controllers skip the line and light downloads, and those skips do
            // not affect complete.
            if ((control != null) && !(control instanceof ReadOnlySyncCtl)) {
                String tag = "SyncUtil.apiSelLine()";
                String type = "l";
                syncResult = SyncUtil.requestSelect(tag, control.app, control.user, control.bookFile.getItemsId(), result, type);
                complete = complete && syncResult != null && syncResult.isSuccess();
                if (syncResult != null) {
                    if (!syncResult.isSuccess()) {
                        Logger.error("prvDownloadLine(): !result.isSuccess()");
                        Logger.error("prvDownloadLine(): result.getMsg() = " + syncResult.msg);
                    } else {
                        control.lines.mergeCloudResult(syncResult);
                    }
                }
            }
            control = this.controller.get();
            if ((control != null) && !(control instanceof ReadOnlySyncCtl)) {
                String tag = "SyncUtil.apiSelLight()";
                String type = "p";
                syncResult = SyncUtil.requestSelect(tag, control.app, control.user, control.bookFile.getItemsId(), result, type);
                complete = complete && syncResult != null && syncResult.isSuccess();
                if (syncResult != null) {
                    if (!syncResult.isSuccess()) {
                        Logger.error("prvDownloadLight(): !result.isSuccess()");
                        Logger.error("prvDownloadLight(): result.getMsg() = " + syncResult.msg);
                    } else {
                        control.lights.mergeCloudResult(syncResult);
                    }
                }
            }
            // Returning here also skips saving the timestamp and calling the callback.
            control = this.controller.get();
            if (control == null) {
                Logger.error("PrvDownloadThread.run(): ctl == null");
                return;
            }
            UpdateTimestamp ts = control.timestamp;
            // The timestamp is advanced only if every request succeeded, so a pass with failed or
            // null requests is fetched again from the same point next time.
            if (complete) {
                // Milliseconds divided by 1000, so the stored value is in seconds, the same unit
                // as the 86400-second look-back.
                ts.time = now.getTime() / 1000L;
            }
            ts = control.timestamp;
            App2 app = control.app;
            String file = control.bookFile.getPrefKey();
            String key = SyncUtil.buildSyncPrefKey(file, "updateTimestamp");
            long time = ts.time;
            // Written even when complete is false, which stores the loaded value again; commit()
            // writes synchronously on the thread running this pass.
            app.getPrefs().edit().putLong(key, time).commit();
            // Runs on whatever thread runs this pass, and only after the time is stored.
            SyncCallback sc = control.callback;
            if (sc != null) {
                sc.onDone();
            }
        }
    }

    /**
     * Sends one book's local changes in the order progress, bookmarks, notes, lines, lights; the
     * book stays listed in uploadQueue for the whole pass, so a DownloadThread of the same book
     * waits.
     */
    public static final class UploadThread extends Thread {

        @NonNull
        public final WeakReference<AbsSyncCtl<?, ?, ?, ?, ?>> controller;

        public UploadThread(@NonNull AbsSyncCtl<?, ?, ?, ?, ?> control) {
            this.controller = new WeakReference(control);
        }

        @Override
        public final void run() {
            AbsSyncCtl control = this.controller.get();
            if (control == null) {
                Logger.error("PrvUploadThread.run(): ctl == null");
                return;
            }
            int itemId = control.bookFile.getItemsId();
            ArrayList queue = AbsSyncCtl.uploadQueue;
            // Registered before any request so that a download starting meanwhile sees the upload;
            // a failed add is only logged, and downloads then do not wait.
            synchronized (queue) {
                try {
                    queue.add(new UploadItem(itemId));
                } catch (Exception e) {
                    Logger.error("prvRegUpload(): e = " + e);
                    Logger.error("prvRegUpload(): itemsId = " + itemId);
                }
            }

            // Each step fetches the controller again and is skipped when the reference returns
            // null.
            AbsSyncCtl control1 = this.controller.get();
            if (control1 != null) {
                ProgressSyncModel progress = control1.progress;
                App2 app = control1.app;
                UploadResult syncResult = SyncUtil.requestSync("SyncUtil.apiSyncProg()", app, control1.user, progress, "s");
                // The server's reply replaces the progress data, which is then saved under the
                // book's preference key, only on success; a failure is logged and the progress
                // model is left as it was.
                if (syncResult != null && syncResult.isSuccess()) {
                    ProgressSyncModel progress2 = control1.progress;
                    progress2.setSyncedData(syncResult.data);
                    progress2.saveToPref(app, control1.bookFile.getPrefKey());
                } else {
                    Logger.error("PrvUploadThread.prvUploadProg(): result = " + syncResult);
                }
            }

            AbsSyncCtl control2 = this.controller.get();
            if (control2 != null) {
                // Items flagged disabled are deleted on the server; the rest are synced and take
                // the returned data; objects of any other type are logged and skipped.
                Iterator iterator = control2.bookmarks.getItemsNeedingUpload().iterator();
                App2 app = control2.app;
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (obj instanceof SyncBookmark) {
                        SyncBookmark item = (SyncBookmark) obj;
                        AccountInfo user = control2.user;
                        if (item.disabled) {
                            DeleteResult result = SyncUtil.requestDelete("SyncUtil.apiDelBookmark()", app, user, item, "b");
                            if (result == null || !result.isSuccess()) {
                                Logger.error("PrvUploadThread.prvUploadBookmark(): result1 = " + result);
                            }
                        } else {
                            UploadResult uploadResult = SyncUtil.requestSync("SyncUtil.apiSyncBookmark()", app, user, item, "b");
                            if (uploadResult != null && uploadResult.isSuccess()) {
                                item.setSyncedData(uploadResult.data);
                            } else {
                                Logger.error("PrvUploadThread.prvUploadBookmark(): result2 = " + uploadResult);
                            }
                        }
                    } else {
                        Logger.error("PrvUploadThread.prvUploadBookmark(): !(obj instanceof AbsSyncBookmark)");
                    }
                }
                // Committed once after the loop, even when some requests failed.
                control2.bookmarks.commitToPref(app, control2.bookFile.getPrefKey());
            }

            AbsSyncCtl control3 = this.controller.get();
            if (control3 != null) {
                // Same per-item handling as the bookmarks, with the note item type and type
                // string.
                Iterator iterator = control3.notes.getItemsNeedingUpload().iterator();
                App2 app = control3.app;
                while (iterator.hasNext()) {
                    Object note = iterator.next();
                    if (note instanceof BaseSyncItem) {
                        BaseSyncItem item = (BaseSyncItem) note;
                        AccountInfo user = control3.user;
                        if (item.disabled) {
                            DeleteResult result = SyncUtil.requestDelete("SyncUtil.apiDelNote()", app, user, item, "n");
                            if (result == null || !result.isSuccess()) {
                                Logger.error("PrvUploadThread.prvUploadNote(): result1 = " + result);
                            }
                        } else {
                            UploadResult uploadResult = SyncUtil.requestSync("SyncUtil.apiSyncNote()", app, user, item, "n");
                            if (uploadResult != null && uploadResult.isSuccess()) {
                                item.setSyncedData(uploadResult.data);
                            } else {
                                Logger.error("PrvUploadThread.prvUploadNote(): result2 = " + uploadResult);
                            }
                        }
                    } else {
                        Logger.error("PrvUploadThread.prvUploadNote(): !(obj instanceof AbsSyncNote)");
                    }
                }
                control3.notes.commitToPref(app, control3.bookFile.getPrefKey());
            }

            AbsSyncCtl control4 = this.controller.get();
            if (control4 != null) {
                // Same per-item handling as the bookmarks, with the line item type and type
                // string.
                Iterator iterator = control4.lines.getItemsNeedingUpload().iterator();
                App2 app = control4.app;
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (obj instanceof SyncLineBase) {
                        SyncLineBase item2 = (SyncLineBase) obj;
                        AccountInfo user = control4.user;
                        if (item2.disabled) {
                            DeleteResult deleteResult2 = SyncUtil.requestDelete("SyncUtil.apiDelLine()", app, user, item2, "l");
                            if (deleteResult2 == null || !deleteResult2.isSuccess()) {
                                Logger.error("PrvUploadThread.prvUploadLine(): result1 = " + deleteResult2);
                            }
                        } else {
                            UploadResult result = SyncUtil.requestSync("SyncUtil.apiSyncLine()", app, user, item2, "l");
                            if (result != null && result.isSuccess()) {
                                item2.setSyncedData(result.data);
                            } else {
                                Logger.error("PrvUploadThread.prvUploadLine(): result2 = " + result);
                            }
                        }
                    } else {
                        Logger.error("PrvUploadThread.prvUploadLine(): !(obj instanceof AbsSyncLine)");
                    }
                }
                control4.lines.commitToPref(app, control4.bookFile.getPrefKey());
            }

            AbsSyncCtl control5 = this.controller.get();
            if (control5 != null) {
                // Same per-item handling as the bookmarks, with the light item type and type
                // string.
                Iterator iterator = control5.lights.getItemsNeedingUpload().iterator();
                App2 app = control5.app;
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (obj instanceof SyncItemBase) {
                        SyncItemBase item3 = (SyncItemBase) obj;
                        AccountInfo user = control5.user;
                        if (item3.disabled) {
                            DeleteResult deleteResult3 = SyncUtil.requestDelete("SyncUtil.apiDelLight()", app, user, item3, "p");
                            if (deleteResult3 == null || !deleteResult3.isSuccess()) {
                                Logger.error("PrvUploadThread.prvUploadLight(): result1 = " + deleteResult3);
                            }
                        } else {
                            UploadResult result2 = SyncUtil.requestSync("SyncUtil.apiSyncLight()", app, user, item3, "p");
                            if (result2 != null && result2.isSuccess()) {
                                item3.setSyncedData(result2.data);
                            } else {
                                Logger.error("PrvUploadThread.prvUploadLight(): result2 = " + result2);
                            }
                        }
                    } else {
                        Logger.error("PrvUploadThread.prvUploadLight(): !(obj instanceof AbsSyncLight)");
                    }
                }
                control5.lights.commitToPref(app, control5.bookFile.getPrefKey());
            }

            // Uses the control fetched at the start of run().
            int itemId2 = control.bookFile.getItemsId();
            synchronized (queue) {
                try {
                    // removeIf drops every entry with this item id, not just one.
                    queue.removeIf(new ItemIdPredicate(itemId2));
                } catch (Exception e) {
                    Logger.error("prvUnregUpload(): e = " + e);
                    Logger.error("prvUnregUpload(): itemsId = " + itemId2);
                }
            }
        }

    }

    /**
     * Entry in uploadQueue that marks one book, by item id, as being uploaded; entries are matched
     * by comparing itemId, not with equals().
     */
    public static final class UploadItem {

        public final int itemId;

        public UploadItem(int i) {
            this.itemId = i;
        }

        @Override
        @NonNull
        public final String toString() {
            return TextBuilder.arrayToString(this.itemId);
        }

    }

    public static final class SyncFlags {

        public boolean changed;

        public boolean synced;

    }

    /**
     * Notified when a download pass has finished and stored its timestamp.
     */
    public interface SyncCallback {
        void onDone();
    }

}
