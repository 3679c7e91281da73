/*
 * Device name strings kept as constants; DEVICE_NAME1 and DEVICE_NAME2 repeat CMS50EW and CMS50EW1
 * but are typed Object, so they compare only through equals().
 */
package com.quarivio.patientapp.VitalReadingSupport.ScaleMachine;

public class ScaleConstants {
	public static final String CONTEC08A = "CONTEC08A";
	public static final Object DEVICE_NAME2 = "SpO201";
	public static final Object DEVICE_NAME1 = "CMS50EW";
	public static final String CMS50EW = "CMS50EW";
	public static final String CONTEC08A1 = "NIBP03";
	public static final String CMS50EW1 = "SpO201";
}
