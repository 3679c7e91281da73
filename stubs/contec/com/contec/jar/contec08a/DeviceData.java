/*
 * Stand-in for the blood pressure monitor part of the vendor's Bluetooth device SDK, which no
 * registry serves. Holds the records of one 0x46 frame (layout described in DevicePackManager).
 */
package com.contec.jar.contec08a;

import java.util.ArrayList;

public class DeviceData {

    /**
     * Bytes of one stored reading in a 0x46 frame.
     */
    public static final int RECORD_LENGTH = 11;

    /**
     * One 11-byte record per stored reading, oldest first.
     */
    public ArrayList<byte[]> mData_blood = new ArrayList<byte[]>();
}
