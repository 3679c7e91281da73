/*
 * Fetches readings in a time range for the current episode and turns them into colored line data
 * sets for a GraphFragment. loadData rejects an inverted range with a toast; otherwise it stores
 * the message in graphMessage and enqueues a GraphRequest on apiService from BaseDataService. A
 * successful response is regrouped so that the j-th reading of every returned item lands in series
 * j, then each series gets a fixed color by index and all of them go to fragment.AppendGraphData.
 * Every user-visible text is read through RunTimeConfig.currentContext, which GraphActivity sets.
 */
package com.quarivio.patientapp.Screens.Graph;

import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.util.ArrayList;

import retrofit2.Call;

public  class GraphDataService extends BaseDataService {
    public String graphMessage;
    public GraphDataService(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void loadData(final GraphFragment fragment, long minRange, long maxRange, final String message) {
        // The request object is built before the range check but is only sent when the range is
        // valid.
        Requests.GraphRequest req = new Requests.GraphRequest(minRange, maxRange , RunTimeConfig.User.episode_id , message);

        // Equal bounds pass; for example minRange 200 and maxRange 100 only show the CorrectDate
        // toast and no call is made.
        if (minRange > maxRange){

            Toast.makeText(activity, RunTimeConfig.currentContext.getResources().getString(R.string.CorrectDate), Toast.LENGTH_SHORT).show();

        }else {
            this.graphMessage = message;

            Call<Responses.GraphResponse> call = apiService.GetGraphData(req);


            call.enqueue(new CGCallback<Responses.GraphResponse>() {

                @Override
                public void onSuccess(Responses.GraphResponse resp) {
                    // One inner list per series; the outer list's size decides how many lines are
                    // drawn.
                    ArrayList<ArrayList<Entry>> allData = new ArrayList<>();

                    if (resp.data.size() != 0) {
                        // The series count is taken from the first item's reading count, so a
                        // first item with 3 readings creates 3 empty series. If the first item is
                        // null the condition still enters the loop, and the check inside reports
                        // no data and returns.
                        for (int i = 0; resp.data.get(0) == null || i < resp.data.get(0).data.size(); i++) {

                            if (resp.data.get(0) == null) {
                                fragment.showErrorMessage(RunTimeConfig.currentContext.getResources().getString(R.string.noDataFound) + " " + graphMessage);

                                return;
                            }

                            ArrayList<Entry> values = new ArrayList<>();

                            allData.add(values);
                        }

                        // resp.data is non-empty here, so this loop runs at least once and the
                        // UA/ECG check below happens before any entry is added.
                        for (int i = 0; i < resp.data.size(); i++) {


                            // Messages matching the UA or ECG strings, ignoring case, are not
                            // plotted by this service: the fragment shows no-data text, a
                            // not-available toast appears, and nothing is appended.
                            if (graphMessage.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.UA)) ||
                                    graphMessage.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.ECG))) {
                                fragment.showErrorMessage(RunTimeConfig.currentContext.getResources().getString(R.string.noDataFound) + " " + graphMessage);
                                Toast.makeText(activity,RunTimeConfig.currentContext.getResources().getString(R.string.notAvailable) + " " + graphMessage,Toast.LENGTH_SHORT).show();

                                return;
                            }


                            // Later items must not have more readings than the first item, since j
                            // indexes allData. For items A and B with readings r0 and r1, series 0
                            // becomes [A.r0, B.r0] and series 1 [A.r1, B.r1]; only the first point
                            // of each reading is used.
                            for (int j = 0; j < resp.data.get(i).data.size(); j++) {

                                allData.get(j).add(new Entry(resp.data.get(i).data.get(j).data.get(0).x, resp.data.get(i).data.get(j).data.get(0).y));

                            }
                        }

                        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

                        for (int i = 0; i < allData.size(); i++) {
                            LineDataSet lineDataSet = new LineDataSet(allData.get(i), "");
                            lineDataSet.setLineWidth(2f);
                            lineDataSet.setCircleRadius(4f);


                            // Indexes 0 to 7 get fixed colors; series from index 8 onward keep
                            // LineDataSet's default color.
                            if (i == 0) {
                                lineDataSet.setColor(ColorTemplate.rgb("#F34235"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#F34235"));

                            } else if (i == 1) {
                                lineDataSet.setColor(ColorTemplate.rgb("#3E50B4"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#3E50B4"));

                            } else if(i ==2) {
                                lineDataSet.setColor(ColorTemplate.rgb("#2a576d"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#2a576d"));

                            }
                            else if(i ==3){
                                lineDataSet.setColor(ColorTemplate.rgb("#eaf44d"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#eaf44d"));
                            }
                            else if(i ==4){
                                lineDataSet.setColor(ColorTemplate.rgb("#f00f0f"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#f00f0f"));
                            }
                            else if(i ==5){
                                lineDataSet.setColor(ColorTemplate.rgb("#0fbdf0"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#0fbdf0"));
                            }
                            else  if(i == 6){
                                lineDataSet.setColor(ColorTemplate.rgb("#9B5522"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#9B5522"));
                            }
                            else if(i == 7){
                                lineDataSet.setColor(ColorTemplate.rgb("#37474F"));
                                lineDataSet.setCircleColor(ColorTemplate.rgb("#37474F"));
                            }
                            // This overrides the 4f radius set above, so every series ends up with
                            // 3-pixel circles.
                            lineDataSet.setCircleRadius(3f);
                            lineDataSet.setDrawCircleHole(false);


                            lineDataSets.add(lineDataSet);

                        }

                        // The first response item is passed along with the data sets together with
                        // the message.
                        fragment.AppendGraphData(resp.data.get(0), lineDataSets , graphMessage);

                    } else {

                        // An empty response list is shown as no data for this message.
                        fragment.showErrorMessage(RunTimeConfig.currentContext.getResources().getString(R.string.noDataFound) + " " + graphMessage);
                    }
                }


                @Override
                public void onError(Throwable t) {
                    // Failures go to an alert on the activity, not to the fragment, so the
                    // fragment's own message is left unchanged.
                    activity.showAlert("Error Loading Data", t.getMessage());

                }
            });
        }

    }


    @Override
    public void onCellClick(View view) {
        super.onCellClick(view);
    }
}
