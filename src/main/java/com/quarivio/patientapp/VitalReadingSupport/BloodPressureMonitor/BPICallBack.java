/*
 * No-argument hook that BPCallBack.call forwards to.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor;

public interface BPICallBack {
	public void call();
}
