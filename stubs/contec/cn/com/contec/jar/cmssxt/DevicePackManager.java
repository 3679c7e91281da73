/*
 * Stand-in for the blood glucose meter part of the vendor's Bluetooth device SDK, which no
 * registry serves. It reads frames of this stand-in's own, one frame per arrangeMessage call;
 * byte 0 is the state BGMtBuf switches on and arrangeMessage returns:
 *
 *   1   stored readings      -> bytes 1.. hold big-endian unsigned shorts, one reading each in
 *                               tenths of mmol/L (58 is 5.8), (count - 1) / 2 of them; each is
 *                               appended to m_DeviceDatas (BGMtBuf clears the list once read)
 *   2   reading in progress  -> no more bytes
 *   3   the meter asks for the data request           -> no more bytes
 *   4   upload in progress   -> no more bytes
 *   5   stored data deleted  -> no more bytes
 *   6   deleting failed      -> no more bytes
 *   7   the meter holds no new reading                 -> no more bytes
 *   8   the meter asks for the date                    -> no more bytes
 *   9   the meter asks for the time of day             -> no more bytes
 * Any other state reads nothing.
 */
package cn.com.contec.jar.cmssxt;

import java.util.ArrayList;

public class DevicePackManager {

    /**
     * Readings received and not yet cleared by the app, oldest first.
     */
    public ArrayList<DeviceData> m_DeviceDatas = new ArrayList<DeviceData>();

    /**
     * Reads the frame in the first count bytes of buf and returns its state.
     */
    public int arrangeMessage(byte[] buf, int count) {
        int state = buf[0] & 0xff;
        if (state == 1) {
            for (int i = 1; i + 2 <= count; i += 2) {
                DeviceData data = new DeviceData();
                data.m_data = ((buf[i] & 0xff) << 8 | (buf[i + 1] & 0xff)) / 10f;
                m_DeviceDatas.add(data);
            }
        }
        return state;
    }
}
