/*
 * Loads an inventory list whose query depends on three pieces of UI state: a sort toggle, a
 * shelf-state toggle and the position selected in the spinner. Resume, pull-to-refresh, a toggle
 * tap and a spinner change all go through loadData. loadData reads that state, updates the toggle
 * icons and sends one GET. Each successful answer rebuilds the hotels list that maps spinner
 * positions to hotel ids, together with the spinner names, and replaces the product rows. The
 * hotels therefore come from the same request they later filter, so the first request carries an
 * empty hotelId.
 */
package com.melritix.sellmachine.lib.manage.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.ListStockAdapter;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.StockBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows inventory for the logged-in user, of the hotel chosen in the spinner, filtered by shelf
 * state and sorted by stock. The spinner lists the hotel names returned with each response.
 */
public class StockFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView txt_title_kc, txt_state;
    private Spinner spinner;
    /**
     * Spinner labels rebuilt from hotels in the same order, so index i names hotels.get(i).
     */
    private List<String> hotelNames;
    /**
     * Product rows for ListStockAdapter; cleared and refilled in place whenever an answer carries
     * a product list.
     */
    List<StockBean.Product> datas;
    /**
     * Null until an answer includes a hotel list; loadData reads it only once a spinner position
     * is selected.
     */
    private List<StockBean.Hotel> hotels;
    private ArrayAdapter<String> adapter;
    private ListStockAdapter listStockAdapter;
    public SwipeRefreshLayout swiperereshlayout;
    private LoginResult loginResult;
    /**
     * Shelf-state toggle; false at start, so the first load sends st 0.
     */
    boolean isState = false;
    /**
     * Sort toggle; false at start, so the first load sends kc 1.
     */
    boolean isOrder = false;

    public static StockFragment newInstance() {
        Bundle args = new Bundle();
        StockFragment fragment = new StockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.fragment_stock;
    }

    @Override
    public void initView(View view) {
        swiperereshlayout = view.findViewById(R.id.swiperereshlayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // loadData dereferences loginResult, and the refresh and spinner listeners set below can
        // call it, so the login is read first.
        getLogin();
        swiperereshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        //刷新
        swiperereshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        txt_title_kc = view.findViewById(R.id.txt_title_kc);
        txt_state = view.findViewById(R.id.txt_state);
        datas = new ArrayList<>();
        listStockAdapter = new ListStockAdapter(getContext(), datas);
        recyclerView.setAdapter(listStockAdapter);
        hotelNames = new ArrayList<>();
        spinner = view.findViewById(R.id.txt_title_date);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hotelNames);
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Spinner fires this listener when the selected position changes. That includes the change
        // caused by setSelection(0, true) after the first load. A reload keeps the chosen hotel, so
        // it does not fire it again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        txt_title_kc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the sort and reloads; for example the first tap turns kc from 1
                // to 0.
                isOrder = !isOrder;
                loadData();
            }
        });
        txt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the shelf filter and reloads: the first tap sends st 1 and the
                // next sends st 0 again.
                isState = !isState;
                loadData();
            }
        });
    }

    private void loadData() {
        // kc: 0 ascending, 1 descending; st: 1 on shelf, 0 off shelf
        int kc, st;
        // The icons are set before the request is sent, so the header shows the requested state
        // even if the request fails.
        if (isOrder) {
            kc = 0;
            txt_title_kc.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.icon_stock_ascendingorder), null);
        } else {
            kc = 1;
            txt_title_kc.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.icon_stock_descendingorder), null);
        }
        if (isState) {
            st = 1;
            txt_state.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.icon_stock_uppershelf), null);
        } else {
            st = 0;
            txt_state.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.icon_stock_lowershelf), null);
        }
        String id = "" + loginResult.getCustomerId();
        // The hotel chosen in the spinner; none until an answer has listed the hotels.
        int chosen = spinner.getSelectedItemPosition();
        swiperereshlayout.setRefreshing(true);
        // At most 200 rows are asked for and no further page is requested. With no selection yet,
        // hotelId is sent empty and hotels is not read; position 2, for example, sends the id of
        // the third hotel from the last answer.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URLNEW)
                        .addParam("cls", new HttpParams("AppManage_AppManage", true))
                        .addParam("action", new HttpParams("AppManageInventory", true))
                        .addParam("userId", new HttpParams("" + id, true))
                        .addParam("status", new HttpParams("" + st, false))
                        .addParam("order", new HttpParams("" + kc, false))
                        .addParam("pageSize", new HttpParams("200", false))
                        .addParam("hotelId", new HttpParams(chosen < 0 ? "" : "" + hotels.get(chosen).getId(), false))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, StockBean>(StockBean.class) {
                    @Override
                    public void onSuccess(StockBean model) {
                        LogUtils.d("");
                        // An answer with a nonzero rspCode or without data leaves the spinner,
                        // hotels and rows as they were.
                        if (model != null && model.getRspCode() == 0) {
                            if (model.getData() != null) {
                                if (model.getData().getHotelList() != null) {
                                    hotelNames.clear();
                                    // hotels is replaced by this answer's list, so later spinner
                                    // positions map to these ids.
                                    hotels = model.getData().getHotelList();
                                    for (StockBean.Hotel hotel : hotels
                                            ) {
                                        hotelNames.add(hotel.getHotelName());
                                    }
                                    // The spinner adapter is notified before setSelection, so
                                    // the position refers to the new names: the first hotel
                                    // after the first answer, then the one chosen.
                                    adapter.notifyDataSetChanged();
                                    spinner.setSelection(Math.max(spinner.getSelectedItemPosition(), 0), true);
                                }
                                // Rows change only when the answer has a product list; otherwise
                                // the earlier rows stay.
                                if (model.getData().getHotelProductList() != null) {
                                    datas.clear();
                                    datas.addAll(model.getData().getHotelProductList());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        // A failed request shows a toast and keeps the current rows and hotels.
                        ToastUtils.showLong(_mActivity, msg);
                    }

                    @Override
                    public void onFinish() {
                        // Notified here so that a single call covers whatever onSuccess changed in
                        // datas.
                        listStockAdapter.notifyDataSetChanged();
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Reads whatever object the cache holds under OkHttpConfig.LOGIN and casts it to LoginResult.
     */
    private void getLogin() {
        loginResult = (LoginResult) ACache.get(_mActivity).getAsObject(OkHttpConfig.LOGIN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with the current toggles and spinner selection.
        loadData();
    }
}
