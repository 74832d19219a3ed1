/*
 * Common base for synced note items: it holds the text the user wrote and requires each subclass
 * to render a preview string.
 */
package sync.note;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.menu.ReaderMenuAdapter;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

/** 同步筆記 基底類 */
public abstract class BaseSyncItem<D extends AbsCloudData> extends PageSync<D>
                implements ReaderMenuAdapter.SyncItem
{
    /** 使用者的筆記內容, getUserContent() 將 null 視為 "" */
    @Nullable public String userContent;

    @NonNull
    public final String getUserContent() {
        return this.userContent != null ? this.userContent : "";
    }

    /**
     * Every subclass passes its syncType up together with the fixed arguments "n" and null.
     */
    public BaseSyncItem(final int syncType) { super(syncType, "n", null); }

    @NonNull
    public abstract String getPreviewText();
}
