package sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import app.model2.BookDetail;
import app.sync.SyncItemList;
import app.sync.model.SyncListBase;
import app.sync.pdf.SyncLineListBase;
import appbase.App2;
import progress.ProgressSyncModel;
import sync.note.BaseSyncList;

import java.io.IOException;

/**
 * A controller that downloads only progress, bookmarks and notes; its lines and lights are not
 * fetched from the cloud (see DownloadThread).
 */
public abstract class ReadOnlySyncCtl<P extends ProgressSyncModel, B extends SyncItemList<?, ?>, N extends BaseSyncList<?, ?>, L extends SyncLineListBase<?, ?>, T extends SyncListBase<?, ?>> extends AbsSyncCtl<P, B, N, L, T> {

    public ReadOnlySyncCtl(@NonNull App2 app, @NonNull AccountInfo enjoyUser, @NonNull BookDetail file, @Nullable SyncCallback callback) throws IOException {
        super(app, enjoyUser, file, callback);
    }
}
