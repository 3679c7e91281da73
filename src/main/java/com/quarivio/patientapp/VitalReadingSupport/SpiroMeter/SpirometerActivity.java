/*
 * Manual spirometry entry screen: nine text fields are parsed into named measurements when the
 * button is pressed. addObservations() posts them with the ids from the schedule entry in the
 * launching intent, and the screen closes only after the server reports success.
 */
package com.quarivio.patientapp.VitalReadingSupport.SpiroMeter;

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

public class SpirometerActivity extends BaseActivity {
    Models.ScheduleEntry vitalDetail;
    /**
     * One field per measurement; the names sent are the same strings MtBuf extracts from the
     * device.
     */
    EditText FVC, FEVI, PEF, FEV1Per, FEF25, FEF50, FEF75, FEF2575, FEV05;
    Button btn_sendData;
    private List<Requests.Measurement> measurements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spirometer);
        // A ScheduleEntry under "Vital" is required; if it is absent, the title line below throws.
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);
        FVC = findViewById(R.id.FVC);
        FEVI = findViewById(R.id.FEVI);
        PEF = findViewById(R.id.PEF);
        FEV1Per = findViewById(R.id.FEV1Per);
        FEF25 = findViewById(R.id.FEF25);
        FEF50 = findViewById(R.id.FEF50);
        FEF75 = findViewById(R.id.FEF75);
        FEF2575 = findViewById(R.id.FEF2575);
        FEV05 = findViewById(R.id.FEV05);

        btn_sendData = findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<Requests.Measurement> measure = new ArrayList<>();

                // Every field must hold a number. One empty or non-numeric field makes parseFloat
                // throw, the user is told so, and nothing is sent.
                try {
                    // List order is fixed, FVC first and FEV05 last, whatever the schedule entry
                    // asks for.
                    measure.add(new Requests.Measurement("FVC", Float.parseFloat(FVC.getText().toString())));
                    measure.add(new Requests.Measurement("FEVI", Float.parseFloat(FEVI.getText().toString())));
                    measure.add(new Requests.Measurement("PEF", Float.parseFloat(PEF.getText().toString())));
                    // Sent as typed; MtBuf divides the device's FEV1Per by 100, but no scaling is
                    // applied here.
                    measure.add(new Requests.Measurement("FEV1Per", Float.parseFloat(FEV1Per.getText().toString())));
                    measure.add(new Requests.Measurement("FEF25", Float.parseFloat(FEF25.getText().toString())));
                    measure.add(new Requests.Measurement("FEF50", Float.parseFloat(FEF50.getText().toString())));
                    measure.add(new Requests.Measurement("FEF75", Float.parseFloat(FEF75.getText().toString())));
                    measure.add(new Requests.Measurement("FEF2575", Float.parseFloat(FEF2575.getText().toString())));
                    measure.add(new Requests.Measurement("FEV05", Float.parseFloat(FEV05.getText().toString())));
                } catch (NumberFormatException e) {
                    showAlert("Alert", "Please enter a number in each field");
                    return;
                }
                // measurements is replaced only after all nine fields parse, so a failed attempt
                // never sends a partial list.
                measurements = measure;
                addObservations();
            }
        });
    }

    private void addObservations() {
        showProgress("Sending", "Data is sending");
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        // The episode id comes from RunTimeConfig.User rather than from the schedule entry.
        request.episode_id = RunTimeConfig.User.episode_id;

        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddObservation(request);
        // Asynchronous: success hides progress, shows a toast and closes the screen; an error
        // shows the message and leaves the fields as typed for a retry.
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
                showAlert("Error In Sending Data", t.getMessage());
                hideProgress();
            }
        });
    }
}
