/*
 * Lets the user type one temperature and uploads it as an observation for the scheduled vital
 * passed in the launching intent. The click handler parses the text into a single Temperature
 * measurement, stores it in measurements and calls addObservations. That method builds the request
 * from the schedule entry and the current user's episode and sends it through ApiClient, finishing
 * the screen once the server accepts it.
 */
package com.quarivio.patientapp.VitalReadingSupport.EarTemp;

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

public class EarThermometerActivity extends BaseActivity {

    Button btn_sendData;
    EditText temperature;
    Models.ScheduleEntry vitalDetail;
    private List<Requests.Measurement> measurements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ear_thermometer);

        // The intent must carry a Models.ScheduleEntry under "Vital"; without it vitalDetail is
        // null and setting the toolbar title throws.
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);

        // The temperature is read from the view with id glucose in this layout.
        temperature = findViewById(R.id.glucose);
        btn_sendData=findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Requests.Measurement> measure = new ArrayList<>();
                // parseFloat throws NumberFormatException on empty or non-numeric input; the user
                // is told so and nothing is sent.
                try {
                    measure.add(new Requests.Measurement("Temperature", Float.parseFloat(temperature.getText().toString())));
                } catch (NumberFormatException e) {
                    showAlert("Alert", "Please enter a number in each field");
                    return;
                }
                // Stored in the field because addObservations reads measurements instead of taking
                // it as a parameter.
                measurements = measure;
                addObservations();
            }
        });
    }

    private void addObservations() {
        showProgress("Sending", "Data is sending");
        // device_id and entry_id tie the observation to its schedule entry, and vital_name repeats
        // that entry's service name.
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        // episode_id comes from RunTimeConfig.User, so a user must be set before anything is sent.
        request.episode_id = RunTimeConfig.User.episode_id;
        // Enqueued asynchronously; both outcomes hide the progress, only onSuccess finishes the activity.
        final Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddObservation(request);
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {

            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));
                hideProgress();
                Toast.makeText(getApplicationContext(), "Data is sent", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable t) {
                // The screen stays open on failure, so the user can correct the value and press
                // send again.
                showAlert("Error In Sending Data", t.getMessage());
                hideProgress();
            }

        });

    }
}
