/*
 * Holds a URMtBuf beside a URICallBack; call() only forwards to URcall(), leaving the buffer
 * untouched.
 */
package com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer;

public class URCallBack {

    public URMtBuf m_mtbuf;
    public URICallBack m_icall;
    public URCallBack(URMtBuf mtbuf,URICallBack icall)
    {
        m_mtbuf = mtbuf;
        m_icall = icall;
    }

    public void call()
    {
        m_icall.URcall();
    }

}
