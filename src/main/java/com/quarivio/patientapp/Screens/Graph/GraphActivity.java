/*
 * Shows the graph screen for one observation passed as the serializable extra "entry". onCreate
 * records this activity in RunTimeConfig.currentContext, wires the back image, and chooses a data
 * service by the observation's service name: "ECG" uses ECGGraphDataService, "Medication" only
 * shows a toast, and any other name uses GraphDataService. The chosen service is attached to a new
 * GraphFragment built from a GraphConfig carrying the name, and the fragment replaces the contents
 * of lofContent.
 */
package com.quarivio.patientapp.Screens.Graph;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

public class GraphActivity extends BaseActivity {

    ImageView imageBack;

    Models.Observation observation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        // GraphDataService reads string resources through RunTimeConfig.currentContext, so this
        // must be set before a service is created and loads data.
        RunTimeConfig.currentContext = this;


        imageBack = findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphActivity.this.onBackPressed();
            }
        });


        // The caller must put a Models.Observation under "entry"; if it is absent, observation is
        // null and reading its service below fails.
        observation = (Models.Observation) getIntent().getSerializableExtra("entry");



        Toolbar toolbar = findViewById(R.id.toolbar);
        String tabName = observation.service;


        // The comparison is case-sensitive, so "ecg" would go to the generic GraphDataService
        // branch.
        if (tabName.equals("ECG" )){
            toolbar.setTitle(tabName);

            ECGGraphDataService dataService = new ECGGraphDataService(this);
            GraphConfig config = new GraphConfig();
            config.service = tabName;

            GraphFragment fragment = GraphFragment.newInstance(config);
            // The fragment keeps the service and calls back into it for data, so the service is
            // bound before the fragment is committed.
            fragment.setGraphTableInterface(dataService);
            FragmentManager  fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.lofContent, fragment);
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, at the cost that the change may be lost if the state is later restored.
            ft.commitAllowingStateLoss();


        }
            else if (!tabName.equals("Medication")){
            toolbar.setTitle(tabName);

            GraphDataService dataService = new GraphDataService(this);
            GraphConfig config = new GraphConfig();
            config.service = tabName;

            GraphFragment fragment = GraphFragment.newInstance(config);
            fragment.setGraphTableInterface(dataService);
            FragmentManager  fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.lofContent, fragment);
            ft.commitAllowingStateLoss();

        } else {
            Toast.makeText(this, "No Graph Found", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
