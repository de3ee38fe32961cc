/*
 * Keeps a hotel's int id and hotelName, each with a getter and setter; unlike most beans here it
 * does not extend BaseSellBean, so it carries no rspCode or rspMsg.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

/**
 * One hotel (store) of a supplier.
 */
public class HotelInfoBean implements Serializable {
    private int id;
    private String hotelName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }
}
