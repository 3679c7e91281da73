package com.quarivio.patientapp.VitalReadingSupport.EarTemp;

/**
 * Buffer slot of the ear thermometer pair in CallBack. No device SDK is named for the ear
 * thermometer, so there is no protocol to parse and readings are entered by hand.
 */
public class EARMtBuf {
}
