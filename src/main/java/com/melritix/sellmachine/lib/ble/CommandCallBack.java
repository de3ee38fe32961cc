package com.melritix.sellmachine.lib.ble;

/**
 * Receives the result code and its text message.
 */
public interface CommandCallBack {
    /**
     * 回调
     * @param state     返回结果
     * @param msg       返回的结果
     */
    void callBackResult(int state,String msg);
}
