package com.quarivio.patientapp.Screens.messages.AudioPlayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one audio source with a MediaPlayer and reports its duration, its position every
 * PLAYBACK_POSITION_REFRESH_INTERVAL_MS while playing, its state changes and its completion to the
 * PlaybackInfoListener. Reports are made on the main thread, so the listener may touch views.
 */
public class MediaPlayerHolder implements PlayerAdapter {

    private static final String TAG = "MediaPlayerHolder";

    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 500;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private PlaybackInfoListener mPlaybackInfoListener;

    private final Runnable mPositionUpdateTask = new Runnable() {
        @Override
        public void run() {
            updateProgressCallbackTask();
            mHandler.postDelayed(this, PLAYBACK_POSITION_REFRESH_INTERVAL_MS);
        }
    };

    public MediaPlayerHolder(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    /**
     * The player is made on first load and reused afterwards; a finished track stops the
     * position reports and is reported as COMPLETED.
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopUpdatingCallbackWithPosition();
                    if (mPlaybackInfoListener != null) {
                        mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.State.COMPLETED);
                        mPlaybackInfoListener.onPlaybackCompleted();
                    }
                }
            });
        } else {
            // Back to the idle state, so a new data source can be set.
            mMediaPlayer.reset();
        }
    }

    @Override
    public void loadMedia(int resourceId) {
        stopUpdatingCallbackWithPosition();
        initializeMediaPlayer();

        try {
            AssetFileDescriptor assetFileDescriptor = mContext.getResources().openRawResourceFd(resourceId);
            mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "loadMedia: " + resourceId, e);
            loadFailed();
            return;
        }

        initializeProgressCallback();
    }

    /**
     * Prepares the audio at the URL synchronously, so play() can follow right away, and reports its
     * duration.
     */
    @Override
    public void loadMedia(String uri) {
        stopUpdatingCallbackWithPosition();
        initializeMediaPlayer();

        try {
            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "loadMedia: " + uri, e);
            loadFailed();
            return;
        }

        initializeProgressCallback();
    }

    /**
     * Drops a player that could not be prepared, so play() does nothing, and reports INVALID.
     */
    private void loadFailed() {
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.State.INVALID);
        }
    }

    @Override
    public void release() {
        stopUpdatingCallbackWithPosition();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.State.PLAYING);
            }
            startUpdatingCallbackWithPosition();
        }
    }

    /**
     * Empties the player; a later loadMedia sets the source again.
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            stopUpdatingCallbackWithPosition();
            mMediaPlayer.reset();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.State.RESET);
            }
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            stopUpdatingCallbackWithPosition();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.State.PAUSED);
            }
        }
    }

    /**
     * Ignored until something has been loaded.
     */
    @Override
    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Reports the loaded audio's duration and the position it starts from.
     */
    @Override
    public void initializeProgressCallback() {
        final int duration = mMediaPlayer.getDuration();
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onDurationChanged(duration);
            mPlaybackInfoListener.onPositionChanged(mMediaPlayer.getCurrentPosition());
        }
    }

    private void startUpdatingCallbackWithPosition() {
        mHandler.removeCallbacks(mPositionUpdateTask);
        mHandler.post(mPositionUpdateTask);
    }

    private void stopUpdatingCallbackWithPosition() {
        mHandler.removeCallbacks(mPositionUpdateTask);
    }

    private void updateProgressCallbackTask() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onPositionChanged(currentPosition);
            }
        }
    }
}
