/*
 * Pairs a glucose meter buffer with a callback; call() forwards to that callback's callGluco with
 * no arguments.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter;

public class BGCallBack {
    public BGMtBuf m_mtbuf;
    public BGICallBack m_icall;
    public BGCallBack(BGMtBuf  mtbuf,
                    BGICallBack icall) {
        m_mtbuf = mtbuf;
        m_icall = icall;
    }

    public void call() {
        m_icall.callGluco();
    }
}
