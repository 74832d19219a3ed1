/*
 * Handles the media button. If no media is stored yet, it starts a download. While a download
 * runs, it shows a wait message. Otherwise it reveals the media panel and selects the first tab
 * that has items.
 */
package app.pdf.reader;

import android.view.View;

import com.galmebex.dp.books.android.R;

import app.book.ui.BookCoverCache;

public final class MediaClickListener implements View.OnClickListener{

    public final AbsPdfActivity activity;

    public MediaClickListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MediaHelper media = activity.mediaHelper;
        // Without a media helper there is nothing to show or download, so the click is ignored.
        if(media == null) return;

        if(media.hasStoredMedia()) {
            if(media.isDownloading) {
                AbsPdfActivity a = media.activity;
                BookCoverCache.showMessage(a, a.getMainLayout(), a.getResString(R.string.download_multimedia_wait));
            } else {
                View root = media.mediaRoot;
                // A panel that is already visible is left alone, so repeated clicks do not switch
                // tabs.
                if(!root.isShown()) {
                    root.setVisibility(View.VISIBLE);

                    // Tabs are tried in the order audio, video, widget; when all three lists are
                    // empty, the audio tab is still selected.
                    if (media.audioAdapter.getCount() > 0) {
                        media.audioButton.performClick();
                    } else if (media.videoAdapter.getCount() > 0) {
                        media.videoButton.performClick();
                    } else if (media.activeAdapter.getCount() > 0) {
                        media.activeButton.performClick();
                    } else {
                        media.audioButton.performClick();
                    }
                }
            }
        } else {
            media.download();
        }
    }
}
