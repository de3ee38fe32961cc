/*
 * Pays for a membership level through WeChat. initView reads the level passed as "VIP_USER", shows
 * its name, validity and price, and registers the WeChat API. The pay button sends a
 * paidMembershipOrder GET with the cached user id and the level. On rspCode 0 this activity
 * becomes WXPayEntryActivity's static iWeChatPaySuc before the returned request goes to WeChat.
 * When WeChat reports success, WXPayEntryActivity calls paySucResult, which opens
 * UserCenterActivity and closes this screen.
 */
package com.melritix.sellmachine.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.IWeChatPaySuc;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.VipPayBean;
import com.melritix.sellmachine.lib.okhttp.bean.VipUserBusBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;

/**
 * 会员支付: the level chosen in VipUserActivity ("VIP_USER") is paid through WeChat. The backend
 * prepares the pay order, WeChat answers WXPayEntryActivity, and a paid answer opens the user
 * centre with "loadDiscunt" and the level's "leverperiod" (its months), so the first-recharge
 * coupons are fetched.
 */
public class SellCheckPayActivity2 extends BaseSellActivity implements IWeChatPaySuc {

    /**
     * Set only in initView from the intent; pay and paySucResult both read it.
     */
    private VipUserBusBean.VipUserBean vipUserBean;
    private IWXAPI api;

    @Override
    public int setContent() {
        return R.layout.activity_sell_check_pay2;
    }

    @Override
    public void initView() {
        setTextTitle("会员支付");
        // The level must arrive as a Serializable extra under "VIP_USER". When it is missing, the
        // screen finishes and the rest of initView is skipped.
        vipUserBean = (VipUserBusBean.VipUserBean) getIntent().getSerializableExtra("VIP_USER");
        if (vipUserBean == null) {
            ToastUtils.showLong(context, "请选择会员类型");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_name)).setText(vipUserBean.getLevelName());
        ((TextView) findViewById(R.id.txt_month)).setText(TextUtils.isEmpty(vipUserBean.getDay())
                ? "有效期" + vipUserBean.getMonth() + "月" : "有效期" + vipUserBean.getDay() + "天");
        ((TextView) findViewById(R.id.txt_price)).setText("￥" + vipUserBean.getMoney());
        // The API is created and registered with OkHttpConfig.APPID, and pay requests are sent
        // through it.
        api = WXAPIFactory.createWXAPI(context, OkHttpConfig.APPID, false);
        api.registerApp(OkHttpConfig.APPID);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    public void loadData() {
    }

    private void pay() {
        // The logged-in user is read from ACache under USER_LOGIN, where login or registration
        // stored it; its id is sent as text.
        PhoneUserInfo.PhoneUserInfoBean userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        swiperereshlayout.setRefreshing(true);
        // userId and level are required params, so they are sent even when empty.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("paidMembershipOrder", true))
                        .addParam("userId", new HttpParams(userInfoBean.getId() + "", true))
                        .addParam("level", new HttpParams(vipUserBean.getLevel(), true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, VipPayBean>(VipPayBean.class) {
                    @Override
                    public void onSuccess(VipPayBean model) {
                        if (model != null && model.getRspCode() == 0) {
                            // Set before sendReq so WXPayEntryActivity has a receiver when WeChat
                            // answers. With the field null, a successful answer would be reported
                            // there as a failed payment. The field is static, so only the latest
                            // checkout is notified.
                            WXPayEntryActivity.iWeChatPaySuc = SellCheckPayActivity2.this;
                            // model.getData() is the pay request prepared by the backend. WeChat
                            // answers it later through WXPayEntryActivity, not through this
                            // callback.
                            api.sendReq(model.getData());
                        } else if (model != null) {
                            // A non-zero rspCode shows the server's message, and nothing is sent
                            // to WeChat.
                            ToastUtils.showLong(context, model.getRspMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showLong(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        // Runs in place of any per-branch reset, so the indicator is turned off
                        // for either outcome handled above.
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void paySucResult(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("loadDiscunt", true);
        // The level's month text is parsed to a number, for example "12" gives 12.
        bundle.putInt("leverperiod", Integer.parseInt(vipUserBean.getMonth()));
        IntentUtil.gotoActivity(context, UserCenterActivity.class, bundle);
        finish();
    }
}
