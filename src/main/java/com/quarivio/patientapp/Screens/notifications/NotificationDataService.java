/*
 * Fetches notifications for a TableFragment one page at a time and turns each title into localized
 * text before handing the page over. loadData asks the API for 10 records from the given offset;
 * searchTerm is not sent. On success, each title is matched against a fixed, ordered list of vital
 * names and replaced with that vital's resource string plus the Due string. Titles containing
 * "Warning!" also get the Warning string and "! " in front. The rewritten page and the response's
 * total_records go to fragment.onAppendData, and a failure shows an alert instead.
 */
package com.quarivio.patientapp.Screens.notifications;

import android.view.View;

import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@SuppressWarnings("ALL")
public class NotificationDataService extends BaseDataService {

    public NotificationDataService(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void loadData(final TableFragment fragment, int offset, String searchTerm) {

        // The page size is fixed at 10 whatever the caller's fragment uses, and the offset is
        // passed through unchanged.
        Requests.NotificationRequest req = new Requests.NotificationRequest(offset, 10);

        Call<Responses.NotificationResponse> call = apiService.GetNotifications(req);

        call.enqueue(new CGCallback<Responses.NotificationResponse>() {
            @Override
            public void onSuccess(Responses.NotificationResponse resp) {
                List<Models.Notification> dat = new ArrayList<>();
                // Titles are rewritten in place on the response objects. A title that matches no
                // vital name keeps the server's text and is still added.
                for (int i = 0; i < resp.data.size(); i++) {
                    Models.Notification obj = resp.data.get(i);
                    // The first matching name in the chain wins. Example: "Warning! ECG check"
                    // becomes the Warning string + "! " + the ECG string + " " + the Due string.
                    if (obj.title.contains("Warning!")){
                        if (obj.title.contains("Blood Pressure")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.BP) + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("ECG")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.ECG) + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Ear Thermometer")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.Temp) + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Blood Glucose")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.BG)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Urine Analyzer")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.UA) + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Pulse")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.Pulse) + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Oxygen Saturation")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.OS) + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Weight")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.W)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Pulmonary Function")){
                            obj.title = activity.getResources().getString(R.string.Warning) + "! " + activity.getResources().getString(R.string.PF)  + " " + activity.getResources().getString(R.string.Due);
                        }
                    } else {
                        // Same name order and strings as the warning branch, but without the
                        // Warning prefix.
                        if (obj.title.contains("Blood Pressure")){
                            obj.title =activity.getResources().getString(R.string.BP)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("ECG")){
                            obj.title = activity.getResources().getString(R.string.ECG)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Ear Thermometer")){
                            obj.title = activity.getResources().getString(R.string.Temp)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Blood Glucose")){
                            obj.title = activity.getResources().getString(R.string.BG)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Urine Analyzer")){
                            obj.title =activity.getResources().getString(R.string.UA)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Pulse")){
                            obj.title =activity.getResources().getString(R.string.Pulse)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Oxygen Saturation")){
                            obj.title =activity.getResources().getString(R.string.OS)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Weight")){
                            obj.title = activity.getResources().getString(R.string.W)  + " " + activity.getResources().getString(R.string.Due);
                        } else if (obj.title.contains("Pulmonary Function")){
                            obj.title =activity.getResources().getString(R.string.PF)  + " " + activity.getResources().getString(R.string.Due);
                        }
                    }
                    dat.add(obj);
                }
                // The whole page is delivered in one call together with the response's total
                // record count.
                fragment.onAppendData(dat, resp.total_records);
            }

            @Override
            public void onError(Throwable t) {
                // Nothing is appended on failure. The alert shows the throwable's message.
                activity.showAlert("Error Loading Data", t.getMessage());
            }
        });

    }

    @Override
    public void onCellClick(View v) {
        // The base handling runs first. The tag must hold a Models.Notification, or the cast below
        // throws ClassCastException.
        super.onCellClick(v);

        Models.Notification obj = (Models.Notification) v.getTag();

    }

}
