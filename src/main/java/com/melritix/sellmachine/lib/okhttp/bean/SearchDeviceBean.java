/*
 * Response wrapper whose data is a list of SellGoodsBean.DeviceBean records; data stays null if
 * the key is absent.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

public class SearchDeviceBean extends BaseSellBean {
    private List<SellGoodsBean.DeviceBean> data;

    public List<SellGoodsBean.DeviceBean> getData() {
        return data;
    }

    public void setData(List<SellGoodsBean.DeviceBean> data) {
        this.data = data;
    }
}
