package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for the XG push SDK (a push-message service): the result of registering the device,
 * with the token pushes are addressed to, read from the extras XGPushBaseReceiver documents.
 */
public class XGPushRegisterResult {

    private final String account;
    private final String token;

    XGPushRegisterResult(Intent intent) {
        account = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT);
        token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [account=" + account + ", token=" + token + "]";
    }
}
