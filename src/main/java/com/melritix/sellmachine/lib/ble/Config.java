package com.melritix.sellmachine.lib.ble;

import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;

/**
 * Payment callback addresses of the environment App chose. The pre-launch environment has no
 * addresses of its own and keeps the production ones.
 */
public class Config {
    public static String SOAP_ADDRESS = OkHttpConfig.SOAP_ADDRESS;
    public static String SOAP_ADDRESS_TEST = OkHttpConfig.SOAP_ADDRESS_TEST;
    public static String SOAP_ADDRESS_YS = OkHttpConfig.SOAP_ADDRESS;
    public static String ALIPAY_URL = OkHttpConfig.ALIPAY_URL;
    public static String ALIPAY_URL_TEST = OkHttpConfig.ALIPAY_URL_TEST;
    public static String ALIPAY_URL_YS = OkHttpConfig.ALIPAY_URL;
}
