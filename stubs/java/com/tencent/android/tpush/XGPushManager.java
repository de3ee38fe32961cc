package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the XG push SDK (a push-message service). bindAccount answers on the main looper:
 * an empty account fails (errCode -1); any other gets onSuccess with the token
 * "xg-token-" + account and flag 0, and the app is sent ACTION_REGISTER_RESULT with that token
 * (see XGPushBaseReceiver). onActivityStoped is accepted.
 */
public class XGPushManager {

    public static void bindAccount(final Context context, final String account, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    callback.onFail(null, -1, "account is empty");
                    return;
                }
                String token = "xg-token-" + account;
                callback.onSuccess(token, 0);
                context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT)
                        .setPackage(context.getPackageName())
                        .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
                        .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account)
                        .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
            }
        });
    }

    public static void onActivityStoped(Activity activity) {
    }
}
