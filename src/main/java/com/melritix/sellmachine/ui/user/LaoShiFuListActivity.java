/*
 * Shows, in a pull-to-refresh list, the coupon entries returned for the logged-in user's share id.
 * loadData reads the cached login record from ACache, and only when one exists does
 * getDisCountList send a GET with that id as sharePerson. A successful reply replaces the contents
 * of datas, which backs DiscountAdapter2. onFinish then stops the refresh spinner and tells the
 * adapter to redraw.
 */
package com.melritix.sellmachine.ui.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.DiscountAdapter2;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList2;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的老师傅
 */
public class LaoShiFuListActivity extends BaseSellActivity {
    private RecyclerView recyclerView;
    private DiscountAdapter2 adapter;
    /**
     * This object is given to the adapter in initView, and requests only clear and refill it,
     * never reassign it, so notifyDataSetChanged sees the new rows.
     */
    private List<DiscountList.DiscountListBean> datas;
    /**
     * Set by loadData and read by getDisCountList for the id it sends.
     */
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;

    @Override
    public int setContent() {
        return R.layout.activity_user_laoshifu;
    }

    @Override
    public void initView() {
        setTextTitle("老师傅");
        recyclerView = findViewById(R.id.recyclerView);
        datas = new ArrayList<>();
        adapter = new DiscountAdapter2(context, datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setIsswiperEnable(true);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void loadData() {
        // The cached login record must be read before the request, because getDisCountList sends
        // its id as sharePerson; without one nothing is asked.
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        if (userInfoBean != null) {
            getDisCountList();
        }
    }

    public void getDisCountList() {
        swiperereshlayout.setRefreshing(true);

        // The id becomes a string by concatenation, so an id of 42 is sent as sharePerson=42.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                .url(OkHttpConfig.URLNEW)
                .addParam("cls", new HttpParams("marketing_laoShiFu", true))
                .addParam("action", new HttpParams("laoShiFuList", true))
                .addParam("sharePerson", new HttpParams("" + userInfoBean.getId(), true))
                .tag(this).execute(), new JsonCallback<String, DiscountList2>(DiscountList2.class) {
            @Override
            public void onSuccess(DiscountList2 model) {
                // Rows change only when rspCode is 0 and data is present; any other reply, and
                // onFailure, leave the previous rows on screen.
                if (model.getRspCode() == 0) {
                    if (model.getData() != null) {
                        // 这里的数据不分页
                        datas.clear();
                        datas.addAll(model.getData().getCoupon());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // The spinner stops and the adapter is notified here, after the reply, whatever
                // onSuccess did with the rows.
                swiperereshlayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
