/*
 * Wraps one PhoneUserInfoBean for an end user, on top of the inherited rspCode and rspMsg.
 * UserInfoBean extends this class unchanged, so any field added here reaches that answer too. The
 * nested bean is Serializable, which lets the whole object be written with Java serialization, and
 * every field has a setter so the record can be changed in place.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

/**
 * An end user, as the login and user actions answer it.
 */
public class PhoneUserInfo extends BaseSellBean {
    private PhoneUserInfoBean data;

    public PhoneUserInfoBean getData() {
        return data;
    }

    public void setData(PhoneUserInfoBean data) {
        this.data = data;
    }

    public static class PhoneUserInfoBean implements Serializable {
        /**
         * A plain boolean that defaults to false, so a record whose login was never set answers
         * isLogin with false.
         */
        private boolean login;
        private int id;
        private String name;
        private String nickName;
        private String phone;
        /**
         * coupon and orderNumber are ints defaulting to 0, so a missing value cannot be told apart
         * from a real zero.
         */
        private int coupon;
        private int orderNumber;
        /**
         * level is a String while levelId is an int and levelType another String; they are kept
         * side by side and nothing here checks that they agree.
         */
        private String level;
        private int levelId;
        private String levelType;
        /**
         * A String here, while HotelInfoBean keeps its id as an int, so comparing the two needs a
         * conversion.
         */
        private String hotelId;
        private String endTime;

        public boolean isLogin() {
            return login;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getCoupon() {
            return coupon;
        }

        public void setCoupon(int coupon) {
            this.coupon = coupon;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(int orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public int getLevelId() {
            return levelId;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public String getLevelType() {
            return levelType;
        }

        public void setLevelType(String levelType) {
            this.levelType = levelType;
        }

        public String getHotelId() {
            return hotelId;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
