/*
 * Drives a PM10 ECG transfer one packet at a time. write hands the received bytes to a
 * DevicePackManager, switches on the first byte of its result, and answers most packet kinds with
 * the next DeviceCommand on the given stream. When a waveform packet arrives, the samples become a
 * comma-separated string and the first result code becomes a localized label. Both are handed to
 * the ECGVMCallback on the main thread, and every stored record is then deleted. The pack manager
 * carries mCount and mDeviceData between calls, and callback must be assigned before a waveform
 * packet is processed.
 */
package com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.contec.jar.pm10.DeviceCommand;
import com.contec.jar.pm10.DeviceData;
import com.contec.jar.pm10.DevicePackManager;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Receives the packets of the PM10 ECG monitor, requests the stored records,
 * reports the waveform and result to the UI and deletes the records afterwards.
 */
public class ECGMtBuf {
    // main activity callback when data is recieved and is stored in mtbuf
    public ECGVMCallback callback;
    /**
     * Static, so every instance shares it, and each constructor replaces it with a new empty
     * vector; Count reports its size, and write never adds to it.
     */
    public static Vector<Integer> m_buf = null;
    private static final String TAG = "com.ECGActivity.Mtbuf";
    /**
     * Rebuilt for each waveform packet and read later by the posted UI runnable, which sees the
     * field's value when it runs rather than a copy taken at posting.
     */
    String ecg = "";
    private DeviceData mDeviceData;
    /**
     * Refilled per waveform packet under the keys diseas_name, waveform_data and pulse_rate; in
     * this class it is only logged.
     */
    private Map dataMap = new HashMap();
    private ArrayList waveFormdataArray = new ArrayList();
    public static final int e_pack_pressure_back = 0x46;
    public static final int e_pack_oxygen_back = 0x47;
    public static final int e_pack_hand_back = 0x48;

    /**
     * Kept for the buffer's lifetime because mCount and mDeviceData, set inside arrangeMessage,
     * are read after it returns.
     */
    DevicePackManager mPackManager = new DevicePackManager();

    //variable define
    private int mType = 0;
    /**
     * Holds the label of the last recognized result code; a code outside 0 to 13 leaves it
     * unchanged, so it stays empty until the first match.
     */
    String Disease = "";
    private Context context;

    //constructor for this m_buf which intilized the vector class for storing data.
    public ECGMtBuf(Context context){
        // Replaces the shared static vector, so creating a second instance discards whatever the
        // first one held.
        m_buf = new Vector<Integer>();
        this.context = context;

    }
    //function to return the count of data from this m_buf buffer
    public synchronized int Count(){
        return m_buf.size();
    }

