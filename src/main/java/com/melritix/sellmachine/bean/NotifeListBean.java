package com.melritix.sellmachine.bean;

import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;

import java.io.Serializable;
import java.util.List;

/**
 * System messages of a member: with type 0 one row per message type and its unread number, with
 * another type the messages of that type.
 */
public class NotifeListBean extends BaseSellBean {
    private List<NotifeBean> data;

    public List<NotifeBean> getData() {
        return data;
    }

    public void setData(List<NotifeBean> data) {
        this.data = data;
    }

    public static class NotifeBean implements Serializable {
        private int type;
        private String id;
        /**
         * How many of the messages are unread; "0" when none.
         */
        private String number;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
