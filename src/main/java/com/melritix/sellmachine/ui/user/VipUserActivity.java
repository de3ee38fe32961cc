/*
 * Lists paid membership levels in a two-column grid, lets the user choose one, and opens
 * SellCheckPayActivity2 with the choice. getVipLevel fetches the levels, marks one as preselected
 * and fills the validity text. An item tap moves the check mark and updates the same text. The pay
 * button sends vipUserBean in a Bundle under the key VIP_USER. A cached user with level type "2"
 * counts as a member: the pay button is hidden and the preselection follows the user's own level.
 */
package com.melritix.sellmachine.ui.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.adapter.VipUserTypeAdapter;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.VipUserBusBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请会员界面
 */

public class VipUserActivity extends BaseSellActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Button btn_zhifu;
    private TextView txt_month;
    private TextView txt_month2;

    private VipUserTypeAdapter adapter;
    /**
     * The adapter shares this list, which is changed in place and then redrawn with
     * notifyDataSetChanged.
     */
    private List<VipUserBusBean.VipUserBean> datas;
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;
    /**
     * This is the entry sent when the user pays. It stays null until getVipLevel preselects an
     * entry or the user taps one.
     */
    VipUserBusBean.VipUserBean vipUserBean;

    @Override
    public int setContent() {
        return R.layout.activity_vip_user;
    }

    @Override
    public void initView() {
        setTextTitle("会员权益");
        recyclerView = findViewById(R.id.recyclerView);
        btn_zhifu = findViewById(R.id.btn_zhifu);
        txt_month = findViewById(R.id.txt_month);
        txt_month2 = findViewById(R.id.txt_month2);
        datas=new ArrayList<>();
        adapter=new VipUserTypeAdapter(context,datas);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // This may be null when no user is cached. In that case setListener leaves the pay button
        // as the layout has it, and getVipLevel treats the user as a non-member.
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
    }

    @Override
    public void setListener() {
        btn_zhifu.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap sets vipUserBean, as the check mark placed by getVipLevel does; onClick
                // passes the entry last checked.
                vipUserBean=datas.get(position);
                // Only the tapped entry stays checked. The validity text shows days when the day
                // field is non-empty and months otherwise; for example, day "" with month "3"
                // shows 有效期3月.
                for(int i=0;i<datas.size();i++){
                    if(i==position){
                        datas.get(position).setCheck(true);
                        if(TextUtils.isEmpty(datas.get(position).getDay())){
                            txt_month.setText("有效期"+datas.get(position).getMonth()+"月");
                        }else{
                            txt_month.setText("有效期"+datas.get(position).getDay()+"天");
                        }
                        // Only levels 10000, 10001 and 10002 copy the entry's name into
                        // txt_month2. Any other level keeps the previous text.
                        switch (datas.get(position).getLevel()){
                            case "10000":
                                showMonth(datas.get(position).getName());
                                break;
                            case "10001":
                                showMonth(datas.get(position).getName());
                                break;
                            case "10002":
                                showMonth(datas.get(position).getName());
                                break;
                        }
                    }else{
                        datas.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Members get no pay button. For anyone else it is made visible.
        if(userInfoBean!=null) {
            if ("2".equals(userInfoBean.getLevelType())) {
                btn_zhifu.setVisibility(View.GONE);
            } else {
                btn_zhifu.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showMonth(String month){
        txt_month2.setText(month);
    }

    @Override
    public void loadData() {
        getVipLevel();
    }

    /**
     * 获取会员等级
     */
    public void getVipLevel(){
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("paidMembershiplevel", true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, VipUserBusBean>(VipUserBusBean.class) {
                    @Override
                    public void onSuccess(VipUserBusBean model) {
                        LogUtils.d("");
                        if (model != null) {
                            if(model.getData()!=null) {
                                // The list is cleared before the loop and refilled only after it,
                                // so datas is empty while the preselection runs.
                                datas.clear();
                                boolean isVip=false;
                                if(userInfoBean!=null&&"2".equals(userInfoBean.getLevelType())){
                                    isVip=true;
                                }
                                for(VipUserBusBean.VipUserBean bean:model.getData()){
                                    // For a non-member, the first entry named 月卡 is preselected
                                    // unless an earlier entry matches the user's level. For
                                    // example, with [A at the user's level, 月卡], A is checked. A
                                    // member gets only the level match.
                                    if(!isVip&&bean.getName().equals("月卡")){
                                        bean.setCheck(true);
                                        vipUserBean=bean;
                                        // The month-card entry always shows its validity in
                                        // months, even when its day field is set.
                                        txt_month.setText("有效期"+bean.getMonth()+"月");
                                        break;
                                    }
                                    if(userInfoBean!=null&&bean.getLevel().equals(userInfoBean.getLevel())){
                                        bean.setCheck(true);
                                        vipUserBean=bean;
                                        if(TextUtils.isEmpty(bean.getDay())){
                                            txt_month.setText("有效期"+bean.getMonth()+"月");
                                        }else{
                                            txt_month.setText("有效期"+bean.getDay()+"天");
                                        }
                                        switch (bean.getLevel()){
                                            case "10000":
                                                showMonth(bean.getName());
                                                break;
                                            case "10001":
                                                showMonth(bean.getName());
                                                break;
                                            case "10002":
                                                showMonth(bean.getName());
                                                break;
                                        }
                                        break;
                                    }
                                }
                                // Every returned entry is added, including those after the break.
                                datas.addAll(model.getData());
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
                        // The grid is redrawn here, so it updates after both success and failure.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_zhifu:
                Bundle bundle=new Bundle();
                // If no entry has been checked, the bundle carries null under VIP_USER.
                bundle.putSerializable("VIP_USER",vipUserBean);
                IntentUtil.gotoActivity(context,SellCheckPayActivity2.class,bundle);
                break;
        }
    }
}
