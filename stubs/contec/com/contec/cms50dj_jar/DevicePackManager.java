/*
 * Stand-in for the pulse oximeter (CMS50D-J) part of the vendor's Bluetooth device SDK, which no
 * registry serves. It reads frames of this stand-in's own, one frame per arrangeMessage call;
 * byte 0 is the state OXIMtBuf switches on and arrangeMessage returns:
 *
 *   1   the oximeter asks for the time                 -> no more bytes
 *   2   the time has been set                           -> no more bytes
 *   5   stored readings                                 -> bytes 1.. hold 8-byte records, oldest
 *                                                          first, (count - 1) / 8 of them, at
 *                                                          least one. Each record:
 *         0-1  year, big-endian
 *         2-5  month, day, hour, minute
 *         6    SpO2 (%)
 *         7    pulse rate
 *   6   the upload has ended and waits for its acknowledgement -> no more bytes
 *   8, 9, 20  the oximeter asks for the data again      -> no more bytes
 * Any other state reads nothing. An oximeter with no reading never sends state 5 after state 2.
 */
package com.contec.cms50dj_jar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DevicePackManager {

    private DeviceData50DJ_Jar mDeviceData50dj = new DeviceData50DJ_Jar();

    /**
     * Reads the frame in the first count bytes of buf and returns its state.
     */
    public int arrangeMessage(byte[] buf, int count) {
        int state = buf[0] & 0xff;
        if (state == 5) {
            List<byte[]> records = new ArrayList<byte[]>();
            for (int i = 1; i + DeviceData50DJ_Jar.RECORD_LENGTH <= count; i += DeviceData50DJ_Jar.RECORD_LENGTH) {
                records.add(Arrays.copyOfRange(buf, i, i + DeviceData50DJ_Jar.RECORD_LENGTH));
            }
            mDeviceData50dj = new DeviceData50DJ_Jar(records);
        }
        return state;
    }

    /**
     * The readings of the last state 5 frame.
     */
    public DeviceData50DJ_Jar getDeviceData50dj() {
        return mDeviceData50dj;
    }
}
