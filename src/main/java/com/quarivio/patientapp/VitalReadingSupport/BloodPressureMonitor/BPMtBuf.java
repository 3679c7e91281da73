/*
 * Drives the exchange with a blood pressure monitor. Each chunk of received bytes goes to the
 * device library's pack manager, and the state code it returns picks the reply written to the
 * stream. Code 64 answers with a handshake request, the handshake reply (72) starts a blood
 * pressure request with a fresh manager, and 48 sends a time correction. The pressure reply (70)
 * parses the last stored record; its systolic, diastolic and pulse values are filtered by the
 * names given to the constructor and sent to the callback on the main thread. When no records
 * exist, the callback gets a status text instead.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.contec.jar.contec08a.DeviceCommand;
import com.contec.jar.contec08a.DeviceData;
import com.contec.jar.contec08a.DevicePackManager;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.VitalReadingSupport.BPVMCallback;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BPMtBuf{
	private static final String TAG = "com.BPActivity.Mtbuf";
	public static final int e_pack_hand_back = 72;
	public static final int e_pack_oxygen_back = 71;
	public static final int e_pack_pressure_back = 70;

	/**
	 * Static, so all instances share it, and each constructor call replaces it; Count reports its
	 * size.
	 */
	public static Vector<Integer> m_buf = null;
	public BPVMCallback callback;
	private Context context;


    /**
     * The list passed in names the vitals to report and is kept as measurements2, while
     * this.measurements starts empty and is filled from device data.
     */
    public BPMtBuf(Context ctx,List<Models.Measurement> measurements) {
		m_buf = new Vector<Integer>();
		context = ctx;
		this.measurements = new ArrayList<>();
		measurements2 = measurements;
    }

    DevicePackManager mPackManager = new DevicePackManager();
	/**
	 * Passed to arrangeMessage on each call; after the handshake reply it is set to 7 or 1,
	 * depending on DevicePackManager.Flag_User.
	 */
	private int mType = 0;

    public synchronized int Count() {
        return m_buf.size();

    }
    private DeviceData mDeviceData;
    private String observationTime;
    String readTime;
    List<Requests.Measurement> measurements;
    List<Models.Measurement> measurements2;

	/**
	 * Synchronized, so chunks are handled one at a time; the 300 ms pause in the pressure branch
	 * also holds the lock.
	 */
	public synchronized void write(final byte[] buf, int count,
			final OutputStream pOutputStream) throws Exception {
	int state = mPackManager.arrangeMessage(buf, count,mType);
	// Static field of the library class, read after arrangeMessage has processed this chunk.
	final int flagUser=DevicePackManager.Flag_User;
	switch (state) {
	case 64:
		pOutputStream.write(DeviceCommand.REQUEST_HANDSHAKE());
		break;

	case e_pack_hand_back:
		mType = 1;
		if(flagUser==0x11){
			mType=7;
		}else{
			mType=1;
		}
		// Replacing the manager drops its parsing state before the pressure data arrives.
		mPackManager=new DevicePackManager();
		pOutputStream.write(DeviceCommand.REQUEST_BLOOD_PRESSURE());
		switch (mType) {
		case 0:
			mType=3;
			pOutputStream.write(DeviceCommand.correct_time_notice);
			return;
		case 3:
			mType = 1;
			if(flagUser==0x11){
				mType=7;
			}else{
				mType=1;
			}
			pOutputStream.write(DeviceCommand.REQUEST_BLOOD_PRESSURE());
			return;
		case 9:
			mType = 5;
			pOutputStream.write(DeviceCommand.DELETE_BP());
			return;
		}

		return;

	case 48:
		pOutputStream.write(DeviceCommand.Correct_Time());
		return;

	case e_pack_pressure_back:
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		DeviceData mDeviceData = mPackManager.mDeviceData;
		// Each entry of mData_blood is one stored record as a byte array, and only the last entry
		// is read.
		ArrayList<byte[]> records = mDeviceData.mData_blood;
		int recordCount = records.size();
		if (recordCount == 0) {
			Handler uiHandler = new Handler(Looper.getMainLooper());
			Runnable notFoundRunnable = new Runnable() {
				@TargetApi(Build.VERSION_CODES.ECLAIR)
				@Override
				public void run() {
					if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
						VitalReadingActivity.progressDialog.hide();
					}
					callback.updateLabel("Data not found");
				}
			};
			uiHandler.post(notFoundRunnable);
		}

		if (recordCount > 0) {
		measurements.clear();

		// Latest record: systolic, diastolic, pulse, mode, then date and time fields
		byte[] latestRecord = records.get(recordCount - 1);





		// Worked example: bytes 0x00 and 0x82 give 130, 0x01 and 0x2C give 300. The masks drop the
		// sign extension so that bytes from 128 to 255 stay positive.
		String Systolic_Temp = String.valueOf((latestRecord[0] & 0xff) << 8 | latestRecord[1] & 0xff);
		// Diastolic and pulse are one unsigned byte each, so 0xB4 reads as 180 rather than -76.
		String Diastolic_Temp = String.valueOf(latestRecord[2] & 0xff);
		String Pulse_Temp = String.valueOf(latestRecord[3] & 0xff);
		String Mode_Temp = String.valueOf(latestRecord[4]);
		// A local that shadows the field, with no zero padding: bytes 24, 5, 3, 14, 7 and 9 give
		// "24/5/3 14:7:9".
		String observationTime=latestRecord[5]+"/" +latestRecord[6] +"/"+latestRecord[7]+" " +latestRecord[8]
				+":"+latestRecord[9]+":"+latestRecord[10];
		readTime = Systolic_Temp + " / " + Diastolic_Temp;
		// Only names present in measurements2 are reported, in its order. A name listed twice adds
		// its value twice, and unmatched names are skipped.
		for(int i=0; i<measurements2.size(); i++){
			switch (measurements2.get(i).measurement_name){
				case "Systolic":
					measurements.add(new Requests.Measurement("Systolic", Float.valueOf(Systolic_Temp)));
					break;
				case "Diastolic":
					measurements.add( new Requests.Measurement("Diastolic", Float.valueOf(Diastolic_Temp)));
					break;
				case "Pulse":
					measurements.add(new Requests.Measurement("Pulse", Float.valueOf(Pulse_Temp)));
					break;
			}
		}

		// The posted task hides the dialog and hands over the shared list, which later pressure
		// messages clear and refill.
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


		// Both branches write the same reply command. With no records, two label updates are
		// posted in order, so the label ends up showing the second text.
		if (recordCount == 0) {
			pOutputStream.write(DeviceCommand.REPLAY_CONTEC08A());
			Handler uiHandler = new Handler(Looper.getMainLooper());
			Runnable noRecordRunnable = new Runnable() {
				@TargetApi(Build.VERSION_CODES.ECLAIR)
				@Override
				public void run() {
					if (VitalReadingActivity.progressDialog != null && VitalReadingActivity.progressDialog.isShowing()) {
						VitalReadingActivity.progressDialog.hide();
					}
					callback.updateLabel("No New Record Available please perform BP test first");
				}
			};
			uiHandler.post(noRecordRunnable);
		}else {

			pOutputStream.write(DeviceCommand.REPLAY_CONTEC08A());
		}
		return;
	}
	}

}
