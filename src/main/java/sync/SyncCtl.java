/*
 * Builds and tracks the sync lists of an EPUB book. The (app, file) methods create each list
 * through its itemId factory and fill it from the book's preferences; progress is parsed from one
 * JSON value keyed by the book's pref key and the progress's deviceId. When the page calculation
 * asks a chapter's script for mark positions, onPosAsked records that chapter's bookmarks, notes,
 * lines and lights. isLoaded then waits only for those recorded marks in the requested chapters to
 * get a page point, which SyncLoader.attachItems gives them.
 */
package sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import app.model2.BookDetail;
import app.reader.menu.ReaderMenuAdapter;
import app.sync.SyncBookmarkList;
import app.sync.model.BookmarkStore;
import app.sync.pdf.AnnotationStore;
import app.util3.Logger;
import appbase.App2;
import com.galmebex.readlib.v3.sync.SyncUtil;
import progress.RatioProgressModel;
import sync.note.EpubNoteSyncList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sync controller of an EPUB book: ratio progress, bookmarks, notes, lines (AnnotationStore) and
 * lights (BookmarkStore), each read from the book's sync preferences.
 */
public final class SyncCtl extends AbsSyncCtl<RatioProgressModel, SyncBookmarkList, EpubNoteSyncList, AnnotationStore, BookmarkStore> implements SyncLoader {

    public SyncCtl(@NonNull App2 app, @NonNull AccountInfo enjoyUser, @NonNull BookDetail file, @Nullable SyncCallback callback) throws IOException {
        super(app, enjoyUser, file, callback);
    }

    @NonNull
    @Override
    public RatioProgressModel createProgress(@NonNull App2 app, @NonNull BookDetail file) {
        final RatioProgressModel progress = createProgress(file.getItemsId());
        // Same key scheme as for page books: the book's pref key joined with the progress's
        // deviceId, read as null when nothing is stored.
        final String json = app.getPrefString(SyncUtil.buildSyncPrefKey(file.getPrefKey(), progress.deviceId), null);
        // A missing or unreadable value leaves the progress at its start.
        if (json != null) {
            progress.fromJsonCont(json);
        }
        return progress;
    }

    @NonNull
    @Override
    public SyncBookmarkList createBookmarks(@NonNull App2 app, @NonNull BookDetail file) {
        final SyncBookmarkList list = createBookmarks(file.getItemsId());
        list.loadFromPref(app, file.getPrefKey());
        return list;
    }

    @NonNull
    @Override
    public EpubNoteSyncList createNotes(@NonNull App2 app, @NonNull BookDetail file) {
        final EpubNoteSyncList list = createNotes(file.getItemsId());
        list.loadFromPref(app, file.getPrefKey());
        return list;
    }

    @NonNull
    @Override
    public AnnotationStore createLines(@NonNull App2 app, @NonNull BookDetail file) {
        // Lines and lights are read from preferences here, like bookmarks and notes.
        final AnnotationStore list = createLines(file.getItemsId());
        list.loadFromPref(app, file.getPrefKey());
        return list;
    }

    @NonNull
    @Override
    public BookmarkStore createLights(@NonNull App2 app, @NonNull BookDetail file) {
        final BookmarkStore list = createLights(file.getItemsId());
        list.loadFromPref(app, file.getPrefKey());
        return list;
    }

    @NonNull
    @Override
    public RatioProgressModel createProgress(int itemId) {
        return new RatioProgressModel(itemId);
    }

    @NonNull
    @Override
    public SyncBookmarkList createBookmarks(int itemId) {
        return new SyncBookmarkList(itemId);
    }

    @NonNull
    @Override
    public EpubNoteSyncList createNotes(int itemId) {
        return new EpubNoteSyncList(itemId);
    }

    @NonNull
    @Override
    public AnnotationStore createLines(int itemId) {
        return new AnnotationStore(itemId);
    }

    @NonNull
    @Override
    public BookmarkStore createLights(int itemId) {
        return new BookmarkStore(itemId);
    }

    /** The marks whose page positions the page calculation has asked their chapter's script for. */
    private final Set<Object> posAsked = Collections.synchronizedSet(new HashSet<>());

    /** The page calculation asks the chapter's script for the positions of its enabled marks. */
    public void onPosAsked(int chapter) {
        // The set is a synchronized wrapper, so single adds and lookups from different threads
        // stay consistent. Marks are never removed, so a mark asked for once keeps counting while
        // this controller lives. Lookups rely on the marks' equals and hashCode.
        posAsked.addAll(bookmarks.filterByPage(chapter));
        posAsked.addAll(notes.getNotesByChapter(chapter));
        posAsked.addAll(lines.getLinesByChapter(chapter));
        posAsked.addAll(lights.getLightsByChapter(chapter));
    }

    /**
     * The marks of a chapter are placed once the page calculation has given each of them its page
     * and point (SyncLoader.attachItems); marks of other chapters, and marks whose positions were
     * never asked for (chapters without contents anchors, marks made later), do not count.
     */
    @Override
    public boolean isLoaded(@NonNull List<Integer> chapters, boolean printFail) {
        // Returns false at the first asked-for mark of a requested chapter that still has no page
        // point. An empty chapters list, or marks never asked for, give true. Example: for
        // chapters [3], a note of chapter 3 recorded by onPosAsked(3) whose getPageXy() is still
        // null gives false until attachItems places it.
        final ArrayList<Object> marks = new ArrayList<>();
        marks.addAll(bookmarks);
        marks.addAll(notes);
        marks.addAll(lines);
        marks.addAll(lights);
        for (final Object mark : marks) {
            if (mark instanceof ReaderMenuAdapter.BookSyncItem && posAsked.contains(mark)) {
                final ReaderMenuAdapter.BookSyncItem item = (ReaderMenuAdapter.BookSyncItem) mark;
                // item.getPage() is compared as the chapter number here, the same number
                // onPosAsked was called with.
                if (chapters.contains(item.getPage()) && item.getPageXy() == null) {
                    // printFail only controls logging; the result is the same either way.
                    if (printFail) {
                        Logger.error("SyncCtl.isLoaded(): item.getPageXy() == null");
                        Logger.error("SyncCtl.isLoaded(): item = " + item);
                    }
                    return false;
                }
            }
        }
        return true;
    }
}
