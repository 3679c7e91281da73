/*
 * Takes one reading for a vital, either from a paired Bluetooth device or from the vital's manual
 * entry screen, and reports it back to the screen that started it. onCreate resolves the vital,
 * and showEntry shows only the buttons it supports. Picking a device in the popup leads to
 * readDevice, which connects over RFCOMM on a background thread and starts
 * BloodGlucoseMeterChatService with a new buffer from createBuffer. The buffer calls back
 * onUpdateMeasurements, updateLabel or updateLabelE, which store the values and enable Send;
 * onBtnSend posts them and finishes with RESULT_OK. The static progressDialog and btSocket are
 * shared with the device buffers, and closeSocket runs on Cancel and in onDestroy.
 */
package com.quarivio.patientapp.Screens;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.Constants;
import com.quarivio.patientapp.Utilities.RunTimeConfig;
import com.quarivio.patientapp.VitalReadingSupport.BPVMCallback;
import com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter.BGMtBuf;
import com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter.BloodGlucoseActivity;
import com.quarivio.patientapp.VitalReadingSupport.BloodGlucoseMeter.BloodGlucoseMeterChatService;
import com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor.BPMtBuf;
import com.quarivio.patientapp.VitalReadingSupport.BloodPressureMonitor.BloodPressureActivity;
import com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10.ECGMtBuf;
import com.quarivio.patientapp.VitalReadingSupport.ECGMonitorPM10.ECGVMCallback;
import com.quarivio.patientapp.VitalReadingSupport.EarTemp.EarThermometerActivity;
import com.quarivio.patientapp.VitalReadingSupport.Oximeter.OXIMtBuf;
import com.quarivio.patientapp.VitalReadingSupport.Oximeter.OximeterActivity;
import com.quarivio.patientapp.VitalReadingSupport.Oximeter.PulseActivity;
import com.quarivio.patientapp.VitalReadingSupport.ScaleMachine.ScaleICallBack;
import com.quarivio.patientapp.VitalReadingSupport.ScaleMachine.WeightScaleActivity;
import com.quarivio.patientapp.VitalReadingSupport.SpiroMeter.MtBuf;
import com.quarivio.patientapp.VitalReadingSupport.SpiroMeter.SpirometerActivity;
import com.quarivio.patientapp.VitalReadingSupport.UrineAnalyzer.UrineAnalyzerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;

/**
 * Takes one vital reading from a paired Bluetooth device, or hands over to the vital's manual
 * entry screen, and sends the reading with AddObservation. The vital comes as the "entry" extra
 * (a schedule entry) or as the "VitalDetail" extra (home.DataClass, looked up among the assigned
 * vitals by name).
 */
public class VitalReadingActivity extends BaseActivity implements BPVMCallback, ECGVMCallback, ScaleICallBack {

    /**
     * Serial port profile, which the measuring devices speak.
     */
    private static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Shown while a device is read; the device buffers hide it when their answer arrives.
     */
    public static ProgressDialog progressDialog;

    /**
     * Socket of the device being read; the oximeter buffer closes it after one reading.
     */
    public static BluetoothSocket btSocket;

    /**
     * Set by BluetoothPopupAdapter when a device of the popup is tapped.
     */
    public BluetoothDevice selectedBluetoothDevice;

    /**
     * Null until the "entry" extra or loadAssignedVital supplies it; showEntry and every button
     * handler read the vital's name and ids from it.
     */
    Models.ScheduleEntry entry;
    /**
     * Null until a buffer reports values; onUpdateMeasurements is the only place here that enables
     * Send, and onBtnSend sends whatever this holds.
     */
    List<Requests.Measurement> measurements;

