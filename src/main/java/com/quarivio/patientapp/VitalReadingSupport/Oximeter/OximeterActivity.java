/*
 * Lets the user type oximeter readings by hand and send them as one observation. onCreate reads
 * the schedule entry passed under "Vital", adds one input field per listed measurement and wires
 * the send button. A press parses every field as a float, pairing field i with measurement name i.
 * addObservations then posts the values and closes the screen on success.
 */
package com.quarivio.patientapp.VitalReadingSupport.Oximeter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class OximeterActivity extends BaseActivity {
    Button btn_sendData;
    EditText glucose;
    /**
     * Must arrive in the intent under "Vital"; onCreate dereferences it at once to set the toolbar
     * title.
     */
    Models.ScheduleEntry vitalDetail;


    private List<Requests.Measurement> measurements;
    /**
     * Field i belongs to vitalDetail.measurements entry i; the send handler relies on both lists
     * having the same size and order.
     */
    ArrayList<EditText> editTexts;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oximeter);
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);


        editTexts = new ArrayList<EditText>();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.editTextContainer);
        for (int i = 0; i < vitalDetail.measurements.size(); i++) {
            // create an input field for each measurement
            editTexts.add(new EditText(this));
        }


        for (int i = 0; i < vitalDetail.measurements.size(); i++) {

                // For a measurement named SpO2 the hint reads "Enter SpO2".
                editTexts.get(i).setHint("Enter "+vitalDetail.measurements.get(i).measurement_name);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            editTexts.get(i).setLayoutParams(params);
            // Padding values are in pixels, so the visible spacing varies with screen density.
            editTexts.get(i).setPadding(20, 20, 20, 30);
            // add the input field to the linearlayout
            if (linearLayout != null) {
                // Without the container the fields are never shown, yet the send handler still
                // reads them, and their empty text then fails to parse.
                linearLayout.addView(editTexts.get(i));
            }
        }



        btn_sendData = (Button) findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values collect in a local list, so a field that fails to parse leaves the
                // earlier measurements untouched and nothing is sent.
                List<Requests.Measurement> measure = new ArrayList<>();

                for(int i=0;i <vitalDetail.measurements.size();i++) {
                    // Float.parseFloat throws NumberFormatException on empty or non-numeric text,
                    // so one bad field stops the whole send and the user is told so.
                    try {
                        measure.add(new Requests.Measurement(vitalDetail.measurements.get(i).measurement_name, Float.parseFloat(editTexts.get(i).getText().toString())));
                    } catch (NumberFormatException e) {
                        showAlert("Alert", "Please enter a number in each field");
                        return;
                    }
                }
                measurements = measure;
                addObservations();
            }
        });

    }


    private void addObservations() {
        // The progress dialog opens before the call and each of the two callbacks hides it.
        showProgress("Sending", "Data is sending");
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        // episode_id comes from the globally held user, which must be set before this screen
        // sends.
        request.episode_id = RunTimeConfig.User.episode_id;
        request.episode_vital_id =vitalDetail.episode_vital_id;

        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(OximeterActivity.this).apiService.AddObservation(request);

        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));

                hideProgress();
                Toast.makeText(getApplicationContext(), "Data is sent", Toast.LENGTH_SHORT).show();
                // The screen closes only on success; on error it stays open with the entered
                // values, so the user can send again.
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
