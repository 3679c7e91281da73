/*
 * Screen for typing a blood glucose value by hand and sending it as an observation. The schedule
 * entry passed in the "Vital" extra supplies the title, device id, entry id and vital name. The
 * send button parses the field, stores a one-item measurement list and calls addObservations. That
 * method builds the request, shows a progress dialog and enqueues the call. Success closes the
 * screen; an error shows the message and leaves the screen open for another try.
 */
package com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter;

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

public class BloodGlucoseActivity extends BaseActivity {

    Models.ScheduleEntry vitalDetail;
    private List<Requests.Measurement> measurements;

    EditText glucose;
    Button btn_sendData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_glucose);
        // The launching intent must carry this extra; without it vitalDetail is null and setTitle
        // below throws.
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);

        glucose = findViewById(R.id.glucose);
        btn_sendData = findViewById(R.id.btn_sendData);

        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                List<Requests.Measurement> measure = new ArrayList<>();
                // parseFloat throws on empty or non-numeric text, so nothing is sent until the
                // field holds a number; the user is told so.
                try {
                    measure.add(new Requests.Measurement("Blood Glucose", Float.parseFloat((glucose.getText().toString()))));
                } catch (NumberFormatException e) {
                    showAlert("Alert", "Please enter a number in each field");
                    return;
                }

                // Kept in a field because addObservations reads it instead of taking a parameter.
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
                Toast.makeText(getApplicationContext(), "Data sent", Toast.LENGTH_SHORT).show();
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
