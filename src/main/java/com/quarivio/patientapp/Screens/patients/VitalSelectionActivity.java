/*
 * Shows the vital-sign choices for the patient passed in from the list and titles the toolbar with
 * the patient's name. A tap on a vital tile maps its view id to a display name and a numeric
 * service id string. These are wrapped in the home screen's record type, which starts
 * VitalReadingActivity. The up arrow finishes this screen, and the menu offers logout.
 */
package com.quarivio.patientapp.Screens.patients;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.VitalReadingActivity;

public class VitalSelectionActivity extends BaseActivity implements View.OnClickListener{

    DataClass patientDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_selection);

        // This is null when the activity is started without a "PatientDetail" extra; the title
        // then keeps the layout's default.
        patientDetail = (DataClass) getIntent().getSerializableExtra("PatientDetail");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (patientDetail != null)
            toolbar.setTitle(patientDetail.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            // Finishing returns to the patient list, whose onResume reloads from the first page.
            finish();
            result = true;
        } else if (id == R.id.action_logout) {
            logout(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // An id not matched below leaves both strings empty, and the reading screen is still
        // started with them.
        String value = "";
        String serviceId = "";

        switch (id) {
            // Service ids run from 1 to 8 in the order of the cases, one per vital tile.
            case R.id.bloodpressure:
                value = "Blood Pressure";
                serviceId = "1";
                break;

            case R.id.earThermometer:
                value = "Ear Thermometer";
                serviceId = "2";
                break;

            case R.id.pulseTest:
                value = "Pulse";
                serviceId = "3";
                break;

            case R.id.weightScale:
                value = "Weight";
                serviceId = "4";
                break;

            case R.id.oxygenSaturation:
                value = "Oxygen Saturation";
                serviceId = "5";
                break;

            case R.id.glucoMeter:
                value = "Blood Glucose";
                serviceId = "6";
                break;

            case R.id.pulmonaryFunction:
                value = "Pulmonary Function";
                serviceId = "7";
                break;


            case R.id.ekgMonitor:
                value = "ECG";
                serviceId = "8";
                break;


        }
        // Only the display name and service id carry data here; the other text arguments are empty
        // and the last is null. The record travels under "VitalDetail".
        com.quarivio.patientapp.Screens.home.DataClass vitalData = new com.quarivio.patientapp.Screens.home.DataClass("", value, "", "", serviceId, null);
        Intent intent = new Intent(this, VitalReadingActivity.class);
        intent.putExtra("VitalDetail", vitalData);
        startActivity(intent);
    }
}
