/*
 * Stand-in for the ECG monitor (PM10) part of the vendor's Bluetooth device SDK, which no registry
 * serves. It reads frames of this stand-in's own, one frame per arrangeMessage call; byte 0 is the
 * state ECGMtBuf switches on (it compares the signed byte, so 0xC0 is -64):
 *
 *   0xF2  the monitor's time has been set                      -> no more bytes
 *   0xE0  record count                                         -> byte 1: count (0-255), kept in
 *                                                                 mCount; 0 means no record
 *   0xE1  the monitor is ready to send a record                -> no more bytes
 *   0xFF  one record                                           -> fills mDeviceData:
 *           1-2   year, big-endian
 *           3-7   month, day, hour, minute, second
 *           8     result code (0 no abnormality ... 13 ST depression), mResult[0]
 *           9     pulse rate, Plus
 *           10..  waveform samples, big-endian signed shorts, (count - 10) / 2 of them
 *   0xC0  a record has been deleted                            -> no more bytes
 * Any other state reads nothing.
 */
package com.contec.jar.pm10;

import java.util.Arrays;

public class DevicePackManager {

    /**
     * Number of stored records given by the last 0xE0 frame.
     */
    public int mCount;

    /**
     * The record of the last 0xFF frame.
     */
    public DeviceData mDeviceData = new DeviceData();

    /**
     * Reads the frame in the first count bytes of buf and returns those bytes; their first byte is
     * the state.
     */
    public byte[] arrangeMessage(byte[] buf, int count) {
        byte[] frame = Arrays.copyOf(buf, count);
        switch (frame[0] & 0xff) {
            case 0xE0:
                mCount = frame[1] & 0xff;
                break;
            case 0xFF:
                DeviceData data = new DeviceData();
                data.mYear = (frame[1] & 0xff) << 8 | (frame[2] & 0xff);
                data.mMonth = frame[3] & 0xff;
                data.mDay = frame[4] & 0xff;
                data.mHour = frame[5] & 0xff;
                data.mMin = frame[6] & 0xff;
                data.mSec = frame[7] & 0xff;
                data.mResult = new byte[]{frame[8]};
                data.Plus = frame[9] & 0xff;
                data.CaseData = new short[(count - 10) / 2];
                for (int i = 0; i < data.CaseData.length; i++) {
                    data.CaseData[i] = (short) ((frame[10 + 2 * i] & 0xff) << 8 | (frame[11 + 2 * i] & 0xff));
                }
                mDeviceData = data;
                break;
        }
        return frame;
    }
}
