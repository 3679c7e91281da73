/*
 * Device name strings for the spirometer package; the first six repeat the scale package's values,
 * and SP10W and CMS50D add two more, with DEVICE_NAME1 and DEVICE_NAME2 typed Object.
 */
package com.quarivio.patientapp.VitalReadingSupport.SpiroMeter;

public class ConstantSpiro {
	public static final String CONTEC08A = "CONTEC08A";
	public static final String CONTEC08A1 = "NIBP03";
	public static final String CMS50EW = "CMS50EW";
	public static final String CMS50EW1 = "SpO201";
	public static final Object DEVICE_NAME2 = "SpO201";
	public static final Object DEVICE_NAME1 = "CMS50EW";
	public static final String SP10W = "PULM";
	public static final String CMS50D = "SpO208";
}
