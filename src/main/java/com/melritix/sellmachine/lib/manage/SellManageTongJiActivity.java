/*
 * Shows sales totals for one month (order count, revenue and a detail list) fetched from the
 * statistics endpoint, with the month picked from a spinner. initView builds the lists and
 * adapters and reads the intent extras, which decide between device mode and user mode.
 * setListener fills the month list and hooks the spinner, and loadData then requests the selected
 * month, so the spinner must already hold items when loadData runs. getStatistics writes each
 * response into recordContMains, the list shared with ListTongJiAdapter, and redraws it when the
 * request ends.
 */
package com.melritix.sellmachine.lib.manage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.ListDeviceAdapter;
import com.melritix.sellmachine.lib.adapter.ListTongJiAdapter;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.HistroyBean;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SellManageTongJiActivity extends BaseSellActivity {
    private TextView txt_title_dd, txt_title_sx, txt_title_goods;
    private RecyclerView recyclerView, recyclerView2;
    private ListTongJiAdapter listTongJiAdapter;
    /**
     * Device passed in under KEY_MODEL_LIGHT; when present it is the only entry in devices, shown
     * in recyclerView2.
     */
    SellGoodsBean.DeviceBean deviceBean;
    List<SellGoodsBean.DeviceBean> devices;
    private ListDeviceAdapter listDeviceAdapter;
    /**
     * Stays false unless the isUser extra is true; false queries by sell id, true by customer id.
     */
    private boolean isUser = false;//是否是用户
    /**
     * Backing list of listTongJiAdapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps seeing the same instance.
     */
    List<HistroyBean.HistroyTongJiDetail> recordContMains;
    /**
     * Spinner entries as "year-month" strings, which are sent to the server unchanged as dateStr.
     */
    private List<String> dates;//月份
    private ArrayAdapter<String> adapter;
    private Spinner spinner;
    LoginResult loginResult;

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_tong_ji;
    }

    @Override
    public void initView() {
        setTextTitle("汇总统计");
        setIsswiperEnable(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        txt_title_dd = findViewById(R.id.txt_title_dd);
        txt_title_sx = findViewById(R.id.txt_title_sx);
        txt_title_goods = findViewById(R.id.txt_title_goods);
        spinner = findViewById(R.id.txt_title_date);
        devices = new ArrayList<>();
        dates = new ArrayList<>();
        recordContMains = new ArrayList<>();
        listDeviceAdapter = new ListDeviceAdapter(context, devices);

        listTongJiAdapter = new ListTongJiAdapter(context, recordContMains);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listTongJiAdapter);

        recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView2.setAdapter(listDeviceAdapter);


        // The incoming KEY_MODEL_LIGHT extra is a serialized DeviceBean, while the click handler
        // below sends only the device code under the same key.
        if (getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            deviceBean = (SellGoodsBean.DeviceBean) getIntent().getExtras().getSerializable("KEY_MODEL_LIGHT");
            if (deviceBean != null) {
                devices.add(deviceBean);
                listDeviceAdapter.notifyDataSetChanged();
            }
        }
        if (getIntent().hasExtra("isUser")) {
            isUser = getIntent().getExtras().getBoolean("isUser");
            // In user mode the device list is hidden and the cached login is loaded, because
            // getStatistics then queries by customer id.
            if (isUser) {

                recyclerView2.setVisibility(View.GONE);
                getLogin();
            }
        }

        listDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Opens the device screen for the tapped row, identified by its code.
                bundle.putString("KEY_MODEL_LIGHT", devices.get(position).getCode());
                IntentUtil.gotoActivity(context, SellManageNewMainActivity.class, bundle);
            }
        });
    }

    /**
     * Must run before getStatistics in user mode, since getStatistics reads
     * loginResult.getCustomerId() without a null check.
     */
    private void getLogin() {
        loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
    }

    @Override
    public void setListener() {
        txt_title_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Bundle bundle = new Bundle();
                // Passes the current mode on so the goods statistics screen queries the same way.
                bundle.putBoolean("isUser", isUser);
                IntentUtil.gotoActivity(context, SellManageGoodsTongJiActivity.class, bundle);
            }
        });
        //获取日期并初始化月份
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // From January to March the list also holds October to December of the previous year. For
        // February 2024 this gives 2023-10, 2023-11, 2023-12, 2024-01, 2024-02.
        if (month < 4) {
            for (int i = 1; i < 4; i++) {
                dates.add((year - 1) + "-" + (9 + i));
            }
            // Months here are at most 3, so a "0" prefix is always correct.
            for (int i = 1; i < month + 1; i++) {
                dates.add(year + "-0" + i);
            }
        } else {
            // From April on, only the current year is listed, January through the current month,
            // zero-padded below 10. For June this gives 01 to 06.
            for (int i = 1; i <= month; i++) {
                if (i < 10)
                    dates.add(year + "-0" + i);
                else
                    dates.add(year + "-" + i);
            }
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dates);
        spinner.setAdapter(adapter);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Preselects the last entry, which is always the current month.
        spinner.setSelection(dates.size() - 1, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection reloads totals and details for the chosen month.
                getStatistics(dates.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void loadData() {
        // Uses the spinner's current item, which is the current month unless the user picked
        // another.
        getStatistics(spinner.getSelectedItem().toString());
    }

    /**
     * Type "0" queries by the app's sellId, type "1" by the cached customer id. One page of up to
     * 1000 records is requested, so all details for the month arrive in one response.
     */
    private void getStatistics(String date) {
        String type = "0";
        String id = SellMachlineApp.instances.sellId;
        if (isUser) {
            type = "1";
            id = "" + loginResult.getCustomerId();
        }
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get2().url(OkHttpConfig.GOODSURL + "statistics").addParam("type", new HttpParams(type, true)).
                addParam("id", new HttpParams(id, true)).addParam("dateStr", new HttpParams(date, true)).
                addParam("pageNum", new HttpParams("1", true)).addParam("pageSize", new HttpParams("1000", true))
                .tag(this).execute(), new JsonCallback<String, HistroyBean>(HistroyBean.class) {
            @Override
            public void onSuccess(HistroyBean model) {
                LogUtils.d("");
                // Only a response with rspCode 0 and non-null data changes the screen; any other
                // response leaves the previous totals and details in place.
                if (model != null && model.getRspCode() == 0 && model.getData() != null) {
                    HistroyBean.HistroyTongJi histroyTongJi = model.getData().getTotal();
                    if (histroyTongJi != null) {
                        txt_title_dd.setText("订单数：" + histroyTongJi.getTotalNum() + "笔");
                        txt_title_sx.setText("销售额：" + histroyTongJi.getTotalPrice() + "元");
                    }
                    recordContMains.clear();
                    // Replaces the details wholesale; the adapter is notified in onFinish rather
                    // than here.
                    recordContMains.addAll(model.getData().getDetail());
                }

            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                // On failure the detail list is emptied, but the totals text keeps its last
                // values.
                recordContMains.clear();
            }

            @Override
            public void onFinish() {
                // Redrawing here covers both the success and failure changes to recordContMains,
                // and stops the refresh spinner started before the request.
                listTongJiAdapter.notifyDataSetChanged();
                swiperereshlayout.setRefreshing(false);
            }
        });
    }
}
