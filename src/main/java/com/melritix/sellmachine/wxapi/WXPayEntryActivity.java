package com.melritix.sellmachine.wxapi;

import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.IWeChatPaySuc;
import com.melritix.sellmachine.lib.utils.ToastUtils;

/**
 * Entry point for WeChat pay answers: the SDK delivers them to an activity with this class name
 * in the app's wxapi package. A paid answer goes to the checkout that sent the pay request
 * (iWeChatPaySuc); any other answer says the payment did not go through.
 */
public class WXPayEntryActivity extends BaseSellActivity implements IWXAPIEventHandler {

    /** The checkout waiting for the answer of its pay request. */
    public static IWeChatPaySuc iWeChatPaySuc;

    @Override
    public int setContent() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initView() {
        toolbar.setVisibility(View.GONE);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && iWeChatPaySuc != null) {
            iWeChatPaySuc.paySucResult(this);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showLong(context, "支付已取消");
        } else {
            ToastUtils.showLong(context, "支付失败");
        }
    }
}
