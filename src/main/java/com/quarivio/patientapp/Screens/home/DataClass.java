/*
 * Holds one home-screen item's text and identifier fields as a Serializable value, so it can be
 * passed in an Intent or Bundle; the constructor sets the values once and getters read them.
 */
package com.quarivio.patientapp.Screens.home;

import java.io.Serializable;

public class DataClass implements Serializable {
    /**
     * Package-private fields; id has no constructor parameter, so it keeps whatever is assigned to
     * it directly.
     */
    String title, text, messageTime, time, id, serviceId, episodeServiceId;

    // Constructor of DataClass.
    public DataClass(String title, String text, String messageTime, String time, String serviceId, String episodeServiceId) {
        this.title = title;
        this.text = text;
        this.messageTime = messageTime;
        this.time = time;
        this.serviceId = serviceId;
        this.episodeServiceId = episodeServiceId;
    }

    // Getters
    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEpisodeServiceId() {
        return episodeServiceId;
    }
}
