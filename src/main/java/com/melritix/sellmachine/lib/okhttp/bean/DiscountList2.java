/*
 * Response wrapper whose data is an object holding a coupon list, so the records sit one level
 * deeper, under data.coupon, and reuse DiscountList.DiscountListBean.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.util.List;

public class DiscountList2 extends BaseSellBean {
    private DiscountListCoupon data;


    public DiscountListCoupon getData() {
        return data;
    }

    public void setData(DiscountListCoupon data) {
        this.data = data;
    }

    public class DiscountListCoupon {
        private List<DiscountList.DiscountListBean> coupon;

        public List<DiscountList.DiscountListBean> getCoupon() {
            return coupon;
        }

        /**
         * The parameter is named data but it sets the coupon field.
         */
        public void setCoupon(List<DiscountList.DiscountListBean> data) {
            this.coupon = data;
        }
    }
}
