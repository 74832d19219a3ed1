/*
 * Extends the platform media controller with a full-screen toggle button pinned to its top-right
 * corner. The button is created only when an anchor view is set, so calling setFullScreen before
 * that only logs an error. A click flips the player's isFullScreen flag, swaps the icon to match
 * and then notifies the player's listener.
 */
package app.pdf.reader;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;
import reader.web.PlayerView;

// to control the full screen button
public final class FullScreenController extends MediaController {
    /**
     * Null until setAnchorView runs; each later call to setAnchorView replaces it with a new
     * button.
     */
    @Nullable public ImageButton fullscreenButton;
    /**
     * Player whose full-screen flag the button toggles; when null, clicks only log an error.
     */
    @Nullable public final PlayerView videoView;

    public FullScreenController(@NonNull AbsPdfActivity activity, @Nullable PlayerView v) {
        super(activity);
        this.videoView = v;
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void setAnchorView(View view) {
        // The base class attaches first, so this controller already has its layout when the extra
        // button is added to it.
        super.setAnchorView(view);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Uses RIGHT rather than END, so the button stays at the right edge even in right-to-left
        // layouts.
        frameParams.gravity = Gravity.TOP | Gravity.RIGHT;

        fullscreenButton = new ImageButton(getContext());
        fullscreenButton.setBackgroundResource(android.R.color.transparent);
        fullscreenButton.setImageResource(R.drawable.v2_icon_video_full);
        fullscreenButton.setOnClickListener(new FullScreenClickListener());
        addView(fullscreenButton, frameParams);
    }

    /**
     * true shows the shrink icon and false the expand icon.
     */
    public void setFullScreen(boolean fullScreenMode) {
        if (fullscreenButton != null) {
            if (fullScreenMode) {
                fullscreenButton.setImageResource(R.drawable.v2_icon_video_small);
            } else {
                fullscreenButton.setImageResource(R.drawable.v2_icon_video_full);
            }
        } else {
            Logger.error("PrvIbFullOnClickListener.onClick(): mIbFullScreen == null");
        }
    }

    public final class FullScreenClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            FullScreenController c = FullScreenController.this;
            PlayerView videoView = c.videoView;
            if(videoView == null) {
                Logger.error("PrvIbFullOnClickListener.onClick(): mVideoView == null");
                return;
            }
            // The new mode is the inverse of the player's current flag, so false becomes true. The
            // flag is written before the icon changes and before the listener is called.
            boolean fullScreenMode = !videoView.isFullScreen;
            videoView.isFullScreen = fullScreenMode;
            c.setFullScreen(fullScreenMode);
            PlayerView.VideoListener listener = videoView.listener;
            if (listener != null) {
                // The same callback runs on both entering and leaving full screen, so the listener
                // reads isFullScreen to tell the two apart.
                listener.onFullScreenEnter(videoView);
            }
        }
    }
}
