/*
 * Holds the settings GraphFragment.newInstance receives: a service name and x/y bounds.
 * writeToParcel writes nothing and createFromParcel returns a new default object, so a parceled
 * copy comes back with service null and every bound 0.
 */
package com.quarivio.patientapp.Screens.Graph;

import android.os.Parcel;
import android.os.Parcelable;

public class GraphConfig implements Parcelable {
    String service;

    long minX;
    long maxX;
    long minY;
    long maxY;


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {


    }


    public static final Parcelable.Creator<GraphConfig> CREATOR = new Creator<GraphConfig>() {

        @Override
        public GraphConfig[] newArray(int size) {
            return new GraphConfig[size];
        }

        @Override
        public GraphConfig createFromParcel(Parcel in) {
            return new GraphConfig();
        }
    };

    public GraphConfig() {

    }

}
