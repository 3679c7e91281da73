package com.quarivio.patientapp.Screens.messages;

/**
 * Row model for the message list: the subject title, the message text and its date as shown.
 */
public class DataClass {
    String title;
    String message;
    String date;

    public DataClass(String title, String message, String date) {
        this.title = title;
        this.message = message;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
