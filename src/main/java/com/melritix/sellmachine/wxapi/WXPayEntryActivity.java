package com.melritix.sellmachine.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Entry point for WeChat pay answers (the SDK delivers them to an activity with this class name in
 * the app's wxapi package). A paid answer goes to the checkout waiting for it
 * (SellMachlineApp.iWeChatPaySuc); any other answer leaves the purchase unpaid and says so.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Hands the answer on and closes at once, so each answer comes with a new start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, OkHttpConfig.APPID);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && SellMachlineApp.instances.iWeChatPaySuc != null) {
                SellMachlineApp.instances.iWeChatPaySuc.paySucResult(this);
            } else {
                ToastUtils.showShort(this, "支付失败，商品未支付");
            }
        }
    }
}
