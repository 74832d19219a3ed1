/*
 * Toggles playback of the media view the media helper is currently showing, but only when that
 * view's item belongs to a page on screen. A PlayerView switches between pause and start; a
 * YoutubePlayerView is only told to play.
 */
package app.pdf.reader;

import android.view.View;

import app.util3.Logger;
import reader.web.PlayerView;
import youtube.YoutubePlayerView;

public final class MediaPlayListener implements View.OnClickListener {

    public final AbsPdfActivity activity;

    public MediaPlayListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MediaHelper media = this.activity.mediaHelper;
        if(media == null) return;
        View cur = media.currentView;
        if(cur == null) return;

        // Finds the item behind the current view in the helper's view list; without an item there
        // is no page to check, so the click stops.
        MediaItem m = MediaHelper.MediaViewList.findModel(media.views, cur);

        if(m == null) {
            Logger.error("MediaHelper.togglePlay(): model == null");
            return;
        }

        MediaHelper h = media;

        boolean isCurPage = false;
        if(m.page == h.activity.curPage) {
            isCurPage = true;
        } else {
            // In landscape two pages show side by side, so an item on the page paired with curPage
            // also counts as on screen.
            if(h.activity.isLandscape) {
                Integer p2 = AbsPdfActivity.pairedPage(h.activity.curPage);
                if(p2 != null && m.page == p2) {
                    // media item on opposite side
                    isCurPage = true;
                }
            }
        }

        // Media on any other page is left as it is.
        if(isCurPage) {
            if (h.currentView instanceof PlayerView) {
                PlayerView v2 = (PlayerView) h.currentView;
                if (v2.isPlaying()) {
                    v2.pause();
                } else {
                    v2.start();
                }
            } else if(h.currentView instanceof YoutubePlayerView) {
                YoutubePlayerView v2 = (YoutubePlayerView) h.currentView;
                // This branch has no pause; every click only calls play.
                v2.play();
            } else {
                Logger.error("MediaHelper.togglePlay(): Unknown mCurVideoView");
                Logger.error("MediaHelper.togglePlay(): mCurVideoView = " + h.currentView);
            }
        }
    }
}
