package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service): the answer IWXAPI.handleIntent
 * hands to IWXAPIEventHandler.onResp. getType matches the request's type (1 sign-in, 2 share,
 * 5 pay); errCode is one of ErrCode.
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
