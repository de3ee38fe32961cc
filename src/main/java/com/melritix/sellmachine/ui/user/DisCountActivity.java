/*
 * Lists the logged-in user's coupons and lets the user claim new ones. loadData reads the cached
 * user and, when there is one, getDisCountList fetches every coupon into tmpDatas. changeData then
 * copies the coupons whose status matches the chosen tab into datas, the list the adapter shows,
 * and colours the three tab labels to match. Tapping a tab refilters tmpDatas without a new
 * request. The claim button sends takeDiscount, which reloads the list on success. Both requests
 * show the base class's swipe-refresh indicator until they finish.
 */
package com.melritix.sellmachine.ui.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.DiscountAdapter2;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList2;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.UserInfoBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券页面
 * 优惠券页面
 */
public class DisCountActivity extends BaseSellActivity {
    private TextView take_discount;
    /**
     * This list is shared with the adapter. It is only cleared and refilled in place, never
     * replaced, so the adapter always sees the same object.
     */
    private List<DiscountList.DiscountListBean> datas;
    private TextView txt_use;
    private TextView txt_use_no;
    private TextView txt_use_sx;
    private DiscountAdapter2 adapter;
    /**
     * Set in loadData. While it is null, no request is sent and the claim button does nothing.
     */
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;
    private RecyclerView recyclerView;
    /**
     * Every coupon from the last successful load, unfiltered; each tab filters from this list. It
     * stays empty until the first load, so a tab tapped earlier shows nothing.
     */
    private List<DiscountList.DiscountListBean> tmpDatas;

    @Override
    public int setContent() {
        return R.layout.activity_discount;
    }

    @Override
    public void initView() {
        setTextTitle("优惠券");
        take_discount = findViewById(R.id.take_discount);
        txt_use = findViewById(R.id.txt_use);
        txt_use_no = findViewById(R.id.txt_use_no);
        txt_use_sx = findViewById(R.id.txt_use_sx);
        recyclerView = findViewById(R.id.recyclerView);
        datas = new ArrayList<>();
        tmpDatas = new ArrayList<>();
        adapter = new DiscountAdapter2(context,datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Turns on the base class's pull-to-refresh layout, which both requests here drive through
        // swiperereshlayout.
        setIsswiperEnable(true);
    }
    @Override
    public void setListener() {
        take_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfoBean != null) {
                    takeDiscount();
                }
            }
        });
        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab passes the status code it shows: "0" for available coupons, "2" for
                // unusable ones, and "1" for the third tab. The code is compared with each
                // coupon's status string.
                changeData(tmpDatas,"0");
            }
        });
        txt_use_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeData(tmpDatas,"2");
            }
        });
        txt_use_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeData(tmpDatas,"1");
            }
        });
    }
    @Override
    public void loadData() {
        // The cached login user supplies the id for every request on this screen; without one
        // nothing is asked.
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        if (userInfoBean != null) {
            getDisCountList();
        }
    }
    public void getDisCountList() {
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp
                .get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("getUserCouponsDetail", true))
                .addParam("userId", new HttpParams("" + userInfoBean.getId(), true))
                .tag(this)
                .execute(), new JsonCallback<String, DiscountList2>(DiscountList2.class) {
            @Override
            public void onSuccess(DiscountList2 model) {
              // Only a response code of 0 counts as success. Any other code leaves the stored
              // list, the shown list and the selected tab as they were.
              if(model.getRspCode() == 0){
                  if(model.getData() != null){
                      // The full list is kept for later tab switches, and the view is reset to the
                      // available tab ("0") whichever tab was selected before.
                      tmpDatas = model.getData().getCoupon();
                      changeData(model.getData().getCoupon(),"0");
                  }
              }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                swiperereshlayout.setRefreshing(false);
                // Runs after success and after failure alike, so the indicator always stops and
                // the adapter is told to redraw even when nothing changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 切换 展示对应优惠券
     */
    private void changeData(List<DiscountList.DiscountListBean> discountListBeans,String type) {
        // The list is cleared first, so a status with no matching coupon, or an unknown type,
        // leaves it empty.
        datas.clear();
        // The chosen tab is shown in yellow and the other two in black. A type other than the
        // three codes leaves the colours as they were.
        if(type.equals("0")){     // 可用优惠券
            txt_use.setTextColor(getResources().getColor(R.color.color_yellow));
            txt_use_no.setTextColor(getResources().getColor(R.color.black));
            txt_use_sx.setTextColor(getResources().getColor(R.color.black));
        }else if(type.equals("2")){     // 不可用优惠券
            txt_use.setTextColor(getResources().getColor(R.color.black));
            txt_use_no.setTextColor(getResources().getColor(R.color.color_yellow));
            txt_use_sx.setTextColor(getResources().getColor(R.color.black));
        }else if(type.equals("1")){
            txt_use.setTextColor(getResources().getColor(R.color.black));
            txt_use_no.setTextColor(getResources().getColor(R.color.black));
            txt_use_sx.setTextColor(getResources().getColor(R.color.color_yellow));
        }
        // Keeps the coupons whose status equals type exactly, in server order. For example,
        // statuses "0", "2", "0" with type "0" show the first and the third.
        if(!discountListBeans.isEmpty()){
            for(int i=0;i<discountListBeans.size();i++){
                // Calling equals on type means a coupon with a null status never matches and is
                // skipped rather than failing.
                if(type.equals(discountListBeans.get(i).getStatus())){
                    datas.add(discountListBeans.get(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 领取优惠券
     */
    private void takeDiscount(){
        // On success the answer's message is shown and the coupon list is reloaded.
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp
                .get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("getAfterRegisterCoupons", true))
                .addParam("id", new HttpParams("" + userInfoBean.getId(), true))
                .addParam("levelId", new HttpParams("" + userInfoBean.getLevelId(), true))
                .addParam("hotelId", new HttpParams("" + userInfoBean.getHotelId(), true))
                .tag(this)
                .execute(), new JsonCallback<String, UserInfoBean>(UserInfoBean.class) {
            @Override
            public void onSuccess(UserInfoBean model) {
                // The reply is parsed as UserInfoBean, but only its code and message are used. A
                // nonzero code shows no message.
                if (model.getRspCode() == 0) {
                    ToastUtils.showLong(context, model.getRspMsg());
                    // Reloads the list so newly claimed coupons appear; the reload also resets the
                    // view to the available tab.
                    getDisCountList();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showLong(context, msg);
            }

            @Override
            public void onFinish() {
                // Runs whatever the outcome, so a failed claim still stops the indicator after its
                // message is shown.
                swiperereshlayout.setRefreshing(false);
            }
        });
    }
}
