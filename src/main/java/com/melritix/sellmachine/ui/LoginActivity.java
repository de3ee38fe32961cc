/*
 * A login screen. It validates the phone number and password locally and, when both pass, sends a
 * userAccountLogin request. The terminal value in that request depends on SellMachlineApp.isEZ. On
 * response code 0 it marks the returned user data as logged in, caches it in ACache under
 * OkHttpConfig.USER_LOGIN, posts it on EventBus, then opens MainActivity and finishes. The same
 * screen links to registration, forgotten password and SMS login. It also sends a WeChat
 * authorization request through an IWXAPI that is created and registered in initView.
 */
package com.melritix.sellmachine.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.utils.TelNumMatch;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.ui.user.ForgetPassWordActivity;
import com.melritix.sellmachine.ui.user.SmsLoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginActivity extends BaseSellActivity implements View.OnClickListener {

    private EditText mMemberPhoneNumber;
    private EditText mEditPassword;
    private Button mMemberSubmit;
    private String userPhoneNumber;
    /**
     * Matches one or more ASCII letters or digits and nothing else. The 6 to 12 length limit is
     * checked separately in login.
     */
    public final String mPasswordRegular = "^([A-Za-z]|[0-9])+$";
    private TextView txt_regisger;
    private TextView txt_forget;
    private ImageView login_weix;
    private ImageView login_sms;
    private Button login_register;
    /**
     * The same id is used both to create the API object and to register it.
     */
    private String mAppId = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    public int setContent() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        setTextTitle("");
        hideBackLogo();
        mMemberPhoneNumber = findViewById(R.id.activity_member_login_call);
        mEditPassword = findViewById(R.id.activity_member_login_edit_password);
        mMemberSubmit = findViewById(R.id.activity_member_login_submit);
        login_register = findViewById(R.id.login_register);
        login_weix = findViewById(R.id.login_weix);
        login_sms = findViewById(R.id.login_sms);
        txt_regisger = findViewById(R.id.txt_regisger);
        txt_forget = findViewById(R.id.txt_forget);
        //注册微信
        api = WXAPIFactory.createWXAPI(context, mAppId, false);
        // onClick sends its WeChat request through this api object, which is created and
        // registered here.
        api.registerApp(mAppId);
    }

    @Override
    public void setListener() {
        mMemberSubmit.setOnClickListener(this);
        login_register.setOnClickListener(this);
        txt_regisger.setOnClickListener(this);
        txt_forget.setOnClickListener(this);
        login_sms.setOnClickListener(this);
        login_weix.setOnClickListener(this);
        // Gives both input fields text size 15 and the shared black colour resource.
        setEditTextStyle();
    }

    @Override
    public void loadData() {
    }

    private void setEditTextStyle() {
        mMemberPhoneNumber.setTextSize(15);
        mMemberPhoneNumber.setTextColor(getResources().getColor(R.color.global_specific_view_color_black));
        mEditPassword.setTextSize(15);
        mEditPassword.setTextColor(getResources().getColor(R.color.global_specific_view_color_black));
    }

    @Override
    public void onClick(View v) {
        // Both the txt_regisger and login_register ids fall through to the same
        // RegistrationActivity branch.
        switch (v.getId()) {
            case R.id.txt_forget:
                IntentUtil.gotoActivity(context, ForgetPassWordActivity.class);
                break;
            case R.id.txt_regisger:
            case R.id.login_register:
                IntentUtil.gotoActivity(context, RegisterActivity.class);
                break;
            case R.id.activity_member_login_submit:
                login();
                break;
            case R.id.login_weix:
                // Builds a WeChat SendAuth request with the userinfo scope and a fixed state
                // string. Nothing in this class handles the reply.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "snsapi_login_lnint";
                api.sendReq(req);
                break;
            case R.id.login_sms:
                IntentUtil.gotoActivity(context, SmsLoginActivity.class);
                break;
        }
    }

    private void login() {
        userPhoneNumber = mMemberPhoneNumber.getText().toString();
        // The checks run in order: empty phone, phone format through TelNumMatch, empty password,
        // then password length and characters. The first one that fails shows its toast, and no
        // request is sent.
        if (userPhoneNumber.trim().equals("") || userPhoneNumber.trim().length() <= 0) {
            ToastUtils.show(LoginActivity.this, "请输入手机号码！", 1000);
        } else if (!TelNumMatch.isValidPhoneNumber(userPhoneNumber)) {
            Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
        } else if (mEditPassword.getText().toString().trim().equals("") || mEditPassword.getText().toString().trim().length() <= 0) {
            ToastUtils.show(LoginActivity.this, "请输入密码！", 1000);
        } else if (mEditPassword.getText().toString().trim().length() < 6 || mEditPassword.getText().toString().trim().length() > 12 || !mEditPassword.getText().toString().matches(mPasswordRegular)) {
            ToastUtils.show(LoginActivity.this, "密码只能是6~12位数字或字母组成！", 1000);
        } else {

            // Sent as a string. It is "10" by default and "4" when isEZ is set.
            int terminal = 10;
            if (SellMachlineApp.isEZ) {
                terminal = 4;
            }
            swiperereshlayout.setRefreshing(true);
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                    .url(OkHttpConfig.URL)
                    .addParam("action", new HttpParams("userAccountLogin", true))
                    .addParam("mobile", new HttpParams(userPhoneNumber, true))
                    .addParam("passWord", new HttpParams(mEditPassword.getText().toString(), true))
                    .addParam("device", new HttpParams("a", true))
                    .addParam("terminal", new HttpParams(terminal + "", true))
                    .tag(this)
                    .execute(), new JsonCallback<String, PhoneUserInfo>(PhoneUserInfo.class) {
                        @Override
                        public void onSuccess(PhoneUserInfo model) {
                            LogUtils.d("");
                            // A null model produces no toast and no navigation.
                            if (model != null) {
                                if (model.getRspCode() == 0) {
                                    // The login flag is set before caching, so the object stored
                                    // under USER_LOGIN and the one posted on EventBus both carry
                                    // it.
                                    model.getData().setLogin(true);
                                    ACache.get(context).put(OkHttpConfig.USER_LOGIN, model.getData());
                                    ToastUtils.showLong(context, "登录成功！");
                                    EventBus.getDefault().post(model.getData());
                                    // Navigation happens last, after the cache write and the
                                    // event, so MainActivity can read the cached user.
                                    IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
                                } else {
                                    // A non-zero code shows the server's rspMsg text unchanged.
                                    ToastUtils.showLong(context, model.getRspMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failed request shows the callback's message directly. onFinish
                            // then hides the indicator.
                            ToastUtils.showLong(context, msg);
                        }

                        @Override
                        public void onFinish() {
                            swiperereshlayout.setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity and returns false without calling super, so the default back
        // handling is skipped. All other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
