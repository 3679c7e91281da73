/*
 * Shows a two-button alert. The positive button sends the user back to the host call activity's
 * permission request. Cancel shows a short toast and closes that activity.
 */
package com.quarivio.patientapp.Webrtc.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.quarivio.patientapp.Webrtc.WebRTCMainActivity;

public class PermissionsDialogFragment extends DialogFragment {

    private static final String TAG = "PermissionsDialog";


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("We need your help!");

        builder.setMessage("We can't give you service without your permission!")
                .setPositiveButton("GIVE PERMISSIONS!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((WebRTCMainActivity)getActivity()).askForPermissions();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The toast is queued before finish() ends the activity, so the user still
                        // sees why the call screen closed.
                        Toast.makeText(getActivity(), "You can not make a call until you give permissions",Toast.LENGTH_SHORT).show();
                        ((WebRTCMainActivity)getActivity()).finish();
                    }
                });
        return builder.create();
    }
}
