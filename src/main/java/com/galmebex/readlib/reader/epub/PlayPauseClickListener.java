/*
 * Toggles the activity's media player between playing and paused on each click. The click is
 * ignored when the activity has no media holder.
 */
package com.galmebex.readlib.reader.epub;

import android.view.View;

public final class PlayPauseClickListener implements View.OnClickListener {

    public final EpubAct activity;

    public PlayPauseClickListener(final EpubAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View paramView) {

        if (this.activity.mediaHolder == null)   return;

        if (this.activity.mediaHolder.player.isPlaying()) {
            this.activity.mediaHolder.player.pause();
        }   else    {
            this.activity.mediaHolder.player.start();
        }
    }
}
