package com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10;

// interface for recieving callback used in the ECG classes.
public interface ECGICallBack {
	/**
	 * Invoked directly by ECGCallBack.call, on whatever thread calls it.
	 */
	public void callECG();
}
