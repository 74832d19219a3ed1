/*
 * Opens the note for the chapter where the current view starts. It uses the first note stored for
 * that chapter, or creates one tied to the chapter, and hands it to the note manager with a flag
 * saying whether it is new. Without a sync controller or book the click does nothing, and a
 * missing chapter is logged and stops it.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

import app.reader.NoteMgr;
import sync.AbsSyncCtl;
import sync.note.EpubNoteSyncItem;
import sync.note.EpubNoteSyncList;
import app.util3.Logger;

import java.util.ArrayList;

public final class NoteFixClickListener implements View.OnClickListener {

	public final EpubAct activity;

	public NoteFixClickListener(final EpubAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if (activity.syncCtl == null || activity.epub == null) {
			return;
		}
		AbsSyncCtl h = activity.syncCtl;
		EpubNoteSyncList noteSyncList1 = (EpubNoteSyncList) h.notes;
		Integer chapter = activity.flContCur.getStartChapter();
		if (chapter == null) {
			Logger.warn("prvOpenNoteFix(): chapter == null");
			return;
		}

		boolean isNewNote = true;
		EpubNoteSyncItem syncNote = null;

		ArrayList<EpubNoteSyncItem> noteList2 = noteSyncList1.getNotesByChapter(chapter);
		// More than one note for a chapter is only logged; the first one in the list is still the
		// one opened.
		if (noteList2.size() > 1) {
			Logger.info("prvOpenNoteFix(): noteList2.size() = " + noteList2.size());
			for (PageSync syncNote2 : noteList2) {
				Logger.info("prvOpenNoteFix(): syncNote = " + (EpubNoteSyncItem) syncNote2);
			}
		}

		if (!noteList2.isEmpty()) {
			syncNote = (EpubNoteSyncItem) noteList2.get(0);
		}
		if (syncNote == null) {
			// no note for this chapter yet: create one anchored at the chapter's CFI
			EpubNoteSyncList noteSyncList3 = (EpubNoteSyncList) activity.syncCtl.notes;
			EpubNoteSyncItem newNote = (EpubNoteSyncItem) noteSyncList3.addNewItem();
			newNote.chapter = chapter;
			String cfiStr = activity.epubCtl.composeCfiStrHtml2(chapter);
			// When no CFI string comes back, only a warning is logged and sid is not assigned
			// here; otherwise sid becomes the CFI string prefixed with CFI_.
			if (cfiStr != null) {
				newNote.sid = "CFI_".concat(cfiStr);
			} else {
				Logger.warn("prvOpenNoteFix(): cfiStr == null");
			}
			syncNote = newNote;
		} else {
			isNewNote = false;
		}
		NoteMgr noteMgr = activity.noteMgr;
		if (noteMgr != null) {
			// isNewNote is true only on the creation path above.
			noteMgr.openNote(syncNote, null, isNewNote);
		} else {
			Logger.warn("prvOpenNoteFix(): mNoteMgr == null");
		}
	}
}
