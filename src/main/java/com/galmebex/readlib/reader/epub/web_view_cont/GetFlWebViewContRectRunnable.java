/*
 * Copies the container view's position and size into FlUdnWebViewContainer.baseRect, a static
 * rectangle shared by every instance, and starts reading once enough passes have run. Unless the
 * activity is destroyed, each run adds one to a static counter and copies x, y, width and height
 * from the container. Here -999 marks an unset x or y and 0 marks an unset width or height. A
 * stored value that differs from the container is logged and then overwritten. From the third run
 * on, the stored values are checked and either synced progress is restored or the reader is reset.
 */
package com.galmebex.readlib.reader.epub.web_view_cont;

import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.galmebex.readlib.reader.epub.EpubAct;

import appbase.App2;
import geometry.Margins;
import app.util3.Logger;
import app.model2.ReadingProgress;

public final class GetFlWebViewContRectRunnable implements Runnable {

    /**
     * Static, so it counts runs from every instance, and it is not reset here; sync starts only
     * once it reaches 3.
     */
    public static int callCount = 0x00;

    @NonNull
    public final EpubAct act;

    @NonNull
    public final FlUdnWebViewContainer container;

    public GetFlWebViewContRectRunnable(@NonNull EpubAct act, @NonNull FlUdnWebViewContainer container) {
        this.act = act;
        this.container = container;
    }

    @Override
    public void run() {
        // A destroyed activity gets no update and the counter does not advance.
        if (act.isDestroyed()) { return; }

        ++callCount;

        // A shared static object, so writes here are seen by later runs and by other code reading
        // baseRect.
        final Margins standardRect = FlUdnWebViewContainer.baseRect;

        /***** Set & check left. *****/

        if (standardRect.getX() == -0x3E7 /*-999*/) {
            // The container is expected at the left edge, so a nonzero first x is logged but still
            // stored.
            if (container.getX() != 0x00) {
                //noinspection ConstantConditions
                Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getX() != 0");
                Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getX() = " + container.getX());
            }
            standardRect.setX(container.getX());
        } else if (standardRect.getX() != container.getX()) {
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getX() != mFlCont.getX()");
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getX() = " + standardRect.getX());
            Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getX() = " + container.getX());
            // After a mismatch the latest measured value always replaces the stored one.
            standardRect.setX(container.getX());
        }

        /***** Set & check top. *****/

        if (standardRect.getY() == -0x3E7 /*-999*/) {
            if (container.getY() != 0x00) {
                //noinspection ConstantConditions
                Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getY() != 0");
                Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getY() = " + container.getY());
            }
            standardRect.setY(container.getY());
        } else if (standardRect.getY() != container.getY()) {
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getY() != mFlCont.getY()");
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getY() = " + standardRect.getY());
            Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getY() = " + container.getY());
            standardRect.setY(container.getY());
        }

        /***** Set & check width. *****/

        if (standardRect.getWidth() == 0x00) {
            // The first width is compared with the display width in pixels; a mismatch is only
            // logged.
            final DisplayMetrics dispMetrics = Logger.getDisplayMetrics2(act);
            if (container.getWidth() != dispMetrics.widthPixels) {
                Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getWidth() != dispMetrics.widthPixels");
                Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getWidth() = " + container.getWidth());
                Logger.warn("GetFlWebViewContRectRunnable.run(): dispMetrics.widthPixels = " + dispMetrics.widthPixels);
            }
            standardRect.setWidth(container.getWidth());
        } else if (standardRect.getWidth() != container.getWidth()) {
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getWidth() != mFlCont.getWidth()");
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getWidth() = " + standardRect.getWidth());
            Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getWidth() = " + container.getWidth());
            standardRect.setWidth(container.getWidth());
        }

        /***** Set & check height. *****/

        if (standardRect.getHeight() == 0x00) {
            // Height has no expected value, so the first measurement is stored without a check.
            standardRect.setHeight(container.getHeight());
        } else if (standardRect.getHeight() != container.getHeight()) {
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getHeight() != mFlCont.getHeight()");
            Logger.warn("GetFlWebViewContRectRunnable.run(): stStandardRect.getHeight() = " + standardRect.getHeight());
            Logger.warn("GetFlWebViewContRectRunnable.run(): mFlCont.getHeight() = " + container.getHeight());
            standardRect.setHeight(container.getHeight());
        }

        // Example: runs 1 and 2 only record geometry; run 3 and every later run also check and
        // sync, because the counter keeps rising.
        if (callCount >= 0x03) {
            //noinspection ConstantConditions
            prvCheckVal();
            prvStartSyncCtl2();
        }
    }

    /**
     * Only logs and never changes baseRect; height is not checked.
     */
    private void prvCheckVal() {
        final Margins standardRect = FlUdnWebViewContainer.baseRect;

        if (standardRect.getX() != 0x00) {
            Logger.warn("prvCheckVal(): stStandardRect.getX() != 0");
            Logger.warn("prvCheckVal(): stStandardRect.getX() = " + standardRect.getX());
        }

        if (standardRect.getY() != 0x00) {
            Logger.warn("prvCheckVal(): stStandardRect.getY() != 0");
            Logger.warn("prvCheckVal(): stStandardRect.getY() = " + standardRect.getY());
        }

        // Width is checked against App2.screenWidth here, while run() compared it with the
        // activity's display metrics.
        final int dispWidth = App2.screenWidth;
        if (standardRect.getWidth() != dispWidth) {
            Logger.warn("prvCheckVal(): stStandardRect.getWidth() != dispWidth");
            Logger.warn("prvCheckVal(): stStandardRect.getWidth() = " + standardRect.getWidth());
            Logger.warn("prvCheckVal(): dispWidth = " + dispWidth);
        }
    }

    private void prvStartSyncCtl2() {
        if (act.syncCtl != null) {
            // With a sync controller, the view is marked synced; changed is set only when the
            // controller had not started and is reloaded here.
            act.syncCtl.flags.synced = true;
            if (!act.syncCtl.started) {
                act.syncCtl.reload();
                act.syncCtl.flags.changed = true;

                act.refreshLayout();
            }

            // Read again after reload and refreshLayout; progress is restored only when synced and
            // changed are both set.
            if (act.syncCtl != null &&
                    act.syncCtl.flags.synced &&
                    act.syncCtl.flags.changed) {
                act.restoreProgress((ReadingProgress) act.syncCtl.progress);
            }
        } else {
            if (act.epubCtl != null) {
                // A missing sync controller is expected only for preview books; otherwise it is
                // logged as an error, but the reader is still reset.
                if (!act.epubCtl.bookFile.isPreview()) {
                    Logger.error("onReaderDimReady(): mSyncCtl == null && !mCtl.getBookFile().isPreview()");
                }
            }

            act.refreshLayout();
            // Without sync data, reading restarts through resetReader with 0 and a null second
            // argument.
            act.resetReader(0x00, null);
        }
    }
}
