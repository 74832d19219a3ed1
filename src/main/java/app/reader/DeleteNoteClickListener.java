/*
 * Asks for confirmation before deleting the note being edited, showing a yes/no dialog whose
 * message is delete_this formatted with the notes string.
 */
package app.reader;

import android.content.DialogInterface;
import android.view.View;

import app.util3.Logger;

import com.galmebex.dp.books.android.R;

public final class DeleteNoteClickListener implements View.OnClickListener {

    public final NoteEditor owner;

    public DeleteNoteClickListener(NoteEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // When this listener runs, the note is deleted only if one is set, and the editor
                // closes either way.
                if (owner.note != null) {
                    owner.helper.delete(owner.note);
                }
                owner.close();
            }
        };
        Object[] args = {owner.helper.getString(R.string.notes)};
        String txtDelMsg = owner.helper.format(R.string.delete_this, args);
        Logger.showYesNoDialog(owner.helper.getContext(), txtDelMsg, listener, null);
    }
}
