package com.quarivio.patientapp.VitalReadingSupport.ScaleMachine;

/**
 * Buffer slot of the weight scale pair in ScaleCallBack. No device SDK is named for the scale, so
 * there is no protocol to parse and readings are entered by hand.
 */
public class ScaleMtBuf {
}
