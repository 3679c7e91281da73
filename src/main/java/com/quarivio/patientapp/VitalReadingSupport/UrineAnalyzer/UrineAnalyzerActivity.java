/*
 * Screen where urine test results are typed into eleven text fields and posted as one observation.
 * onCreate reads the schedule entry passed in the intent under "Vital", titles the toolbar with
 * its service name and wires the send button. A click pairs each field's text with a short code,
 * stores the list in measurements, then calls addObservations. That method builds the request from
 * the list and the schedule entry and enqueues it. Success closes the screen; an error shows an
 * alert and keeps the entered values.
 */
package com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer;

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

public class UrineAnalyzerActivity extends BaseActivity {

    /**
     * Set only by the send button's click handler, just before addObservations reads it; null
     * until the first click.
     */
    private List<Requests.Measurement> measurements;

    EditText URO; EditText BLD; EditText BIL; EditText KET; EditText LEU; EditText GLU; EditText PRO;
    EditText PH ;EditText NIT; EditText SG; EditText VC;
    Models.ScheduleEntry vitalDetail;
    Button btn_sendData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urine_analyzer);
        // The launching intent must supply a serializable ScheduleEntry under "Vital"; later steps
        // read its service_name, device_id and entry_id.
        vitalDetail = (Models.ScheduleEntry) getIntent().getSerializableExtra("Vital");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(vitalDetail.service_name);
        URO = (EditText)findViewById(R.id.URO);
        BLD = (EditText)findViewById(R.id.BLD);
        BIL = (EditText)findViewById(R.id.BIL);
        KET = (EditText)findViewById(R.id.KET);
        LEU = (EditText)findViewById(R.id.LEU);
        GLU = (EditText)findViewById(R.id.GLU);
        PRO = (EditText)findViewById(R.id.PRO);
        PH = (EditText)findViewById(R.id.PH);
        NIT = (EditText)findViewById(R.id.NIT);
        SG = (EditText)findViewById(R.id.SG);
        VC= (EditText)findViewById(R.id.VC);

        btn_sendData = (Button)findViewById(R.id.btn_sendData);
        btn_sendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh list is built on each click, so repeated sends never carry earlier
                // entries; text goes out as typed, empty strings included, with no validation or
                // parsing.
                List<Requests.Measurement>measure = new ArrayList<>();
                measure.add(new Requests.Measurement("URO",URO.getText().toString()));
                measure.add(new Requests.Measurement("BLD",BLD.getText().toString()));
                measure.add(new Requests.Measurement("BIL",BIL.getText().toString()));
                measure.add(new Requests.Measurement("KET",KET.getText().toString()));
                measure.add(new Requests.Measurement("LEU",LEU.getText().toString()));
                measure.add(new Requests.Measurement("GLU",GLU.getText().toString()));
                measure.add(new Requests.Measurement("PRO",PRO.getText().toString()));
                measure.add(new Requests.Measurement("PH",PH.getText().toString()));
                measure.add(new Requests.Measurement("NIT",NIT.getText().toString()));
                measure.add(new Requests.Measurement("SG",SG.getText().toString()));
                measure.add(new Requests.Measurement("VC",VC.getText().toString()));
                measurements = measure;
                addObservations();
            }
        });

    }

    private void addObservations() {
        // The progress indicator opened here is closed again in both callbacks below.
        showProgress("Sending","Data is sending");
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(vitalDetail.device_id, vitalDetail.entry_id);
        request.measurements = measurements;
        request.vital_name = vitalDetail.service_name;
        // The episode id is read from the shared RunTimeConfig user at send time, not when the
        // screen opens.
        request.episode_id = RunTimeConfig.User.episode_id;
        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddObservation(request);
        // Retrofit's enqueue sends the request off the calling thread; the result comes back
        // through the onSuccess or onError overrides below.
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>(){
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));
                hideProgress();
                Toast.makeText(getApplicationContext(),"Data is sent",Toast.LENGTH_SHORT).show();
                // finish() returns to the previous screen once the send has succeeded.
                finish();
            }

            @Override
            public void onError(Throwable t) {
                // The screen stays open with the typed values, so the user can press send again.
                showAlert("Error In Sending Data", t.getMessage());
                hideProgress();
            }
        });
    }
}
