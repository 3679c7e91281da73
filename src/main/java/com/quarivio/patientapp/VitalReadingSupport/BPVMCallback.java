/*
 * Receives results from the device readers: either a status text or a list of parsed measurements.
 */
package com.quarivio.patientapp.VitalReadingSupport;

import com.quarivio.patientapp.Network.Requests;

import java.util.List;

public interface BPVMCallback {
    void updateLabel(String message);

    void onUpdateMeasurements(List<Requests.Measurement> measurements);
}
