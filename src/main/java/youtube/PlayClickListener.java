/*
 * Click handler that calls play() on its YoutubePlayerView. The view installs one on itself, so a
 * single tap opens the player.
 */
package youtube;

import android.view.View;

/**
 * {@link YoutubePlayerView} 點下事件 {@link View.OnClickListener}, 呼叫 {@link YoutubePlayerView#play()}
 */
public final class PlayClickListener implements View.OnClickListener {

    public final YoutubePlayerView player;
    public PlayClickListener(final YoutubePlayerView player) {
        super();
        this.player = player;
    }

    @Override
    public void onClick(final View v) {
        player.play();
    }
}
