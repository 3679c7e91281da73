/*
 * Playback operations that MyAudioPlayer calls on its player: play, pause, seek, reset, release, a
 * state check, progress callbacks, and loading media by resource id or by URI.
 */
package com.quarivio.patientapp.Screens.messages.AudioPlayer;

// This interface defines the audio playback functionality
public interface PlayerAdapter {


    boolean isPlaying();

    void play();

    void reset();

    void pause();

    void initializeProgressCallback();

    void seekTo(int position);

    void release();

    void loadMedia(int resourceId);

    void loadMedia(String uri);

}