    //function used to fill in the buffuer
    public synchronized void write(byte[] buf, int count, OutputStream pOutputStream) throws Exception
    {
        // If arrangeMessage throws OutOfMemoryError this freshly allocated array is kept, its
        // first byte is 0, and the switch falls to the default case.
        byte[] _back = new byte[1024];
        //arrage the message received for further use like number of reocrds etc.
        try {
            _back = mPackManager.arrangeMessage(buf, count);
        }
        catch (OutOfMemoryError e){
            // The notice is delayed by 5000 ms and shown only if the progress dialog still exists
            // and is showing at that moment.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()){
                        VitalReadingActivity.progressDialog.hide();
                                    Toast.makeText(context, "No data found, please take reading again.", Toast.LENGTH_SHORT).show();
                    }                }
            }, (5000));
            e.printStackTrace();
        }


        // Only the first byte of the arranged message picks the action; replies are written to
        // pOutputStream at once, so the device's next packet re-enters write and continues the
        // exchange.
        switch(_back[0]){
            case -64: // record deleted
                Log.d("delete","successfull delete");
                break;

            case -32: // data info received
                Log.d("GetDataCommand","successful");
                // The waveform case later reads mPackManager.mCount as the number of records to
                // delete.
                Log.d("number of records",String.valueOf( mPackManager.mCount));

                pOutputStream.write(DeviceCommand.GET_DATA_INFO(0x02, 0x01));
                break;

            case -31: // request the record data
                Log.d("device data","Data");
                pOutputStream.write(DeviceCommand.GET_DATA(0x01));
                break;

            case -14: // time has been set
                Log.d("success","time has been set");
                pOutputStream.write(DeviceCommand.GET_DATA_INFO(0x00, 0x00));
                break;

            case -1: // waveform data
                Log.d("waveformdata recieved","successfull");
                // The pack manager's parsed record: its date fields build s, CaseData gives the
                // samples, mResult the diagnosis code and Plus the value stored as pulse_rate.
                DeviceData mData = mPackManager.mDeviceData;
                //get data
                String s = String.valueOf(mData.mYear) + "-" + String.valueOf(mData.mMonth) + "-" + String.valueOf(mData.mDay) + " " + String.valueOf(mData.mHour)
                        + ":" + String.valueOf(mData.mMin) + ":" + String.valueOf(mData.mSec);


                Log.d("this is data", String.valueOf(dataMap));

                // Both are reset first so that samples from an earlier record are not appended to
                // this one.
                waveFormdataArray.clear();
                ecg = "";
                for (int i = 0; i < mData.CaseData.length; i++) {

                    waveFormdataArray.add(mPackManager.mDeviceData.CaseData[i]);
                    // Each sample is followed by a comma, e.g. samples 12 and -3
                    // give "12,-3,".
                    ecg +=mPackManager.mDeviceData.CaseData[i]+",";
                    Log.d("waveFormdata", String.valueOf(ecg));

                }

                dataMap.clear();
                dataMap.put("diseas_name", mData.mResult.toString());
                dataMap.put("waveform_data", waveFormdataArray);
                dataMap.put("pulse_rate", mData.Plus);

                // Only mResult[0] is mapped; codes 0 to 13 each select one string resource through
                // RunTimeConfig.currentContext, e.g. a code of 9 gives R.string.Bradycardia.
                if (mData.mResult[0] == 0) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.NoAbnormal);
                } else if (mData.mResult[0] == 1) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.MissedBeat);
                } else if (mData.mResult[0] == 2) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.AccidentalVPB);
                } else if (mData.mResult[0] == 3) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.VPBtrigeminy);
                } else if (mData.mResult[0] == 4) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.VPBbigeminy);
                } else if (mData.mResult[0] == 5) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.VPBcouple);
                } else if (mData.mResult[0] == 6) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.VPBRunsOf3);
                } else if (mData.mResult[0] == 7) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.VPBRunsOf4);
                } else if (mData.mResult[0] == 8) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.VPBRonT);
                } else if (mData.mResult[0] == 9) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.Bradycardia);
                } else if (mData.mResult[0] == 10) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.Tachycardia);
                } else if (mData.mResult[0] == 11) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.Arrhythmia);
                } else if (mData.mResult[0] == 12) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.STElevation);
                } else if (mData.mResult[0] == 13) {
                   Disease = RunTimeConfig.currentContext.getResources().getString(R.string.STDepression);
                }

                // Posted to the main looper because the runnable changes the progress dialog and
                // calls the UI callback; write itself returns without waiting for it.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.ECLAIR)
                    public void run() {
                        if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
                            VitalReadingActivity.progressDialog.hide();
                        }
                        // A null callback here throws on the main thread.
                        ECGMtBuf.this.callback.updateLabelE(ecg,Disease);
                        Log.d("This is waveFormdata", String.valueOf(waveFormdataArray));
                        Log.d("Disease Name", String.valueOf(dataMap.get(("diseas_name"))));
                        Log.d("###Size", String.valueOf(waveFormdataArray.size()));


                    }
                };
                uiHandler.post(myRunnable);
                //after this we will delete the data from monitor
                int recordCount = mPackManager.mCount;
                // Deletes records 1 through mCount inclusive, e.g. mCount 3 sends
                // DELETE_DATA(0x00, 1), then (0x00, 2) and (0x00, 3); a count of 0 sends nothing.
                // These writes happen right after posting, possibly before the UI update has run.
                for(int i = 1; i <= recordCount; i++){
                    pOutputStream.write(DeviceCommand.DELETE_DATA(0x00, i));
                }

                break;

            default:
                // Unrecognized first bytes, including the zero left by the OutOfMemoryError path,
                // are only logged, and nothing is sent back.
                Log.d("in default","Failure");
                break;

        }

    }//write
}
