/*
 * Handles incoming push messages in two stages. handleIntent sees every raw delivery first and
 * launches the incoming-call screen for "Incoming Call" messages, then passes the intent to the
 * library, which calls onMessageReceived. onMessageReceived broadcasts ACTION_CALL_ENDED for "Call
 * Ended" messages and makes sure the notification channel exists on Android O and later. It posts
 * a notification that opens SplashActivity, but only when the message carries a notification
 * payload and Preferences.getAuth returns non-null.
 */
package com.quarivio.patientapp.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.IncomingCallScreenActivity;
import com.quarivio.patientapp.Screens.SplashActivity;
import com.quarivio.patientapp.Utilities.Constants;
import com.quarivio.patientapp.Utilities.Preferences;

import java.util.Map;

public class CgFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same channel id is used to create the channel and on every notification, so the two must
     * match for notifications to show on Android O and later.
     */
    String CHANNEL_ID = "chi_home_health_channel";
    CharSequence name = "Patient Alerts Notification";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    int icon;

    @Override
    public void handleIntent(Intent packageIntent) {
        Bundle extras = packageIntent.getExtras();
        if (extras != null) {
            if (extras.get("method") != null) {
                if (extras.get("method").toString().equalsIgnoreCase("Incoming Call")) {
                    Intent callIntent = new Intent(this, IncomingCallScreenActivity.class);
                    // A service has no task of its own, so starting an activity from it needs
                    // NEW_TASK.
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (extras.get("caller_id") != null) {
                        // A caller_id that is not a decimal integer makes parseInt throw here,
                        // before super.handleIntent runs.
                        callIntent.putExtra("caller_id", Integer.parseInt(extras.get("caller_id").toString()));
                    }
                    startActivity(callIntent);
                }
            }
        }
        // Calling super lets the library go on to onMessageReceived; returning early would drop
        // the message.
        super.handleIntent(packageIntent);
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        icon = com.quarivio.patientapp.R.drawable.app_icon_for_notif;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            icon = R.drawable.app_icon;
        }

        Log.e("FIRE_BASE", "New Notification received");

        Map<String, String> data    = message.getData();
        Intent intent = new Intent(this, SplashActivity.class);
        Log.e("FCM", data.toString());
        if (data.get("method") != null) {
            if (data.get("method").equalsIgnoreCase("Call Ended")) {
                Intent broadCastIntent = new Intent(Constants.ACTION_CALL_ENDED);
                // This is sent as a global broadcast, not through LocalBroadcastManager as the
                // token service does.
                sendBroadcast(broadCastIntent);
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 with the new intent's
        // extras; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // getNotification() is null for data-only messages, which post no notification.
        if (message.getNotification() == null) return;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setChannelId(CHANNEL_ID);


        android.app.Notification mNotification = notificationBuilder.build();

        if (Preferences.getAuth(this) != null) {
            android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification id 0 is fixed, so each new notification replaces the previous one
            // instead of stacking.
            mNotificationManager.notify(0, mNotification);
        }
    }
}
