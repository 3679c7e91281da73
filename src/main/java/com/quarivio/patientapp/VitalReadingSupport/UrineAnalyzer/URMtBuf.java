package com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer;

/**
 * Buffer slot of the urine analyzer pair in URCallBack. No device SDK is named for the analyzer,
 * so there is no protocol to parse and readings are entered by hand.
 */
public class URMtBuf {
}
