/*
 * Holds the backend answer about a GPRS command queued for a cabinet: the inherited rspCode and
 * rspMsg plus one GPRSResult with the command's status, cmd and protocolStatus.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

/**
 * State of a GPRS command queued for a cabinet.
 */
public class GPRSResultBean extends BaseSellBean {
    /**
     * Stays null until set, so callers check it before reading status, cmd or protocolStatus.
     */
    private GPRSResult data;

    public GPRSResult getData() {
        return data;
    }

    public void setData(GPRSResult data) {
        this.data = data;
    }

    /**
     * Implements Serializable so the whole bean can go through Java serialization; a
     * non-serializable field here would make writeObject throw NotSerializableException.
     */
    public static class GPRSResult implements Serializable {
        private int status;
        private String cmd;
        private String protocolStatus;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public String getProtocolStatus() {
            return protocolStatus;
        }

        public void setProtocolStatus(String protocolStatus) {
            this.protocolStatus = protocolStatus;
        }
    }
}
