/*
 * Single-method callback contract that URCallBack.call() invokes through URcall().
 */
package com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer;

public interface URICallBack {
    void URcall();
}
