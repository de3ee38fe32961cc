/*
 * Shows each BluetoothDevice of the caller's list in an item_device row through ClickRowAdapter,
 * which inflates the row and reports taps by position; this class only fills the name and MAC
 * views.
 */
package com.melritix.sellmachine.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import com.melritix.sellmachine.R;

import java.util.List;

/**
 * One row per scanned Bluetooth device: its name and address.
 */
public class DeviceAdapter extends ClickRowAdapter<BluetoothDevice> {

    public DeviceAdapter(List<BluetoothDevice> datas) {
        super(datas, R.layout.item_device);
    }

    @Override
    protected void setData(View itemView, BluetoothDevice device) {
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(device.getName());
        ((TextView) itemView.findViewById(R.id.txt_mac)).setText(device.getAddress());
    }
}
