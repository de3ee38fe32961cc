package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK (a push-message service): the answer to an operation such as
 * XGPushManager.bindAccount.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
