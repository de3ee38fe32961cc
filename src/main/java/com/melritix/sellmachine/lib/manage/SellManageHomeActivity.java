/*
 * Merchant home screen with three tabs, each a fragment shown in fra_content, and a statistics
 * list above them that is visible only on the home tab. loadData asks the AppManageHome action for
 * the logged-in customer's data, passes the device and status parts into homeFragment's fields,
 * fills stats for tongJiAdapter, and in onFinish shows the home tab. The tab buttons share one
 * listener that routes to showFragment. showFragment hides the other tabs, shows or adds the
 * chosen one, and recolours the three tab labels.
 */
package com.melritix.sellmachine.lib.manage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.TongJiAdapter;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.manage.fragment.HomeFragment;
import com.melritix.sellmachine.lib.manage.fragment.ReviewOrdersFragment;
import com.melritix.sellmachine.lib.manage.fragment.StockFragment;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.RecordCountBean;
import com.melritix.sellmachine.lib.okhttp.bean.StatisticesBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家主界面首页
 */

public class SellManageHomeActivity extends BaseSellActivity {
    private RecyclerView recyclerView_statice;
    private TextView txt_home, txt_stock, txt_review;
    /**
     * Backing list of tongJiAdapter. loadData clears and refills it in place, so the adapter keeps
     * the same list object.
     */
    private List<RecordCountBean.RecordCount> stats;
    private TongJiAdapter tongJiAdapter;
    private HomeFragment homeFragment;
    private StockFragment stockFragment;
    private ReviewOrdersFragment reviewOrdersFragment;

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_home;
    }

    @Override
    public void initView() {
        setTextTitle("商家主页");
        recyclerView_statice = findViewById(R.id.recyclerView_statice);
        txt_home = findViewById(R.id.txt_home);
        txt_stock = findViewById(R.id.txt_stock);
        txt_review = findViewById(R.id.txt_review);
        stats = new ArrayList<>();
        tongJiAdapter = new TongJiAdapter(stats);
        recyclerView_statice.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_statice.setAdapter(tongJiAdapter);
        // Each fragment is created once here and reused for every switch, and showFragment
        // compares tabs against these references.
        homeFragment = HomeFragment.newInstance();
        stockFragment = StockFragment.newInstance();
        reviewOrdersFragment = ReviewOrdersFragment.newInstance();
    }

    @Override
    public void setListener() {
        View.OnClickListener onTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than txt_stock and txt_review, which covers txt_home, goes to the
                // home tab.
                if (v.getId() == R.id.txt_stock) {
                    showFragment(stockFragment);
                } else if (v.getId() == R.id.txt_review) {
                    showFragment(reviewOrdersFragment);
                } else {
                    showFragment(homeFragment);
                }
            }
        };
        txt_home.setOnClickListener(onTabClickListener);
        txt_stock.setOnClickListener(onTabClickListener);
        txt_review.setOnClickListener(onTabClickListener);
    }

    /**
     * One StatisticesBean of the logged-in manager gives the home tab its devices and ON/OFF
     * counts, and the list above the tabs its order and sales sums.
     */
    @Override
    public void loadData() {
        // Reads the login cached under OkHttpConfig.LOGIN. The request needs its customer id for
        // userId, so this screen expects a login to be cached.
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URLNEW)
                        .addParam("cls", new HttpParams("AppManage_AppManage", true))
                        .addParam("action", new HttpParams("AppManageHome", true))
                        .addParam("userId", new HttpParams("" + loginResult.getCustomerId(), true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, StatisticesBean>(StatisticesBean.class) {
                    @Override
                    public void onSuccess(StatisticesBean model) {
                        LogUtils.d("");
                        if (model != null && model.getRspCode() == 0 && model.getData() != null) {
                            // These fields are set before onFinish shows the fragment, so its
                            // first showing finds them filled. A null model or data, or a non-zero
                            // rspCode, leaves the fields and stats as they were.
                            homeFragment.deviceBeans = model.getData().getDevice();
                            homeFragment.statisBean = model.getData().getStatus();
                            stats.clear();
                            stats.addAll(model.getData().getStats());
                            tongJiAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                        // The home tab is shown once the request ends, so it also appears after a
                        // failure, and every call of loadData returns the screen to it.
                        showFragment(homeFragment);
                    }
                });
    }

    /**
     * Each tab is added on its first showing and then only hidden and shown, so it keeps its list.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : new Fragment[]{homeFragment, stockFragment, reviewOrdersFragment}) {
            // Only tabs already added can be hidden; a tab that has not been shown yet is skipped.
            if (tab != fragment && tab.isAdded()) {
                transaction.hide(tab);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fra_content, fragment);
        }
        transaction.commit();
        // The statistics list and the label colours follow the chosen tab: the selected label uses
        // color_08ad9c and the others text_black_light.
        recyclerView_statice.setVisibility(fragment == homeFragment ? View.VISIBLE : View.GONE);
        txt_home.setTextColor(getResources().getColor(fragment == homeFragment ? R.color.color_08ad9c : R.color.text_black_light));
        txt_stock.setTextColor(getResources().getColor(fragment == stockFragment ? R.color.color_08ad9c : R.color.text_black_light));
        txt_review.setTextColor(getResources().getColor(fragment == reviewOrdersFragment ? R.color.color_08ad9c : R.color.text_black_light));
    }
}
