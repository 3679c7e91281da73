/*
 * Manual weight entry screen: the schedule entry passed in the launching intent supplies the
 * toolbar title and the request ids. The button parses the typed weight into a one-item
 * measurement list and stores it in the measurements field. addObservations() then posts that list
 * to the server, and the screen closes only when the server reports success.
 */
package com.quarivio.patientapp.VitalReadingSupport.ScaleMachine;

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

public class WeightScaleActivity extends BaseActivity {
    Models.ScheduleEntry vitalDetail;
    EditText weight;
    Button btn_sendData;
    private List<Requests.Measurement> measurements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_scale);
        // The launching intent must carry a ScheduleEntry under "Vital"; without it vitalDetail is
        // null and the title line below throws.
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);
        // The weight is read from the view with id glucose in this layout.
        weight = findViewById(R.id.glucose);

        btn_sendData = findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<Requests.Measurement> measure = new ArrayList<>();

                // An empty or non-numeric entry makes parseFloat throw, so the alert shows and
                // nothing is sent; text such as "NaN" still parses and goes out.
                try {
                    measure.add(new Requests.Measurement("Weight", Float.parseFloat(weight.getText().toString())));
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
        showProgress("Sending", "Data is sending");
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        // The episode id comes from RunTimeConfig.User, not from the schedule entry.
        request.episode_id = RunTimeConfig.User.episode_id;

        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddObservation(request);
        // The call runs asynchronously: on success the progress is hidden, a toast is shown and
        // the screen closes; on error the alert appears and the screen stays open for another try.
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));
                hideProgress();
                Toast.makeText(getApplicationContext(),"Data is sent",Toast.LENGTH_SHORT).show();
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
