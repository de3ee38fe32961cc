/*
 * Holds shared settings for the remote-control code: the command server's host and port, which
 * system properties can override, plus timeout values and web service endpoint names.
 */
package com.android.lib.constans;

public interface MyConstants {
	
	/**
	 * Integer.getInteger reads the system property lib.server.port and falls back to 17003 when it
	 * is absent or not a valid integer.
	 */
	public static final int SERVER_PORT = Integer.getInteger("lib.server.port", 17003);//设备控制端口
	/**
	 * The control classes pass this to setSoTimeout, so it is in milliseconds.
	 */
	public static final int ROMOTE_DELAY_SWITCH_TIME = 5000;//超时时间
	public static final int ROMOTE_DELAY_CONTROL_SWITCH_TIME = 100;//超时时间
	public static final int DELAY_REQUEST_DATA_TIME = 10000;//超时时间
	public static final String SERVER_ID  = System.getProperty("lib.server.id", "203.0.113.10");//命令发送服务器
	public static final String WEBSERVER_JAVA_URL  = "http://203.0.113.20:28080/PMSWebService/services/";//log服务器
	public static final String SHOW_PICTURE_URL   = "http://203.0.113.20:28080/";//远程服务器地址   	
	public static final String deviceManagerAccountLogin           = "deviceManagerAccountLogin";// 设备注册和登陆方法
	public static final String getDeviceOfMirrorByRoomName         = "getDeviceOfMirrorByRoomName";// 根据镜子所在房间名称获取隐藏窗体参数
	public static final String namespace                           = "http://service.example/";
}
