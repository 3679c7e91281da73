/*
 * Lets the user type a single pulse value and send it as one observation. onCreate reads the
 * schedule entry passed under "Vital" and wires the send button. A press parses the PULSE field
 * and hands a one-item list to addObservations, which posts it and closes the screen on success.
 */
package com.quarivio.patientapp.VitalReadingSupport.Oximeter;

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

public class PulseActivity extends BaseActivity {
    EditText PULSE;
    Button btn_sendData;
    /**
     * Must arrive in the intent under "Vital"; onCreate reads its service name at once for the
     * toolbar title.
     */
    Models.ScheduleEntry vitalDetail;



    /**
     * Set by the send handler just before addObservations, which copies it into the request.
     */
    private List<Requests.Measurement> measurements;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulse);


        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);

        PULSE = (EditText) findViewById(R.id.PULSE);

        btn_sendData = (Button) findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local list means a parse failure stores nothing and sends nothing.
                List<Requests.Measurement> measure = new ArrayList<>();

                // The value is always sent under the name "Pulse", whatever names the schedule
                // entry lists. Empty or non-numeric text makes parseFloat throw; the user is told
                // so and nothing is sent.
                try {
                    measure.add(new Requests.Measurement("Pulse", Float.parseFloat(PULSE.getText().toString())));
                } catch (NumberFormatException e) {
                    showAlert("Alert", "Please enter a number in each field");
                    return;
                }

                measurements = measure;
                addObservations();
            }
        });
    }

    private void addObservations() {
        // Opened before the asynchronous call; both callbacks hide it.
        showProgress("Sending", "Data is sending");
        // The request carries the entry's device and entry ids, its service name as the vital name
        // and the episode id of the globally held user, which must be set beforehand.
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        request.episode_id = RunTimeConfig.User.episode_id;

        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(PulseActivity.this).apiService.AddObservation(request);

        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));

                hideProgress();
                Toast.makeText(getApplicationContext(), "Data is sent", Toast.LENGTH_SHORT).show();
                // Only success closes the screen; on error the alert shows and the typed value
                // stays for another try.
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
