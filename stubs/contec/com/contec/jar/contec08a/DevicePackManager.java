/*
 * Stand-in for the blood pressure monitor part of the vendor's Bluetooth device SDK, which no
 * registry serves. It reads frames of this stand-in's own, one frame per arrangeMessage call:
 *
 *   byte 0      state, returned by arrangeMessage (BPMtBuf switches on it):
 *                 0x40 (64)  the monitor asks for the handshake      -> no more bytes
 *                 0x48 (72)  handshake answered                      -> byte 1: user flag
 *                 0x30 (48)  the monitor asks for the time            -> no more bytes
 *                 0x46 (70)  stored readings                          -> records, see below
 *               any other value is returned as it is and reads nothing.
 *   0x48 frame  byte 1 is kept in Flag_User (0x11 makes BPMtBuf use mode 7, anything else mode 1).
 *   0x46 frame  bytes 1.. hold 11-byte records, oldest first; (count - 1) / 11 of them are read
 *               into a new mDeviceData.mData_blood. A frame of the state byte alone carries no
 *               record (BPMtBuf then reports that no record is available). Each record:
 *                 0-1  systolic, big-endian
 *                 2    diastolic
 *                 3    pulse
 *                 4    mode
 *                 5-10 year (two digits), month, day, hour, minute, second
 */
package com.contec.jar.contec08a;

import java.util.Arrays;

public class DevicePackManager {

    /**
     * User flag of the last handshake answer, shared by every manager.
     */
    public static int Flag_User;

    /**
     * Readings of the last 0x46 frame; empty until one arrives.
     */
    public DeviceData mDeviceData = new DeviceData();

    /**
     * Reads the frame in the first count bytes of buf and returns its state. type is the mode the
     * buffer is in; the frames of this stand-in describe themselves, so it does not change the
     * reading.
     */
    public int arrangeMessage(byte[] buf, int count, int type) {
        int state = buf[0] & 0xff;
        switch (state) {
            case 0x48:
                Flag_User = buf[1] & 0xff;
                break;
            case 0x46:
                mDeviceData = new DeviceData();
                for (int i = 1; i + DeviceData.RECORD_LENGTH <= count; i += DeviceData.RECORD_LENGTH) {
                    mDeviceData.mData_blood.add(Arrays.copyOfRange(buf, i, i + DeviceData.RECORD_LENGTH));
                }
                break;
        }
        return state;
    }
}
