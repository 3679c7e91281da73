/*
 * Shows Bluetooth devices as rows inside a PopupWindow. Tapping a row stores that device in the
 * hosting VitalReadingActivity's selectedBluetoothDevice and dismisses the popup, so the context
 * passed in must be a VitalReadingActivity or the click throws.
 */
package com.quarivio.patientapp.Screens;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarivio.patientapp.R;

import java.util.ArrayList;

public class BluetoothPopupAdapter extends RecyclerView.Adapter<BluetoothPopupAdapter.ViewHolder> {

    private ArrayList<BluetoothDevice> bluetoothDevices;
    private Context context;
    PopupWindow popupWindow;

    public BluetoothPopupAdapter(Context context, ArrayList<BluetoothDevice> bluetoothDevices, PopupWindow popupWindow){
        this.context = context;
        this.bluetoothDevices = bluetoothDevices;
        this.popupWindow = popupWindow;
    }


    @Override
    public BluetoothPopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_device_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BluetoothPopupAdapter.ViewHolder holder, final int position) {
        if (bluetoothDevices.get(position) != null){
            holder.deviceNameText.setText(bluetoothDevices.get(position).getName());
        }

        // The listener keeps the position bound here, picking the device at that index when
        // tapped.
        holder.deviceNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VitalReadingActivity)context).selectedBluetoothDevice = bluetoothDevices.get(position);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed in, which must not be null.
        return bluetoothDevices.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameText;

        public ViewHolder(View v) {
            super(v);
            deviceNameText = (TextView) v.findViewById(R.id.deviceNameText);
        }

    }
}
