/*
 * Device list screen that starts a Bluetooth scan and, one second later, shows whatever the shared
 * scanner has collected. Scanning stops after ten seconds or when the screen stops. Tapping a
 * device opens OptionActivity with the device address minus colons, and the toolbar item opens the
 * QR scanner screen. bleOpenSucc runs a new scan once Bluetooth has been switched on.
 */
package com.melritix.sellmachine.ui.test;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.adapter.DeviceAdapter;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描显示bluetooth
 */
public class TestMainActivity extends BaseSellActivity {

    private DeviceAdapter adapter;
    /**
     * Refilled in place from the scanner's list, because the adapter keeps this exact object.
     */
    private List<BluetoothDevice> datas;
    private RecyclerView recyclerView;
    private Handler handler;

    @Override
    public int setContent() {
        return R.layout.activity_test_main;
    }

    @Override
    public void initView() {
        hideBackLogo();
        setIsswiperEnable(true);
        // Main-thread handler for the delayed list fill and the delayed scan stop.
        handler = new Handler();
        initBle();
        setTextTitle("设备列表");
        showTitleLogin();
        // Replaces the icon and action of the first toolbar menu item, which showTitleLogin has to
        // have set up first.
        toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_test_scan);
        toolbar.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                IntentUtil.gotoActivity(context, TestQrActivity.class);
                return true;
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        datas = new ArrayList<>();
        adapter = new DeviceAdapter(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BluetoothDevice device = datas.get(position);
                Intent intent = new Intent();
                intent.setClass(context, OptionActivity.class);
                // OptionActivity treats a value that is not a link as a Bluetooth MAC; for
                // example, 12:34:56:78:9A:BC is passed as 123456789ABC.
                intent.putExtra("KEY_MODEL_LIGHT", device.getAddress().replaceAll(":", ""));
                startActivity(intent);
            }
        });
        // Sets the shared scan flag, the same flag downCollect sets for Bluetooth devices.
        SellMachlineApp.instances.openScan = true;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {
        showDevices();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the scan early; the queued ten-second stop still runs later
        // unless onDestroy clears it.
        stopScan();
    }

    @Override
    protected void onDestroy() {
        // The list fill and the scan stop still pending are dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showDevices() {
        swiperereshlayout.setRefreshing(true);
        startScan();
        // The list is filled only once, at one second. Devices found later during the ten-second
        // scan appear only after the next showDevices call.
        handler.postDelayed(fillDeviceList, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, 10000L);
    }

    private Runnable fillDeviceList = new Runnable() {
        @Override
        public void run() {
            List<BluetoothDevice> devices = SellMachlineApp.instances.bleScanDevice.devices;
            // A null device list keeps the old rows but still refreshes the adapter and clears the
            // indicator.
            if (devices != null) {
                datas.clear();
                datas.addAll(devices);
            }
            adapter.notifyDataSetChanged();
            swiperereshlayout.setRefreshing(false);
        }
    };


    @Override
    protected void bleOpenSucc() {
        super.bleOpenSucc();
        // Scans again once the base class reports that Bluetooth was switched on.
        showDevices();
    }
}
