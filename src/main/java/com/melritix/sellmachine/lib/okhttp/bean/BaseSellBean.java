package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

/**
 * Common answer of the backend: rspCode 0 is success, rspMsg says why not.
 */
public class BaseSellBean implements Serializable {
    private int rspCode;
    private String rspMsg;

    public int getRspCode() {
        return rspCode;
    }

    public void setRspCode(int rspCode) {
        this.rspCode = rspCode;
    }

    public String getRspMsg() {
        return rspMsg;
    }

    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }
}
