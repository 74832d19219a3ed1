/*
 * Holds the note that a createNote call was made for, so procResult can name it in the log.
 * procResult parses the answer with PrvJsResult.fromJsonCont and stops if that returns false.
 * Otherwise it logs only when success is false, and a successful answer has no effect here.
 */
package jscallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;
import jsresult.PrvJsResult;
import reader.web.JsResultCallback;
import sync.note.EpubNoteSyncItem;

/**
 * Receives the answer of createNote for one note; a failed or unreadable answer is logged with
 * the note.
 */
public class NoteJsCallback extends JsResultCallback
{
    @NonNull public final EpubNoteSyncItem mNote;

    public NoteJsCallback(@NonNull EpubNoteSyncItem note)
    {
        this.mNote = note;
    }

    /**
     * Checks the answer of createNote; a failure is only logged.
     */
    public final void procResult(@Nullable String value)
    {
        PrvJsResult result = new PrvJsResult();
        // A null value is also passed to fromJsonCont, and its return value alone decides; a false
        // return skips the success check.
        if (!result.fromJsonCont(value))
        {
            Logger.error("NoteJsCallback.procResult(): !result.fromJsonCont(value)");
            Logger.error("NoteJsCallback.procResult(): mNote = " + mNote);
            return;
        }

        if (!result.success)
        {
            Logger.error("NoteJsCallback.procResult(): !result.isSuccess()");
            Logger.error("NoteJsCallback.procResult(): result.getErrMeg() = " + result.errMeg);
            Logger.error("NoteJsCallback.procResult(): mNote = " + mNote);
        }
    }
}
