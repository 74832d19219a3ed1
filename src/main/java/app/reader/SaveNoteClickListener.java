/*
 * Saves the edited note with the tag text now typed in the editor, shows a notes-saved message
 * under the helper's title, then closes the editor. With no note set, nothing is saved and the
 * editor only closes.
 */
package app.reader;

import android.content.Context;
import android.view.View;

import app.book.ui.BookCoverCache;

import com.galmebex.dp.books.android.R;

import sync.note.BaseSyncItem;

public final class SaveNoteClickListener implements View.OnClickListener {

    public final NoteEditor owner;

    public SaveNoteClickListener(NoteEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        BaseSyncItem note = owner.note;
        if (note != null) {
            String tagName = owner.tag.getText().toString();
            owner.helper.save(note, tagName);
            Context context = owner.helper.getContext();
            BookCoverCache.showMessage(context, owner.helper.getTitle(), owner.helper.getString(R.string.notes_saved));
        }
        owner.close();
    }
}
