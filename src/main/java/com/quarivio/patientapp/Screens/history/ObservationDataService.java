/*
 * Loads pages of observations for the current user's episode into a table fragment and opens a
 * graph for a tapped row. loadData asks the server for 10 records from the given offset, rewrites
 * each record's status and service names into localized labels, and appends the page to the
 * fragment along with the server's total record count. onCellClick reads the observation stored as
 * the row view's tag and starts GraphActivity with it. When that screen returns a result, the same
 * fragment is refreshed.
 */
package com.quarivio.patientapp.Screens.history;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Screens.Graph.GraphActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ObservationDataService extends BaseDataService {

    public ObservationDataService(BaseActivity act){
        super(act);
    }

    @Override
    public void loadData(final TableFragment fragment, final int offset, String search) {
        // The page size is fixed at 10, so an offset of 20 asks for the third page, records 21 to
        // 30, of the current user's episode.
        Requests.ObservationRequest req = new Requests.ObservationRequest(offset, 10, RunTimeConfig.User.episode_id);

        // The fragment is kept so that onCellClick can refresh it later; each loadData call
        // replaces it.
        tableFragment = fragment;
        Call<Responses.ObservationResponse> call = apiService.GetObservations(req);
        call.enqueue(new CGCallback<Responses.ObservationResponse>() {
            @Override
            public void onSuccess(Responses.ObservationResponse resp) {
                List<Models.Observation> dat = new ArrayList<Models.Observation>();
                for (int i = 0; i < resp.data.size(); i++) {
                    Models.Observation obj = resp.data.get(i);
                    // A null status becomes an empty string. Normal, Warning and Critical are
                    // matched in any case and replaced by localized strings, and any other status
                    // is kept as sent.
                    if ( obj.status == null){
                        obj.status = "";
                    }
                    else
                        if (obj.status.equalsIgnoreCase("Normal")) {
                            obj.status = activity.getResources().getString(R.string.Normal);
                            }
                        else if (obj.status.equalsIgnoreCase("Warning")){
                            obj.status = activity.getResources().getString(R.string.Warning);
                        }
                        else if (obj.status.equalsIgnoreCase("Critical")){
                            obj.status = activity.getResources().getString(R.string.Critical);
                            }
                          // This runs for every row, whatever its status. A null service becomes
                          // an empty string, known service names, in any case, become localized
                          // labels, and unknown names are left unchanged.
                          if (obj.service == null) {
                              obj.service = "";
                          }
                        else if (obj.service.equalsIgnoreCase("Blood Pressure")) {
                              obj.service = activity.getResources().getString(R.string.BP);
                          }
                        else if (obj.service.equalsIgnoreCase("ECG")){
                            obj.service = activity.getResources().getString(R.string.ECG);
                          }
                        else if (obj.service.equalsIgnoreCase("Ear Thermometer")){
                            obj.service = activity.getResources().getString(R.string.Temp);
                          }
                        else if (obj.service.equalsIgnoreCase("Blood Glucose")){
                            obj.service = activity.getResources().getString(R.string.BG);
                          }
                        else if (obj.service.equalsIgnoreCase("Urine Analyzer")){
                            obj.service = activity.getResources().getString(R.string.UA);
                          }
                        else if (obj.service.equalsIgnoreCase("Pulse")){
                            obj.service = activity.getResources().getString(R.string.Pulse);
                          }
                        else if (obj.service.equalsIgnoreCase("Oxygen Saturation")){
                            obj.service = activity.getResources().getString(R.string.OS);
                          }
                        else if (obj.service.equalsIgnoreCase("Weight")){
                            obj.service = activity.getResources().getString(R.string.W);
                          }
                        else if (obj.service.equalsIgnoreCase("Pulmonary Function")){
                            obj.service = activity.getResources().getString(R.string.PF);
                            }
                               // Every record is kept, so the page handed on has as many rows as
                               // resp.data.
                               dat.add(obj);
                }
                // The server's total_records goes with the page, so the fragment gets the full
                // count as well as these rows.
                fragment.onAppendData(dat, resp.total_records);
            }
            @Override
            public void onError(Throwable t) {
                // On failure nothing is appended, and the error text is shown in an alert.
                activity.showAlert("Error Loading Data", t.getMessage());
            }
        });
    }

    @Override
    public void onCellClick(View view) {
        super.onCellClick(view);
        final Models.Observation entry = (Models.Observation)view.getTag();
        // A service that was null comes back from loadData as an empty string, so such rows show a
        // toast and open no graph.
        if (entry.service.isEmpty()){
            Toast.makeText(activity,"No test found to this measure vital", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(activity, GraphActivity.class);
        i.putExtra("entry",entry);
        // Whatever result code the graph screen returns, the table is refreshed through the
        // fragment saved in loadData.
        activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                tableFragment.onRefresh();
            }
        });
    }
}
