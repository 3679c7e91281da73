/*
 * Drives the schedule table on the home screen: loadData fetches the current episode's schedule,
 * localizes each entry's status, service name and category, and appends the list to the
 * TableFragment. A tapped row is routed by its category to a confirm dialog, the lab-test image
 * screen or the vital reading screen. The dialog's submit button posts a medicine-taken or
 * external-test record, and each successful post, like each return from a launched screen,
 * refreshes the same table. loadData must run before any click, since it stores the fragment that
 * every refresh uses.
 */
package com.quarivio.patientapp.Screens.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Screens.LabTests.AddLabTestImageActivity;
import com.quarivio.patientapp.Screens.VitalReadingActivity;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HomeDataService extends BaseDataService
{

    public HomeDataService(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void loadData(final TableFragment fragment, int offset, String search)
    {
        // Saved for the later refresh calls in onCellClick, AddMedication and AddExternalTest;
        // without it they have no table to refresh.
        tableFragment = fragment;
        // Asks from startOfDay() for entries of status "All", passing -1 as the days value where
        // PlaceholderFragment passes 1 or a stored preference.
        Requests.ScheduleRequest req =
                new Requests.ScheduleRequest(startOfDay(), RunTimeConfig.User.episode_id, -1, "All");
        Call<Responses.ScheduleResponse> call = apiService.GetTodaySchedule(req);
        call.enqueue(new CGCallback<Responses.ScheduleResponse>() {
            @Override
            public void onSuccess(Responses.ScheduleResponse resp)
            {
                List<Models.ScheduleEntry> dat = new ArrayList<>();
                for(int i=0; i<resp.data.size(); i++)
                {
                    Models.ScheduleEntry obj = resp.data.get(i);
                    // Only "Overdue" in any case keeps that meaning; every other status, including
                    // unknown ones, is shown as Upcoming.
                    if(obj.status.equalsIgnoreCase("Overdue"))
                        obj.status = activity.getResources().getString(R.string.Overdue);
                    else
                        obj.status = activity.getResources().getString(R.string.Upcoming);

                    // Same name table as GetVitalsDataService: a known English service name
                    // becomes its localized string and any other name stays as sent.
                    if(obj.service_name.equalsIgnoreCase("Blood Pressure"))
                        obj.service_name = activity.getResources().getString(R.string.BP);
                    else if(obj.service_name.equalsIgnoreCase("ECG"))
                        obj.service_name = activity.getResources().getString(R.string.ECG);
                    else if(obj.service_name.equalsIgnoreCase("Ear Thermometer"))
                        obj.service_name = activity.getResources().getString(R.string.Temp);
                    else if(obj.service_name.equalsIgnoreCase("Blood Glucose"))
                        obj.service_name = activity.getResources().getString(R.string.BG);
                    else if(obj.service_name.equalsIgnoreCase("Urine Analyzer"))
                        obj.service_name = activity.getResources().getString(R.string.UA);
                    else if(obj.service_name.equalsIgnoreCase("Pulse"))
                        obj.service_name = activity.getResources().getString(R.string.Pulse);
                    else if(obj.service_name.equalsIgnoreCase("Oxygen Saturation"))
                        obj.service_name = activity.getResources().getString(R.string.OS);
                    else if(obj.service_name.equalsIgnoreCase("Weight"))
                        obj.service_name = activity.getResources().getString(R.string.W);
                    else if(obj.service_name.equalsIgnoreCase("Pulmonary Function"))
                        obj.service_name = activity.getResources().getString(R.string.PF);


                    // The label set here decides onCellClick's branch later, so it must match what
                    // onCellClick compares against; entries that are neither Vital nor Medicine
                    // get the literal "Lab Test".
                    if(obj.reference_name.equalsIgnoreCase("Vital"))
                        obj.reference_name = activity.getResources().getString(R.string.Vital);
                    else if(obj.reference_name.equalsIgnoreCase("Medicine"))
                        obj.reference_name = activity.getResources().getString(R.string.Medication);
                    else
                        obj.reference_name = "Lab Test";
                    dat.add(obj);
                }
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
        // The cast needs the tag to be a Models.ScheduleEntry; its reference_name then holds the
        // label set in loadData.
        Models.ScheduleEntry entry = (Models.ScheduleEntry)view.getTag();
        // This compares against the display text set in loadData, not the server value, so a
        // medicine row matches R.string.Medication in the current locale. Vital rows fall through
        // to the last branch.
        if(entry.reference_name.equalsIgnoreCase(activity.getString(R.string.Medication)))
            ShowDialog(entry, "Medicine");
        else if(entry.reference_name.equalsIgnoreCase("Lab Test"))
        {
            // Lab-test rows open the image screen; the "Lab Test" literal matched here is the
            // unlocalized one set in loadData.
            Intent i = new Intent(activity, AddLabTestImageActivity.class);
            i.putExtra("entry", entry);
            activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Reloads after the screen returns, whatever the result code.
                    tableFragment.onRefresh();
                }
            });
        }
        else
        {
            // Vital rows without a device_id get the external-test dialog instead of the reading
            // screen.
            if(entry.device_id == null)
                ShowDialog(entry, "External");
            else
            {
                // Rows with a device go to the reading screen, and the table refreshes when it
                // returns.
                Intent i = new Intent(activity, VitalReadingActivity.class);
                i.putExtra("entry", entry);
                activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        tableFragment.onRefresh();
                    }
                });
            }
        }

    }

    /**
     * Marks a scheduled medicine as taken. A failure shows an alert and leaves the table unchanged.
     */
    public void AddMedication(int entry_id)
    {
        // Built from the schedule entry id only, unlike AddExternalTest, which also sends the
        // episode id.
        Requests.MedicationRequest request = new Requests.MedicationRequest(entry_id);
        // Gets its API service from ApiClient.sharedClient(this) rather than the inherited
        // apiService field used by loadData.
        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddMedication(request);
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Toast.makeText(activity, "Taken", Toast.LENGTH_SHORT).show();
                // Reloads so the entry's new state shows; this relies on tableFragment having been
                // set by loadData.
                tableFragment.onRefresh();
            }

            @Override
            public void onError(Throwable t) {
                activity.showAlert("Error In Sending Data", t.getMessage());
            }
        });
    }

    /**
     * Records an external test as performed for the current episode. Failures show an alert, as in
     * AddMedication.
     */
    public void AddExternalTest(int entry_id) {
        Requests.ExternalTestRequest request = new Requests.ExternalTestRequest(entry_id, RunTimeConfig.User.episode_id);
        Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(this).apiService.AddExternalTest(request);
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Toast.makeText(activity, "Performed", Toast.LENGTH_SHORT).show();
                // Refreshes the table only on success; a failed post leaves the rows as they were.
                tableFragment.onRefresh();
            }

            @Override
            public void onError(Throwable t) {
                activity.showAlert("Error In Sending Data", t.getMessage());
            }
        });

    }

    /**
     * Builds and shows a confirm dialog for one entry; type must be "Medicine" or "External",
     * which picks both the layout and the action of the submit button.
     */
    private void ShowDialog(final Models.ScheduleEntry entry, final String type) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(type.equalsIgnoreCase("Medicine"))
            dialog.setContentView(R.layout.dialog_medicine);
        else if(type.equalsIgnoreCase("External"))
            dialog.setContentView(R.layout.dialog_sample);
        dialog.setCancelable(true);
        // Copies the current window attributes so only width and height change when they are
        // applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Both dialog_medicine and dialog_sample must define title, instruction, bt_cancel and
        // bt_submit views, since the code below uses them without null checks.
        TextView title  = (TextView) dialog.findViewById(R.id.title);
        TextView instruction = (TextView) dialog.findViewById(R.id.instruction);

        if(type.equalsIgnoreCase("Medicine"))
        {
            // Example: an entry with service_name "Vitamin D" shows "Please take Vitamin D" above
            // its instructions text.
            title.setText("Please take " + entry.service_name);
            instruction.setText(entry.instructions);
        }
        else if(type.equalsIgnoreCase("External"))
        {
            title.setText("Please perform " + entry.service_name);
            instruction.setText("From " + entry.instructions);
        }


        AppCompatButton bt_cancel = (AppCompatButton)dialog.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AppCompatButton bt_submit = (AppCompatButton)dialog.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the record for entry.entry_id using the same type that chose the layout.
                if(type.equalsIgnoreCase("Medicine"))
                    AddMedication(entry.entry_id);
                else if(type.equalsIgnoreCase("External"))
                    AddExternalTest(entry.entry_id);
                // The dialog closes right after the request is queued, before the server answers;
                // the outcome appears later as a toast or an alert.
                dialog.dismiss();
            }
        });

        dialog.show();
        // Set after show() so the wrap-content size applies to the displayed window.
        dialog.getWindow().setAttributes(lp);

    }

}
