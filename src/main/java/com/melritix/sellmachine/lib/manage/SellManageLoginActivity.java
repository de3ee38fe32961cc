/*
 * Reads the account and password, checks that both are filled, and posts them as the
 * XCXICSuserAccountLogin action. On rspCode 0 the LoginResult is marked logged in with the account
 * and cached in ACache under OkHttpConfig.LOGIN. The account is then set on SellMachlineApp, the
 * result is posted on EventBus, and routeManage picks the next screen from this screen's intent
 * extras. The refresh indicator shows from the moment the request is sent until onFinish.
 */
package com.melritix.sellmachine.lib.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.CustomEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理员登录：登录成功后，带柜子编号进入该柜子的库存，否则进入商家主界面
 */
public class SellManageLoginActivity extends BaseSellActivity {

    EditText edit_login_username;
    CustomEditText edit_login_pwd;
    Button btn_login;

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_login;
    }

    @Override
    public void initView() {
        setTextTitle("管理员登录");
        edit_login_username = findViewById(R.id.edit_login_username);
        edit_login_pwd = findViewById(R.id.edit_login_pwd);
        btn_login = findViewById(R.id.btn_login);
    }

    @Override
    public void setListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is sent as CustomEditText.getString
                // returns it.
                String account = edit_login_username.getText().toString().trim();
                String pwd = edit_login_pwd.getString();
                // The account is checked first, so with both fields empty only "please enter
                // account" shows; the next prompt asks for the password.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showLong(context, "请输入账号");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showLong(context, "请输入密码");
                } else {
                    login(account, pwd);
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    /**
     * account is final so the callback can store it on success; pwd is only sent.
     */
    public void login(final String account, String pwd) {
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("XCXICSuserAccountLogin", true))
                        .addParam("account", new HttpParams(account, true))
                        .addParam("password", new HttpParams(pwd, true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, LoginResult>(LoginResult.class) {
                    @Override
                    public void onSuccess(LoginResult model) {
                        LogUtils.d("");
                        // Only rspCode 0 counts as success; another code shows the server's
                        // rspMsg, and a null model shows nothing.
                        if (model != null && model.getRspCode() == 0) {
                            model.setLogin(true);
                            model.setAccout(account);
                            // The result is cached, and the account set on the app, before the
                            // EventBus post and routeManage, so both already see the logged-in
                            // state.
                            ACache.get(context).put(OkHttpConfig.LOGIN, model);
                            SellMachlineApp.instances.magageUserName = account;
                            EventBus.getDefault().post(model);
                            routeManage();
                        } else if (model != null) {
                            ToastUtils.showLong(context, model.getRspMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        // The failure message is logged and shown, and the screen stays open for
                        // another try.
                        ToastUtils.showLong(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    /**
     * A cabinet screen hands its code under KEY_ROTE_MANAGE_CODE (or KEY_MODEL_LIGHT); without one
     * the merchant home opens.
     */
    private void routeManage() {
        // A present KEY_ROTE_MANAGE_CODE wins even if its value is null. getStringExtra gives null
        // when KEY_MODEL_LIGHT holds a non-String, such as a serialized bean, and the home screen
        // then opens.
        String code = getIntent().hasExtra("KEY_ROTE_MANAGE_CODE") ? getIntent().getStringExtra("KEY_ROTE_MANAGE_CODE")
                : getIntent().getStringExtra("KEY_MODEL_LIGHT");
        if (TextUtils.isEmpty(code)) {
            IntentUtil.gotoActivityAndFinish(context, SellManageHomeActivity.class);
        } else {
            Bundle bundle = new Bundle();
            // The code goes on under KEY_MODEL_LIGHT, whichever key it came under.
            bundle.putString("KEY_MODEL_LIGHT", code);
            IntentUtil.gotoActivity(context, SellManageNewMainActivity.class, bundle);
            // Finishing after the start keeps the login form off the back stack.
            finish();
        }
    }
}
