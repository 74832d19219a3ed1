/*
 * A dialog that edits one note's user text. The constructor fills the text field and wires the
 * save, delete and cancel buttons to listeners that get this editor. Those listeners end by
 * calling close or cancel, which dismiss the dialog and then run the onClosed callback. show must
 * be called to display the dialog.
 */
package app.reader;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

import sync.note.BaseSyncItem;

/**
 * Dialog that edits the user text of one note. Save, delete and cancel are handled by
 * SaveNoteClickListener, DeleteNoteClickListener and ClickDelegate.
 */
public final class NoteEditor {

    @NonNull
    public final NoteMgr helper;

    @Nullable
    public final BaseSyncItem<?> note;

    @NonNull
    public final EditText tag;

    @NonNull
    private final Dialog dialog;

    @Nullable
    private final Runnable onClosed;

    /**
     * The note may be null; the text field then starts empty. isNew hides the delete button.
     */
    public NoteEditor(@NonNull NoteMgr helper, @Nullable BaseSyncItem<?> note, @Nullable Runnable onClosed, boolean isNew) {
        this.helper = helper;
        this.note = note;
        this.onClosed = onClosed;
        // The dialog is built on helper's context and lives as long as this editor.
        dialog = new Dialog(helper.getContext());
        dialog.setContentView(R.layout.dlg_note_editor);
        tag = dialog.findViewById(R.id.etNoteText);
        // A note with no user content leaves the field empty.
        if (note != null && note.userContent != null) tag.setText(note.userContent);
        dialog.findViewById(R.id.btnNoteSave).setOnClickListener(new SaveNoteClickListener(this));
        // A new note is not stored yet, so there is nothing to delete.
        final View btnDelete = dialog.findViewById(R.id.btnNoteDelete);
        if (isNew) btnDelete.setVisibility(View.GONE);
        else btnDelete.setOnClickListener(new DeleteNoteClickListener(this));
        dialog.findViewById(R.id.btnNoteCancel).setOnClickListener(new ClickDelegate(this));
    }

    public final void show() {
        dialog.show();
    }

    /** Closes the editor after a save or delete. */
    public final void close() {
        dialog.dismiss();
        // The callback runs after the dismiss on every close, including cancel.
        if (onClosed != null) onClosed.run();
    }

    /** Closes the editor without changing the note. */
    public final void cancel() {
        // Cancel shares close, so onClosed also runs when nothing was changed.
        close();
    }
}
