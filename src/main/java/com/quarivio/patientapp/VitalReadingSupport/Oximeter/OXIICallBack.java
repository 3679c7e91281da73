/*
 * Declares one callback, call2, taking no arguments and returning nothing.
 */
package com.quarivio.patientapp.VitalReadingSupport.Oximeter;

public interface OXIICallBack {
    public void call2();
}
