/*
 * Fires on the BannerTimer's thread each period and only sends message 0 to the fragment's
 * handler, which moves the banner on the main thread.
 */
package app.store.home;

import java.util.TimerTask;

// Banner 輪播換頁的 TimerTask
public final class SlideTask extends TimerTask {

    public final BaseFragment.BannerTimer owner;

    public SlideTask(final BaseFragment.BannerTimer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.handler.sendEmptyMessage(0);
    }


}
