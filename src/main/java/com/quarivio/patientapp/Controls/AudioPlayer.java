package com.quarivio.patientapp.Controls;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the device's default ringtone in a loop while a call is ringing.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private Context mContext;

    private MediaPlayer mPlayer;

    public AudioPlayer(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Starts the default ringtone on the ringtone stream and repeats it until stopRingtone. If the
     * ringtone cannot be opened nothing plays.
     */
    public void playRingtone() {
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        try {
            mPlayer.setDataSource(mContext, ringtoneUri);
            mPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Could not play ringtone", e);
            mPlayer.release();
            mPlayer = null;
            return;
        }
        mPlayer.setLooping(true);
        mPlayer.start();
    }

    /**
     * Stops and releases the ringtone. Does nothing when none is playing.
     */
    public void stopRingtone() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
