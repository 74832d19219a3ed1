/*
 * Backs the PDF reader's settings panel, which holds a reading-direction switch and a choice
 * between PDF and EPUB modes. leftToRightSaved keeps the direction the panel opened with. dismiss
 * compares it with leftToRight, reopens the PDF at the recorded page when the two differ, and then
 * sets leftToRight back to the saved value. Choosing EPUB shows a progress dialog and starts
 * downloading the book's EPUB version, with a callback built on the activity.
 */
package app.pdf.reader;

import android.app.ProgressDialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;

import app.decode.DownloadTask;
import app.decode.ReaderSession;
import app.model2.BookDetail;
import app.async.core.AsyncExecutor;
import app.util3.DrawableFactory;
import app.util3.Logger;

public final class PdfSettingsPanel {
    /**
     * Page to reopen at when dismissing after a direction change; the settings buttons set it just
     * before they show the panel.
     */
    public int page = 0;

    @NonNull public final AbsPdfActivity activity;
    public final View view;

    @NonNull public final ReaderSettings settings = new ReaderSettings();

    public PdfSettingsPanel(@NonNull AbsPdfActivity activity,
                            View panel,
                            @NonNull String bookPath, // for pdf left-to-right opening
                            boolean isPdfType)
    {
        this.activity = activity;
        this.view = panel;

        panel.setOnClickListener(new ActionClickListener(this));
        ////// light and dark mode switch begin //////
        panel.findViewById(R.id.llLight).setVisibility(View.GONE);
        ////// light and dark mode switch end //////

        SwitchCompat ltr = panel.findViewById(R.id.swLtr);
        // Both flags start from the activity's current direction, so the panel opens with no
        // pending change.
        settings.leftToRight = settings.leftToRightSaved = activity.isLeftToRight();
        ltr.setChecked(settings.leftToRight);

        ltr.setOnCheckedChangeListener(new PdfDirectionListener(this, bookPath));

        ////// reader mode begin //////
        View tvEpub = panel.findViewById(R.id.rlEpub);
        tvEpub.setOnClickListener(new EpubSwitchListener());
        // Gives the EPUB row one transparent and one gray rounded background for its two drawable
        // states.
        tvEpub.setBackground(DrawableFactory.createStateListDrawable(
                DrawableFactory.createRoundedRectDrawableWithRadii(ContextCompat.getColor(activity, android.R.color.transparent), null),
                DrawableFactory.createRoundedRectDrawableWithRadii(ContextCompat.getColor(activity, R.color.gray_ee), null)));

        panel.findViewById(R.id.rlPdf).setOnClickListener(new AlreadyInPdfClickListener(this));
        // The mode choice is hidden for books that are not of PDF type.
        if (!isPdfType)
            panel.findViewById(R.id.llReaderType).setVisibility(View.GONE);
        ////// reader mode end //////
    }

    public final void dismiss() {
        AbsPdfActivity activity = this.activity;

        View panel = this.view;

        // The reopen happens only while the panel is visible. For example, a change from
        // left-to-right true to false reopens the PDF at page before the panel is hidden.
        if (panel.isShown()) {
            boolean changed = settings.leftToRight != settings.leftToRightSaved;
            if (changed) {
                activity.openPdf(page);
            }
            panel.setVisibility(View.GONE);
        }

        // Runs even when the panel was already hidden. It logs ON or OFF from leftToRightSaved,
        // then restores leftToRight, so a second dismiss finds no difference and does nothing.
        if (settings.leftToRight != settings.leftToRightSaved) {
            activity.logEventWithParam("pdf_setting_left_to_right","type", settings.leftToRightSaved ? "ON" : "OFF");
            settings.leftToRight = settings.leftToRightSaved;
        }
    }

    /**
     * The edited direction and the value it is compared against.
     */
    public static final class ReaderSettings {
        public boolean leftToRight;
        public boolean leftToRightSaved;
    }

    public final class EpubSwitchListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            PdfSettingsPanel panel = PdfSettingsPanel.this;
            // prefs.prepare runs first on every tap, even when there are no open params.
            panel.activity.prefs.prepare();
            AbsPdfActivity activity = panel.activity;
            activity.logEvent("pdf_switch_to_epub");
            AbsPdfActivity.OpenParams params = activity.openParams;
            if (params == null) {
                Logger.error("AbsPdfAct.downloadEpub(): mCtl == null");
            } else {
                BookDetail detail = params.book.epubFile;
                // A book with no EPUB detail gets nothing beyond the logged event.
                if (detail != null) {
                    // An existing dialog is reused, so repeated taps do not stack dialogs. The
                    // dialog can be cancelled and its progress scale runs from 0 to 100.
                    if (activity.progressDialog == null) {
                        String message = activity.getResString(R.string.loading_and_open_later);
                        ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.setMax(100);
                        dialog.setCancelable(true);
                        dialog.setMessage(message);
                        dialog.show();
                        activity.progressDialog = dialog;
                    }
                    // The session combines the prefs, the user and the EPUB detail, and the task
                    // runs on the shared AsyncExecutor pool.
                    ReaderSession session = new ReaderSession(activity.prefs, activity.openParams.user, detail);
                    new DownloadTask(activity, session, new AbsPdfActivity.EpubDownloadCallback(activity)).launch2(AsyncExecutor.pool);
                }
            }
        }
    }
}
