/*
 * Stand-in for the pulse oximeter (CMS50D-J) part of the vendor's Bluetooth device SDK, which no
 * registry serves. The readings of one state 5 frame (layout described in DevicePackManager).
 */
package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.List;

public class DeviceData50DJ_Jar {

    /**
     * Bytes of one reading in a state 5 frame.
     */
    public static final int RECORD_LENGTH = 8;

    private List<byte[]> mSp02DataList;

    DeviceData50DJ_Jar() {
        this(new ArrayList<byte[]>());
    }

    DeviceData50DJ_Jar(List<byte[]> records) {
        mSp02DataList = records;
    }

    /**
     * The newest reading (byte 6 SpO2, byte 7 pulse rate); empty when there is none.
     */
    public byte[] getmSpoData() {
        if (mSp02DataList.isEmpty()) {
            return new byte[0];
        }
        return mSp02DataList.get(mSp02DataList.size() - 1);
    }

    /**
     * Every reading of the frame, oldest first.
     */
    public List<byte[]> getmSp02DataList() {
        return mSp02DataList;
    }
}
