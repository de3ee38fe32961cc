/*
 * Holds app-wide state in one lazily created instance. init() builds it on the first call,
 * together with an OkHttp client wrapped in MyOkHttp, and callers then read or assign its public
 * fields directly. It also drives a Bluetooth LE scan through BleScanDevice, guarded so that
 * repeated start or stop calls have no extra effect. Its scan listener looks for the stored mac
 * among the found devices and stops the scan on a match.
 */
package com.melritix.sellmachine.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.melritix.sellmachine.lib.ble.BleScanDevice;
import com.melritix.sellmachine.lib.ble.BleScanListeren;
import com.melritix.sellmachine.lib.ble.StringAndByteUtils;
import com.melritix.sellmachine.lib.okhttp.MyOkHttp;
import com.melritix.sellmachine.lib.okhttp.builder.RetryIntercepter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SellMachlineApp {

    /**
     * Public and static and set by init(); going through init() ensures the HTTP client has been
     * built.
     */
    public static SellMachlineApp instances;

    public boolean isEnable = false;

    public boolean isGPRS = false; //当前是否有网络

    public MyOkHttp mMyOkHttp;

    public BleScanDevice bleScanDevice;
    public String magageUserName = ""; //系统管理员登陆的账号
    public String deviceName = "0906";
    public String phone;
    public IRoutePayListeren iRoutePayListeren; //ezRoute 的接口
    public static boolean isEZ = false; // 默认不受ezroute 控制
    public int count = 0;

    //用于控柜 开关柜门 ，默认使用单片机板 15片 ，如果换了别的长度需要改
    public int guiCount = 15;
    public boolean openScan = false;//是否开启后台扫描
    public boolean isYunKeApp = false; // 是否是运客的app

    private boolean isScanIng = false;
    public List<String> scanMacs;  //发卡扫描到的MAC
    /**
     * Copied from BleScanDevice only when that object is first created; while it is false,
     * startScan and stopScan go no further than creating the scanner.
     */
    public boolean isOk = false;

    public String hotelId; //门店编号
    public String hotelName; //门店名称
    public String sellId;
    public String mac;
    public String sellSize;


    /**
     * Creates the instance and its HTTP client on the first call only; every later call returns
     * that same object with its fields as last assigned.
     */
    public static SellMachlineApp init(){
        if(instances == null){
            instances = new SellMachlineApp();
            instances.initOkHttp();
        }
        return  instances;
    }

    /**
     * 初始化okhttp 请求重试机制 三次，链接超时，读取超时数据
     */
    public void initOkHttp(){
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)  //连接超时
                .readTimeout(17000L, TimeUnit.MILLISECONDS) //读取超时
                .addInterceptor(new RetryIntercepter(3))
                .build();
        // Replaces any earlier client, so a second call to initOkHttp discards the previous
        // MyOkHttp.
        mMyOkHttp = new MyOkHttp(mOkHttpClient);
    }


    public void startScan(Context context){
        // The scanner is created on first use by either startScan or stopScan, and is wired to
        // bleScanListeren below.
        if(bleScanDevice == null){
            bleScanDevice = new BleScanDevice(context,bleScanListeren, null);
            isOk = bleScanDevice.isOk;
        }
        if(isOk){
            // isScanIng stops repeated calls from starting a scan that is already running;
            // stopScan clears it again.
            if(!isScanIng){
                bleScanDevice.startLeScan();
                isScanIng = true;
            }
        }
    }

    public void stopScan(Context context){
        if(bleScanDevice == null){
            bleScanDevice = new BleScanDevice(context,bleScanListeren, null);
            isOk = bleScanDevice.isOk;
        }
        if(isOk){
            if(isScanIng){
                bleScanDevice.stopLeScan();
                isScanIng = false;
            }
        }
    }
    public void stopScan(){
        stopScan(null);
    }

    /**
     * Returns false when no scanner exists, when it has found no devices, or when mac is empty. A
     * mac without a colon is converted by StringAndByteUtils.toString before it is compared with
     * each device address. On the first exact match the scan is stopped and true is returned.
     */
    public boolean hasDevcie(String mac){
        boolean isHas = false;
        if(bleScanDevice != null){
            for(BluetoothDevice bluetoothDevice : bleScanDevice.devices){
                    if(TextUtils.isEmpty(mac))
                        continue;
                    if(!mac.contains(":")){
                        mac = StringAndByteUtils.toString(mac);
                    }
                    if(bluetoothDevice.getAddress().equals(mac)){
                        stopScan();
                        isHas = true;
                        break;
                    }
            }
        }
        return  isHas;
    }


    private BleScanListeren bleScanListeren = new BleScanListeren() {
        @Override
        public void scanResultLockListeren(boolean isHas, String mac) {
           // The check runs on this object's mac field, so that field must be set before scan
           // results arrive for a match to stop the scan.
           isHas = hasDevcie(SellMachlineApp.this.mac);
        }
    };


    public interface IRoutePayListeren{
        void onPayClick(Context context);
    }
}
