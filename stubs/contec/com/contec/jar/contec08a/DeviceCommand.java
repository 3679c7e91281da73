/*
 * Stand-in for the blood pressure monitor part of the vendor's Bluetooth device SDK, which no
 * registry serves. Commands the app writes to the monitor, frames of this stand-in's own: byte 0
 * is 0x50, byte 1 names the command:
 *   0x01 REQUEST_HANDSHAKE      0x02 REQUEST_BLOOD_PRESSURE   0x03 correct_time_notice
 *   0x04 Correct_Time           0x05 DELETE_BP                0x06 REPLAY_CONTEC08A
 * Correct_Time carries the phone's clock after those two bytes: year (big-endian short), month
 * (1-12), day, hour, minute, second.
 */
package com.contec.jar.contec08a;

import java.util.Calendar;

public class DeviceCommand {

    private static final byte FRAME = 0x50;

    /**
     * Tells the monitor that its time is about to be set.
     */
    public static final byte[] correct_time_notice = {FRAME, 0x03};

    public static byte[] REQUEST_HANDSHAKE() {
        return new byte[]{FRAME, 0x01};
    }

    public static byte[] REQUEST_BLOOD_PRESSURE() {
        return new byte[]{FRAME, 0x02};
    }

    public static byte[] Correct_Time() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return new byte[]{FRAME, 0x04, (byte) (year >> 8), (byte) year,
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)};
    }

    public static byte[] DELETE_BP() {
        return new byte[]{FRAME, 0x05};
    }

    /**
     * Acknowledges the stored readings.
     */
    public static byte[] REPLAY_CONTEC08A() {
        return new byte[]{FRAME, 0x06};
    }
}
