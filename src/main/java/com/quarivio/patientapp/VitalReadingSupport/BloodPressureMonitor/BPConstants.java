/*
 * Device name strings; DEVICE_NAME1 and DEVICE_NAME2 expose the two CONTEC08A names, typed as
 * Object.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor;

public class BPConstants {
    public static final String CMS50EW = "CMS50EW";
    public static final String CONTEC08A = "NIBP010095";
    public static final String CONTEC08A1 = "NIBP031217";
    public static final String CMS50EW1 = "SpO201";

    public static final Object DEVICE_NAME1 = CONTEC08A;
    public static final Object DEVICE_NAME2 = CONTEC08A1;
}
