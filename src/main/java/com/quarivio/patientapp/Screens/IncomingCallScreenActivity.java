/*
 * Shows a ringing incoming-call screen that keeps the device awake while it logs in with stored
 * credentials and fetches the caller's details, then lets the user answer or decline. onCreate
 * starts the ringtone and the login. A successful login sets the auth token and starts the doctor
 * lookup, whose success fills the UI and reveals the answer button. Answering hands the caller
 * details and episode id to the WebRTC screen, while declining posts an end-call request and
 * closes once the server confirms. A call-ended broadcast also stops the ringtone and closes the
 * screen, and onDestroy unregisters that receiver and releases the wake lock.
 */
package com.quarivio.patientapp.Screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarivio.patientapp.Controls.AudioPlayer;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.Constants;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Webrtc.WebRTCMainActivity;

import retrofit2.Call;

public class IncomingCallScreenActivity extends BaseActivity{

    /**
     * Intent extra key that onCreate reads as an int to get the caller's id.
     */
    public static final String CALLER_ID = "caller_id";
    FloatingActionButton answer, decline;
    /**
     * Kept from the doctor lookup so answerClicked can pass it on, and null until setDataInUI
     * runs.
     */
    String remoteUserImageURL;
    TextView remoteUserNameTxt,remoteUserExpertiseTxt;
    ProgressBar progressBar;
    ImageView remoteUserImage;
    LinearLayout lolMain;
    /**
     * callerID comes from the launching intent, and episodeID only from the doctor lookup, so
     * episodeID stays null until that lookup succeeds.
     */
    Integer callerID, episodeID;
    Bundle bundle;

    private AudioPlayer mAudioPlayer;
    /**
     * Acquired in onCreate and released in onDestroy, and only if it is still held at that point.
     */
    PowerManager.WakeLock mWakeLock; // power status

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming);

        //  prevent the device from going to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the call rings, and
        // the class name serves as the lock's tag.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        mWakeLock.acquire();

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so with extras present but no caller id,
            // callerID becomes 0 rather than null.
            callerID = bundle.getInt(CALLER_ID);
        }

        answer = (FloatingActionButton) findViewById(R.id.answerButton);
        answer.setOnClickListener(mClickListener);
        // Stays hidden until setDataInUI has the caller's name and episode id, so answering cannot
        // forward empty values.
        answer.setVisibility(View.GONE);

        decline = (FloatingActionButton) findViewById(R.id.declineButton);
        decline.setOnClickListener(mClickListener);

        lolMain = (LinearLayout) findViewById(R.id.lolMain);

        remoteUserImage = (ImageView) findViewById(R.id.remoteUserImage);
        remoteUserNameTxt = (TextView) findViewById(R.id.remoteUserNameTxt);
        remoteUserExpertiseTxt = (TextView) findViewById(R.id.remoteUserExpertiseTxt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mAudioPlayer = new AudioPlayer(this);
        mAudioPlayer.playRingtone();

        // Starts the login, then the doctor-details chain, and the progress bar stays up until
        // both succeed.
        doLogin();
    }

    @Override
    public void onBackPressed() {
        // User should exit activity by ways other than pressing back.
        // Do nothing in here.
    }

    /**
     * Logs in with the credentials saved in Preferences so the following doctor-info request
     * carries a fresh auth token. On failure it only shows an alert, so the ringtone keeps playing
     * and the answer button stays hidden.
     */
    private void doLogin() {
        Requests.LoginRequest authReq = Preferences.getAuth(this);
        Call<Responses.LoginResponse> authCall = apiService.Login(authReq);
        authCall.enqueue(new CGCallback<Responses.LoginResponse>() {
            @Override
            public void onSuccess(Responses.LoginResponse resp) {
                Log.e("AUTH_S", "Token received");
                ApiClient.setAuthToken(resp.data.Token);
                getDoctorDetail();
            }
            @Override
            public void onError(Throwable t) {
                Log.e("AUTH_E", t.toString());
                showAlert("Login Error", t.getMessage());
            }
        });
    }

    /**
     * One handler for both buttons, routed by view id, and any other id is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.answerButton:
                    answerClicked();
                    break;
                case R.id.declineButton:
                    declineClicked();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops the ringtone, passes the caller's name, image URL, expertise label, episode id and
     * caller id to the call screen, and then finishes, so going back from the call does not return
     * here.
     */
    private void answerClicked() {
        mAudioPlayer.stopRingtone();

        Intent i = new Intent(this, WebRTCMainActivity.class);
        i.putExtra("receiver_name", remoteUserNameTxt.getText().toString());
        i.putExtra("receiver_image", remoteUserImageURL);
        i.putExtra("receiver_experty", remoteUserExpertiseTxt.getText().toString());
        i.putExtra("episode_id", episodeID);
        i.putExtra("caller_id", callerID);
        startActivity(i);
        finish();
    }

    private void declineClicked() {
        mAudioPlayer.stopRingtone();
        endCall();
    }


    /**
     * Runs only after login has succeeded, and looks up the caller by the id taken from the
     * launching intent.
     */
    private void getDoctorDetail() {
        Requests.DoctorInfoRequest req = new Requests.DoctorInfoRequest(callerID);
        Call<Responses.DoctorInfoResponse> call = apiService.GetDoctorInfo(req);
        call.enqueue(new CGCallback<Responses.DoctorInfoResponse>() {
            @Override
            public void onSuccess(Responses.DoctorInfoResponse resp) {
                setDataInUI(resp.data);
            }

            @Override
            public void onError(Throwable t) {
                showAlert("Error", t.getMessage());
            }
        });
    }

    /**
     * Called only when the doctor lookup succeeds. The episode id stored here is the one used
     * later when answering or ending the call.
     */
    private void setDataInUI(Models.DoctorInfo doctorInfo) {
        remoteUserImageURL = doctorInfo.image;
        Models.BaseModel.loadImage(remoteUserImage, doctorInfo.image);
        remoteUserNameTxt.setText(doctorInfo.full_name);
        remoteUserExpertiseTxt.setText("Doctor");
        episodeID = doctorInfo.episode_id;
        lolMain.setVisibility(View.VISIBLE);
        answer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reports the ended call with the caller and episode ids. The screen closes only when the
     * server confirms, and on error it stays open with an alert so decline can be pressed again.
     */
    private void endCall() {
        showProgress("Ending call", "Please wait...");
        Requests.EndCallRequest req = new Requests.EndCallRequest(callerID, episodeID, true);
        Call<Responses.GenericResponse> call = apiService.EndCall(req);
        call.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                hideProgress();
                finish();
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error", t.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered each time the activity resumes.
        registerSessionNotificationReceiver();
    }

    private void registerSessionNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_CALL_ENDED);
        registerReceiver(sessionNotificationReceiver, filter);
    }

    private void unRegisterSessionNotificationReceiver() {
        unregisterReceiver(sessionNotificationReceiver);
    }

    /**
     * Lets the call be closed from elsewhere, for example when the caller hangs up before it is
     * answered: the ringtone stops and the screen finishes.
     */
    private BroadcastReceiver sessionNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Constants.ACTION_CALL_ENDED)) {
                mAudioPlayer.stopRingtone();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unRegisterSessionNotificationReceiver();
        // The isHeld check avoids releasing a lock that is no longer held, which PowerManager
        // rejects with an exception.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }
}
