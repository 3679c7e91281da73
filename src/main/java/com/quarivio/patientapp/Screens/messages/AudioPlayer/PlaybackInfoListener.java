package com.quarivio.patientapp.Screens.messages.AudioPlayer;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives what a MediaPlayerHolder reports: the length of the loaded audio, the position while
 * it plays, state changes and the end of playback. Every callback does nothing unless overridden.
 */
public abstract class PlaybackInfoListener {

    @IntDef({State.INVALID, State.PLAYING, State.PAUSED, State.RESET, State.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

        int INVALID = -1;
        int PLAYING = 0;
        int PAUSED = 1;
        int RESET = 2;
        int COMPLETED = 3;
    }

    /**
     * The state's name, e.g. State.PAUSED gives "PAUSED". A value that is no State gives "N/A".
     */
    public static String convertStateToString(@State int state) {
        switch (state) {
            case State.INVALID:
                return "INVALID";
            case State.PLAYING:
                return "PLAYING";
            case State.PAUSED:
                return "PAUSED";
            case State.RESET:
                return "RESET";
            case State.COMPLETED:
                return "COMPLETED";
            default:
                return "N/A";
        }
    }

    /**
     * Length of the loaded audio in milliseconds.
     */
    public void onDurationChanged(int duration) {
    }

    /**
     * Current position in milliseconds, reported while playing.
     */
    public void onPositionChanged(int position) {
    }

    public void onStateChanged(@State int state) {
    }

    public void onPlaybackCompleted() {
    }
}
