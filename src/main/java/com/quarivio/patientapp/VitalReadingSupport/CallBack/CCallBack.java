package com.quarivio.patientapp.VitalReadingSupport.CallBack;

import com.quarivio.patientapp.VitalReadingSupport.Oximeter.OXIICallBack;
import com.quarivio.patientapp.VitalReadingSupport.Oximeter.OXIMtBuf;
import com.quarivio.patientapp.VitalReadingSupport.SpiroMeter.MtBuf;

/**
 * 该对象用于组合 spirometer mtbuf 和 oximeter mtbuf 两个接收类
 */
public class CCallBack {

	//destination class define
	public MtBuf m_mtbuf;
	public OXIMtBuf m_mtbuf2;
	public SOICallBack m_icall;
	public OXIICallBack m_icall2;
	
	/**
	 * 该构造函数用于创建对象组合在一起
	 * @param mtbuf
	 * @param mtbuf2
	 * @param icall
	 * @param icall2
	 */
	public CCallBack(MtBuf mtbuf, OXIMtBuf mtbuf2, SOICallBack icall, OXIICallBack icall2)
	{
		m_mtbuf = mtbuf;
		m_mtbuf2 = mtbuf2;
		m_icall = icall;
		m_icall2 = icall2;
	}
	// invokes both callbacks
	public void call()
	{
		// Runs callS before call2. A null callback field, or a failure in callS, means call2 never
		// runs.
		m_icall.callS();
		m_icall2.call2();
	}
}
