/*
 * Handles packets from a spirometer. write() feeds raw bytes to a DevicePackManager and reacts to
 * its status code by writing the next command back to the device stream. Once a full record
 * arrives, it turns the requested measurement names into request values and hands them to callback
 * on the main thread. A static integer queue, m_buf, is drained in order by read(), and Count(),
 * read() and write() are synchronized on the instance; saveAsString() appends text to a file on
 * external storage.
 */
package com.quarivio.patientapp.VitalReadingSupport.SpiroMeter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.contec.jar.cases.ParamInfo;
import cn.com.contec.jar.cases.Sp10PatientInfo;
import cn.com.contec.jar.sp10w.DeviceCommand;
import cn.com.contec.jar.sp10w.DeviceDataJar;
import cn.com.contec.jar.sp10w.DevicePackManager;

import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.VitalReadingSupport.BPVMCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MtBuf {
    private static final String TAG = "com.testBlueTooth.Mtbuf";
    /**
     * Reassembles incoming bytes into device records; case 3 swaps in a fresh one, discarding any
     * partly assembled data.
     */
    private DevicePackManager m_DevicePackManager = new DevicePackManager();
    int mSettimeCount = 0;
    /**
     * Static, so every MtBuf shares one queue, and each constructor call replaces it with an empty
     * one.
     */
    public static Vector<Integer> m_buf = null;
    private byte[] mPacks = new byte[1024];
    private int mCount = 0;
    private Context contex;
    /**
     * measurements is the outgoing list, rebuilt on each complete record; measurements2 decides
     * which names are extracted and in what order.
     */
    List<Requests.Measurement> measurements;
    List<Models.Measurement> measurements2;
    /**
     * Must be set before write() reaches code 1 or 2, since the runnables posted there call it.
     */
    public BPVMCallback callback;

    public MtBuf(Context ctx, List<Models.Measurement> measurements) {
        contex = ctx;

        m_buf = new Vector<Integer>();
        this.measurements = new ArrayList<>();
        this.measurements2 = measurements;
    }

    // 用於返回當前緩沖區中有多少數據
    public synchronized int Count() {
        return m_buf.size();
    }

    // 處理設備發來的數據包，並按結果回應設備
    public synchronized void write(byte[] buf, int count, OutputStream pOutputStream) throws Exception {
        // A result of zero only logs; each nonzero code selects a reply below, and codes outside 1
        // to 8 do nothing.
        int _receiveNum = m_DevicePackManager.arrangeMessage(buf, count);
        Log.i(TAG, "Receive Num " + _receiveNum);
        if (_receiveNum != 0) {
            switch (_receiveNum) {
                // 全部數據接收完畢，取出測量結果並刪除設備上的數據
                case 1:
                    // Cleared first so a second complete record replaces the previous readings
                    // instead of appending to them.
                    measurements.clear();
                    Sp10PatientInfo mPatientInfo = m_DevicePackManager.mDeviceDataJarsList.get(0).mPatientInfo;
                    // Only the first assembled record is read, even if the manager holds several.
                    DeviceDataJar _DataJar = m_DevicePackManager.mDeviceDataJarsList.get(0);
                    _DataJar.getBaseData();
                    ParamInfo paramInfo = _DataJar.mParamInfo;
                    // Output follows measurements2's order and names: requesting ["PEF", "FVC",
                    // "XYZ"] yields PEF then FVC, unknown names are skipped, and a name listed
                    // twice is added twice.
                    for (int i = 0; i < measurements2.size(); i++) {
                        switch (measurements2.get(i).measurement_name) {

                            case "FVC":
                                measurements.add(new Requests.Measurement("FVC", (float) paramInfo.mFVC));
                                break;
                            case "FEVI":
                                measurements.add(new Requests.Measurement("FEVI", (float) paramInfo.mFEV1));

                                break;
                            case "PEF":
                                measurements.add(new Requests.Measurement("PEF", (float) paramInfo.mPEF));
                                break;
                            case "FEV1Per":

                                // The cast binds before the division, so this is float division: a
                                // raw mFEV1Per of 8250 becomes 82.5.
                                measurements.add(new Requests.Measurement("FEV1Per", (float) paramInfo.mFEV1Per / 100));

                                break;
                            case "FEF25":
                                measurements.add(new Requests.Measurement("FEF25", (float) paramInfo.mFEF25));

                                break;
                            case "FEF50":

                                measurements.add(new Requests.Measurement("FEF50", (float) paramInfo.mFEF50));

                                break;
                            case "FEF75":
                                measurements.add(new Requests.Measurement("FEF75", (float) paramInfo.mFEF75));
                                break;
                            case "FEF2575":

                                measurements.add(new Requests.Measurement("FEF2575", (float) paramInfo.mFEF2575));

                                break;
                            case "FEV05":

                                measurements.add(new Requests.Measurement("FEV05", (float) paramInfo.mFEV05));

                                break;
                        }
                    }

                    // write() runs on the caller's thread, so dialog and callback work is posted
                    // to the main looper.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
                                VitalReadingActivity.progressDialog.hide();
                            }
                            callback.onUpdateMeasurements(measurements);
                        }
                    };

                    // The delete command goes out here at once, while the callback runs later on
                    // the main thread and reads the measurements field as it is at that moment.
                    pOutputStream.write(DeviceCommand.command_delData());
                    uiHandler.post(myRunnable);
                    break;
                // 數據接收失敗，重新請求數據
                case 2:
                    Log.i(TAG, "inCASE 2 data failed");
                    // Hides any progress dialog and tells the user no data arrived, then asks the
                    // device for data again.
                    Handler noDataHandler = new Handler(Looper.getMainLooper());
                    Runnable noDataRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
                                VitalReadingActivity.progressDialog.hide();
                            }
                            callback.updateLabel("No new Data is Available Waiting for Data");
                        }
                    };
                    noDataHandler.post(noDataRunnable);

                    pOutputStream.write(DeviceCommand.command_requestData());
                    break;
                // 重置數據包管理器並請求數據
                case 3:
                    // A fresh manager drops all assembly state before data is requested again.
                    m_DevicePackManager = new DevicePackManager();
                    pOutputStream.write(DeviceCommand.command_requestData());
                    Log.i(TAG, "inTheCASE 3");
                    break;
                case 4:
                    Log.i(TAG, "inTHe CASE 4");
                    break;
                // 數據刪除成功
                case 5:
                    Log.i(TAG, "inTheCASE 5 data deleted");
                    break;
                // 數據刪除失敗
                case 6:
                    Log.i(TAG, "inTheCASE 6 delete fail");
                    // The output stream is closed here, ending replies through it.
                    pOutputStream.close();
                    break;
                // 發送設置時間的命令
                case 7:
                    pOutputStream.write(DeviceCommand.command_Time());
                    Log.i(TAG, "inTheCASE 7 setting time");
                    break;
                case 8:
                    Log.i(TAG, "inTheCASE 8 failed to set time");
                    break;
            }

        } else {
            Log.i(TAG, "case 0 occured");
        }

    }

    /**
     * Appends pContent to Sp10w_Data.txt in a contec folder on external storage, creating the
     * folder if needed; any write error is only printed, never thrown.
     */
    public void saveAsString(String pContent) {
        String PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/contec";
        File _file = new File((PATH_BASE));
        if (!_file.exists()) {
            _file.mkdirs();
        }
        // The true flag opens the file in append mode, and try-with-resources closes the writer
        // even on failure.
        try (OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(_file + "/Sp10w_Data" + ".txt", true))) {
            os.write(pContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves up to buf.length of the oldest values from m_buf into buf and returns how many moved:
     * with 5 queued and a 3-slot buf, 3 are copied and 2 remain; with an 8-slot buf, all 5 are
     * copied, the queue empties and buf[5] to buf[7] stay untouched.
     */
    public synchronized int read(int[] buf) {
        int len = 0;
        if (buf.length <= m_buf.size()) {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = m_buf.get(i);
            }
            len = buf.length;
            for (int i = 0; i < len; i++) {
                // Removing index 0 len times drops exactly the values just copied, since each
                // removal shifts the rest forward.
                m_buf.remove(0);
            }
        } else if (buf.length > m_buf.size()) {
            for (int i = 0; i < m_buf.size(); i++) {
                buf[i] = m_buf.get(i);
            }
            len = m_buf.size();
            for (int i = 0; i < len; i++) {
                m_buf.remove(0);
            }
        }
        return len;
    }
}
