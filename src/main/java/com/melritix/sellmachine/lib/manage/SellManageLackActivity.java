/*
 * Lists out-of-stock goods, either for one cabinet or across all of the logged-in customer's
 * cabinets. With a LACK_CODE extra it queries type 1 for that cabinet code; without it, it queries
 * type 2 by customer id and offers a toolbar toggle between a per-goods and a per-cabinet view.
 * Each mode calls the same queryScarceRoomGoods action and differs only in parameters, response
 * bean, adapter and visible header lines. loadData relies on the views and adapters built in
 * initView, and the cached login decides which request is sent.
 */
package com.melritix.sellmachine.lib.manage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.LackAllAdapter;
import com.melritix.sellmachine.lib.adapter.LackAllAdapter2;
import com.melritix.sellmachine.lib.adapter.LackAllAdapter3;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LackBean;
import com.melritix.sellmachine.lib.okhttp.bean.LackBean2;
import com.melritix.sellmachine.lib.okhttp.bean.LackBean3;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SellManageLackActivity extends BaseSellActivity {

    /**
     * Cabinet code from the LACK_CODE extra; it stays null without the extra, and getLogin treats
     * null or empty as the all-cabinets mode.
     */
    private String code;

    /**
     * Read in getLogin; the toggle menu reads its customer id, so it has to be set before that
     * menu is clicked.
     */
    LoginResult loginResult;
    private RecyclerView recyclerView;
    private List<LackBean.LackGoodsBean> goodsBeans;
    private List<LackBean2.LackAll> lackAlls;
    private List<LackBean3.LackAll> lackAll3s;
    private TextView txt_num, txt_attr, txt_id, txt_st;
    private LackAllAdapter allAdapter;
    private LackAllAdapter2 allAdapter2;
    private LackAllAdapter3 allAdapter3;
    /**
     * True while the per-goods list is shown; it changes only in showView2 and showView3, so after
     * a failed request the toggle repeats the same switch.
     */
    private boolean isGoogs = true;

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_lack_info;
    }

    @Override
    public void initView() {
        setIsswiperEnable(true);
        setTextTitle("缺货详情");
        recyclerView = findViewById(R.id.recyclerView);
        txt_num = findViewById(R.id.txt_num);
        txt_attr = findViewById(R.id.txt_attr);
        txt_id = findViewById(R.id.txt_id);
        txt_st = findViewById(R.id.txt_st);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each list is handed to its adapter here, and the showView methods clear and refill that
        // same list before notifying, so these fields are never reassigned.
        goodsBeans = new ArrayList<>();
        lackAlls = new ArrayList<>();
        lackAll3s = new ArrayList<>();
        allAdapter = new LackAllAdapter(context, goodsBeans);
        allAdapter2 = new LackAllAdapter2(context, lackAlls);
        allAdapter3 = new LackAllAdapter3(context, lackAll3s);
    }

    /**
     * A row opens the stock screen of the cabinet it lacks at (for a goods row, the first one).
     */
    @Override
    public void setListener() {
        // Rows for a single cabinet all open the cabinet this screen was opened with, whatever the
        // position.
        allAdapter.setOnItemClickListener(position -> openCabinet(code));
        allAdapter2.setOnItemClickListener(position -> openCabinet(lackAlls.get(position).getDevice().get(0).getCode()));
        allAdapter3.setOnItemClickListener(position -> openCabinet(lackAll3s.get(position).getDevice().getCode()));
    }

    private void openCabinet(String code) {
        Bundle bundle = new Bundle();
        // The code is passed under KEY_MODEL_LIGHT to SellManageNewMainActivity.
        bundle.putString("KEY_MODEL_LIGHT", code);
        IntentUtil.gotoActivity(context, SellManageNewMainActivity.class, bundle);
    }

    @Override
    public void loadData() {
        // With LACK_CODE the screen shows one cabinet, with no statistics-type line and no toggle.
        // An extra that is present but empty still leaves code empty, so getLogin takes the
        // aggregate path and getLack2 makes txt_st visible again.
        if (getIntent().hasExtra("LACK_CODE")) {
            txt_st.setVisibility(View.GONE);
            code = getIntent().getExtras().getString("LACK_CODE", "");
        } else {
            txt_attr.setVisibility(View.GONE);
            txt_id.setVisibility(View.GONE);
            // Menu item 0 becomes the goods/cabinet switch, and only the aggregate mode shows it.
            toolbar.getMenu().getItem(0).setVisible(true);
            toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_change);
            toolbar.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The adapter is swapped before the request, so the target list's earlier rows
                    // show until showView3 or showView2 refills it.
                    if (isGoogs) {
                        recyclerView.setAdapter(allAdapter3);
                        // The per-cabinet view sends type 1 with the customer id and no code,
                        // unlike getLack, which sends type 1 with a code and an empty customer id.
                        getLack3(loginResult.getCustomerId() + "", "1", "");
                    } else {
                        recyclerView.setAdapter(allAdapter2);
                        getLack2(loginResult.getCustomerId() + "", "2", "");
                    }
                    return true;
                }
            });
        }
        // Runs in both modes; getLogin picks the request by whether code is empty.
        getLogin();
    }

    private void getLogin() {
        // A missing cache entry sends the user to login and closes this screen, while a cached
        // result that is not logged in sends no request and leaves the lists empty.
        loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
        if (loginResult != null) {
            if (loginResult.isLogin()) {
                // For example, without LACK_CODE code is null, so type 2 is queried by customer
                // id; with a non-empty code, type 1 is queried for that code.
                if (TextUtils.isEmpty(code)) {
                    recyclerView.setAdapter(allAdapter2);
                    getLack2(loginResult.getCustomerId() + "", "2", "");
                } else {
                    recyclerView.setAdapter(allAdapter);
                    getLack("", "1", code);
                }
            }
        } else {
            IntentUtil.gotoActivityAndFinish(context, SellManageLoginActivity.class);
        }
    }

    /**
     * Shows the refresh spinner, sends the query, passes a non-null LackBean to showView, and
     * hides the spinner again in onFinish.
     */
    private void getLack(String accout, String tpye, String code) {
        swiperereshlayout.setRefreshing(true);
        addSubscription(
                SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("queryScarceRoomGoods", true))
                        .addParam("customerId", new HttpParams(accout, false))
                        .addParam("code", new HttpParams(code, false))
                        .addParam("type", new HttpParams(tpye, false))
                        .tag(this)
                        .execute(), new JsonCallback<String, LackBean>(LackBean.class) {
                    @Override
                    public void onSuccess(LackBean model) {
                        LogUtils.d("");
                        if (null != model) {
                            showView(model);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        // A failure only logs and shows a data-error toast, and the rows already
                        // shown stay.
                        ToastUtils.showShort(SellManageLackActivity.this.context, "数据异常");
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Re-shows all three header lines, because loadData or an earlier getLack3 may have hidden
     * some of them.
     */
    private void getLack2(String accout, String tpye, String code) {
        txt_st.setVisibility(View.VISIBLE);
        txt_attr.setVisibility(View.VISIBLE);
        txt_id.setVisibility(View.VISIBLE);
        swiperereshlayout.setRefreshing(true);
        addSubscription(
                SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("queryScarceRoomGoods", true))
                        .addParam("customerId", new HttpParams(accout, false))
                        .addParam("code", new HttpParams(code, false))
                        .addParam("type", new HttpParams(tpye, false))
                        .tag(this)
                        .execute(), new JsonCallback<String, LackBean2>(LackBean2.class) {
                    @Override
                    public void onSuccess(LackBean2 model) {
                        LogUtils.d("");
                        if (null != model) {
                            showView2(model);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(SellManageLackActivity.this.context, "数据异常");
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    private void getLack3(String accout, String tpye, String code) {
        // The per-cabinet list has no attribute or id header lines, so both are hidden for it.
        txt_attr.setVisibility(View.GONE);
        txt_id.setVisibility(View.GONE);
        swiperereshlayout.setRefreshing(true);
        addSubscription(
                SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("queryScarceRoomGoods", true))
                        .addParam("customerId", new HttpParams(accout, false))
                        .addParam("code", new HttpParams(code, false))
                        .addParam("type", new HttpParams(tpye, false))
                        .tag(this)
                        .execute(), new JsonCallback<String, LackBean3>(LackBean3.class) {
                    @Override
                    public void onSuccess(LackBean3 model) {
                        LogUtils.d("");
                        if (null != model) {
                            showView3(model);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(SellManageLackActivity.this.context, "数据异常");
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    private void showView(LackBean model) {
        // A response whose data is null leaves the total and the list unchanged.
        if (null != model && null != model.getData()) {
            txt_num.setText("缺货总数量：" + model.getData().getNum());
            goodsBeans.clear();
            goodsBeans.addAll(model.getData().getGoods());
            allAdapter.notifyDataSetChanged();
        }
    }

    private void showView2(LackBean2 model) {
        // The label and isGoogs change even when data is null, because showView2 is only reached
        // after a goods request returned a model.
        txt_st.setText("统计类型：商品");
        isGoogs = true;
        if (null != model && null != model.getData()) {
            txt_num.setText("缺货总数量：" + model.getData().getNum());
            lackAlls.clear();
            lackAlls.addAll(model.getData().getData());
            allAdapter2.notifyDataSetChanged();
        }
    }

    private void showView3(LackBean3 model) {
        txt_st.setText("统计类型：柜子");
        // Marks the cabinet view so that the next toggle click goes back to the goods query.
        isGoogs = false;
        if (null != model && null != model.getData()) {
            txt_num.setText("缺货总数量：" + model.getData().getNum());
            lackAll3s.clear();
            lackAll3s.addAll(model.getData().getData());
            allAdapter3.notifyDataSetChanged();
        }
    }
}
