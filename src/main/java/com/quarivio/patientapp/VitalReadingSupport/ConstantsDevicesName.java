/*
 * Seven public string constants, each holding the device name for the reader type its constant
 * name gives; none is computed or changed at run time.
 */
package com.quarivio.patientapp.VitalReadingSupport;

public class ConstantsDevicesName {

    public static final String SpiroMeterName = "PULMO010690";
    public static final String OximeterName = "SpO2088006";
    public static final String BloodPressureName = "NIBP046752";
    public static final String EarThermometerName = "TEMP010404";
    public static final String WeightScale = "WT011827";
    public static final String GlucoMeterName = "BG014045";

    public static final String EKG = "PM101053";
}
