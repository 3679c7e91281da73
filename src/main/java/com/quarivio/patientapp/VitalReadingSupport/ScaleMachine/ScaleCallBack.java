/*
 * Bundles a scale buffer with the reading screen, which has to implement ScaleICallBack for the
 * assignment to compile, and call() just forwards to that screen's callScale().
 */
package com.quarivio.patientapp.VitalReadingSupport.ScaleMachine;

import com.quarivio.patientapp.Screens.VitalReadingActivity;

public class ScaleCallBack {
	public ScaleICallBack m_icall;
	public ScaleMtBuf m_mtbuf;
	
	public ScaleCallBack(ScaleMtBuf mtbuf, VitalReadingActivity icall) {
		m_mtbuf = mtbuf;
		m_icall = icall;
	}
	
	public void call() {
		m_icall.callScale();
	}

}
