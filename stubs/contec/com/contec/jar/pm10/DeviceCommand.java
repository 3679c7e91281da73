/*
 * Stand-in for the ECG monitor (PM10) part of the vendor's Bluetooth device SDK, which no registry
 * serves. Commands the app writes to the monitor, frames of this stand-in's own: byte 0 is 0x60,
 * byte 1 names the command, the arguments follow as single bytes:
 *   0x01 GET_DATA_INFO(kind, record)   0x02 GET_DATA(record)   0x03 DELETE_DATA(kind, record)
 */
package com.contec.jar.pm10;

public class DeviceCommand {

    private static final byte FRAME = 0x60;

    /**
     * Asks for information of the given kind about a record (kind 0 and record 0: the record
     * count).
     */
    public static byte[] GET_DATA_INFO(int kind, int record) {
        return new byte[]{FRAME, 0x01, (byte) kind, (byte) record};
    }

    /**
     * Asks for the waveform of a record.
     */
    public static byte[] GET_DATA(int record) {
        return new byte[]{FRAME, 0x02, (byte) record};
    }

    /**
     * Deletes a record.
     */
    public static byte[] DELETE_DATA(int kind, int record) {
        return new byte[]{FRAME, 0x03, (byte) kind, (byte) record};
    }
}
