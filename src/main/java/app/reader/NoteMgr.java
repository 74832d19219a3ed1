/*
 * Connects the EPUB reader activity to the note editor and to the activity's sync controller.
 * openNote hands this manager to a NoteEditor, and save and delete update the note there. Both
 * save and delete then go through onNotesChanged, which stores the whole note list for the book
 * file, asks the activity to upload marks and redraws one mark in the current web view container.
 * When the activity has no sync controller, both methods log an error and return, so nothing is
 * stored or uploaded. The remaining methods give the editor the activity's context, root view and
 * strings.
 */
package app.reader;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.util3.Logger;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.web_view_cont.FlUdnWebViewContainer;

import java.util.Date;

import sync.SyncCtl;
import sync.note.BaseSyncItem;
import sync.note.BaseSyncList;

/**
 * Opens the note editor of the EPUB reader and stores what it saves or deletes in the notes of
 * the activity's SyncCtl.
 */
public final class NoteMgr {

    @NonNull
    public final EpubAct activity;

    public NoteMgr(@NonNull EpubAct activity) {
        this.activity = activity;
    }

    /**
     * Shows the editor for the note; onClosed runs when it closes. A new note joins the list only
     * when it is saved.
     */
    public final void openNote(@NonNull BaseSyncItem<?> note, @Nullable Runnable onClosed, boolean isNew) {
        new NoteEditor(this, note, onClosed, isNew).show();
    }

    /** Stores the text as the note's user content and sends the change to the server. */
    @SuppressWarnings("unchecked")
    public final void save(@NonNull BaseSyncItem note, @NonNull String text) {
        final SyncCtl syncCtl = activity.syncCtl;
        if (syncCtl == null) {
            Logger.error("NoteMgr.save(): syncCtl == null");
            return;
        }
        final BaseSyncList notes = (BaseSyncList) syncCtl.notes;
        note.userContent = text;
        // The timestamp is taken at save time, in milliseconds since the epoch, for new and edited
        // notes alike.
        note.timestamp = new Date().getTime();
        // Whether the note is new comes from list membership, not from the isNew flag given to
        // openNote: a note already in the list counts as an edit.
        final boolean isNew = !notes.contains(note);
        if (isNew) {
            notes.add(note);
            // Right after the note joins the list, it is removed from newItems, so a saved note is
            // not left in that collection.
            notes.newItems.remove(note);
        }
        // Only a new note is drawn; an edited one is on the page already.
        onNotesChanged(syncCtl, notes, isNew ? note : null);
    }

    /** Marks the note deleted, so the deletion syncs too. */
    public final void delete(@NonNull BaseSyncItem note) {
        final SyncCtl syncCtl = activity.syncCtl;
        if (syncCtl == null) {
            Logger.error("NoteMgr.delete(): syncCtl == null");
            return;
        }
        // The note is not removed from the list; disableAt stamps it with the deletion time, and
        // it is always passed on as the changed note so its mark is redrawn.
        note.disableAt(new Date());
        onNotesChanged(syncCtl, (BaseSyncList) syncCtl.notes, note);
    }

    /** Saves the notes on the device, uploads them while sync is on and redraws the changed one. */
    private void onNotesChanged(@NonNull SyncCtl syncCtl, @NonNull BaseSyncList notes, @Nullable BaseSyncItem changed) {
        // The steps run in this order: the list is written for this book file, then uploaded, then
        // redrawn. The redraw is skipped when no container is current or when changed is null.
        notes.saveToPrefFrom(activity.app, syncCtl.bookFile);
        activity.uploadMarks();
        final FlUdnWebViewContainer cont = activity.flContCur;
        if (cont != null && changed != null) {
            activity.refreshMark(cont.getWebView1(), changed);
        }
    }

    @NonNull
    public final Context getContext() {
        return activity;
    }

    /** The view that the messages of the editor are shown on. */
    @Nullable
    public final View getTitle() {
        return activity.getContentRoot();
    }

    @NonNull
    public final String getString(@StringRes int resId) {
        // Both string helpers go through getStringFormatted; getString simply passes no format
        // arguments.
        return activity.getStringFormatted(resId);
    }

    @NonNull
    public final String format(@StringRes int resId, Object[] args) {
        return activity.getStringFormatted(resId, args);
    }
}
