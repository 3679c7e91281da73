/*
 * Connects one message row's play and pause buttons, seek bar and duration label to a
 * MediaPlayerHolder, which it uses through PlayerAdapter. The constructor first picks the sent or
 * received views, then attaches the seek bar listener, then creates the holder and registers
 * PlaybackListener on it. A play click loads audioUrl unless the last reported state is "PAUSED",
 * then starts playback. PlaybackListener writes duration and position back into the seek bar and
 * label. The flag mUserIsSeeking stops those position updates while the user drags.
 */
package com.quarivio.patientapp.Screens.messages.AudioPlayer;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;

public class MyAudioPlayer  {

    private ImageButton mPlayButton;
    private ImageButton mPauseButton;

    private SeekBar mSeekbarAudio;

    /**
     * True between the start and the end of a touch on the seek bar. While it is true,
     * onPositionChanged leaves the bar and label alone, so playback updates do not fight the drag.
     */
    private boolean mUserIsSeeking = false;

    private BaseActivity activity;

    private PlayerAdapter mPlayerAdapter;

    private TextView lblDuration;

    /**
     * Starts as "N/A" and is replaced with the listener's converted state on each state change.
     * The play button reloads the media unless this equals "PAUSED".
     */
    private String mediaState;

    private String audioUrl;

    /**
     * Order matters: both listener setups use the views found by initializeUI. mPlayerAdapter is
     * assigned last, but it is only read inside callbacks that run after construction.
     */
    public MyAudioPlayer(BaseActivity activity, View view , String audioUrl, String type) {

        this.activity = activity;
        this.mediaState = "N/A";
        this.audioUrl = audioUrl;
        initializeUI(view, type);
        initializeSeekbar();
        initializePlaybackController();

    }

    /**
     * A type of "SENT" selects the sent-layout view IDs and any other value selects the received
     * ones. A null type throws NullPointerException at equals.
     */
    private void initializeUI(View view, String type) {
        // If sent, then show sent audio, else received audio

        if(type.equals("SENT")) {
            mPlayButton = view.findViewById(R.id.button_play);
            mPauseButton = view.findViewById(R.id.button_pause);
            lblDuration = view.findViewById(R.id.lblDuration);
            mSeekbarAudio = view.findViewById(R.id.seekbar_audio);
        } else {
            mPlayButton = view.findViewById(R.id.button_received_play);
            mPauseButton = view.findViewById(R.id.button_received_pause);
            lblDuration = view.findViewById(R.id.lblReveivedDuration);
            mSeekbarAudio = view.findViewById(R.id.seekbar_received_audio);
        }

        mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The buttons swap as soon as play is tapped, before any load or play call.
                mPlayButton.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.VISIBLE);

               // Only a resume from "PAUSED" reuses the loaded media. From "N/A" or any other
               // state the URL is loaded again before play.
               if(!mediaState.equals("PAUSED"))
               {
                   mPlayerAdapter.loadMedia(audioUrl);
               }

               mPlayerAdapter.play();

            }
        });

        mPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                // Pause current song
               mPlayerAdapter.pause();
            }

        });

    }

    /**
     * Stops the row's audio for good and frees its player.
     */
    public void release() {
        // Delegates to the MediaPlayerHolder created in initializePlaybackController.
        mPlayerAdapter.release();
    }

    private void initializePlaybackController() {
        // The holder is built with the activity, gets its listener attached, and only then becomes
        // mPlayerAdapter.
        MediaPlayerHolder mMediaPlayerHolder = new MediaPlayerHolder( activity);
        Log.d("ContentValues", "initializePlaybackController: created MediaPlayerHolder");
        mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener());
        mPlayerAdapter = mMediaPlayerHolder;
        Log.d("ContentValues", "initializePlaybackController: MediaPlayerHolder progress callback set");
    }

    private void initializeSeekbar() {
        mSeekbarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Kept across callbacks and changed only by user-made progress changes. A touch that
            // ends without moving seeks to the last dragged value, which is 0 before any drag.
            int userSelectedPosition = 0;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUserIsSeeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    userSelectedPosition = progress;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mUserIsSeeking = false;
                mPlayerAdapter.seekTo(userSelectedPosition);
            }
        });
    }


    /**
     * Receives playback events from the holder. It sizes the seek bar, shows a remaining-time
     * countdown, records the state string and restores the play button on completion.
     */
    public class PlaybackListener extends PlaybackInfoListener {

        int totalDuration = 0;

        @Override
        public void onDurationChanged(int duration) {
            // The bar's max equals the duration, so positions reported later can be used as
            // progress values directly.
            mSeekbarAudio.setMax(duration);
            Log.i("MyTag", String.format("setPlaybackDuration: setMax(%d)", duration));
            // Kept so onPositionChanged can count down the remaining time from it.
            totalDuration = duration;

            // Total length as minutes:seconds, e.g. 125000 ms gives 125 s, which shows as "02:05",
            // padded like the countdown.
            int seconds = totalDuration / 1000;
            int mins = seconds / 60;
            seconds = seconds - mins * 60;

            lblDuration.setText(String.format("%02d:%02d", mins, seconds));

        }

        @Override
        public void onPositionChanged(int position) {
            if (!mUserIsSeeking) {

                mSeekbarAudio.setProgress(position, true);
                Log.i("MyTag", String.format("setPlaybackPosition: setProgress(%d)", position));

                // Example: duration 125000 and position 5000 give 120000 / 1000 = 120 s, which is
                // 2 min 0 s and shows as "02:00". Single digits are zero-padded, and 100 minutes
                // or more show three digits.
                int seconds = (int) ((totalDuration - position) / 1000.0F);
                int minutes = seconds / 60;
                seconds = seconds - minutes * 60;

                String secstr = String.format("%d", seconds);
                if(secstr.length() == 1)
                    secstr="0"+secstr;

                String minstr = String.format("%d", minutes);
                if(minstr.length() == 1)
                    minstr="0"+minstr;

                lblDuration.setText(minstr + ":" + secstr);
            }
        }

        @Override
        public void onStateChanged(@PlaybackInfoListener.State int state) {
            // Stored as a string because the play click compares it against "PAUSED".
            mediaState = PlaybackInfoListener.convertStateToString(state);
        }

        @Override
        public void onPlaybackCompleted() {
            // The play button comes back at the end of playback, just as it does after a pause
            // tap.
            mPauseButton.setVisibility(View.GONE);
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

}
