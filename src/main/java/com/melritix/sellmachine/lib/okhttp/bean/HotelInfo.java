/*
 * Response wrapper whose data is a list of HotelInfoBean entries; data stays null if the key is
 * absent.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

public class HotelInfo extends BaseSellBean {
    private List<HotelInfoBean> data;

    public List<HotelInfoBean> getData() {
        return data;
    }

    public void setData(List<HotelInfoBean> data) {
        this.data = data;
    }
}
