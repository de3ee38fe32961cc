/*
 * Resets a forgotten password: the user requests an SMS code for a phone number, then submits that
 * code with a new password typed twice. sendVerifyCode sends the code request and starts a
 * background thread that counts down from 60. Each remaining value is posted to handler, which
 * updates the code button on the main thread and makes it clickable again at zero; the volatile
 * flag cleared in onDestroy ends that thread. submitRegisterInfo checks the form field by field
 * and calls submit only when every check passes. On success, submit marks any cached user as
 * logged out and opens LoginActivity. takeDiscount claims coupons for a given user, posts them on
 * EventBus and then opens MainActivity.
 */
package com.melritix.sellmachine.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.lib.listener.MaxLengthWatcher;
import com.android.lib.utils.TelNumMatch;
import com.melritix.sellmachine.MainActivity;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.ui.LoginActivity;
import com.melritix.sellmachine.ui.RegisterActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 忘记密码
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseSellActivity implements View.OnClickListener  {
    private Button mRegister;
    protected EditText mRealName;
    protected EditText mEditPasswrod;
    private EditText mEditConfirmPasswrod;
    private Button mGainVerificationCode;
    protected EditText mEditVerificationCode;
    protected EditText mEditPhoneNumber;
    private MaxLengthWatcher mLengthWatcher;
    /**
     * The countdown thread reads this flag before every step. It is volatile so that the false
     * written on the main thread in onDestroy becomes visible to that thread.
     */
    private volatile boolean mCountdownRunning = true;
    /**
     * Matches one or more ASCII letters or digits and nothing else, so spaces and symbols fail.
     * The 6 to 12 length limit is checked separately.
     */
    public final String mPasswordRegular = "^([A-Za-z]|[0-9])+$";

    /**
     * Opens RegisterActivity. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of
     * the task instead of stacking a new one.
     */
    public static void startRegisterActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(ctx, RegisterActivity.class);
        ctx.startActivity(intent);
    }
    @Override
    public int setContent() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread, which would post to this screen for up to a minute.
        mCountdownRunning = false;
        super.onDestroy();
    }

    @Override
    public void initView() {
        setTextTitle("忘记密码");
        mRegister = findViewById(R.id.activity_register_submit);
        mRealName = findViewById(R.id.activity_register_eidt_real_name);
        mEditPasswrod = findViewById(R.id.activity_register_edit_password);
        mEditConfirmPasswrod = findViewById(R.id.activity_register_edit_confirm_password);
        mGainVerificationCode = findViewById(R.id.activity_register_gain_verification_code);
        mEditVerificationCode = findViewById(R.id.activity_register_edit_verification_code);
        mEditPhoneNumber = findViewById(R.id.activity_register_call);

    }
    @Override
    public void setListener() {
        mRegister.setOnClickListener(this);
        mGainVerificationCode.setOnClickListener(this);
        // MaxLengthWatcher is given this screen, the length 11, the phone field and the code
        // button, and is attached to the phone field's text changes.
        mLengthWatcher = new MaxLengthWatcher(ForgetPassWordActivity.this,11, mEditPhoneNumber, mGainVerificationCode);
        mEditPhoneNumber.addTextChangedListener(mLengthWatcher);
    }
    @Override
    public void loadData() {
        // Nothing is fetched on this screen at load time; loading only styles the input fields.
        setEditTextStyle();
    }
    /**
     * 设置edittext的样式
     * <p>
     * 设置edittext的样式
     */
    private void setEditTextStyle() {
        // Each of the five fields gets size 14 (scaled pixels, as setTextSize(float) uses) and the
        // same black colour.
        mEditPhoneNumber.setTextSize(14);
        mEditPhoneNumber.setTextColor( getResources().getColor(R.color.global_specific_view_color_black));
        mRealName.setTextSize(14);
        mRealName.setTextColor( getResources().getColor(R.color.global_specific_view_color_black));
        mEditPasswrod.setTextSize(14);
        mEditPasswrod.setTextColor( getResources().getColor(R.color.global_specific_view_color_black));
        mEditVerificationCode.setTextSize(14);
        mEditVerificationCode.setTextColor( getResources().getColor(R.color.global_specific_view_color_black));
        mEditConfirmPasswrod.setTextSize(14);
        mEditConfirmPasswrod.setTextColor( getResources().getColor(R.color.global_specific_view_color_black));
    }
    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the button. The countdown thread only sends it messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the boxed int the countdown sent. For example, 42 shows
                    // "重新获取(42)", while 0 drops the number and makes the button clickable again.
                    int time = Integer.parseInt(msg.obj.toString());
                    if (((Integer) msg.obj) <= 0) {
                        mGainVerificationCode.setText("重新获取");
                        mGainVerificationCode.setClickable(true);
                    } else {
                        mGainVerificationCode.setText("重新获取(" + time + ")");
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_gain_verification_code:
                sendVerifyCode();
                break;
            case R.id.activity_register_submit:
                submitRegisterInfo();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and returns false instead of going through the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void sendVerifyCode() {//发送验证码
        String userPhoneNumber=mEditPhoneNumber.getText().toString();
        // Only an empty or whitespace-only number is refused here. Its format is not checked
        // before the code is requested.
        if (userPhoneNumber.trim().length() <= 0) {
            ToastUtils.show(ForgetPassWordActivity.this, "请输入手机号码！", 1000);
        } else {
            mEditPhoneNumber.setFocusable(true);
            mGainVerificationCode.setText("重新获取");
            // The button stays unclickable until the handler receives the final 0 from the
            // countdown.
            mGainVerificationCode.setClickable(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends 61 values, from 60 down to 0, one second apart, so the button is
                        // enabled again after about 60 seconds. The flag check before each send
                        // ends the loop early once the screen is destroyed.
                        for (int i = 60; i >= 0; i--) {
                            if (mCountdownRunning) {
                                handler.obtainMessage(1, i).sendToTarget();
                                // Breaks right after sending 0, so the thread does not sleep after
                                // the last value.
                                if (i <= 0) {
                                    break;
                                }
                                Thread.sleep(1000);
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The request goes out at once, alongside the countdown. The number is read from the
            // field again and matches userPhoneNumber.
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("getUserRegisterCode", true))
                            .addParam("mobile", new HttpParams(mEditPhoneNumber.getText().toString(), true))
                            .addParam("msgName", new HttpParams("示例商城", false))
                            .tag(this).execute(),
                    new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                        @Override
                        public void onSuccess(BaseSellBean model) {
                            // A null model shows nothing. A nonzero code shows the server's
                            // message instead of the success text.
                            if(model != null){
                                if(model.getRspCode() == 0){
                                    ToastUtils.showLong(context,"验证码获取成功");
                                }else{
                                    ToastUtils.showLong(context,model.getRspMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtils.d(msg);
                            ToastUtils.showLong(context,msg);
                        }

                        @Override
                        public void onFinish() {
                            // Hides the refresh indicator whatever the outcome of the request.
                            swiperereshlayout.setRefreshing(false);
                        }
                    });
        }
    }
    /**
     * Checks in this order and stops at the first failure with a toast: phone present, phone valid
     * per TelNumMatch, code present, password present, password rule, confirmation present,
     * confirmation rule, and finally the two passwords equal.
     */
    private void submitRegisterInfo() {
        String userPhoneNumber=mEditPhoneNumber.getText().toString();
        if (userPhoneNumber.trim().length() <= 0) {
            ToastUtils.show(ForgetPassWordActivity.this, "请输入手机号码！", 1000);
        } else {
            if (!TelNumMatch.isValidPhoneNumber(userPhoneNumber)) {
                Toast.makeText(ForgetPassWordActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            } else {
            String editVerificationCode=mEditVerificationCode.getText().toString();
            if (editVerificationCode.trim().length() <= 0) {
                ToastUtils.show(ForgetPassWordActivity.this, "请输入验证码！", 1000);
            } else {
                if (mEditPasswrod.getText().toString().trim().length() <= 0) {
                    ToastUtils.show(ForgetPassWordActivity.this, "请输入密码！", 1000);
                } else {
                    // Length is measured after trim, but the pattern is applied to the raw text,
                    // so surrounding spaces fail the pattern. For example, "abc123" passes,
                    // "abc12" is too short and "abc_123" fails the pattern.
                    if(mEditPasswrod.getText().toString().trim().length() <6||mEditPasswrod.getText().toString().trim().length() >12||!mEditPasswrod.getText().toString().matches(mPasswordRegular)){
                        ToastUtils.show(ForgetPassWordActivity.this, "密码只能是6~12位数字或字母组成！",1000);
                    }else{
                        if (mEditConfirmPasswrod.getText().toString().trim().length() <= 0) {
                            ToastUtils.show(ForgetPassWordActivity.this, "请重新输入密码！", 1000);
                        } else {
                            if(mEditConfirmPasswrod.getText().toString().trim().length() <6||mEditConfirmPasswrod.getText().toString().trim().length() >12||!mEditConfirmPasswrod.getText().toString().matches(mPasswordRegular)){
                                ToastUtils.show(ForgetPassWordActivity.this, "密码只能是6~12位数字或字母组成！",1000);
                            }else{
                                // Both values have already matched a pattern that allows no
                                // spaces, so trimming here changes nothing and the comparison is
                                // exact.
                                if (!mEditPasswrod.getText().toString().trim().equals(mEditConfirmPasswrod.getText().toString().trim())) {
                                    ToastUtils.show(ForgetPassWordActivity.this, "两次输入的密码不一致！", 1000);
                                } else {
                                    submit();
                                }
                            }
                        }
                    }
                }
            }
            }
        }
    }
    /**
     * Sends the checked form: the new password with the code. RegisterActivity sends the new
     * user instead.
     */
    protected void submit() {
        // Shows the indicator until onFinish hides it, whichever way the request ends.
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL).
                addParam("action", new HttpParams("userForgetPassword", true)).
                addParam("mobile", new HttpParams(mEditPhoneNumber.getText().toString(), true)).
                addParam("regCode",new HttpParams(mEditVerificationCode.getText().toString(),true)).
                addParam("newPassWord",new HttpParams(mEditPasswrod.getText().toString(),true)).
                tag(this).
                execute(), new JsonCallback<String, PhoneUserInfo>(PhoneUserInfo.class) {
            @Override
            public void onSuccess(PhoneUserInfo model) {
                LogUtils.d("");
                if (model != null) {
                    if (model.getRspCode() == 0) {
                        ToastUtils.showLong(context, "修改成功");
                        PhoneUserInfo.PhoneUserInfoBean userInfoBean = (PhoneUserInfo.PhoneUserInfoBean)
                                ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
                        // Someone who forgot the password may have no cached user; one that is cached is
                        // written back with login false, so the app next treats the user as logged out.
                        if (userInfoBean != null) {
                            userInfoBean.setLogin(false);
                            ACache.get(context).put(OkHttpConfig.USER_LOGIN,userInfoBean);
                        }
                        // Leaves for LoginActivity only on code 0. Any other code shows the
                        // server's message and keeps the form so the user can correct it.
                        IntentUtil.gotoActivityAndFinish(context, LoginActivity.class);
                    } else {
                        ToastUtils.showLong(context, model.getRspMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showLong(context, msg);
            }

            @Override
            public void onFinish() {
                swiperereshlayout.setRefreshing(false);
            }
        });
    }
    /**
     * 获取优惠券
     */
    public void takeDiscount(PhoneUserInfo.PhoneUserInfoBean userInfoBean){
        // Starts the indicator. onFinish does not hide it, because this screen moves on to
        // MainActivity instead.
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp
                .get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("getAfterRegisterCoupons", true))
                .addParam("id", new HttpParams("" + userInfoBean.getId(), true))
                .addParam("levelId", new HttpParams("" + userInfoBean.getLevelId(), true))
                .addParam("hotelId", new HttpParams("" + userInfoBean.getHotelId(), true))
                .tag(this)
                .execute(), new JsonCallback<String, DiscountList>(DiscountList.class) {
            @Override
            public void onSuccess(DiscountList model) {
                // On code 0 the coupon data is posted on the default EventBus for any subscriber.
                // Any other code, or a failure, is silent.
                if (model.getRspCode() == 0) {
                    EventBus.getDefault().post(model.getData());
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, so the user always moves on to
                // MainActivity even when no coupon was claimed.
                IntentUtil.gotoActivityAndFinish(context, MainActivity.class);
            }
        });
    }
}
