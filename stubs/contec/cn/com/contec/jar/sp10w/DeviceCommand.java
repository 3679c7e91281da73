/*
 * Stand-in for the spirometer (SP10W) part of the vendor's Bluetooth device SDK, which no registry
 * serves. Commands the app writes to the spirometer, frames of this stand-in's own: byte 0 is
 * 0x80, byte 1 names the command:
 *   0x01 command_delData   0x02 command_requestData   0x03 command_Time
 * command_Time carries the phone's clock after those two bytes: year (big-endian short), month
 * (1-12), day, hour, minute, second.
 */
package cn.com.contec.jar.sp10w;

import java.util.Calendar;

public class DeviceCommand {

    private static final byte FRAME = (byte) 0x80;

    public static byte[] command_delData() {
        return new byte[]{FRAME, 0x01};
    }

    public static byte[] command_requestData() {
        return new byte[]{FRAME, 0x02};
    }

    public static byte[] command_Time() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return new byte[]{FRAME, 0x03, (byte) (year >> 8), (byte) year,
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)};
    }
}
