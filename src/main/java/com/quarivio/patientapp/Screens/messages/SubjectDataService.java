/*
 * Feeds a TableFragment with message subjects and handles its clicks. loadData fetches subjects
 * ten at a time from offset and appends them along with the response's total. Tapping a subject
 * opens MessageActivity for it, and the add button opens MessageCreateActivity with no subject.
 * Each refreshes the list once the opened activity returns.
 */
package com.quarivio.patientapp.Screens.messages;

import android.content.Intent;
import android.view.View;

import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Screens.MessageCreateActivity;

import retrofit2.Call;

public class SubjectDataService extends BaseDataService {

    public SubjectDataService(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void loadData(final TableFragment fragment, int offset, String search) {
        tableFragment = fragment;
        Requests.SubjectRequest req = new Requests.SubjectRequest(offset, 10);
        Call<Responses.SubjectResponse> call = apiService.GetSubjects(req);
        call.enqueue(new CGCallback<Responses.SubjectResponse>() {
            @Override
            public void onSuccess(Responses.SubjectResponse resp) {
                fragment.onAppendData(resp.data, resp.total_records);
            }

            @Override
            public void onError(Throwable t) {
                activity.showAlert("Error Loading Data", t.getMessage());
            }
        });
    }

    @Override
    public void onAddClick(final TableFragment fragment) {
        Intent i = new Intent(activity, MessageCreateActivity.class);
        activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Refreshes the fragment passed in, so it works even before loadData has stored
                // one.
                fragment.onRefresh();
            }
        });
    }

    @Override
    public void onCellClick(View view) {
        super.onCellClick(view);
        // The tapped cell's tag must hold its Models.Subject, which travels under the "subject"
        // extra that MessageActivity reads.
        Models.Subject subject =  (Models.Subject) view.getTag();
        Intent i = new Intent(activity, MessageActivity.class);
        i.putExtra("subject", subject);
        activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Refreshes on return whatever the result code, using the fragment stored by
                // loadData.
                tableFragment.onRefresh();
            }
        });
    }

}
