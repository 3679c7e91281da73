package com.quarivio.patientapp.VitalReadingSupport.EarTemp;

public class CallBack {
	//destination class define
	public EARMtBuf m_mtbuf;
	public ICallBack m_icall;
	
	/**
	 * 该构造函数用于创建对象组合在一起
	 * @param mtbuf
	 * @param icall
	 */
	public CallBack(EARMtBuf mtbuf, ICallBack icall)
	{
		m_mtbuf = mtbuf;
		m_icall = icall;
	}
	
	/**
	 * Forwards to ECall on the stored listener; throws if it is null.
	 */
	public void call()
	{
		m_icall.ECall();
	}
}
