/*
 * Callback interface; CallBack.call invokes its single ECall method.
 */
package com.quarivio.patientapp.VitalReadingSupport.EarTemp;

public interface ICallBack {
	public void ECall();
}
