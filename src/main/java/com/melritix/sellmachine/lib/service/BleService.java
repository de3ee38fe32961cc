package com.melritix.sellmachine.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.ble.SellMachineBleBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound service that writes commands to a cabinet's lock through BluetoothControlService and posts
 * each result code it reports as a BleResposeEvent.
 */
public class BleService extends Service {
    private final IBinder binder = new BleBinder();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            EventBus.getDefault().post(new BleResposeEvent(msg.what));
        }
    };

    public class BleBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Writes the command's frame to the lock at its MAC (model 1001: send the command). */
    public void control(SellMachineBleBean bean) {
        new BluetoothControlService(this, 1001, handler).excuteService(bean);
    }
}
