/*
 * Loads one batch of ECG samples for the current user's episode and passes them to a GraphFragment
 * as a single line series. loadData builds an ECGGraphRequest from count and
 * RunTimeConfig.User.episode_id and enqueues it on apiService from BaseDataService. A non-empty
 * sample list is converted to data points and appended to the fragment with the disease and time
 * values; an empty list or a failed call is shown as a message in the fragment.
 */
package com.quarivio.patientapp.Screens.Graph;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import retrofit2.Call;

public  class ECGGraphDataService extends BaseDataService {
    public String graphMessage;
    public ECGGraphDataService(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void loadData(final GraphFragment fragment, int count, final String ECGMessage) {

        Requests.ECGGraphRequest req = new Requests.ECGGraphRequest(count, RunTimeConfig.User.episode_id );

        graphMessage = ECGMessage;


        Call<Responses.ECGGraphResponce> call = apiService.GetECGGraphData(req);

        call.enqueue(new CGCallback<Responses.ECGGraphResponce>() {

            @Override
            public void onSuccess(Responses.ECGGraphResponce resp) {


                // An empty sample list is reported as the end of available data rather than as an
                // error.
                if (resp.data.data.size() == 0){

                    fragment.showErrorMessage("No more ECG graph");

                }else {

                    // x is the sample's position and y its value, so samples [0.1, 0.4] become (0,
                    // 0.1) and (1, 0.4); each batch therefore starts again at x=0.
                    DataPoint[] dataPoints = new DataPoint[resp.data.data.size()];

                    for (int i = 0 ; i < resp.data.data.size() ; i ++){
                        dataPoints [i] = new DataPoint(i, resp.data.data.get(i));
                    }
                    fragment.AppendECGGraphData(new LineGraphSeries<DataPoint>(dataPoints) , resp.data.disease , resp.data.time );

                }

            }

            @Override
            public void onError(Throwable t) {
                fragment.showErrorMessage(t.getMessage());
            }
        });

    }
}
