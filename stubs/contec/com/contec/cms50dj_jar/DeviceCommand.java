/*
 * Stand-in for the pulse oximeter (CMS50D-J) part of the vendor's Bluetooth device SDK, which no
 * registry serves. Commands the app writes to the oximeter, frames of this stand-in's own: byte 0
 * is 0x70, byte 1 names the command:
 *   0x01 correctionDateTime   0x02 getDataFromDevice   0x03 dataUploadSuccessCommand
 * correctionDateTime carries the phone's clock after those two bytes: year (big-endian short),
 * month (1-12), day, hour, minute, second.
 */
package com.contec.cms50dj_jar;

import java.util.Calendar;

public class DeviceCommand {

    private static final byte FRAME = 0x70;

    public static byte[] correctionDateTime() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return new byte[]{FRAME, 0x01, (byte) (year >> 8), (byte) year,
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)};
    }

    public static byte[] getDataFromDevice() {
        return new byte[]{FRAME, 0x02};
    }

    /**
     * Acknowledges the end of an upload.
     */
    public static byte[] dataUploadSuccessCommand() {
        return new byte[]{FRAME, 0x03};
    }
}
