/*
 * Pairs a blood pressure buffer with a callback; call() simply forwards to that callback's call.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor;

public class BPCallBack {
	public BPMtBuf m_mtbuf;
	public BPICallBack m_icall;

	public BPCallBack(BPMtBuf mtbuf,
			BPICallBack icall) {
		m_mtbuf = mtbuf;
		m_icall = icall;
	}

	public void call() {
		m_icall.call();
	}
}
