/*
 * Carries a month of sales: one Histroy with a HistroyTongJi total and a list of
 * HistroyTongJiDetail rows, on top of the inherited rspCode and rspMsg. No class here has setters
 * or constructors, so the private fields can be filled only by reflection, as a deserializer does,
 * and other code can only read them.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * Sales of a month: the totals and one detail row a sale (statistics) or a product (rankings).
 */
public class HistroyBean extends BaseSellBean {
    private Histroy data;

    public Histroy getData() {
        return data;
    }

    public static class Histroy {
        private HistroyTongJi total;
        private List<HistroyTongJiDetail> detail;

        public HistroyTongJi getTotal() {
            return total;
        }

        public List<HistroyTongJiDetail> getDetail() {
            return detail;
        }
    }

    public static class HistroyTongJi {
        private int totalNum;
        /**
         * Prices here and in the detail rows are Strings, so any sum or comparison needs parsing
         * first.
         */
        private String totalPrice;

        public int getTotalNum() {
            return totalNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    public static class HistroyTongJiDetail {
        private String productName;
        private int num;
        private String price;
        private String date;

        public String getProductName() {
            return productName;
        }

        public int getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getDate() {
            return date;
        }
    }
}
