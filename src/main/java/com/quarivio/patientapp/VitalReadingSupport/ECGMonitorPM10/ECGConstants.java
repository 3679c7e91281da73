/*
 * Holds fixed device-name strings; DEVICE_NAME1 equals CONTEC08A and DEVICE_NAME2 equals
 * CONTEC08A1, the first pair typed Object rather than String.
 */
package com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10;

public class ECGConstants {

	public static final String CMS50EW = "CMS50EW";
	public static final String CMS50EW1 = "SpO201";

	public static final Object DEVICE_NAME1 = "NIBP010095";
	public static final Object DEVICE_NAME2 = "NIBP031217";

	// constants for bpmonitor
	public static final String CONTEC08A = "NIBP010095";
	public static final String CONTEC08A1 = "NIBP031217";


}
