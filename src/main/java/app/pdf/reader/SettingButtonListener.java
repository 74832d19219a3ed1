/*
 * Shows the settings panel and records the current page in it, so that dismissing after a
 * direction change reopens at that page.
 */
package app.pdf.reader;

import android.view.View;

import app.util3.Logger;

public final class SettingButtonListener implements View.OnClickListener {

    public final AbsPdfActivity activity;

    public SettingButtonListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity activity = this.activity;

        PdfSettingsPanel mgr = activity.settingPanel;
        if (mgr != null) {
            int page = activity.curPage;
            View panel = mgr.view;
            // If the panel is already visible, the recorded page is not overwritten.
            if (!panel.isShown()) {
                mgr.page = page;
                panel.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.error("ivSetting.onClick(): mSetMgr == null");
        }
    }
}
