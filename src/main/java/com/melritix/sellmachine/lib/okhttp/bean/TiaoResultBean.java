package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

/**
 * Boxes restocked from a scanned merchant code (insertQRCodeProductsAll), to be opened.
 */
public class TiaoResultBean extends BaseSellBean {
    private List<NotStockBean.StockBean> data;

    public List<NotStockBean.StockBean> getData() {
        return data;
    }
}
