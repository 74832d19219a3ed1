/*
 * Click listener that cancels the owning NoteEditor, whatever view was clicked.
 */
package app.reader;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final NoteEditor owner;

    public ClickDelegate(NoteEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.cancel();
    }
}
