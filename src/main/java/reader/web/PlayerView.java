/*
 * Wraps the platform video view so that start, pause, stopPlayback and completion also call an
 * optional listener, after the platform call has run. It also remembers the last path set.
 */
package reader.web;

import android.content.Context;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A video view that tells a listener when it plays, pauses, stops and completes.
 */
public class PlayerView extends VideoView {

    /** The events a player reports. */
    public interface VideoListener {
        void onPlay(@NonNull PlayerView videoView);

        void onPause(@NonNull PlayerView videoView);

        void onStop(@NonNull PlayerView videoView);

        void onCompletion(@NonNull PlayerView videoView);

        void onFullScreenEnter(@NonNull PlayerView videoView);
    }

    @Nullable
    public VideoListener listener;

    /** The file being played. */
    @Nullable
    public String path;

    public boolean isFullScreen;

    public PlayerView(@NonNull Context context) {
        super(context);
        // Set in the constructor; a later setOnCompletionListener call replaces it, and completion
        // then no longer reaches the listener.
        setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompletion(this);
        });
    }

    public void setListener(@Nullable VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // Overridden only to remember the path; the playback setup is left to the platform view.
        this.path = path;
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        // Called after super.start, so the listener sees the state that follows the call.
        if (listener != null) listener.onPlay(this);
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) listener.onPause(this);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (listener != null) listener.onStop(this);
    }
}
