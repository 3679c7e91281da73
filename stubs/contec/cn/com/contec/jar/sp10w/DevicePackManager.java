/*
 * Stand-in for the spirometer (SP10W) part of the vendor's Bluetooth device SDK, which no registry
 * serves. It reads frames of this stand-in's own, one frame per arrangeMessage call; byte 0 is the
 * state MtBuf switches on and arrangeMessage returns:
 *
 *   1   all stored tests received   -> bytes 1.. hold 18-byte records, (count - 1) / 18 of them,
 *                                      at least one; they replace mDeviceDataJarsList. Each record
 *                                      is nine big-endian unsigned shorts, in this order:
 *                                        FVC, FEV1, PEF, FEV1%, FEF25, FEF50, FEF75, FEF25-75, FEV0.5
 *                                      all in hundredths (352 is 3.52 L, 8250 is 82.50 %); see
 *                                      ParamInfo for the units they are read into.
 *   2   no new data (receiving failed) -> no more bytes
 *   3   the spirometer asks for the data request   -> no more bytes
 *   4   upload in progress          -> no more bytes
 *   5   stored data deleted         -> no more bytes
 *   6   deleting failed             -> no more bytes
 *   7   the spirometer asks for the time          -> no more bytes
 *   8   setting the time failed     -> no more bytes
 * State 0 and any other value read nothing.
 */
package cn.com.contec.jar.sp10w;

import java.util.ArrayList;
import java.util.Arrays;

public class DevicePackManager {

    /**
     * The tests of the last state 1 frame.
     */
    public ArrayList<DeviceDataJar> mDeviceDataJarsList = new ArrayList<DeviceDataJar>();

    /**
     * Reads the frame in the first count bytes of buf and returns its state.
     */
    public int arrangeMessage(byte[] buf, int count) {
        int state = buf[0] & 0xff;
        if (state == 1) {
            mDeviceDataJarsList = new ArrayList<DeviceDataJar>();
            for (int i = 1; i + DeviceDataJar.RECORD_LENGTH <= count; i += DeviceDataJar.RECORD_LENGTH) {
                mDeviceDataJarsList.add(new DeviceDataJar(Arrays.copyOfRange(buf, i, i + DeviceDataJar.RECORD_LENGTH)));
            }
        }
        return state;
    }
}
