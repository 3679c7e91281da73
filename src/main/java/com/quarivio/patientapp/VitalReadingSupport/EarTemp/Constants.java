/*
 * Holds fixed device-name strings; DEVICE_NAME1 equals CONTEC08A and DEVICE_NAME2 equals
 * CONTEC08A1, differing only as Object versus String.
 */
package com.quarivio.patientapp.VitalReadingSupport.EarTemp;

public class Constants {

	public static final String CMS50EW = "CMS50EW";
	public static final String CMS50EW1 = "SpO201";

	public static final Object DEVICE_NAME1 = "NIBP03";
	public static final Object DEVICE_NAME2 = "NIBP010086";

	// constants for bpmonitor
	public static final String CONTEC08A = "NIBP03";
	public static final String CONTEC08A1 = "NIBP010086";


}
