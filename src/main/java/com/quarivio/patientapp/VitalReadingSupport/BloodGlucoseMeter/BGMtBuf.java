/*
 * Feeds bytes received from a glucose meter into the device library's pack manager and reacts to
 * the message code that arrangeMessage returns. Code 1 turns each parsed reading into a "Blood
 * Glucose" measurement and hands the list to the callback on the main thread. A second later it
 * asks the meter to delete its data and clears BloodGlucoseMeterChatService.run. Other codes send
 * a follow-up command after a one second delay, close the stream, or schedule a five second check
 * that may hide the progress dialog. The callback field must be set before a code 1 message
 * arrives, because saveAsString calls it directly.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.com.contec.jar.cmssxt.DeviceCommand;
import cn.com.contec.jar.cmssxt.DevicePackManager;

import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.VitalReadingSupport.BPVMCallback;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BGMtBuf {

    private static final String TAG = "com.BGActivity.Mtbuf";
    /**
     * Static, so all instances share one vector, and each constructor call replaces it with an
     * empty one; Count reports its size.
     */
    public static Vector<Integer> 	m_buf = null;
    /**
     * Its m_DeviceDatas list is read and then cleared each time a code 1 message is handled.
     */
    private DevicePackManager m_DevicePackManager = new DevicePackManager();
    /**
     * Read by the code 7 check and set back to false after the code 9 reply is written.
     */
    boolean isDataRecieved = false;
    /**
     * Rebuilt for each code 1 message and handed to the callback by reference, so the callback
     * always receives this same list object.
     */
    List<Requests.Measurement> measurements;
    public BPVMCallback callback;

    private Context context;

    public BGMtBuf(Context ctx){
        context = ctx;
        m_buf = new Vector<Integer>();
        measurements = new ArrayList<>();
    }


    int mSettimeCount = 0;
    private byte[] mPacks = new byte[1024];

    private int mCount = 0;
    public synchronized int Count() {
        return m_buf.size();

    }

    /**
     * Hands buf and count to arrangeMessage and branches on the code it returns; codes other than
     * 1 to 9 do nothing. Synchronized on this buffer, so concurrent callers take turns.
     */
    public synchronized void write(byte[] buf, int count,
                                   final OutputStream pOutputStream) throws Exception {
        int receiveNum = m_DevicePackManager.arrangeMessage(buf, count);
        Log.i(TAG,"jar????????????"+receiveNum);
        switch (receiveNum) {
            case 1:
                Log.d(TAG,"case 1");
                // Cleared first so the list holds only this message's readings.
                measurements.clear();
                int size = m_DevicePackManager.m_DeviceDatas.size();
                for (int i = 0; i < size; i++) {
                    float value = m_DevicePackManager.m_DeviceDatas.get(i).m_data;
                    measurements.add(new Requests.Measurement("Blood Glucose", value));
                    // Posts one main-thread update per reading, and each post passes the shared
                    // list rather than the single value. For three readings the callback therefore
                    // runs three times with that list.
                    saveAsString(String.valueOf(m_DevicePackManager.m_DeviceDatas.get(i).m_data));
                }
                // Cleared so the next code 1 message does not report these readings again.
                m_DevicePackManager.m_DeviceDatas.clear();
                // The delete command goes out one second later on its own thread, so write returns
                // without waiting for it.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                            Log.i(TAG,"Deleting Data");
                            pOutputStream.write(DeviceCommand.command_delData()); //1-- Delete Data
                            // Runs only after the delete command has been written; if that write
                            // throws, run keeps its old value.
                            BloodGlucoseMeterChatService.run = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }.start();
                break;
            case 2:
                Log.i(TAG,"Case 2");
                break;
            case 3:
                Log.i(TAG,"Case 3");
                // Code 3 requests the stored data one second later, on a separate thread.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                            pOutputStream.write(DeviceCommand.command_requestData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 4:
                Log.i(TAG,"Case 4");
                break;
            case 5:
                Log.i(TAG,"Case 5");
                // Codes 5 and 6 close the stream that was passed in.
                pOutputStream.close();
                break;
            case 6:
                Log.i(TAG,"Case 6");
                pOutputStream.close();
                break;
            case 7:
                Log.i(TAG,"Case 7");
                // Code 7 waits five seconds on the main thread. If isDataRecieved is still false
                // and the dialog is showing, the dialog is hidden and the user is asked to take
                // the reading again. The toast appears only when the dialog was showing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isDataRecieved){
                            if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
                                VitalReadingActivity.progressDialog.hide();

                                Toast.makeText(context, "No data found, please take reading again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 5000);
                break;
            case 8:
                Log.d(TAG,"case 8");
                // Code 8 sends command_VerifyTime one second later.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                            pOutputStream.write(DeviceCommand.command_VerifyTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 9:
                Log.d(TAG,"case 9");
                // Code 9 sends command_VerifyTimeSS after one second and then clears
                // isDataRecieved.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                            pOutputStream.write(DeviceCommand.command_VerifyTimeSS());
                            isDataRecieved = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.start();
        }
    }

    /**
     * pContent is only logged. The posted task runs on the main thread, where it hides the
     * progress dialog if it is showing and gives the callback the shared measurements list.
     */
    public void saveAsString(final String pContent) {
        Log.d("this is Data String", pContent);
        Handler uiHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @TargetApi(Build.VERSION_CODES.ECLAIR)
            @Override
            public void run() {
                if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
                    VitalReadingActivity.progressDialog.hide();
                }
                callback.onUpdateMeasurements(measurements);
            }
        };
        uiHandler.post(myRunnable);
    }
}
