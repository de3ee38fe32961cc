/*
 * Response wrapper whose data is a list of SellGoodsBean.GoodBean records; it has the same shape
 * as SellCheckGoodBean.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

public class SellGoodsInfoBean extends BaseSellBean {

    private List<SellGoodsBean.GoodBean> data;

    public List<SellGoodsBean.GoodBean> getData() {
        return data;
    }

    public void setData(List<SellGoodsBean.GoodBean> data) {
        this.data = data;
    }
}
