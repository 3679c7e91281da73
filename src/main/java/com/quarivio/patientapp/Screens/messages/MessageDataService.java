/*
 * Supplies data and click handling to a TableFragment for one subject's messages. loadData fetches
 * messages through apiService, appends them to the fragment and keeps that fragment in the
 * inherited tableFragment field. The click handlers open MessageCreateActivity and refresh the
 * stored fragment when it returns. onBind attaches a MyAudioPlayer to each cell view and keeps it
 * in a map keyed by view, so a recycled cell's player can be released.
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
import com.quarivio.patientapp.Screens.messages.AudioPlayer.MyAudioPlayer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class MessageDataService extends BaseDataService {

    private Models.Subject subject;
    /**
     * Holds one player per cell view; View keys compare by identity, so a recycled cell replaces
     * its own entry.
     */
    private Map<View, MyAudioPlayer> players = new HashMap<>();

    public MessageDataService(BaseActivity activity, Models.Subject subject) {
        super(activity);
        this.subject = subject;
    }

    @Override
    public void loadData(final TableFragment fragment, int offset, String search) {
        this.tableFragment = fragment;
        // Asks for up to 1000 messages from offset for this subject's id, and the response's
        // total_records goes to the fragment along with the rows.
        Requests.MessageRequest req = new Requests.MessageRequest(offset, 1000, subject.subject_id);
        Call<Responses.MessageResponse> call = apiService.GetMessages(req);
        call.enqueue(new CGCallback<Responses.MessageResponse>() {
            @Override
            public void onSuccess(Responses.MessageResponse resp) {
                fragment.onAppendData(resp.data, resp.total_records);
            }

            @Override
            public void onError(Throwable t) {
                activity.showAlert("Error Loading Data", t.getMessage());
            }
        });
    }

    @Override
    public void onCellClick(View view) {
        super.onCellClick(view);
        Models.Message message = (Models.Message) view.getTag();
        Intent i = new Intent(activity, MessageCreateActivity.class);
        i.putExtra("subject", subject);
        i.putExtra("to", message.user_id);
        // Refreshes on any result code, not only RESULT_OK, using the fragment stored by the last
        // loadData.
        activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                tableFragment.onRefresh();
            }
        });
    }

    @Override
    public void onAddClick(TableFragment fragment) {
        // Unlike onCellClick, this sets no "to" extra, so only the subject goes to
        // MessageCreateActivity.
        Intent i = new Intent(activity, MessageCreateActivity.class);
        i.putExtra("subject", subject);
        activity.startActivityForResult(i, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Uses the stored tableFragment rather than the fragment argument, so loadData
                // must have run first.
                tableFragment.onRefresh();
            }
        });
    }

    @Override
    public void onBind(View view, Object data) {
        super.onBind(view, data);
        Models.Message message = (Models.Message) data;
        // A new MyAudioPlayer is created on every bind; the one a recycled cell had is released.
        MyAudioPlayer old = players.put(view, new MyAudioPlayer(activity, view, message.message_audio, message.message_type));
        if (old != null)
            old.release();
    }

    /**
     * Releases every cell's player; MessageActivity calls it when it is destroyed.
     */
    public void releasePlayers() {
        for (MyAudioPlayer player : players.values())
            player.release();
    }

}
