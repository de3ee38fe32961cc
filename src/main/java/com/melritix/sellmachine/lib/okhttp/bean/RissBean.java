/*
 * Response wrapper whose data holds one string, protocolStatus, which is kept as text and not
 * turned into a number or flag.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

public class RissBean extends BaseSellBean {

    private RissValue data;

    public RissValue getData() {
        return data;
    }

    public void setData(RissValue data) {
        this.data = data;
    }

    public class RissValue{
        private String protocolStatus;

        public String getProtocolStatus() {
            return protocolStatus;
        }

        public void setProtocolStatus(String protocolStatus) {
            this.protocolStatus = protocolStatus;
        }
    }
}
