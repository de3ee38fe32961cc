/*
 * Assembles an order for several goods: set one Device naming the cabinet's infoId, hotelID and
 * roomName, then a list of Good lines, each with detailId, productId, num and price. Nothing here
 * checks the values; an empty or null goods list, a num of 0 or a missing device are passed on as
 * they are.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * Order of several goods, posted as JSON to venderMallPaymentData: the cabinet and room it is for,
 * and one line per chosen good.
 */
public class MorePostBean {
    private Device device;
    /**
     * Holds the caller's list itself, not a copy, so changes made to that list after setGoods show
     * in the order.
     */
    private List<Good> goods;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }

    public static class Device {
        private String infoId;
        /**
         * Spelled hotelID with a capital ID, unlike hotelId in the other beans.
         */
        private String hotelID;
        private String roomName;

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getHotelID() {
            return hotelID;
        }

        public void setHotelID(String hotelID) {
            this.hotelID = hotelID;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }
    }

    public static class Good {
        private int detailId;
        private int productId;
        private int num;
        /**
         * Held as a double, unlike the String prices of the answer beans, so a value such as 0.1
         * is stored only approximately.
         */
        private double price;

        public int getDetailId() {
            return detailId;
        }

        public void setDetailId(int detailId) {
            this.detailId = detailId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
