/*
 * Attaches a new Android MediaController to a video view in the EPUB reader and shows it right
 * away. The chapter index, view and controller are then stored in the activity's mediaCtlInfo so
 * later code can find the active controller.
 */
package com.galmebex.readlib.reader.epub.web_view_cont;

import android.widget.MediaController;

import androidx.annotation.NonNull;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubPageComposer;

import reader.web.ControlledVideoView;

public final class SetMediaControllerRunnable implements Runnable {

    public final EpubPageComposer epubCtl;

    @NonNull
    public final ControlledVideoView webView;

    public final int chapterIndex;

    public SetMediaControllerRunnable(@NonNull EpubPageComposer epubCtl, @NonNull ControlledVideoView webView, int chapterIndex) {
        this.epubCtl = epubCtl;
        this.webView = webView;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void run() {
        // Built with the reader activity as its context.
        final MediaController mediaCtl = new MediaController(epubCtl.activity);
        webView.setMediaController(mediaCtl);
        mediaCtl.show();
        epubCtl.activity.mediaCtlInfo = new EpubAct.MediaControllerState(chapterIndex, webView, mediaCtl);
    }
}
