package com.melritix.sellmachine.lib.service;

/**
 * EventBus event: a result code of a Bluetooth command (10100 written, 10101 and 10005 failed, ...)
 * with its text.
 */
public class BleResposeEvent {
    private final int type;
    private final String msg;

    public BleResposeEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
