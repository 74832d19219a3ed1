/*
 * Starts playback as soon as the media is prepared. Since start is PlayerView's override, its
 * listener hears onPlay at that moment.
 */
package reader.web;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A player driven by a MediaController (the audio of a fixed-layout page, a PDF video); it starts
 * playing as soon as it is prepared.
 */
public class ControlledVideoView extends PlayerView {

    public ControlledVideoView(@NonNull Context context) {
        super(context);
        setOnPreparedListener(mp -> start());
    }
}