    TextView lblStatus;
    LinearLayout layoutMeasurements;
    Button btnSelectDevice, btnEnterManually, btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_reading);
        // ECGMtBuf reads its result texts through this context.
        RunTimeConfig.currentContext = this;

        lblStatus = findViewById(R.id.lblStatus);
        layoutMeasurements = findViewById(R.id.layoutMeasurements);
        btnSelectDevice = findViewById(R.id.btnSelectDevice);
        btnEnterManually = findViewById(R.id.btnEnterManually);
        btnSend = findViewById(R.id.btnSend);

        // The shared dialog of BaseActivity, with a button that stops waiting for the device.
        progressDialog = getProgressWithCancelButton("Reading", "Waiting for the device");
        // Cancel closes the socket, which ends the read; like any dialog button, it also dismisses
        // the dialog.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeSocket();
            }
        });

        // The schedule entry takes precedence; without it the VitalDetail extra is read instead,
        // and its text serves as both the title and the name looked up.
        entry = (Models.ScheduleEntry) getIntent().getSerializableExtra("entry");
        if (entry != null) {
            showEntry();
        } else {
            com.quarivio.patientapp.Screens.home.DataClass vitalDetail =
                    (com.quarivio.patientapp.Screens.home.DataClass) getIntent().getSerializableExtra("VitalDetail");
            // The title shows while the lookup runs; once a match is found, showEntry replaces it
            // with the entry's service_name.
            setTitle(vitalDetail.getText());
            loadAssignedVital(vitalDetail.getText());
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any read that is still running, and clears the static dialog so it does not outlive
        // this activity; the reading thread checks the dialog for null before using it.
        closeSocket();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Finds the assigned vital whose service name is vitalName, ignoring case.
     */
    private void loadAssignedVital(final String vitalName) {
        showProgress("Loading", "Loading the vital");
        Call<Responses.ScheduleResponse> apiCall = apiService.GetAssignedVitals();
        apiCall.enqueue(new CGCallback<Responses.ScheduleResponse>() {
            @Override
            public void onSuccess(Responses.ScheduleResponse resp) {
                hideProgress();
                // The first match wins, so later entries with the same name are ignored; an empty
                // list leaves entry null and leads to the alert.
                for (Models.ScheduleEntry assigned : resp.data) {
                    if (vitalName.equalsIgnoreCase(assigned.service_name)) {
                        entry = assigned;
                        break;
                    }
                }
                // entry was null on entering this path, so it is non-null here only when a match
                // was found.
                if (entry != null) {
                    showEntry();
                } else {
                    showAlert(vitalName, "This vital is not assigned to you");
                }
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error Loading Data", t.getMessage());
            }
        });
    }

    /**
     * Shows the buttons the vital allows: a device to read when a buffer exists for it, manual
     * entry when it has a manual screen.
     */
    private void showEntry() {
        setTitle(entry.service_name);
        // For example, ECG shows only the device button; Temp, W and UA show only manual entry; an
        // unknown vital shows neither button.
        btnSelectDevice.setVisibility(hasDevice() ? View.VISIBLE : View.GONE);
        btnEnterManually.setVisibility(manualScreen() != null ? View.VISIBLE : View.GONE);
        if (hasDevice()) {
            lblStatus.setText(R.string.vital_reading_take_reading);
        } else {
            lblStatus.setText(R.string.vital_reading_manual_only);
        }
    }

    private boolean isVital(int nameRes) {
        // The comparison ignores case, so a server name that differs only in case from the string
        // resource still matches.
        return entry.service_name.equalsIgnoreCase(getString(nameRes));
    }

    private boolean hasDevice() {
        // Temp, W and UA are not listed here, so those vitals are manual-only.
        return isVital(R.string.BP) || isVital(R.string.BG) || isVital(R.string.ECG)
                || isVital(R.string.OS) || isVital(R.string.Pulse) || isVital(R.string.PF);
    }

    /**
     * The manual entry screen of the vital; null for ECG and for unknown vitals.
     */
    private Class<?> manualScreen() {
        if (isVital(R.string.BP)) return BloodPressureActivity.class;
        if (isVital(R.string.BG)) return BloodGlucoseActivity.class;
        if (isVital(R.string.Temp)) return EarThermometerActivity.class;
        if (isVital(R.string.W)) return WeightScaleActivity.class;
        if (isVital(R.string.OS)) return OximeterActivity.class;
        if (isVital(R.string.Pulse)) return PulseActivity.class;
        if (isVital(R.string.PF)) return SpirometerActivity.class;
        if (isVital(R.string.UA)) return UrineAnalyzerActivity.class;
        return null;
    }

    /**
     * A new buffer for the vital's device, reporting to this screen; the reading loop calls its
     * write method.
     */
    private BloodGlucoseMeterChatService.DeviceBuffer createBuffer() {
        // The checks run in order: OS and Pulse share OXIMtBuf, and every other vital falls
        // through to MtBuf. Because hasDevice hides the device button for the rest, only PF
        // reaches MtBuf through readDevice.
        if (isVital(R.string.BP)) {
            // The BP, oximeter and fallback buffers receive the entry's measurements, while the BG
            // and ECG buffers do not.
            BPMtBuf buf = new BPMtBuf(this, entry.measurements);
            buf.callback = this;
            // The method reference turns the buffer into a DeviceBuffer; callback is set first so
            // readings reach this screen.
            return buf::write;
        }
        if (isVital(R.string.BG)) {
            BGMtBuf buf = new BGMtBuf(this);
            buf.callback = this;
            return buf::write;
        }
        if (isVital(R.string.ECG)) {
            ECGMtBuf buf = new ECGMtBuf(this);
            buf.callback = this;
            return buf::write;
        }
        if (isVital(R.string.OS) || isVital(R.string.Pulse)) {
            OXIMtBuf buf = new OXIMtBuf(this, entry.measurements);
            buf.callback = this;
            return buf::write;
        }
        MtBuf buf = new MtBuf(this, entry.measurements);
        buf.callback = this;
        return buf::write;
    }

    /**
     * Lists the paired devices in a popup; the one tapped is read once the popup closes.
     */
    public void onBtnSelectDevice(View view) {
        // Cleared so that closing the popup without tapping a device does not read the previously
        // chosen one again.
        selectedBluetoothDevice = null;
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        // null when the adapter cannot be asked
        Set<BluetoothDevice> bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (bonded != null) {
            devices.addAll(bonded);
        }

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        // The last argument makes the popup focusable, so it takes input, including Back, until it
        // is dismissed.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView headerTitle = popupView.findViewById(R.id.textViewHeaderTitle);
        headerTitle.setText(R.string.vital_reading_select_device);
        TextView detailText = popupView.findViewById(R.id.textViewDetail);
        // With no paired devices, the popup explains this above an empty list.
        detailText.setText(devices.isEmpty() ? R.string.vital_reading_no_paired_device : R.string.vital_reading_pick_device);
        // The popup layout is shared with other screens, and its taken button has no use here.
        popupView.findViewById(R.id.taken_button).setVisibility(View.GONE);
        popupView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RecyclerView listDevices = popupView.findViewById(R.id.listDevices);
        listDevices.setVisibility(View.VISIBLE);
        listDevices.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the popup so that tapping a device can set selectedBluetoothDevice
        // and close the popup.
        listDevices.setAdapter(new BluetoothPopupAdapter(this, devices, popupWindow));

        // The close button, Back and a device tap all end here; only a tapped device starts a
        // read.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectedBluetoothDevice != null) {
                    readDevice(selectedBluetoothDevice);
                }
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Connects to the device off the main thread and reads it with the vital's buffer.
     */
    private void readDevice(final BluetoothDevice device) {
        // Any earlier connection is closed first so that its reading thread ends, and each read
        // gets a new buffer so that no state carries over between readings.
        closeSocket();
        final BloodGlucoseMeterChatService.DeviceBuffer buffer = createBuffer();
        lblStatus.setText(R.string.vital_reading_take_reading);
        progressDialog.setTitle("Reading");
        progressDialog.setMessage("Connecting to " + device.getName());
        progressDialog.show();

        // connect() blocks, so the connection is made on its own thread, and UI changes go through
        // runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
                    // The socket is stored before connect() so that Cancel or onDestroy can close
                    // it mid-connect; connect() then fails with an IOException and the alert below
                    // is shown.
                    btSocket = socket;
                    socket.connect();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy may have nulled the static dialog before this runnable
                            // runs.
                            if (progressDialog != null) {
                                progressDialog.setMessage("Waiting for the device");
                            }
                        }
                    });
                    // The chat service reads the socket into the buffer on its own thread, and
                    // this thread ends here.
                    new BloodGlucoseMeterChatService(socket, buffer).start();
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                // Hidden rather than dismissed, so the same dialog can be shown
                                // again for the next read.
                                progressDialog.hide();
                            }
                            showAlert("Connection Error", e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Closing the socket also ends the thread reading it.
     */
    private void closeSocket() {
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                // A failed close is only logged; the field is cleared in either case, so the next
                // read starts fresh.
                e.printStackTrace();
            }
            btSocket = null;
        }
    }

    /**
     * Opens the vital's manual entry screen and finishes with its result when it returns.
     */
    public void onBtnEnterManually(View view) {
        // manualScreen is non-null here, since showEntry shows this button only in that case.
        Intent i = new Intent(this, manualScreen());
        i.putExtra("Vital", entry);
        // The manual screen's result, including a cancel, is passed unchanged to whoever started
        // this screen.
        startActivityForResult(i, new ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                setResult(resultCode, data);
                finish();
            }
        });
    }

    public void onBtnSend(View view) {
        showProgress("Sending", "Data is sending");
        // Device and entry ids come from the schedule entry; episode_id comes from the signed-in
        // user.
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(entry.device_id, entry.entry_id);
        request.measurements = measurements;
        request.device_oid = entry.device_oid;
        request.episode_vital_id = entry.episode_vital_id;
        request.vital_name = entry.service_name;
        request.episode_id = RunTimeConfig.User.episode_id;

        Call<Responses.GenericResponse> apiCall = apiService.AddObservation(request);
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                hideProgress();
                Toast.makeText(getApplicationContext(), "Data is sent", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the starter that a reading was saved; on error the screen stays
                // open with its values, so Send can be tried again.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error In Sending Data", t.getMessage());
            }
        });
    }

    @Override
    public void updateLabel(String message) {
        lblStatus.setText(message);
    }

    /**
     * Shows each value (text values as they are) and enables Send.
     */
    @Override
    public void onUpdateMeasurements(List<Requests.Measurement> measurements) {
        this.measurements = measurements;
        // Rows from an earlier reading are removed, so a repeated read shows only the latest
        // values.
        layoutMeasurements.removeAllViews();
        for (Requests.Measurement m : measurements) {
            TextView row = new TextView(this);
            // A non-null text_value is shown as it is; otherwise the numeric value is printed with
            // String.valueOf, giving a row such as "name: value".
            row.setText(m.name + ": " + (m.text_value != null ? m.text_value : String.valueOf(m.numeric_value)));
            row.setMaxLines(3);
            row.setEllipsize(android.text.TextUtils.TruncateAt.END);
            row.setPadding(0, 8, 0, 8);
            layoutMeasurements.addView(row);
        }
        lblStatus.setText(R.string.vital_reading_ready);
        btnSend.setEnabled(true);
    }

    /**
     * An ECG recording: its samples become the Graph measurement, its result the Disease one.
     */
    @Override
    public void updateLabelE(String ecgTxt, String resultEcg) {
        // The ECG is stored as two text measurements and goes through onUpdateMeasurements like
        // any other reading, which also enables Send.
        List<Requests.Measurement> ecg = new ArrayList<>();
        ecg.add(new Requests.Measurement(Constants.Measurements.EKG_Graph, ecgTxt));
        ecg.add(new Requests.Measurement(Constants.Measurements.EKG_Disease, resultEcg));
        onUpdateMeasurements(ecg);
    }

    /**
     * Nothing calls this yet; it hides the dialog as the device buffers do.
     */
    @Override
    public void callScale() {
        // The check covers a dialog that onDestroy has already cleared or that is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }
}
