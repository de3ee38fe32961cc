package com.melritix.sellmachine.lib.service;

/**
 * EventBus event: a result code of a Bluetooth command (10100 written, 10101 and 10005 failed, ...).
 */
public class BleResposeEvent {
    private final int type;

    public BleResposeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
