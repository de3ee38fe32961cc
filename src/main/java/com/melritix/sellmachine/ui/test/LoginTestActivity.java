/*
 * Test login screen that checks that an account and a password were typed, then sends them to the
 * server as a login action. On a zero response code it moves on to the device list screen. The
 * username box is prefilled in loadData, and the button listener set in setListener reads the
 * fields found in initView. login shows the shared refresh indicator until the request ends,
 * whatever the outcome.
 */
package com.melritix.sellmachine.ui.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.CustomEditText;

/**
 * 登录测试工具
 */
public class LoginTestActivity extends BaseSellActivity {

    /**
     * Found in initView, and dereferenced by setListener and loadData, so initView has to run
     * before both.
     */
    CustomEditText edit_login_pwd;
    EditText edit_login_username;
    Button btn_login;



    @Override
    public int setContent() {
        return R.layout.activity_login_test;
    }

    @Override
    public void initView() {
        setTextTitle("登录测试工具");
        edit_login_pwd = findViewById(R.id.edit_login_pwd);
        edit_login_username = findViewById(R.id.edit_login_username);
        btn_login = findViewById(R.id.btn_login);
    }

    @Override
    public void setListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account comes from the plain EditText and the password from the custom
                // field's getString. The account is checked first, so with both empty only the
                // account prompt shows and no request is sent.
                String account = edit_login_username.getText().toString();
                String pwd = edit_login_pwd.getString();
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
        // Only the account is prefilled; the password still has to be typed.
        edit_login_username.setText("cxtest");
    }


    public void login(final String account, final String pwd) {
        // The indicator is switched on here and off only in onFinish, which runs after both
        // success and failure.
        swiperereshlayout.setRefreshing(true);
        // Sends the login action and both credentials as parameters through the shared client,
        // tagged with this activity and registered with addSubscription.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("XCXICSuserAccountLogin", true))
                        .addParam("account", new HttpParams(account, true))
                        .addParam("password", new HttpParams(pwd, true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                    @Override
                    public void onSuccess(BaseSellBean model) {
                        LogUtils.d("");
                        // Only response code 0 counts as a login and leads through
                        // gotoActivityAndFinish to TestMainActivity. Any other code shows the
                        // server's own message.
                        if (model.getRspCode() == 0) {
                            IntentUtil.gotoActivityAndFinish(context, TestMainActivity.class);
                        } else {
                            ToastUtils.showShort(context, model.getRspMsg());

                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the message is only logged; the user sees a fixed prompt
                        // instead.
                        LogUtils.d(msg);
                        ToastUtils.showShort(context, "数据异常，重新登录");
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

}
