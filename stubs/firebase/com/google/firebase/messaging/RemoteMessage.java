/*
 * Stand-in for Firebase Cloud Messaging (the served Firebase releases no longer hold
 * FirebaseInstanceIdService). A message is built from the extras of the received intent. The
 * String extras "notification_title" and "notification_body" make up the notification part;
 * every other extra is a data entry, its value as a String. A message with neither of the two
 * keys has no notification part.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_BODY = "notification_body";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            if (!key.equals(EXTRA_TITLE) && !key.equals(EXTRA_BODY)) {
                Object value = extras.get(key);
                data.put(key, value == null ? null : value.toString());
            }
        }
        if (extras.containsKey(EXTRA_TITLE) || extras.containsKey(EXTRA_BODY)) {
            notification = new Notification(extras.getString(EXTRA_TITLE), extras.getString(EXTRA_BODY));
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
