package com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10;

/**this interface is used to get callback from mtbuf and is used to update label from Main Activity when handling Data*/
public interface ECGVMCallback {
	 /**
	  * Receives comma-separated waveform samples and the result text, on the main thread.
	  */
	 public void updateLabelE(String ecgTxt,String resultEcg);
}
