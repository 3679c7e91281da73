/*
 * Holds one patient's profile id, first and last name, email and image string, and is Serializable
 * so the list adapter can pass it to VitalSelectionActivity as an Intent extra.
 */
package com.quarivio.patientapp.Screens.patients;

import java.io.Serializable;

public class DataClass implements Serializable {
    String first_name;
    String last_name;
    String email;



    String image;
    String profile_id;

    public DataClass(String profile_id, String first_name, String last_name,String email, String image) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.image = image;
        this.profile_id = profile_id;
    }

    public String getEmail() {
        return email;
    }


    public String getImage() {
        return image;
    }

    public String getName() {
        // A null name part appears in the result as the text "null".
        return first_name + " "+last_name;
    }

    public String getProfileId() {
        return profile_id;
    }
}
