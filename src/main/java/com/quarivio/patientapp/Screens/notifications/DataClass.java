/*
 * Holds a notification's title, time and receive-time strings. The constructor sets only these
 * three; id stays null and icon stays 0 unless set elsewhere in the package.
 */
package com.quarivio.patientapp.Screens.notifications;

public class DataClass {

    String id;
    String title;

    String time;

    String recvTime;

    int icon;

    public DataClass(String title, String time, String recvTime) {
        this.title = title;
        this.time = time;
        this.recvTime = recvTime;
    }

    public String getTitle() {
        return title;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public String getTime() {
        return time;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }
}
