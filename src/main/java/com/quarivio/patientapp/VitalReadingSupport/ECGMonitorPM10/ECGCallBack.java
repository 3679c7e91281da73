package com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10;

/**
 * 该对象用于组合 ECG mtbuf 和回调接口
 */
public class ECGCallBack {
	public ECGMtBuf m_mtbuf;
	public ECGICallBack m_icall;
	
	/**
	 * 该构造函数用于创建对象组合在一起
	 * @param mtbuf
	 * @param icall
	 */
	public ECGCallBack(ECGMtBuf mtbuf, ECGICallBack icall)
	{
		m_mtbuf = mtbuf;
		m_icall = icall;
	}
	
	public void call()
	{
		// Forwards to the listener given at construction; a null listener throws here.
		m_icall.callECG();
	}
}
