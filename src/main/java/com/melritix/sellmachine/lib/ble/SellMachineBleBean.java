package com.melritix.sellmachine.lib.ble;

/**
 * One command for a cabinet's lock: the lock's MAC (12 hex digits) and the frame to write.
 */
public class SellMachineBleBean {
    private String mac;
    private byte[] value;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
