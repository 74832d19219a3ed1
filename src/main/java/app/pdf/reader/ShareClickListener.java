/*
 * Shares the current page after hiding the toolbars. Below Android R (API 30), sharing needs the
 * storage write permission; from R on, it is treated as granted. When the permission is missing,
 * the user is asked for it again. Once a stored flag says not to ask, the user is instead shown
 * the manual steps to turn it on.
 */
package app.pdf.reader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.galmebex.dp.books.android.R;

import app.book.ui.BookCoverCache;
import app.epub.ui.HideToolBarTask;
import app.util3.Logger;

public final class ShareClickListener implements View.OnClickListener{

    public final AbsPdfActivity activity;

    public ShareClickListener(AbsPdfActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity activity = this.activity;

        LinearLayout titleLayout = activity.titleLayout;
        View bottomBar = activity.findViewById(R.id.pdf_bottom);
        HideToolBarTask hideToolBarTask = new HideToolBarTask(titleLayout, bottomBar);
        // Runs the hide task directly when BookCoverCache.check passes, otherwise posts it to the
        // UI thread.
        if (BookCoverCache.check("toolBarHide()")) {
            hideToolBarTask.run();
        } else {
            activity.runOnUiThread(hideToolBarTask);
        }

        boolean allowed = true;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            allowed = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        if(allowed) {
            activity.shareCurrentPage();

            // reset the "doNotAskForPerm" if it was set
            if (Logger.PrefsHolder.instance == null) Logger.PrefsHolder.instance = new Logger.PrefsHolder(activity);
            // A successful share clears the stored flag, so a later denial starts asking again;
            // the preferences holder is created on first use.
            Logger.PrefsHolder.instance.prefs.edit().remove("doNotAskStoragePermForShare").commit();

        } else {

            // This is true after an earlier denial without "never ask again", so asking again is
            // allowed.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // User has denied the permission before and has not checked "Never show again".
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Request code 0 is the code the activity's permission result callback receives
                // for this request.
                int requestCode = 0;
                activity.requestPermissions(permissions, requestCode);
            } else {
                if (Logger.PrefsHolder.instance == null) Logger.PrefsHolder.instance = new Logger.PrefsHolder(activity);
                // The flag defaults to false, so while it is unset the permission is simply
                // requested again.
                boolean doNotAskForPerm = Logger.PrefsHolder.instance.prefs.getBoolean("doNotAskStoragePermForShare", false);
                if(doNotAskForPerm) {
                    // User also checked "Never show again."
                    // Or, a permission policy would implicitly deny.
                    String message =
                            activity.getResString(R.string.steps_to_permit) + "\n"
                                    + activity.getResString(R.string.open_phone_settings) + "\n"
                                    + activity.getResString(R.string.click_on_apps) + "\n"
                                    + activity.getResString(R.string.click_on_udn_library) + "\n"
                                    + activity.getResString(R.string.click_on_permissions) + "\n"
                                    + activity.getResString(R.string.turn_on_storage) + "\n"
                                    + activity.getResString(R.string.restart_the_app);
                    // The steps text is built from one resource string per line.
                    Logger.showMessageDialog(activity, activity.getResString(R.string.not_allowed_storage), message);
                } else {
                    // You can directly ask for the permission.
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    int requestCode = 0;
                    activity.requestPermissions(permissions, requestCode);
                }
            }
        }
    }

}
