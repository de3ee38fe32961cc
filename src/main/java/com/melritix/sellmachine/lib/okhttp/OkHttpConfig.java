/*
 * Holds the app's network constants as public statics: three Bluetooth UUIDs, login and cookie
 * names, credentials, and base addresses for production, test and pre-release servers across the
 * service, image, goods and payment-callback endpoints. Apart from the UUIDs, every field is
 * non-final, so code elsewhere can reassign an address at run time; nothing here picks one
 * environment over another.
 */
package com.melritix.sellmachine.lib.okhttp;

public class OkHttpConfig {
    /**
     * These three use the Bluetooth base UUID form, each carrying a 16-bit short UUID in its first
     * group.
     */
    public static final String UUID_CHARTAR = "0000fff6-0000-1000-8000-00805f9b34fb";
    public static final String UUID_NOT_CHARTAR = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * A mutable flag; the shown code only declares it.
     */
    public static boolean isEZ = false;
    public static String LOGIN = "SellMachine";
    public static String USER_LOGIN = "USER_SellMachine";
    public static String KEY = "YOUR_API_KEY";
    public static String APPID = "YOUR_APP_ID";
    /**
     * Cookie name used with the session value.
     */
    public static String COOKIE = "JSESSIONID";


    /**
     * 正式服务器
     */
    public static String URL = "http://www.vending-main.example/PMSWebService/AjaxService.jsp";
    /**
     * Same host as URL but a different service path, so the two are separate endpoints rather than
     * aliases.
     */
    public static String URLNEW = "http://www.vending-main.example/TTSService/ajaxWS.jsp";
    public static String URLEZ = "https://e.partner-home.example/PMSWebService/AjaxService.jsp";
    /**
     * Image bases end with '/', so a relative path appended to them needs no leading slash.
     */
    public static String IMGURL = "http://www.vending-main.example/";
    public static String IMGURLEZ = "https://e.partner-home.example/";

    /**
     * 测试服务器
     */
    public static String URLNEW_TEST = "http://203.0.113.10/TTSService/ajaxWS.jsp";
    public static String URLTEST = "http://203.0.113.10/PMSWebService/AjaxService.jsp";
    /**
     * 预上线服务器
     */
    public static String URLYS = "http://203.0.113.20/PMSWebService/AjaxService.jsp";
    public static String URLNEW_YS = "http://203.0.113.20/TTSService/ajaxWS.jsp";

    public static String IMGURLTEST = "http://203.0.113.10/";
    public static String IMGURLYS = "http://203.0.113.20/";


    /**
     * 正式商品接口
     */
    public static String GOODSURL = "http://www.vending-main.example/ykw-website/vender/interface/";
    public static String GOODSURLEZ = "https://e.partner-home.example/ykw-website/vender/interface/";
    /**
     * 商品测试接口
     */
    public static String GOODSURLTEST = "http://203.0.113.10/ykw-website/vender/interface/";
    /**
     * 商品预上线接口
     */
    public static String GOODSURLYS = "http://203.0.113.20/ykw-website/vender/interface/";

    public static String KEYTEST = "YOUR_TEST_API_KEY";
    /**
     * 支付回调
     */
    public static String SOAP_ADDRESS = "http://203.0.113.30:6013/WXPayWebService.asmx";
    /**
     * Differs from SOAP_ADDRESS only by port, so switching environments here means changing the
     * port, not the host.
     */
    public static String SOAP_ADDRESS_TEST = "http://203.0.113.30:8213/WXPayWebService.asmx";
    public static String ALIPAY_URL = "http://203.0.113.30:6010/notify_url.aspx";
    /**
     * The test address differs from ALIPAY_URL in both host and port.
     */
    public static String ALIPAY_URL_TEST = "http://203.0.113.40:8210/notify_url.aspx";

}
