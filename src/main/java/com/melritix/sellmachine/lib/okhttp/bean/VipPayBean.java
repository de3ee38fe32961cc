package com.melritix.sellmachine.lib.okhttp.bean;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The WeChat pay order the backend prepares for a paid membership (paidMembershipOrder) or a
 * good of a cabinet (venderPaymentData).
 */
public class VipPayBean extends BaseSellBean {
    private PayReq data;

    public PayReq getData() {
        return data;
    }
}
