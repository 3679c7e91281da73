/*
 * Screen for typing systolic and diastolic values by hand and sending them as one observation. The
 * schedule entry in the "Vital" extra supplies the title, device id, entry id and vital name. The
 * send button parses both fields into a two-item measurement list and calls addObservations. That
 * method builds the request, shows a progress dialog and enqueues the call. Success closes the
 * screen; an error shows the message and keeps the screen open.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BloodPressureActivity extends BaseActivity {
    Models.ScheduleEntry vitalDetail;
    private List<Requests.Measurement> measurements;

    EditText systolic,diastolic;
    Button btn_sendData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        // The launching intent must carry this extra; without it vitalDetail is null and setTitle
        // below throws.
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);
        systolic = findViewById(R.id.systolic);
        diastolic = findViewById(R.id.diastolic);
        btn_sendData = findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Requests.Measurement> measure = new ArrayList<>();
                // Both fields must hold numbers; empty text makes parseFloat throw before anything
                // is sent, and the user is told so.
                try {
                    measure.add(new Requests.Measurement("Systolic", Float.parseFloat((systolic.getText().toString()))));
                    measure.add(new Requests.Measurement("Diastolic", Float.parseFloat(diastolic.getText().toString())));
                } catch (NumberFormatException e) {
                    showAlert("Alert", "Please enter a number in each field");
                    return;
                }

                // Stored in a field because addObservations reads it instead of taking a
                // parameter.
                measurements = measure;

                addObservations();
            }
        });
    }

    private void addObservations(){
        showProgress("Sending","Data is sending");
        // device_id and entry_id tie the observation to the scheduled entry, and episode_id is
        // taken from RunTimeConfig.User.
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        request.episode_id = RunTimeConfig.User.episode_id;

        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddObservation(request);
        // Both branches call hideProgress, which clears the dialog shown at the start of this
        // method.
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));
                    hideProgress();
                Toast.makeText(getApplicationContext(), "Data is sent", Toast.LENGTH_SHORT).show();
                // The screen closes only after a successful send.
                finish();
            }
            @Override
            public void onError(Throwable t) {
                showAlert("Error In Sending Data", t.getMessage());
                hideProgress();
            }
        });
    }

}
