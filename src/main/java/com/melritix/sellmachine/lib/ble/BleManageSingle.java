/*
 * Holds the system Bluetooth manager and adapter for a context. initialize fetches them and
 * returns true only when an adapter exists and is on. openBlue asks the user to turn Bluetooth on,
 * starting the request from the stored context as an Activity.
 */
package com.melritix.sellmachine.lib.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public class BleManageSingle {

	private Context context;


	public BluetoothManager bluetoothManager;
	public BluetoothAdapter adapter;


	public BleManageSingle(Context context){
		this.context = context;
	}


	public boolean initialize(Context mContext) {
		context = mContext;
		// 初始化步骤,在bluetoothManager为空时获取bluetoothManager
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}
		// 获取adapter
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return false;
		}
		return adapter.isEnabled();
	}

	public void openBlue(){
		if (!adapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) context).startActivityForResult(enableBtIntent, 1);
		}
	}










}
