/*
 * Stand-in for Firebase Cloud Messaging (the served Firebase releases no longer hold
 * FirebaseInstanceIdService). A message is delivered by starting the service with an intent whose
 * action is ACTION_RECEIVE ("com.google.android.c2dm.intent.RECEIVE"); its extras are the message
 * (see RemoteMessage for the keys of the notification part).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Passes a message intent to onMessageReceived. Intents with any other action are ignored.
     */
    public void handleIntent(Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    /**
     * Called for each received message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
