package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service): a request the app sends through
 * IWXAPI.sendReq. getType tells the request kinds apart: 1 sign-in, 2 share, 5 pay.
 */
public abstract class BaseReq {

    public abstract int getType();
}
