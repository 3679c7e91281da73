/*
 * Stand-in for Firebase Cloud Messaging (the served Firebase releases no longer hold
 * FirebaseInstanceIdService). Holds the push token of this app instance. No token exists until
 * FirebaseInstanceIdService receives one (see that class for the intent that issues it).
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /** Set by FirebaseInstanceIdService when a token is issued. */
    String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The current token, or null until one has been issued.
     */
    public String getToken() {
        return token;
    }
}
