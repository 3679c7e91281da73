package com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a connected Bluetooth socket and hands each chunk it receives to a device buffer, together
 * with the socket's output stream for the buffer's answers. One loop serves every device: the
 * buffer is passed in as a DeviceBuffer.
 */
public class BloodGlucoseMeterChatService extends Thread {

    private static final String TAG = "ChatService";

    /**
     * Reading goes on while this is true. Set when the thread starts; BGMtBuf clears it once the
     * meter's data has been deleted, and the loop ends after the chunk it is waiting for.
     */
    public static volatile boolean run = false;

    /**
     * The write method every device buffer has.
     */
    public interface DeviceBuffer {
        void write(byte[] buf, int count, OutputStream pOutputStream) throws Exception;
    }

    private final BluetoothSocket socket;
    private final DeviceBuffer buffer;

    /**
     * socket must be connected already.
     */
    public BloodGlucoseMeterChatService(BluetoothSocket socket, DeviceBuffer buffer) {
        this.socket = socket;
        this.buffer = buffer;
    }

    /**
     * Ends when run is cleared, when the stream ends or the socket is closed, or when the buffer
     * fails.
     */
    @Override
    public void run() {
        run = true;
        byte[] chunk = new byte[1024];
        try {
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            while (run) {
                int count = inputStream.read(chunk);
                if (count < 0) {
                    break;
                }
                buffer.write(chunk, count, outputStream);
            }
        } catch (Exception e) {
            Log.d(TAG, "reading stopped: " + e.getMessage());
        }
    }
}
