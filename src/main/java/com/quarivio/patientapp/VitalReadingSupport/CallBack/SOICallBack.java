package com.quarivio.patientapp.VitalReadingSupport.CallBack;

// interface for recieving callback.
public interface SOICallBack {
	/**
	 * Invoked by CCallBack.call before the oximeter callback runs.
	 */
	public void callS();
}
