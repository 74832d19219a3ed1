/*
 * Does the same as the settings button, but from the more menu: shows the settings panel with the
 * current page recorded, then closes the menu.
 */
package app.pdf.reader;

import android.view.View;

import app.util3.Logger;

public final class SettingPopupClickListener implements View.OnClickListener {

    public final AbsPdfActivity activity;

    public SettingPopupClickListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        AbsPdfActivity activity = this.activity;

        PdfSettingsPanel mgr = activity.settingPanel;
        if (mgr != null) {
            int page = activity.curPage;
            View panel = mgr.view;
            if (!panel.isShown()) {
                mgr.page = page;
                panel.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.error("pop_btn_setting.onClick(): mSetMgr == null");
        }
        // The menu is dismissed in every case, including when the panel is missing or already
        // visible.
        activity.moreMenu.dismiss();
    }
}
