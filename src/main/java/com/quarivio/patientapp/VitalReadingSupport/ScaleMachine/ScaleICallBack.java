/*
 * Single-method hook that ScaleCallBack.call() invokes; VitalReadingActivity implements it.
 */
package com.quarivio.patientapp.VitalReadingSupport.ScaleMachine;

public interface ScaleICallBack {
	   void callScale();
}
