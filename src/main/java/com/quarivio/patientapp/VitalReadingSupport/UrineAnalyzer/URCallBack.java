package com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer;

public class URCallBack {

    public URMtBuf m_mtbuf;
    public URICallBack m_icall;
    public URCallBack(URMtBuf m_mm1,URICallBack m_ii1)
    {
        m_mtbuf = m_mm1;
        m_icall = m_ii1;
    }

    /**
     * Forwards to the callback given at construction; a null m_icall throws a NullPointerException
     * here.
     */
    public void call()
    {
        m_icall.URcall();
    }

}
