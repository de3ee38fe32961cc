package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service): the answer to a pay request;
 * errCode is ERR_OK only for a request a test set paid.
 */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
