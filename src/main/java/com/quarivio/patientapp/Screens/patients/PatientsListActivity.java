/*
 * Shows a paged list of patients in a RecyclerView, with pull-to-refresh and a logout menu item.
 * Paging state is offset, limit and the canLoadData gate. onResume and a pull reset offset to 0
 * and reopen the gate. The adapter's scroll listener calls onLoadMore, which advances offset by
 * limit and closes the gate. Each path ends in getPatientList. onCreate must run before onResume
 * because it assigns swipeContainer, which onResume uses.
 */
package com.quarivio.patientapp.Screens.patients;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

public class PatientsListActivity extends BaseActivity {

    RecyclerViewAdapter adapter;

    private boolean isLoadMoreData;
    private boolean canLoadData;
    /**
     * Page size: each load-more moves offset by this amount, so offsets go 0, 10, 20.
     */
    private final int limit = 10;
    private int offset = 0;
    private SwipeRefreshLayout swipeContainer;

    final String TAG = "PatientList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);


        isLoadMoreData = false;
        canLoadData = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (RunTimeConfig.User != null) {
            toolbar.setTitle("Patients");
        }
        setSupportActionBar(toolbar);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The layout manager has to be set before the adapter is built, because the adapter's
        // constructor reads it from the RecyclerView to drive its scroll listener.
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new RecyclerViewAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);


        setSwipeRefreshListener();

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // One load-more until a pull or resume starts again from the first page.
                if (canLoadData) {
                    // Closing the gate first matters because the adapter fires onLoadMore on every
                    // scroll event near the end; without it, one scroll would advance offset
                    // several times.
                    canLoadData = false;
                    offset = offset + limit;
                    getPatientList();
                }
            }
        });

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
        if (id == R.id.action_logout) {
            logout(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void getPatientList() {
    }

    private void setSwipeRefreshListener() {
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Shows the spinner right away, before the first load from onResume.
        swipeContainer.setRefreshing(true);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                isLoadMoreData = false;
                canLoadData = true;
                getPatientList();
            }
        });

        swipeContainer.setColorSchemeResources(R.color.tab_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_light);

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so this is the first load as well as the reload
        // when the user comes back, for example from VitalSelectionActivity.
        offset = 0;
        isLoadMoreData = false;
        canLoadData = true;
        swipeContainer.setRefreshing(true);
        getPatientList();
    }
}
