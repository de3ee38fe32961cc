package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service); no WeChat app is reached.
 * <ul>
 * <li>sendReq records every request, in order, in getSentRequests() (one list for all api
 * objects; a test reads or clears it).</li>
 * <li>A PayReq is answered at once: the stand-in starts {@code <package>.wxapi.WXPayEntryActivity}
 * with the answer's extras. The answer is UNPAID (ERR_COMM) unless a test called
 * setPayAnswer(true) before; that call pays the next PayReq only.</li>
 * <li>Sign-in and share requests get no answer by themselves: a test delivers one by starting the
 * entry activity ({@code <package>.wxapi.WXEntryActivity}) with an intent carrying EXTRA_TYPE
 * (int: 1 sign-in, 2 share, 5 pay), EXTRA_ERR_CODE (int, a BaseResp.ErrCode; ERR_OK when absent)
 * and, for sign-in, EXTRA_CODE (String).</li>
 * <li>handleIntent turns those extras into a SendAuth.Resp, SendMessageToWX.Resp or PayResp and
 * calls handler.onResp; an intent without EXTRA_TYPE is no answer and gives false. A pay answer
 * is ERR_OK only for a prepay id (EXTRA_PREPAY_ID) the stand-in itself set paid.</li>
 * </ul>
 */
public class WXAPIFactory {

    public static final String EXTRA_TYPE = "wxapi_type";
    public static final String EXTRA_ERR_CODE = "wxapi_err_code";
    public static final String EXTRA_CODE = "wxapi_code";
    public static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";

    private static final List<BaseReq> sentRequests = new ArrayList<>();
    private static final Set<String> paidPrepayIds = new HashSet<>();
    private static boolean payAnswer = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    /**
     * The requests sent so far through any api object, oldest first.
     */
    public static List<BaseReq> getSentRequests() {
        return sentRequests;
    }

    /**
     * For tests only: true pays the next PayReq sent; it is unpaid again after that one.
     */
    public static void setPayAnswer(boolean paid) {
        payAnswer = paid;
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sentRequests.add(req);
            if (req instanceof PayReq) {
                String prepayId = ((PayReq) req).prepayId;
                boolean paid = payAnswer;
                payAnswer = false;
                if (paid) {
                    paidPrepayIds.add(prepayId);
                }
                Intent answer = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM)
                        .putExtra(EXTRA_PREPAY_ID, prepayId);
                try {
                    context.startActivity(answer);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 1:
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(EXTRA_CODE);
                    resp = authResp;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new PayResp();
                    if (!paidPrepayIds.contains(intent.getStringExtra(EXTRA_PREPAY_ID))
                            && errCode == BaseResp.ErrCode.ERR_OK) {
                        errCode = BaseResp.ErrCode.ERR_COMM;
                    }
                    break;
                default:
                    return false;
            }
            resp.errCode = errCode;
            handler.onResp(resp);
            return true;
        }
    }
}
