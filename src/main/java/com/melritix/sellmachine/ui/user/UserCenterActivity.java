/*
 * Shows the cached user's coupon count, order count, display name, phone and membership status,
 * then refreshes them from the server. setListener reads the user bean cached under
 * OkHttpConfig.USER_LOGIN and showView draws it. loadData then calls updateCenterInfo. A
 * successful refresh stores the new bean in the cache, redraws it and posts it on EventBus. If the
 * activity was started with the loadDiscunt extra set and the refreshed level type is "2", it then
 * calls loadDiscount. A non-zero response code marks the cached user as logged out and replaces
 * this screen with LoginActivity.
 */
package com.melritix.sellmachine.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.DateUtils;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.ui.LoginActivity;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UserCenterActivity extends BaseSellActivity implements View.OnClickListener {

    private TextView txt_discount;
    private TextView txt_name;
    private TextView txt_order_num;
    private TextView txt_sy;
    private TextView txt_sq;
    private TextView txt_info;
    private TextView txt_phone_num;
    private TextView txt_laoshifu_num;
    private LinearLayout lin_all_order;
    private LinearLayout lin_all_discount;
    private LinearLayout lin_laoshifu;
    /**
     * Holds the cached or freshly fetched user. It is null when nothing is cached under
     * USER_LOGIN; then showView draws the apply layout and loadData sends no request.
     */
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;
    /**
     * Comes from the launching intent. Only a loadDiscount response with code 0 clears it, so any
     * other response leaves it set and the next successful refresh asks again.
     */
    private boolean isLoadDiscount=false;
    /**
     * loadDiscount sends this value unchanged. It is read only when loadDiscunt is true, and
     * getInt gives 0 if the leverperiod extra is absent.
     */
    private int leverperiod;
    @Override
    public int setContent() {
        return R.layout.activity_user_center2;
    }

    @Override
    public void initView() {
        setTextTitle("个人中心");
        txt_discount = findViewById(R.id.txt_discount);
        txt_name = findViewById(R.id.txt_name);
        txt_order_num = findViewById(R.id.txt_order_num);
        txt_sy = findViewById(R.id.txt_sy);
        txt_sq = findViewById(R.id.txt_sq);
        txt_info = findViewById(R.id.txt_info);
        txt_phone_num = findViewById(R.id.txt_phone_num);
        txt_laoshifu_num = findViewById(R.id.txt_laoshifu_num);
        lin_all_order = findViewById(R.id.lin_all_order);
        lin_all_discount = findViewById(R.id.lin_all_discount);
        lin_laoshifu = findViewById(R.id.lin_laoshifu);
        setIsswiperEnable(true);
        // The extra key is spelled loadDiscunt, and callers must use that exact spelling for the
        // flag to be seen.
        if (getIntent().hasExtra("loadDiscunt")){
            isLoadDiscount=getIntent().getExtras().getBoolean("loadDiscunt",false);
            if (isLoadDiscount){
                leverperiod=getIntent().getExtras().getInt("leverperiod");
            }
        }
    }

    @Override
    public void setListener() {
        // The cached bean is read here, before showView, so the first draw uses cached data while
        // updateCenterInfo fetches fresh values.
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        lin_all_discount.setOnClickListener(this);
        lin_all_order.setOnClickListener(this);
        lin_laoshifu.setOnClickListener(this);
        showView();
    }

    @Override
    public void loadData() {
        // Without a cached user there is no id to refresh; showView has shown the "apply" layout.
        if (userInfoBean != null) {
            updateCenterInfo();
        }
    }

    public void showView() {
        if (userInfoBean!=null) {
            txt_discount.setText(userInfoBean.getCoupon() + "张");
            txt_order_num.setText(userInfoBean.getOrderNumber() + "笔");
            String name;
            // The display name falls back from name to nickname to phone, and an empty string
            // counts as missing. For example, name "" with nickname "Tom" shows Tom.
            if (TextUtils.isEmpty(userInfoBean.getName())) {
                if (TextUtils.isEmpty(userInfoBean.getNickName())) {
                    name = userInfoBean.getPhone();
                } else {
                    name = userInfoBean.getNickName();
                }
            } else {
                name = userInfoBean.getName();
            }
            txt_phone_num.setText(userInfoBean.getPhone());
            txt_name.setText(name);

            // This label is always set to the fixed text 0元, whatever the bean holds.
            txt_laoshifu_num.setText("0元");
            // Level type "1" shows the apply text and hides the info label. Type "2" shows the
            // upgrade text, the member label and the days left. Any other value, including empty,
            // leaves these views as the layout or an earlier call left them. Only the "1" branch
            // makes txt_sq clickable, and that listener stays after a later refresh changes the
            // type.
            if(!TextUtils.isEmpty(userInfoBean.getLevelType())) {
                if (userInfoBean.getLevelType().equals("1")) {
                    txt_sq.setOnClickListener(this);
                    txt_info.setVisibility(View.INVISIBLE);
                    txt_sq.setText("申请会员");
                    txt_sq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    txt_sy.setText("");
                } else if (userInfoBean.getLevelType().equals("2")) {
                    txt_sq.setText("升级会员");
                    txt_info.setText("普通会员");
                    // The end time is parsed with the pattern yyyy-MM-dd HH:mm:ss, and
                    // DateUtils.getDayOffset turns it and the current time into the day count
                    // shown.
                    txt_sy.setText("剩余天数：" + DateUtils.getDayOffset(DateUtils.convertToLong(userInfoBean.getEndTime(), "yyyy-MM-dd HH:mm:ss"), new Date().getTime()) + "天");
                }
            }
        }else{
            // With no cached user this draws the same apply layout as type "1". It does not attach
            // a click listener, and the name, phone and count views keep their layout text.
            txt_info.setVisibility(View.INVISIBLE);
            txt_sq.setText("申请会员");
            txt_sq.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            txt_sy.setText("");
        }
    }

    /**
     * 更新个人中心
     */
    public void updateCenterInfo(){
        // The platform parameter is sent as 10, or as 4 when SellMachlineApp.isEZ is set.
        int terminal = 10;
        if(SellMachlineApp.isEZ){
            terminal = 4;
        }
        // The spinner shown here is hidden in onFinish.
        swiperereshlayout.setRefreshing(true);

        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("APPgetUserInfoByUserId", true))
                        .addParam("userId", new HttpParams(userInfoBean.getId()+"", true))
                        .addParam("platform", new HttpParams(terminal+"", true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, PhoneUserInfo>(
                        PhoneUserInfo.class) {
                    @Override
                    public void onSuccess(PhoneUserInfo model) {
                        LogUtils.d("");
                        if (model != null) {
                            if (model.getRspCode() == 0) {
                                // The bean is marked logged in before it is cached, so later
                                // readers of USER_LOGIN see a logged-in user.
                                model.getData().setLogin(true);
                                ACache.get(context).put(OkHttpConfig.USER_LOGIN, model.getData());
                                userInfoBean = model.getData();
                                showView();
                                ToastUtils.showLong(context, "更新成功！");
                                // The refreshed bean is broadcast on EventBus so that other
                                // subscribers can update their copy of the user.
                                EventBus.getDefault().post(model.getData());
                                // The discount request uses the refreshed bean, so it runs only if
                                // the server now reports level type "2".
                                if (isLoadDiscount){
                                    if("2".equals(userInfoBean.getLevelType())){
                                        loadDiscount();
                                    }
                                }
                            } else {
                                // A non-zero code rereads the cached bean rather than using the
                                // field. It sets the bean to logged out, stores it, broadcasts it,
                                // and finishes this screen in favour of LoginActivity.
                                PhoneUserInfo.PhoneUserInfoBean userInfoBean = (PhoneUserInfo.PhoneUserInfoBean)ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
                                userInfoBean.setLogin(false);
                                ACache.get(context).put(OkHttpConfig.USER_LOGIN, userInfoBean);
                                ToastUtils.showLong(context, model.getRspMsg());
                                EventBus.getDefault().post(userInfoBean);
                                IntentUtil.gotoActivityAndFinish(context, LoginActivity.class);
                            }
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
     * 获取优惠码
     */
    public void loadDiscount(){
        // The only caller is a successful refresh, so userInfoBean is non-null when this runs.
        swiperereshlayout.setRefreshing(true);

        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("firstRechargeGiveCoupons", true))
                        .addParam("userId", new HttpParams(userInfoBean.getId()+"", true))
                        .addParam("leverperiod", new HttpParams(leverperiod+"", true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, BaseSellBean>(
                        BaseSellBean.class) {
                    @Override
                    public void onSuccess(BaseSellBean model) {
                        LogUtils.d("");
                        // A non-zero code shows nothing and keeps isLoadDiscount set, so the
                        // request is repeated after the next successful refresh.
                        if (model.getRspCode() == 0) {
                            isLoadDiscount=false;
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

    @Override
    public void onClick(View v) {
        // txt_sq reaches this switch only after showView has drawn level type "1". The other three
        // rows are wired in setListener.
        switch (v.getId()){
            case R.id.txt_sq:
                IntentUtil.gotoActivity(context,VipUserActivity.class);
                break;
            case R.id.lin_laoshifu:
                IntentUtil.gotoActivity(context,LaoShiFuListActivity.class);
                break;
            case R.id.lin_all_order:
                IntentUtil.gotoActivity(context,OrderListActivity.class);
                break;
            case R.id.lin_all_discount:
                IntentUtil.gotoActivity(context, DisCountActivity.class);
                break;
        }
    }
}
