/*
 * Lists the boxes of a cabinet that are out of stock: one NotStock whose rs list holds a StockBean
 * per box with its position and stock. StockBean is reused as the element type of TiaoResultBean's
 * data, so its fields serve both answers.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Boxes of a cabinet that are out of stock.
 */
public class NotStockBean extends BaseSellBean {
    private NotStock data;

    public NotStock getData() {
        return data;
    }

    public void setData(NotStock data) {
        this.data = data;
    }

    public static class NotStock implements Serializable {
        /**
         * Null until setRs is called or the field is filled, so iterate only after a null check.
         */
        private List<StockBean> rs;

        public List<StockBean> getRs() {
            return rs;
        }

        public void setRs(List<StockBean> rs) {
            this.rs = rs;
        }
    }

    public static class StockBean implements Serializable {
        private int position;
        private int stock;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }
}
