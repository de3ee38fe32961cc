/*
 * Shows a ranking of goods for one month chosen in a spinner, sorted one of two ways that the
 * txt_num and txt_sal buttons select. setListener builds the month list and wires the two sort
 * buttons. Every change of month or sort, and the first load, goes through getRanking, which sends
 * one GOODSURL rankings request and refills recordContMains, the list the adapter was built on.
 * The isUser extra switches the query from the seller id to the customer id of the cached login,
 * which initView reads once. The static ListTongJiGoodAdapter.type is kept at 0 with sort "0" and
 * at 1 with sort "1".
 */
package com.melritix.sellmachine.lib.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.ListTongJiGoodAdapter;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.HistroyBean;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 商品总排行
 */

public class SellManageGoodsTongJiActivity extends BaseSellActivity {

    private RecyclerView recyclerView;

    private TextView txt_num;
    private TextView txt_sal;

    private ListTongJiGoodAdapter listTongJiAdapter;
    private ArrayAdapter<String> adapter;
    private Spinner spinner;
    List<HistroyBean.HistroyTongJiDetail> recordContMains;
    private List<String> dates;

    /**
     * Read from the "isUser" intent extra. When it is true, loginResult must hold the cached
     * login, because getRanking reads its customer id.
     */
    private boolean isUser = false;
    /**
     * True with sort "0" and txt_num highlighted, false with sort "1" and txt_sal highlighted; it
     * starts true.
     */
    private boolean isNum = true;
    LoginResult loginResult;

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_goods_tong_ji;
    }

    @Override
    public void initView() {
        setTextTitle("商品总排行");
        setIsswiperEnable(true);
        recyclerView = findViewById(R.id.recyclerView);
        txt_num = findViewById(R.id.txt_num);
        txt_sal = findViewById(R.id.txt_sal);
        spinner = findViewById(R.id.txt_title_date);
        recordContMains = new ArrayList<>();
        listTongJiAdapter = new ListTongJiGoodAdapter(context, recordContMains);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listTongJiAdapter);

        if (getIntent().hasExtra("isUser")) {
            isUser = getIntent().getExtras().getBoolean("isUser");
            if (isUser) {
                getLogin();
            }
        }
        // The field is static, so it may still hold 1 from an earlier instance; it is reset to 0
        // to match the starting isNum.
        ListTongJiGoodAdapter.type = 0;
    }

    private void getLogin() {
        loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
    }

    @Override
    public void setListener() {
        txt_sal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a change of sort does anything; tapping the button already selected is
                // ignored. The adapter type is switched before the request, so the refilled rows
                // use the new setting.
                if (isNum) {
                    isNum = false;
                    txt_num.setBackgroundColor(context.getResources().getColor(R.color.white));
                    txt_num.setTextColor(context.getResources().getColor(R.color.black));
                    txt_sal.setBackgroundColor(context.getResources().getColor(R.color.color_08ad9c));
                    txt_sal.setTextColor(context.getResources().getColor(R.color.white));
                    ListTongJiGoodAdapter.type = 1;
                    getRanking(spinner.getSelectedItem().toString());
                }
            }
        });

        txt_num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isNum) {
                    isNum = true;
                    txt_num.setBackgroundColor(context.getResources().getColor(R.color.color_08ad9c));
                    txt_num.setTextColor(context.getResources().getColor(R.color.white));
                    txt_sal.setBackgroundColor(context.getResources().getColor(R.color.white));
                    txt_sal.setTextColor(context.getResources().getColor(R.color.black));
                    ListTongJiGoodAdapter.type = 0;
                    getRanking(spinner.getSelectedItem().toString());
                }
            }
        });
        dates = new ArrayList<>();
        // The month list always ends with the current month. From April on it holds this year's
        // months from 1 to the current one, zero-padded, so month 5 gives Y-01 to Y-05. In January
        // to March it first lists the last three months of the previous year, so month 2 gives
        // (Y-1)-10, (Y-1)-11, (Y-1)-12, Y-01, Y-02.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 4) {
            for (int i = 1; i < 4; i++) {
                dates.add((year - 1) + "-" + (i + 9));
            }
            for (int i = 1; i < month + 1; i++) {
                dates.add(year + "-0" + i);
            }
        } else {
            for (int i = 1; i <= month; i++) {
                if (i < 10) {
                    dates.add(year + "-0" + i);
                } else {
                    dates.add(year + "-" + i);
                }
            }
        }

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dates);
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Selects the last entry, which is the current month.
        spinner.setSelection(dates.size() - 1, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Queries the chosen month string with the current sort.
                getRanking(dates.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void loadData() {
        // Uses the spinner's selected month, so the spinner needs the adapter set in setListener;
        // without an adapter getSelectedItem returns null.
        getRanking(spinner.getSelectedItem().toString());
    }

    /**
     * 按月查询商品排行
     */
    private void getRanking(String date) {
        // By default the query is by seller: type "0" with the app's sellId. isUser switches it to
        // type "1" with the login's customer id. All rows come from one request, for page 1 with
        // up to 1000 entries.
        String type = "0";
        String id = SellMachlineApp.instances.sellId;
        String sort = "0";
        if (!isNum) {
            sort = "1";
        }
        if (isUser) {
            type = "1";
            id = loginResult.getCustomerId() + "";
        }
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get2().url(OkHttpConfig.GOODSURL + "rankings").addParam("type", new HttpParams(type, true)).addParam("id", new HttpParams(id, true)).addParam("dateStr", new HttpParams(date, true)).addParam("sort", new HttpParams(sort, true)).addParam("pageNum", new HttpParams("1", true)).addParam("pageSize", new HttpParams("1000", true)).tag(this).execute(), new JsonCallback<String, HistroyBean>(
                HistroyBean.class) {
            @Override
            public void onSuccess(HistroyBean model) {
                LogUtils.d("");
                if (model != null) {
                    if (model.getRspCode() == 0 && model.getData() != null) {
                        recordContMains.clear();
                        recordContMains.addAll(model.getData().getDetail());
                    } else {
                        // A refused or empty answer leaves no earlier month's ranking on screen.
                        recordContMains.clear();
                        if (model.getRspCode() != 0) ToastUtils.showLong(context, model.getRspMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showLong(context, msg);
                recordContMains.clear();
            }

            @Override
            public void onFinish() {
                // One notify here covers both the refill in onSuccess and the clear in onFailure.
                listTongJiAdapter.notifyDataSetChanged();
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

}
