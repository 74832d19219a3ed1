/*
 * Dialog button handler that deletes a line annotation. It looks the annotation up by id in the
 * lines store, removes its span from the web view and disables it at the current time. It then
 * reports it to the activity through both the change path and the line-removal path.
 */
package app.epub.ui;

import android.content.DialogInterface;

import com.galmebex.readlib.reader.epub.EpubAct;

import reader.web.UdnWebView;
import app.sync.pdf.AnnotationStore;
import app.sync.pdf.SyncLine;

import java.util.Date;

public final class NoteDialogRemoveListener implements DialogInterface.OnClickListener {

	public final EpubAct activity;
	public final String noteId;
	public final UdnWebView noteManager;

	public NoteDialogRemoveListener(final EpubAct activity, final String annotationId, final UdnWebView manager) {
		this.activity = activity;
		this.noteId = annotationId;
		this.noteManager = manager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final EpubAct activity = this.activity;
		final SyncLine syncAnnotation = (SyncLine) ((AnnotationStore) activity.syncCtl.lines).findById(this.noteId);
		// An id that is no longer in the store ends the click with nothing changed.
		if (syncAnnotation == null) {
			return;
		}
		this.noteManager.removeSpan2(syncAnnotation.locId, null);
		syncAnnotation.disableAt(new Date());
		activity.onAnnotationChanged(this.noteManager, syncAnnotation);
		activity.onLineRemoved(syncAnnotation);
	}
}
