/*
 * Holds a customer's orders for review: one ReViewOrders whose detail list has an OrderDetail per
 * order. The classes have only getters and no constructors, so their private fields can be filled
 * only by reflection, as a deserializer does, and stay read-only to other code.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * Orders of a customer waiting for review (type 0) or handled (type 1).
 */
public class ReViewOrdersBean extends BaseSellBean {
    private ReViewOrders data;

    public ReViewOrders getData() {
        return data;
    }

    public static class ReViewOrders {
        private List<OrderDetail> detail;

        public List<OrderDetail> getDetail() {
            return detail;
        }
    }

    public static class OrderDetail {
        private int id;
        /**
         * Both an int status and a String state are kept; nothing here ties one to the other.
         */
        private int status;
        private String state;
        private String payCode;
        private String payTime;
        /**
         * originalPrice and transactionPrice are Strings; to get a difference, parse both first,
         * for example "10.00" minus "8.50" gives 1.50.
         */
        private String originalPrice;
        private String transactionPrice;
        private String hotelName;
        private String name;
        private String productName;
        private String specifications;
        private String picture;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getState() {
            return state;
        }

        public String getPayCode() {
            return payCode;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getTransactionPrice() {
            return transactionPrice;
        }

        public String getHotelName() {
            return hotelName;
        }

        public String getName() {
            return name;
        }

        public String getProductName() {
            return productName;
        }

        public String getSpecifications() {
            return specifications;
        }

        public String getPicture() {
            return picture;
        }
    }
}
