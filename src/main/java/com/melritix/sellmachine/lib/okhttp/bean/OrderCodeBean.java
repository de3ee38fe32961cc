/*
 * Response wrapper whose data carries an order code and hoteId as strings. It also has a goodBean
 * of type SellGoodsBean.GoodBean beside data, so one object can hold both the order result and a
 * goods record.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

public class OrderCodeBean extends BaseSellBean {

    private OrderCodeData data;
    /**
     * Sits at the top level, not inside data, so it is only filled from a top-level key of this
     * name or by calling the setter.
     */
    private SellGoodsBean.GoodBean goodBean;

    public SellGoodsBean.GoodBean getGoodBean() {
        return goodBean;
    }

    public void setGoodBean(SellGoodsBean.GoodBean goodBean) {
        this.goodBean = goodBean;
    }

    public OrderCodeData getData() {
        return data;
    }

    public void setData(OrderCodeData data) {
        this.data = data;
    }

    public class OrderCodeData implements Serializable{
        private String orderCode;
        /**
         * The field keeps the spelling hoteId, so name-based mapping only matches a key spelled
         * exactly that way.
         */
        private String hoteId;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getHoteId() {
            return hoteId;
        }

        public void setHoteId(String hoteId) {
            this.hoteId = hoteId;
        }
    }
}
