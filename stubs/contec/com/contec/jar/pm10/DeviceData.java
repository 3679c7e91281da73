/*
 * Stand-in for the ECG monitor (PM10) part of the vendor's Bluetooth device SDK, which no registry
 * serves. One record of a 0xFF frame (layout described in DevicePackManager).
 */
package com.contec.jar.pm10;

public class DeviceData {

    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMin;
    public int mSec;

    /**
     * Result code of the recording in mResult[0].
     */
    public byte[] mResult = new byte[1];

    /**
     * Pulse rate.
     */
    public int Plus;

    /**
     * Waveform samples.
     */
    public short[] CaseData = new short[0];
}
