/*
 * Builds the five sync lists of a page book for AbsSyncCtl in two layers: each (app, file) method
 * makes an empty object through the matching itemId method, then fills it from preferences under
 * the book's pref key. Progress is read as one JSON value whose key also carries the progress's
 * deviceId, while bookmarks and notes load themselves. Lines and lights are created as
 * SyncLinePdfListUnsupported and SyncLightPdfList and are never loaded.
 */
package sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import app.model2.BookDetail;
import app.sync.SyncPageList;
import app.sync.model.SyncLight;
import app.sync.model.SyncLightPdfList;
import app.sync.model.SyncListBase;
import app.sync.pdf.SyncLine;
import app.sync.pdf.SyncLineListBase;
import app.sync.pdf.SyncLinePdfListUnsupported;
import appbase.App2;
import cloud.SyncData;
import com.galmebex.readlib.v3.sync.SyncUtil;
import progress.PageProgressModel;
import sync.note.PageNoteSyncList;

import java.io.IOException;

/**
 * Sync controller of a page (UDF/PDF) book: page progress, page bookmarks and page notes, read
 * from the book's sync preferences. Page books keep no lines or lights, so their lists stay empty
 * and DownloadThread does not fetch them for this controller.
 */
public final class ReadOnlySyncCtl extends AbsSyncCtl<PageProgressModel, SyncPageList, PageNoteSyncList, SyncLineListBase<SyncLine, SyncData>, SyncListBase<SyncLight, SyncData>> {

    public ReadOnlySyncCtl(@NonNull App2 app, @NonNull AccountInfo enjoyUser, @NonNull BookDetail file, @Nullable SyncCallback callback) throws IOException {
        super(app, enjoyUser, file, callback);
    }

    @NonNull
    @Override
    public PageProgressModel createProgress(@NonNull App2 app, @NonNull BookDetail file) {
        final PageProgressModel progress = createProgress(file.getItemsId());
        // The key joins the book's pref key with the progress's deviceId, so progress of different
        // device ids is stored apart; the null default stands for nothing stored yet.
        final String json = app.getPrefString(SyncUtil.buildSyncPrefKey(file.getPrefKey(), progress.deviceId), null);
        // A missing or unreadable value leaves the progress at its start.
        if (json != null) {
            progress.fromJsonCont(json);
        }
        return progress;
    }

    @NonNull
    @Override
    public SyncPageList createBookmarks(@NonNull App2 app, @NonNull BookDetail file) {
        // Bookmarks and notes read their own preference entries under the book's pref key; the
        // itemId is only the id they are created with.
        final SyncPageList list = createBookmarks(file.getItemsId());
        list.loadFromPref(app, file.getPrefKey());
        return list;
    }

    @NonNull
    @Override
    public PageNoteSyncList createNotes(@NonNull App2 app, @NonNull BookDetail file) {
        final PageNoteSyncList list = createNotes(file.getItemsId());
        list.loadFromPref(app, file.getPrefKey());
        return list;
    }

    @NonNull
    @Override
    public SyncLineListBase<SyncLine, SyncData> createLines(@NonNull App2 app, @NonNull BookDetail file) {
        // Lines are returned empty, with nothing read from preferences; the same holds for lights
        // below.
        return createLines(file.getItemsId());
    }

    @NonNull
    @Override
    public SyncListBase<SyncLight, SyncData> createLights(@NonNull App2 app, @NonNull BookDetail file) {
        return createLights(file.getItemsId());
    }

    /**
     * The itemId factories only construct, so callers that need stored data go through the (app,
     * file) overloads above.
     */
    @NonNull
    @Override
    public PageProgressModel createProgress(int itemId) {
        return new PageProgressModel(itemId);
    }

    @NonNull
    @Override
    public SyncPageList createBookmarks(int itemId) {
        return new SyncPageList(itemId);
    }

    @NonNull
    @Override
    public PageNoteSyncList createNotes(int itemId) {
        return new PageNoteSyncList(itemId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public SyncLineListBase<SyncLine, SyncData> createLines(int itemId) {
        return new SyncLinePdfListUnsupported(itemId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public SyncListBase<SyncLight, SyncData> createLights(int itemId) {
        return new SyncLightPdfList(itemId);
    }
}
