package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service): a pay request (type 5) for an
 * order the backend prepared. The stand-in leaves it unpaid unless a test called
 * WXAPIFactory.setPayAnswer(true) before it was sent.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
