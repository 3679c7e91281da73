/*
 * Stand-in for Firebase Cloud Messaging (the served Firebase releases no longer hold
 * FirebaseInstanceIdService). A token is issued by starting the service with an intent whose
 * action is ACTION_TOKEN ("com.google.firebase.INSTANCE_ID_EVENT") and whose String extra
 * EXTRA_TOKEN ("token") holds the new token: it becomes FirebaseInstanceId.getInstance().getToken()
 * and onTokenRefresh() is called.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_TOKEN = "com.google.firebase.INSTANCE_ID_EVENT";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN.equals(intent.getAction())
                && intent.getStringExtra(EXTRA_TOKEN) != null) {
            FirebaseInstanceId.getInstance().token = intent.getStringExtra(EXTRA_TOKEN);
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called after a new token has been issued.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
