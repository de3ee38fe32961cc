package com.melritix.sellmachine.lib.okhttp.bean;

/**
 * EventBus event: the unread state of the notices may have changed.
 */
public class NotifeEvent {
    private int code;

    public NotifeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
