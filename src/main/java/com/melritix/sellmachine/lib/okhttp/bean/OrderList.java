/*
 * Carries one page of a user's orders: an OrderPage whose list holds an OrderInfo per order, with
 * the pay code, an int status, product name, count, pay time, total price and photo path. Every
 * class here has setters as well as getters, so a page can be built or changed in memory as well
 * as read.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * A page of the user's orders (venderGetOrders).
 */
public class OrderList extends BaseSellBean {
    private OrderPage data;

    public OrderPage getData() {
        return data;
    }

    public void setData(OrderPage data) {
        this.data = data;
    }

    public static class OrderPage {
        private List<OrderInfo> list;

        public List<OrderInfo> getList() {
            return list;
        }

        public void setList(List<OrderInfo> list) {
            this.list = list;
        }
    }

    public static class OrderInfo {
        private String payCode;
        /**
         * An int whose values this class does not interpret; it defaults to 0 when never set.
         */
        private int status;
        private String productName;
        private int num;
        private String payTime;
        /**
         * Kept as a String, as is payTime, so no rounding happens here but any arithmetic needs
         * parsing.
         */
        private String priceAll;
        private String headPhotos;

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPriceAll() {
            return priceAll;
        }

        public void setPriceAll(String priceAll) {
            this.priceAll = priceAll;
        }

        public String getHeadPhotos() {
            return headPhotos;
        }

        public void setHeadPhotos(String headPhotos) {
            this.headPhotos = headPhotos;
        }
    }
}
