/*
 * Runs at process start. It registers the crash reporter, then points the network and device
 * settings at the server chosen by BuildConfig.INIT_SERVICE, and finally initialises logging.
 * initService rewrites static address fields in OkHttpConfig and Config before later code reads
 * them. For values 1 to 3 it also creates the SellMachlineApp singleton, together with its HTTP
 * client, through init().
 */
package com.melritix.sellmachine.application;

import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;
import com.melritix.sellmachine.BuildConfig;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.ble.Config;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.utils.LogUtils;

import constants.ConstantsMember;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PgyCrashManager.register(this);
        initService(BuildConfig.INIT_SERVICE);

        LogUtils.init(this);
    }


    private void initService(int service) {
        // Only the value 3 passes false to ConstantsMember.init; every other value, including
        // unknown ones, passes true.
        if(service == 3){
            //TODO  默认使用三期环境
            ConstantsMember.init(false);
        }else{
            ConstantsMember.init(true);
        }
        // Example: value 2 swaps URL, IMGURL, GOODSURL, URLNEW, SOAP_ADDRESS and ALIPAY_URL to
        // their YS values but leaves KEY as it is, whereas value 1 also sets KEYTEST. Value 3
        // changes no address, and a value outside 1 to 3 leaves every address and SellMachlineApp
        // untouched.
        if(service == 1){
            OkHttpConfig.URL = OkHttpConfig.URLTEST;
            OkHttpConfig.IMGURL = OkHttpConfig.IMGURLTEST;
            OkHttpConfig.KEY = OkHttpConfig.KEYTEST;
            OkHttpConfig.GOODSURL = OkHttpConfig.GOODSURLTEST;
            OkHttpConfig.URLNEW = OkHttpConfig.URLNEW_TEST;
            Config.SOAP_ADDRESS = Config.SOAP_ADDRESS_TEST;
            Config.ALIPAY_URL = Config.ALIPAY_URL_TEST;
            SellMachlineApp.init().deviceName = "0906";
            SellMachlineApp.isEZ = false;
            SellMachlineApp.init().openScan = true;
        }else if(service == 3){
            SellMachlineApp.init().deviceName = "0906";
            SellMachlineApp.isEZ = false;
            SellMachlineApp.init().openScan = true;
        }else if(service == 2){
            OkHttpConfig.URL = OkHttpConfig.URLYS;
            OkHttpConfig.IMGURL = OkHttpConfig.IMGURLYS;
            OkHttpConfig.GOODSURL = OkHttpConfig.GOODSURLYS;
            OkHttpConfig.URLNEW = OkHttpConfig.URLNEW_YS;
            Config.SOAP_ADDRESS = Config.SOAP_ADDRESS_YS;
            Config.ALIPAY_URL = Config.ALIPAY_URL_YS;
            SellMachlineApp.init().deviceName = "0906";
            SellMachlineApp.isEZ = false;
            SellMachlineApp.init().openScan = true;
        }
    }

}
