/*
 * Scans for BLE devices and keeps those whose advertised name contains the application's
 * deviceName. Each newly seen match is added to devices, and its address is reported once to the
 * listener. The constructor initializes the adapter and records in isOk whether it is on.
 */
package com.melritix.sellmachine.lib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.melritix.sellmachine.lib.SellMachlineApp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Scans for BLE devices whose name contains the configured device name.
 */

public class BleScanDevice {
	private BleManageSingle bleManageSingle;
	public  boolean isOk =  false;
	public List<BluetoothDevice> devices;
	private BleScanListeren bleListener;
	private Context context;
	private String mac;

	public String getMac() {
		return mac;
	}



	public  BleScanDevice(Context context, BleScanListeren bleListener,String mac){
		bleManageSingle = new BleManageSingle(context);
		this.context = context;
		// Holds the initialize result: false when there is no manager, no adapter, or Bluetooth is
		// off.
		this.isOk =  bleManageSingle.initialize(context);
		this.bleListener = bleListener;
		setMac(mac);
		devices = new ArrayList<>();
	}
	public void setMac(String mac){
		// An empty value or one already containing a colon is stored unchanged; any other value
		// goes through StringAndByteUtils.toString.
		this.mac = (TextUtils.isEmpty(mac)|| mac.contains(":"))?mac: StringAndByteUtils.toString(mac);
	}

	public void startLeScan(){
		System.out.println("开始扫描");
		bleManageSingle.adapter.startLeScan(mLeScanCallback);
	}
	public void startLeScanByUUID(String[] uuids){
		int len = uuids.length;
		UUID[] serviceUuids = new UUID[len];
		for (int i=0;i<len;i++){
			// UUID.fromString throws IllegalArgumentException on a malformed string, so a single
			// bad entry aborts the scan before it starts.
			serviceUuids[i] = UUID.fromString(uuids[i]);
		}
		bleManageSingle.adapter.startLeScan(serviceUuids,mLeScanCallback);
	}
	public  void  stopLeScan(){
		bleManageSingle.adapter.stopLeScan(mLeScanCallback);
		System.out.println("停止扫描");

	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi,
									 byte[] scanRecord) {

					getScanSell(device);
				}
			};




	private void getScanSell(BluetoothDevice device) {
		String name = device.getName();

		// Devices without a name are skipped.
		if(!TextUtils.isEmpty(name) &&  name.contains(SellMachlineApp.instances.deviceName)) {
			// BluetoothDevice equality is by address, so a device that advertises repeatedly is
			// added and reported only once.
			if (!devices.contains(device)) {
				devices.add(device);
				if( bleListener!= null){
					bleListener.scanResultLockListeren(true, device.getAddress());
				}
			}

		}

	}



}
