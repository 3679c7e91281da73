/*
 * One-method hook that BGCallBack.call invokes, with no arguments or result.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter;

public interface BGICallBack {
    void callGluco();
}
