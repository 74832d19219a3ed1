package ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.util3.Logger;

/**
 * Shows and dismisses a simple progress dialog and holds the reference to it.
 */
public final class ProgressDialogController {

    @Nullable
    public ProgressDialog progressDialog;

    /**
     * Dismisses the progress dialog, if any
     */
    public final void dismissDialog() {
        // Copied to a local so the check and the dismiss see the same instance; the field is
        // cleared even when dismiss throws.
        Dialog dialog = progressDialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.error("ProgDialogCtl.dismiss(): e = " + e);
            }
            progressDialog = null;
        }
    }

    /**
     * Shows a simple progress dialog unless one is already showing
     */
    public final void showProgressDialog(@NonNull Context context, @NonNull String title) {
        // A dialog that exists but is no longer showing gets replaced by a new one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            ProgressDialog progressDialog = null;
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(title);
                progressDialog.show();
            } catch (Exception e) {
                Logger.error("Utility.showSimpleProgDialog(): e = " + e);
                progressDialog = null;
            }
            // Left null when construction or show fails, so the next call tries again.
            this.progressDialog = progressDialog;
        }
    }
}
