/*
 * Response wrapper whose data groups three parts: a Status with ON and OFF counts, a device list
 * reusing SellGoodsBean.DeviceBean, and a stats list reusing RecordCountBean.RecordCount. The
 * nested types implement Serializable, so the parsed data can be passed whole through Java
 * serialization.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticesBean extends BaseSellBean {
    private StatisBean data;

    public StatisBean getData() {
        return data;
    }

    public void setData(StatisBean data) {
        this.data = data;
    }

    public class StatisBean implements Serializable {
        /**
         * Status implements Serializable too, because StatisBean holds it in a non-transient field
         * and Java serialization fails on a field value that is not serializable.
         */
        private Status status;
        private List<SellGoodsBean.DeviceBean> device;
        /**
         * Element type comes from RecordCountBean, so changing that class changes what this list
         * holds.
         */
        private List<RecordCountBean.RecordCount> stats;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public List<SellGoodsBean.DeviceBean> getDevice() {
            return device;
        }

        public void setDevice(List<SellGoodsBean.DeviceBean> device) {
            this.device = device;
        }

        public List<RecordCountBean.RecordCount> getStats() {
            return stats;
        }

        public void setStats(List<RecordCountBean.RecordCount> stats) {
            this.stats = stats;
        }
    }

    public class device {

    }

    public class Status implements Serializable {
        /**
         * Both are ints, so a missing key reads as 0 rather than null; the accessors keep the
         * uppercase names, getON and getOFF.
         */
        private int ON;
        private int OFF;
        public int getON() {
            return ON;
        }

        public void setON(int ON) {
            this.ON = ON;
        }

        public int getOFF() {
            return OFF;
        }

        public void setOFF(int OFF) {
            this.OFF = OFF;
        }
    }
}
