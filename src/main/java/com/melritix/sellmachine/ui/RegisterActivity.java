/*
 * Registration screen that reuses ForgetPassWordActivity's views and flow but supplies its own
 * layout, title and submit. submit sends a userRegister GET to OkHttpConfig.URL with the phone,
 * code, password and optional name. On rspCode 0 the returned user is marked logged in, stored in
 * ACache under USER_LOGIN, posted on EventBus and passed to takeDiscount.
 */
package com.melritix.sellmachine.ui;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.ui.user.ForgetPassWordActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册. The form, its checks and the code countdown are those of ForgetPassWordActivity, which
 * was made from this screen. The registered user is cached and posted as a login does, then the
 * register coupons are fetched (takeDiscount), which opens MainActivity.
 */
public class RegisterActivity extends ForgetPassWordActivity {

    @Override
    public int setContent() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        super.initView();
        // Set after super.initView, so this title replaces any title the inherited setup sets.
        setTextTitle("注册");
    }

    @Override
    protected void submit() {
        // The refresh indicator is turned off again in onFinish.
        swiperereshlayout.setRefreshing(true);
        // The action, mobile, regCode and passWord params are required and are sent even when
        // empty. name is optional and is left out while its text is empty.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("userRegister", true))
                .addParam("mobile", new HttpParams(mEditPhoneNumber.getText().toString(), true))
                .addParam("regCode", new HttpParams(mEditVerificationCode.getText().toString(), true))
                .addParam("passWord", new HttpParams(mEditPasswrod.getText().toString(), true))
                .addParam("name", new HttpParams(mRealName.getText().toString(), false))
                .tag(this)
                .execute(), new JsonCallback<String, PhoneUserInfo>(PhoneUserInfo.class) {
            @Override
            public void onSuccess(PhoneUserInfo model) {
                if (model != null && model.getRspCode() == 0) {
                    // The user is flagged and cached before the EventBus post and takeDiscount, so
                    // anything reacting to them can already read the login from ACache.
                    model.getData().setLogin(true);
                    ACache.get(context).put(OkHttpConfig.USER_LOGIN, model.getData());
                    ToastUtils.showLong(context, "注册成功！");
                    EventBus.getDefault().post(model.getData());
                    takeDiscount(model.getData());
                } else if (model != null) {
                    ToastUtils.showLong(context, model.getRspMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showLong(context, msg);
            }

            @Override
            public void onFinish() {
                swiperereshlayout.setRefreshing(false);
            }
        });
    }
}
