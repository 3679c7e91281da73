/*
 * Drives one reading session with the oximeter. Each chunk of received bytes goes to write, where
 * the device pack manager assembles a packet and returns a reply code, and the next command is
 * then written to the device's output stream. The exchange runs as time correction, then a data
 * request. On a code-5 reply the SpO2 and pulse values become measurements for the names the
 * caller listed. These are delivered through callback on the main thread, after which the progress
 * dialog is hidden and the activity's shared socket closed. isDataRecieved is shared between the
 * worker threads and a five-second check on the main thread. read and Count serve a static integer
 * queue that each constructor replaces.
 */
package com.quarivio.patientapp.VitalReadingSupport.Oximeter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.contec.cms50dj_jar.DeviceCommand;
import com.contec.cms50dj_jar.DeviceData50DJ_Jar;
import com.contec.cms50dj_jar.DevicePackManager;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.VitalReadingSupport.BPVMCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OXIMtBuf {
    /**
     * Holds partly assembled packet bytes between write calls; case 2 replaces it so the data
     * reply is parsed from a fresh state.
     */
    private DevicePackManager m_DevicePackManager = new DevicePackManager();
    /**
     * Static, so every instance shares one queue; each constructor swaps in a new empty one,
     * dropping whatever an earlier instance left in it.
     */
    public static Vector<Integer> m_buf = null;
    private static final String TAG = "com.Mtbuf";
    int mSettimeCount = 0;

    /**
     * Set true by the code-5 thread and false by the code-1 thread; the five-second check posted
     * in case 2 reads it on the main thread.
     */
    boolean isDataRecieved;
    private Context context;
    /**
     * Must be assigned before a code-5 reply arrives, because the posted runnable calls it without
     * a null check.
     */
    public BPVMCallback callback;

    /**
     * Outgoing values, rebuilt on every code-5 reply; measurements2 supplies only the measurement
     * names to look for.
     */
    List<Requests.Measurement> measurements;
    List<Models.Measurement> measurements2;

    public OXIMtBuf(Context ctx,List<Models.Measurement> measurements) {
        context = ctx;
        isDataRecieved=false;
        m_buf = new Vector<Integer>();
        this.measurements=new ArrayList<>();
        measurements2=measurements;
    }

    public synchronized int Count() {
        return m_buf.size();
    }

    /**
     * Called with each received chunk, where buf holds len valid bytes and outputStream is the
     * link to the device. Most replies are sent from a new thread after a 500 ms pause, so neither
     * the caller nor this method's lock is held during the wait; only case 2 writes directly and
     * can throw from here.
     */
    public synchronized void write(final byte[] buf, int len, final OutputStream outputStream) throws Exception {
        // reply code of the packet assembled by the device pack manager
        int receiveNum = m_DevicePackManager.arrangeMessage(buf, len);


        // Reply codes not listed below send nothing.
        switch (receiveNum) {

            case 1: {
                new Thread() {
                    public void run() {

                        try {
                            sleep(500);
                            outputStream.write(DeviceCommand.correctionDateTime());
                            // Clears the flag ahead of the data phase, so a true left over from an
                            // earlier reading cannot hide the timeout.
                            isDataRecieved=false;
                            Log.i(TAG, "Correction Time start");
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }.start();
                break;
            }
            case 2: {
                Log.i(TAG, " correction Time Done");
                m_DevicePackManager = new DevicePackManager();
                outputStream.write(DeviceCommand.getDataFromDevice());
                // give up if no data has arrived within five seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread 5000 ms after the data request; if a code-5
                        // reply has set the flag by then, nothing happens.
                        if (!isDataRecieved && VitalReadingActivity.progressDialog != null
                                && VitalReadingActivity.progressDialog.isShowing()) {
                            VitalReadingActivity.progressDialog.hide();
                            Toast.makeText(context, "No data found, please take reading again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 5000);
                break;
            }
            // Byte 6 of the SpO2 data is taken as SpO2 and byte 7 as pulse. The pulse is read
            // unsigned, 0 to 255; SpO2 (at most 100) as the signed byte.
            case 5: {
                new Thread() {
                    public void run() {

                        try {
                            Log.i(TAG, " this is Tag CASE 5");
                            // Set before any parsing, so the pending five-second check sees data
                            // as received even if a later step throws.
                            isDataRecieved=true;
                            final DeviceData50DJ_Jar djData = m_DevicePackManager.getDeviceData50dj();
                            byte mSpoData[] = djData.getmSpoData();
                            djData.getmSp02DataList();

                            Log.d("thisIS Data", ("" + mSpoData[6]) + " " + mSpoData[7]);

                            measurements.clear();
                            // Masking makes the byte unsigned: a raw byte of -106 gives a pulse of
                            // 150.
                            float Pulse=mSpoData[7] & 0xff;
                            float Spo2 =mSpoData[6];
                            // Adds one measurement per listed name in the caller's order and skips
                            // names other than "Pulse" and "SpO2": for SpO2, Weight, Pulse the
                            // result is SpO2 then Pulse, and a repeated name adds a repeated
                            // entry.
                            for(int i=0;i<measurements2.size();i++)
                            {
                                switch (measurements2.get(i).measurement_name) {
                                    case "Pulse":
                                        measurements.add(new Requests.Measurement("Pulse",Pulse));
                                        break;
                                    case "SpO2":
                                        measurements.add(new Requests.Measurement("SpO2",Spo2));
                                        break;

                                }
                            }

                            // The callback and the dialog touch the UI, so delivery is posted to
                            // the main looper instead of running on this worker thread.
                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    callback.onUpdateMeasurements(measurements);
                                    try {
                                        if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
                                            VitalReadingActivity.progressDialog.hide();
                                        }
                                        // Closing the socket after delivery ends the session, so
                                        // another reading needs a new connection.
                                        if (VitalReadingActivity.btSocket != null) {
                                            VitalReadingActivity.btSocket.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            };
                            uiHandler.post(myRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

                break;
            }
            case 6: {
                Log.i(TAG,"case 6 ");
                new Thread() {
                    public void run() {
                        try {
                            sleep(500);

                            // Acknowledges the upload after 500 ms; no measurements are built in
                            // this case.
                            outputStream.write(DeviceCommand.dataUploadSuccessCommand());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                }.start();

                break;
            }

            // Codes 8, 9 and 20 each request data again after 500 ms, keeping the current pack
            // manager instead of resetting it as case 2 does.
            case 8: {
                new Thread() {
                    public void run() {

                        try {
                            Thread.sleep(500);
                            outputStream.write(DeviceCommand.getDataFromDevice());
                            Log.i(TAG, "case 8");
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }.start();
                break;
            }

            case 9: {
                new Thread() {
                    public void run() {

                        try {
                            Log.i(TAG, "inCase 9 ");
                            sleep(500);

                            outputStream.write(DeviceCommand.getDataFromDevice());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }.start();
                break;
            }
            case 20: {

                new Thread() {
                    public void run() {

                        try {
                            sleep(500);
                            Log.i(TAG," case20   ");

                            outputStream.write(DeviceCommand.getDataFromDevice());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }.start();

                break;
            }


        }
    }

    /**
     * Appends content to Cmssxt_Data.txt in a contec folder on external storage, creating the
     * folder when missing. The writer uses the platform default charset and is closed by
     * try-with-resources; any failure is only printed.
     */
    public void saveAsString(String content) {
        String PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/contec";
        File fileDir = new File(PATH_BASE);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        try (OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(fileDir + "/Cmssxt_Data.txt", true))) {
            os.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read data to dynamic array.
     *
     * @param buf the out buf.
     * @return the number of values read.
     */
    public synchronized int read(int buf[]) {
        // Moves values out of the front of m_buf into buf, at most buf.length of them, and returns
        // how many moved; entries of buf past that count are left as they were.
        int ret = 0;
        int i = 0, j = 0;

        // Both branches copy min(buf.length, size) values. With 5 queued and a buffer of 3, three
        // are copied and two stay queued; with a buffer of 8, all five move, the queue empties and
        // 5 is returned.
        if (buf.length <= m_buf.size()) {
            for (i = 0; i < buf.length; i++) {
                buf[i] = m_buf.get(i);
            }
            ret = buf.length;
            for (j = 0; j < ret; j++) {
                // Removing index 0 once per copied value drops exactly the values just copied,
                // leaving the rest in arrival order.
                m_buf.remove(0);
            }
        } else if (buf.length > m_buf.size()) {
            for (i = 0; i < m_buf.size(); i++) {
                buf[i] = m_buf.get(i);
            }
            ret = m_buf.size();
            for (j = 0; j < ret; j++) {
                m_buf.remove(0);
            }
        }
        return ret;
    }
}
