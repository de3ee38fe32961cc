/*
 * Runs one BLE command against a vending device identified by a MAC string and reports each
 * outcome to a Handler as a message whose what is a numeric code. excuteService checks the adapter
 * and the command, then connect arms a timeout and opens or reuses a GATT. Discovery finds the
 * service, notifications are enabled through a descriptor write, and only that write's success
 * triggers the characteristic write or read. Failures and timeouts retry through reExcuteService
 * while conCount stays below count, and success sets conCount to 4. The static gatts map shares
 * connected GATTs across instances by address.
 */
package com.melritix.sellmachine.lib.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.melritix.sellmachine.lib.utils.HexUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The instance is its own GATT callback, so every callback works on the instance's current
 * command, mode, mGatt and retry counter; one instance serves one command at a time.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothControlService extends BluetoothGattCallback {

    private String TAG = "BluetoothLeService";

    /**
     * Set in onServicesDiscovered and read by setCharacteristicNotification and write, which must
     * only run after a discovery that found it.
     */
    BluetoothGattService service;

    //-----------char---------------------
    public static final String UUID_CHARTAR = "00002af1-0000-1000-8000-00805f9b34fb"; //可写特征值
    public static final String UUID_NOT_CHARTAR = "00002af0-0000-1000-8000-00805f9b34fb"; //通知特征值

    //char--client----
    public static final String CLIENT_CHARACTERISTIC_CONFIGURATION = "00002902-0000-1000-8000-00805f9b34fb";

    //-----------serveice ------------------
    public static final String UUID_SERVICE = "000018f0-0000-1000-8000-00805f9b34fb";


    BluetoothGatt mGatt;

    /**
     * Holds whether discoverServices was started after the last connected state.
     */
    public boolean CONTROL_STATE = false;

    private boolean isConnectState;

    private Context context;

    /**
     * Chooses the action in write: 1001 writes the command value, 1000 reads the characteristic,
     * and any other value does neither after notifications are enabled.
     */
    private int model;


    /**
     * reExcuteService increments conCount only while it is below this limit, so a command gets at
     * most three retries, four attempts in all.
     */
    private int count = 3;


    /**
     * Retry count of the current command; 4 is set after success or onDestroy to mark it finished,
     * and being above count it stops every further retry.
     */
    private int conCount = 0;

    private SellMachineBleBean sellMachineBleBean;


    /**
     * Carries the result messages and schedules both the timeout and the delayed retries.
     */
    private Handler mHandler;


    private BleManageSingle bleManageSingle;

    public BluetoothControlService(Context context, int model, Handler mHandler) {
        this.context = context;
        this.model = model;
        this.mHandler = mHandler;
    }



    /**
     * Shared by all instances and keyed by the converted address; a GATT enters it only after
     * successful discovery and leaves it through close, connect or allClose.
     */
    private static HashMap<String, BluetoothGatt> gatts = new HashMap<>();

    /**
     * Timeout in milliseconds armed once per connect attempt; being static, a change applies to
     * every instance.
     */
    public static int BLE_HIDE_TIME_OUT = 6000;
    /**
     * 执行写入和读取操作
     *
     * @param baseBean
     */
    public void excuteService(SellMachineBleBean baseBean) {
        // Another command starts with its full retries; a retry passes the same command again.
        if (baseBean != sellMachineBleBean) conCount = 0;
        this.sellMachineBleBean = baseBean;
        // Every attempt, retries included, creates and initializes a new manager; a false
        // initialize ends the command with 10003 and no retry.
        bleManageSingle =  new BleManageSingle(context);
        if (!bleManageSingle.initialize(context)) {
            runCallBack(10003, "apadate为空/蓝牙没有打开");
            LogUtils.d(TAG, "Adapter为空");
            removeRunable();
            return;
        }

        if (baseBean.getValue() == null) { //数据为空
            runCallBack(10002, "指令为空");
            LogUtils.d(TAG, "指令为空");
            removeRunable();
            return;
        }

        // Results of the connection come back only through the callbacks below or the timeout.
        connect(baseBean);


    }

    /**
     * Also keys the gatts cache, so close removes the entry of the last address passed to connect.
     */
    String adress;

    /**
     * 连接操作
     *
     * @param baseBean
     */
    private void connect(SellMachineBleBean baseBean) {

        if (TextUtils.isEmpty(baseBean.getMac())) {
            runCallBack(10001, "mac为空");
            LogUtils.d(TAG, "mac为空");
            removeRunable();
            return;
        }
        // Only a 12-character string passes; any other length, such as 17, reports 10020 before
        // any conversion.
        if (baseBean.getMac().length() != 12) {
            runCallBack(10020, "mac地址不正确");
            LogUtils.d(TAG, "mac不正确");
            removeRunable();
            return;
        }
        adress = StringAndByteUtils.toString(baseBean.getMac());
        if (TextUtils.isEmpty(adress)) {    //mac地址为空
            runCallBack(10001, "mac为空");
            LogUtils.d(TAG, "mac为空");
            removeRunable();
            return;
        }

        final BluetoothDevice device = bleManageSingle.adapter.getRemoteDevice(adress);

        if (device == null) { //蓝牙设备为空
            runCallBack(10004, "连接设备为空");
            LogUtils.d(TAG, "设备为空");
            removeRunable();
            return;
        }

        //这里边有一个开启超时机制

        mHandler.postDelayed(lookFinishRunable, BLE_HIDE_TIME_OUT);


        //关键的连接和关闭业务

        if (gatts.containsKey(adress) && gatts.get(adress) != mGatt) {
            // A GATT cached by another command calls that command back, so it is closed first.
            gatts.remove(adress).close();
        }
        // A cached GATT that is the current mGatt is reused: connect is called on it and discovery
        // restarted, so onServicesDiscovered runs again; if connect returns false it is closed and
        // replaced with a new connection without auto-connect.
        if (gatts.containsKey(adress)) {
            mGatt = gatts.get(adress);

            if (mGatt.connect()) { //重新连接
                mGatt.discoverServices();
            } else { //如果连接失败则先关闭这个连接的gatt 再重新连接
                close();
                // close before this removes the cache entry for adress as well as closing the old
                // GATT.
                mGatt = device.connectGatt(context, false, BluetoothControlService.this);
            }


        } else {

            mGatt = device.connectGatt(context, false, BluetoothControlService.this);
        }

        System.out.println(adress);


    }


    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        // A connected state starts discovery; a disconnected state or one of the listed values
        // closes and retries unless conCount is 4, which means the command already completed.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                LogUtils.d(TAG, gatt.getDevice().getAddress() + "----已连接----STATE_CONNECTED");
                CONTROL_STATE = gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || newState == 135 || newState == 129 || newState == 133 || newState == 257 || newState == 132) {
                LogUtils.d(TAG, gatt.getDevice().getAddress() + "----断开连接----STATE_DISCONNECTED");

                // Both branches close the GATT; only the unfinished command retries.
                if (conCount == 4) {
                    close();
                    LogUtils.d(TAG, "close");
                } else {
                    close();
                    LogUtils.d(TAG, "close");

                    reExcuteService();


                }
            }
        } else {

            // Any non-success status closes and retries whatever newState is, until
            // reExcuteService's limit turns it into 10005.
            LogUtils.d(TAG, gatt.getDevice().getAddress() + "----重新连接----" + status);
            close();
            LogUtils.d(TAG, "close");
            reExcuteService();

        }


    }


    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mGatt = gatt;
            LogUtils.d(TAG, gatt.getDevice().getAddress() + "----发现服务--->" + status);
            isConnectState = true;
            // Cached only after a successful discovery, so connect can reuse this GATT for the
            // next command to the same address.
            gatts.put(adress, gatt);

        } else if (status == BluetoothGatt.GATT_FAILURE || status == 135 || status == 129 || status == 133 || status == BluetoothGatt.GATT_FAILURE || status == 132) {
            //没有成功发现服务，断开连接

            disconnect();
            // This path disconnects and reports 10006 without retrying itself; a following
            // disconnect callback can still retry while conCount is not 4.
            System.out.println(gatt.getDevice().getAddress() + "----没有服务--->" + status);
            runCallBack(10006, "没有发现服务集合");
            LogUtils.d(TAG, "发现服务集合为空");
            return;
        }

        // Status values not listed in the failure branch also continue to the service lookup.
        service = gatt.getService(UUID.fromString(UUID_SERVICE));

        if (service != null) { //判断服务是否为空
            setCharacteristicNotification(true);

        } else {
            disconnect();
            runCallBack(10007, "服务为空");
            LogUtils.d(TAG, "特点服务为空");
        }


    }


    /**
     * The command is sent only from onDescriptorWrite, so when the notify characteristic has no
     * configuration descriptor nothing is written and the timeout handles the attempt.
     */
    public void setCharacteristicNotification(boolean enabled) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_NOT_CHARTAR));
        mGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIGURATION));
        if (descriptor != null) {
            System.out.println("write descriptor");

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean isSuc = mGatt.writeDescriptor(descriptor);
            LogUtils.d("Notification" + isSuc);
        }


    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Sends 10010 and then 10100 with an empty message, and sets conCount to 4 so that any
        // later disconnect callback only closes instead of retrying.
        if (status == BluetoothGatt.GATT_SUCCESS) {

            System.out.println(gatt.getDevice().getAddress() + "----写入--->" + status);
            LogUtils.d(TAG, gatt.getDevice().getAddress() + "----完成--->");
            LogUtils.d(TAG, HexUtil.encodeHexStr(sellMachineBleBean.getValue()));
            runCallBack(10010, "写入成功");

            conCount = 4;

            removeRunable();
            runCallBack(10100, "");
            //成功写入和读取数据
            LogUtils.d(TAG, "写入成功");
        } else {
            LogUtils.d(TAG, gatt.getDevice().getAddress() + "----写入--->" + status);
            LogUtils.d(TAG, "写入失败");
            // A failed write reports nothing here; the disconnect callback or the timeout decides
            // the retry.
            disconnect();

            isConnectState = false;
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The read value goes to the handler as hex text with the success code.
            conCount = 4;
            removeRunable();
            runCallBack(10100, HexUtil.encodeHexStr(characteristic.getValue()));
        } else {
            LogUtils.d(TAG, "读取失败");
            disconnect();
        }
    }

    /**
     * Notification data cancels the timeout and marks the command finished, but is only logged; no
     * message reaches the handler.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        LogUtils.d(TAG, "开始读取状态");
        byte[] data = characteristic.getValue();
        // Empty data leaves the timeout running.
        if (data.length > 0) {
            conCount = 4;

            removeRunable();
            LogUtils.d(HexUtil.encodeHexStr(data));
            LogUtils.d(TAG, "读取状态成功");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);


        LogUtils.d(TAG, "更新设置");
        // Success here is the trigger for the actual command; a failure reports 10012 and retries.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtils.d(TAG, "更新设置成功");
            write(gatt);
        } else {
            runCallBack(10012, "读取失败");
            LogUtils.d(TAG, "更新设置失败");

            reExcuteService();
        }
    }


    /**
     * 写入类
     */
    private void write(BluetoothGatt gatt) {
        // Both modes use the same characteristic.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_CHARTAR)); //读写通道UUID
        if (characteristic != null) { //判断特征值是否存在
            if (model == 1001) { //-------------------------发送指令
                isConnectState = true;
                characteristic.setValue(sellMachineBleBean.getValue());
                //设置写的值
                LogUtils.d(TAG, gatt.getDevice().getAddress() + "----准备写入--->" + sellMachineBleBean.getValue());

                boolean isSuc = gatt.writeCharacteristic(characteristic);

                // When writeCharacteristic returns false no callback follows, so the armed timeout
                // closes and retries the attempt.
                isConnectState = isSuc;
                LogUtils.d("" + isSuc);

            } else if (model == 1000) { //-------------------------读取状态值
                gatt.readCharacteristic(characteristic);
            }
        } else {
            disconnect();
            runCallBack(10008, "特征值为空");

            LogUtils.d(TAG, "特征值为空");
        }


    }


    /**
     * Fires BLE_HIDE_TIME_OUT ms after an attempt starts. It closes that attempt's GATT, retries
     * while under the limit and reports 10101 once the limit is reached.
     */
    private Runnable lookFinishRunable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "时间到了");
            // The pending attempt is closed before it is retried or reported.
            close();
            // With count 3: after retries raise conCount to 3, the next timeout reports 10101; at
            // 0, 1 or 2 it retries instead.
            if (conCount >= count) {

                runCallBack(10101, "蓝牙操作超时");

                removeRunable();

            } else {
                reExcuteService();
            }
        }
    };

    /**
     * Cancels only the pending timeout; retry runnables posted by reExcuteService stay queued.
     */
    public void removeRunable() {
        System.out.println("conCount" + conCount + "----removeeeeeeeeeeeeeee");
        mHandler.removeCallbacks(lookFinishRunable);
    }


    /**
     * The code becomes Message.what and the text Message.obj.
     */
    public void runCallBack(int type, String msg) {
        mHandler.sendMessage(mHandler.obtainMessage(type, msg));
    }


    //=======================断开和关闭
    public synchronized void reExcuteService() {
        // Example: conCount 2 becomes 3 and excuteService runs again after 100 ms; a later call at
        // 3 closes and reports 10005 instead.
        if (conCount < count) {
            removeRunable();
            conCount += 1;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    excuteService(sellMachineBleBean);
                }
            }, 100);

        } else {
            removeRunable();
            close();
            runCallBack(10005, "连接失败");
        }


    }

    public synchronized void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();

        }
    }

    /**
     * Removes the cache entry for adress, the last connected address, after closing the current
     * GATT.
     */
    public synchronized void close() {
        if (mGatt != null) {
            mGatt.close();
            gatts.remove(adress);

        }
    }


    /**
     * Invokes BluetoothGatt's refresh by reflection and returns false when the method is missing
     * or any exception is thrown.
     */
    public boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (refresh != null) {
                boolean result = (Boolean) refresh.invoke(gatt);
                LogUtils.d(TAG, "Refreshing result: " + result);
                return result;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "An exception occured while refreshing device——————" + e.getMessage());
        }
        return false;
    }

    /**
     * Closes and removes every cached GATT across all instances.
     */
    public static void allClose() {
        // iterate over a copy so entries can be removed from the map
        for (String add : new ArrayList<>(gatts.keySet())) {

            if (gatts.get(add) != null) {
                gatts.get(add).close();
                gatts.remove(add);
            }


        }
    }

    /**
     * Marks the command finished and cancels the timeout, so later disconnect callbacks only close
     * without retrying.
     */
    public void onDestroy() {
        conCount = 4;
        removeRunable();

    }

}
