/*
 * When the messaging token is refreshed, stores the new token in RunTimeConfig.GcmToken and sends
 * a local broadcast with the GCM_REGISTRATION_COMPLETE action so receivers inside the app can act
 * on it.
 */
package com.quarivio.patientapp.Services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quarivio.patientapp.Utilities.Preferences;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

public class CgFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        RunTimeConfig.GcmToken = refreshedToken;

        Intent registrationComplete = new Intent(Preferences.GCM_REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
