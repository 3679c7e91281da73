/*
 * Shows one subject's messages in a TableFragment that uses the cell_message layout and has an add
 * button. The subject comes in the "subject" extra, and a MessageDataService built for that
 * subject feeds the table. The fragment is placed into lofContent on create, and the service's
 * audio players are released when the activity is destroyed.
 */
package com.quarivio.patientapp.Screens.messages;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quarivio.patientapp.Controls.DataTable.TableConfig;
import com.quarivio.patientapp.Controls.DataTable.TableFragment;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;

public class MessageActivity extends BaseActivity {

    public static final String TAG = "MessageActivity";

    TableFragment<Models.Message> tableFragment;
    MessageDataService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        TableConfig config = new TableConfig();
        config.showAddButton = true;
        Models.Subject subject = (Models.Subject) getIntent().getSerializableExtra("subject");
        service = new MessageDataService(this, subject);
        tableFragment = TableFragment.newInstance(R.layout.cell_message, config);
        tableFragment.setDataTableInterface(service);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.lofContent, tableFragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of that change being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        service.releasePlayers();
    }

}
