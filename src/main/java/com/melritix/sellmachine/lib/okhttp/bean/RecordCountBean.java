/*
 * Lists order counts and sales sums: data is a List of RecordCount, each with a String type, an
 * int orderNumber and a String priceSum. Unlike most answers here, data is the list itself rather
 * than an object holding one.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order counts and sales sums by period.
 */
public class RecordCountBean extends BaseSellBean {
    private List<RecordCount> data;

    public List<RecordCount> getData() {
        return data;
    }

    public void setData(List<RecordCount> data) {
        this.data = data;
    }

    public static class RecordCount implements Serializable {
        private String type;
        private int orderNumber;
        /**
         * A String sum, so totals over several periods need parsing, for example "12.50" and
         * "7.50" give 20.00.
         */
        private String priceSum;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(int orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getPriceSum() {
            return priceSum;
        }

        public void setPriceSum(String priceSum) {
            this.priceSum = priceSum;
        }
    }
}
