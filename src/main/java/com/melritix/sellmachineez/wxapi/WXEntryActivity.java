/*
 * Receives WeChat SDK callbacks: the intent that starts or re-enters the activity goes to the SDK,
 * which calls onResp with the result of a login or share request. A successful login response
 * carries an authorization code. loginWeix sends that code to the server's wxAuthorizeLanding
 * endpoint. A valid answer is cached as the logged-in user, posted on EventBus and followed by a
 * jump to MainActivity. Each other outcome handled here shows a toast and closes the activity, so
 * it lives for roughly one callback.
 */
package com.melritix.sellmachineez.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.UserInfoBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseSellActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public int setContent() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initView() {
        toolbar.setVisibility(View.GONE);
        // The SDK handle must exist before onNewIntent runs, because that path reuses it;
        // handleIntent parses the launch intent and calls back onReq or onResp on this object.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the response now being handled
        // when the activity is reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Type 1 is the SDK's authorization (login) response and type 2 its send-message (share)
        // response; any other type matches neither case and leaves the activity open.
        switch (baseResp.getType()) {
            case 1:  //微信登陆

                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        if (baseResp instanceof SendAuth.Resp) {

                        }
                        LogUtils.e("flag", "-----授权失败:");
                        Toast.makeText(this, "授权失败:", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                        if (baseResp instanceof SendAuth.Resp) {

                        }
                        LogUtils.e("flag", "-----授权取消:");
                        Toast.makeText(this, "授权取消:", Toast.LENGTH_SHORT).show();
                        finish();
                        break;

                    case BaseResp.ErrCode.ERR_OK:
                        LogUtils.e("flag", "-----code:ok");
                        // Only an auth response holds a code; an ERR_OK of another class does
                        // nothing here, so the activity stays on screen.
                        if (baseResp instanceof SendAuth.Resp) {
                            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                            loginWeix(authResp.code);
                            LogUtils.e("flag", "-----code:received");
                        }
                        break;
                    // Any other error code is reported with the failed-authorization toast and
                    // closes the activity.
                    default:
                        Toast.makeText(this, "授权失败:", Toast.LENGTH_SHORT).show();
                        finish();

                }
                break;
            case 2:
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        LogUtils.e("flag", "-----code:ok");
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    // Every non-OK share result, including a user cancel, gets the same failure
                    // toast.
                    default:
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        finish();

                }
                break;
        }


    }

    /**
     * Exchanges the WeChat code for a user record, sending type "0" and the code as parameters
     * with the request tagged to this activity; the spinner turned on here is turned off in
     * onFinish.
     */
    private void loginWeix(String code) {
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get2()
                .url(OkHttpConfig.GOODSURL + "wxAuthorizeLanding")
                .addParam("type", new HttpParams("0", true))
                .addParam("code", new HttpParams(code, true))
                .tag(this)
                .execute(), new JsonCallback<String, UserInfoBean>(UserInfoBean.class) {
            @Override
            public void onSuccess(UserInfoBean model) {
                // A rspCode of 0 is the only accepted answer; a null model or any other code
                // counts as a failed authorization.
                if (model != null && model.getRspCode() == 0) {
                    // The user of the answer is kept as a password login keeps it.
                    model.getData().setLogin(true);
                    ACache.get(context).put(OkHttpConfig.USER_LOGIN, model.getData());
                    // The cache is written before the event is posted, so the stored user is
                    // already in place when subscribers react to the new login.
                    EventBus.getDefault().post(model.getData());
                    ToastUtils.showLong(context, "登录成功");
                    IntentUtil.gotoActivityAndFinish(WXEntryActivity.this, MainActivity.class);
                } else {
                    ToastUtils.showLong(context, "授权失败，请重新再试");
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showLong(context, "登录失败，请重新再试");
                finish();
            }

            @Override
            public void onFinish() {
                swiperereshlayout.setRefreshing(false);
            }
        });

    }
}
