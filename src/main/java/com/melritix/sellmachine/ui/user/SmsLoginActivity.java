/*
 * Logs a user in with a phone number and an SMS code. Tapping the code button checks that a number
 * was typed and disables the button. It then starts a background countdown that posts each
 * remaining second to handler, and requests a code. Tapping submit validates the number and sends
 * it with the typed code. On success it caches the returned user marked as logged in, posts that
 * user on EventBus, and goes on to MainActivity. mCountdownRunning is shared by the UI thread and
 * the countdown thread and stops the thread when the screen is destroyed.
 */
package com.melritix.sellmachine.ui.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.lib.listener.MaxLengthWatcher;
import com.android.lib.utils.TelNumMatch;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SmsLoginActivity extends BaseSellActivity implements View.OnClickListener {

    private EditText mMemberPhoneNumber;
    private EditText mEditVerificationCode;        // 验证码
    private Button mGainVerificationCode;        // 验证码获取
    private Button mMemberSubmit;        // 登陆
    private String userPhoneNumber;        // 电话号码
    private MaxLengthWatcher mLengthWatcher;            // TextWatcher
    /**
     * WeChat API handle created and registered in initView under mAppId; nothing else in this
     * screen calls it.
     */
    private IWXAPI api;
    private String mAppId = "YOUR_WECHAT_APP_ID";

    @Override
    public int setContent() {
        return R.layout.activity_login_sms;
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread, which would post to this screen for up to a minute.
        mCountdownRunning = false;
        super.onDestroy();
    }

    @Override
    public void initView() {
        setTextTitle("用户登录");
        mMemberPhoneNumber = findViewById(R.id.activity_member_login_call);
        mEditVerificationCode = findViewById(R.id.activity_register_edit_verification_code);
        mMemberSubmit = findViewById(R.id.activity_member_login_submit);
        mGainVerificationCode = findViewById(R.id.activity_register_gain_verification_code);

        api = WXAPIFactory.createWXAPI(context, mAppId, false);
        api.registerApp(mAppId);
    }

    @Override
    public void setListener() {
        mMemberSubmit.setOnClickListener(this);
        mGainVerificationCode.setOnClickListener(this);

        // 最多可以输入11个字符,否则后面的被省略
        mLengthWatcher = new MaxLengthWatcher(this, 11, mMemberPhoneNumber, mGainVerificationCode);
        mMemberPhoneNumber.addTextChangedListener(mLengthWatcher);

        // 设置输入框格式
        setEditTextStyle();
    }

    @Override
    public void loadData() {

    }

    /**
     * 输入框的格式
     */
    private void setEditTextStyle() {
        // Size 15 is in the default unit of setTextSize(float), scaled pixels.
        mMemberPhoneNumber.setTextSize(15);
        mMemberPhoneNumber.setTextColor(getResources().getColor(R.color.global_specific_view_color_black));
        mEditVerificationCode.setTextSize(15);
        mEditVerificationCode.setTextColor(getResources().getColor(R.color.global_specific_view_color_black));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_gain_verification_code:        // 获取验证码
                sendVerifyCode();
                break;
            case R.id.activity_member_login_submit:
                login();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        // Platform value sent to the server: 4 when SellMachlineApp.isEZ is set, otherwise 10.
        // login computes it the same way.
        int terminal = SellMachlineApp.isEZ ? 4 : 10;
        String userPhoneNumber = mMemberPhoneNumber.getText().toString();
        // Only emptiness is checked here; format validation with TelNumMatch happens only in
        // login.
        if (userPhoneNumber.trim().length() <= 0) {
            ToastUtils.show(this, "请输入手机号码！", 1000);
            return;
        } else {
            mMemberPhoneNumber.setFocusable(true);
        }

        mGainVerificationCode.setText("重新获取");
        // Disabling the button before the thread starts keeps a second tap from starting another
        // countdown; handler turns it back on when 0 arrives.
        mGainVerificationCode.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Counts 60, 59, ... 0 and posts each value, so 61 messages go out about one
                    // second apart. The value 0 is posted before returning, so handler can
                    // re-enable the button.
                    int i = 60;
                    // The flag is volatile because onDestroy writes it on the UI thread while this
                    // loop reads it. It is checked once per second, so after onDestroy the loop
                    // ends within one sleep without posting again.
                    while (mCountdownRunning) {
                        // i is boxed to an Integer as msg.obj, which handleMessage reads back.
                        handler.obtainMessage(1, i).sendToTarget();
                        if (i <= 0) {
                            return;
                        }
                        Thread.sleep(1000);
                        i--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // 异步请求验证码
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("APPgetUserLoginCode", true))
                .addParam("mobile", new HttpParams(mMemberPhoneNumber.getText().toString(), true))
                .addParam("platform", new HttpParams("" + terminal, true)
                ).tag(this).execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                // A null model is ignored, with no toast.
                if (model == null) {
                    return;
                }
                if (model.getRspCode() == 0) {
                    ToastUtils.showLong(context, "验证码获取成功");
                } else {
                    ToastUtils.showLong(context, model.getRspMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showLong(context, msg);
            }

            @Override
            public void onFinish() {
                // Only stops the spinner; unlike login, this request never started it.
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * 登录接口
     */
    private void login() {
        userPhoneNumber = mMemberPhoneNumber.getText().toString();
        // The empty check trims, but TelNumMatch and the request get the untrimmed text.
        if (userPhoneNumber.trim().length() <= 0) {
            ToastUtils.show(this, "请输入手机号码！", 1000);
            return;
        }

        if (!TelNumMatch.isValidPhoneNumber(userPhoneNumber)) {
            Toast.makeText(this.context, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            return;
        }

        int terminal = SellMachlineApp.isEZ ? 4 : 10;
        // The spinner starts here and stops in onFinish. The typed verification code is sent as it
        // is, with no local check.
        swiperereshlayout.setRefreshing(true);
        // 调用登陆接口
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("AppUserSmsLogin", true))
                .addParam("mobile", new HttpParams(userPhoneNumber, true))
                .addParam("platform", new HttpParams("" + terminal, true))
                .addParam("loginCode", new HttpParams(mEditVerificationCode.getText().toString(), true))
                .tag(this).execute(), new JsonCallback<String, PhoneUserInfo>(PhoneUserInfo.class) {
            @Override
            public void onSuccess(PhoneUserInfo model) {
                LogUtils.d("");
                if (model == null) {
                    return;
                }

                if (model.getRspCode() == 0) {
                    // isLogin is set before caching because OrderListActivity reads this cached
                    // object under USER_LOGIN and sends the user back to LoginActivity when the
                    // flag is false.
                    model.getData().setLogin(true);
                    ACache.get(context).put(OkHttpConfig.USER_LOGIN, model.getData());
                    ToastUtils.showLong(context, "登录成功！");
                    // 先把用户信息传递给主页面
                    EventBus.getDefault().post(model.getData());
                    IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
                } else {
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

    /**
     * 当前线程执行结束标识
     */
    private volatile boolean mCountdownRunning = true;
    /**
     * Created on the main thread along with the activity, so its messages are handled there and
     * may update the button. As an anonymous inner class it holds this activity while the
     * countdown still posts, which onDestroy cuts short.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final int time = Integer.parseInt(msg.obj.toString());
                    // A value of 0 or less resets the label and re-enables the button. A value
                    // such as 45 shows the label followed by (45).
                    if ((Integer) msg.obj <= 0) {
                        mGainVerificationCode.setText("重新获取");
                        mGainVerificationCode.setClickable(true);
                    } else {
                        mGainVerificationCode.setText("重新获取" + "(" + time + ")");
                    }
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen directly with finish and skips the superclass handling.
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
