/*
 * Loads the current episode's taken vitals for a TableFragment and opens the image screen for a
 * tapped row. loadData sends one asynchronous request, rewrites each entry's test name and type
 * into display strings, and hands the list plus the server's record total to the fragment.
 * onCellClick reads the entry back from the tapped cell's tag.
 */
package com.quarivio.patientapp.Screens.home;

import android.content.Intent;
import android.view.View;

import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Screens.LabTests.AddLabTestImageActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GetVitalsDataService extends BaseDataService{

    public GetVitalsDataService(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void loadData(final TableFragment fragment, int offset, String search)
    {
        // Only the episode id from RunTimeConfig goes into the request; the offset and search
        // arguments are not sent.
        Requests.GetTakenVitalsRequest req = new Requests.GetTakenVitalsRequest(RunTimeConfig.User.episode_id);
        Call<Responses.GetVitalResponse> call = apiService.GetTakenVitals(req);
        call.enqueue(new CGCallback<Responses.GetVitalResponse>() {
            @Override
            public void onSuccess(Responses.GetVitalResponse resp) {

                List<Models.GetVitalEntry> dat = new ArrayList<>();
                // Entries are changed in place and also collected into dat, in server order.
                for(int i=0; i<resp.data.size(); i++)
                {
                    Models.GetVitalEntry obj = resp.data.get(i);
                    // Known English test names from the server become localized strings, e.g.
                    // "blood pressure" in any case becomes R.string.BP; an unmatched name keeps
                    // the server text. test_name must be non-null, since equalsIgnoreCase is
                    // called on it.
                    if(obj.test_name.equalsIgnoreCase("Blood Pressure"))
                        obj.test_name = activity.getResources().getString(R.string.BP);
                    else if(obj.test_name.equalsIgnoreCase("ECG"))
                        obj.test_name = activity.getResources().getString(R.string.ECG);
                    else if(obj.test_name.equalsIgnoreCase("Ear Thermometer"))
                        obj.test_name = activity.getResources().getString(R.string.Temp);
                    else if(obj.test_name.equalsIgnoreCase("Blood Glucose"))
                        obj.test_name = activity.getResources().getString(R.string.BG);
                    else if(obj.test_name.equalsIgnoreCase("Urine Analyzer"))
                        obj.test_name = activity.getResources().getString(R.string.UA);
                    else if(obj.test_name.equalsIgnoreCase("Pulse"))
                        obj.test_name = activity.getResources().getString(R.string.Pulse);
                    else if(obj.test_name.equalsIgnoreCase("Oxygen Saturation"))
                        obj.test_name = activity.getResources().getString(R.string.OS);
                    else if(obj.test_name.equalsIgnoreCase("Weight"))
                        obj.test_name = activity.getResources().getString(R.string.W);
                    else if(obj.test_name.equalsIgnoreCase("Pulmonary Function"))
                        obj.test_name = activity.getResources().getString(R.string.PF);


                    // Every type becomes one of three labels: Vital, Medication, or the fixed
                    // English text "Lab Test" for anything else, including unknown types.
                    // test_type must be non-null for the same reason as test_name.
                    if(obj.test_type.equalsIgnoreCase("Vital"))
                        obj.test_type = activity.getResources().getString(R.string.Vital);
                    else if(obj.test_type.equalsIgnoreCase("Medicine"))
                        obj.test_type = activity.getResources().getString(R.string.Medication);
                    else
                        obj.test_type = "Lab Test";
                    dat.add(obj);
                }
                // resp.total_records is passed alongside the page so the table knows how many
                // records exist in total.
                fragment.onAppendData(dat, resp.total_records);
            }

            @Override
            public void onError(Throwable t) {
                activity.showAlert("Error Loading Data", t.getMessage());
            }
        });
    }

    @Override
    public void onCellClick(View view)
    {
        super.onCellClick(view);
        // The cast assumes the tapped cell's tag holds a Models.GetVitalEntry; any other type
        // throws ClassCastException.
        Models.GetVitalEntry entry = (Models.GetVitalEntry) view.getTag();
        Intent i = new Intent(activity, AddLabTestImageActivity.class);
        i.putExtra("entry", entry);
        // The result handler does nothing, so this table is not reloaded when the image screen
        // returns.
        activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
            }
        });
    }
}
