/*
 * Home tab of the management area. It shows a device list, on/off device counts and shortcuts to
 * the shortage and statistics screens, and supports searching for devices. The data comes in
 * through the public fields deviceBeans and statisBean, which setData reads once during initView,
 * so they must be set before the view is built; while they are null, the list and counts stay
 * empty. A search replaces the list with server matches for the cached customer, and clearing the
 * search box restores deviceBeans. Tapping a device opens SellManageNewMainActivity with that
 * device's code.
 */
package com.melritix.sellmachine.lib.manage.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.ListDeviceAdapter;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.manage.SellManageLackActivity;
import com.melritix.sellmachine.lib.manage.SellManageNewMainActivity;
import com.melritix.sellmachine.lib.manage.SellManageTongJiActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.SearchDeviceBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.StatisticesBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.weight.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private ScrollView scrollView_content;
    private RecyclerView recyclerView_device;
    private TextView txt_default, txt_enable, txt_lack, txt_tongji, txt_search;
    /**
     * Stays false unless changed elsewhere; when true, opening a device also finishes the hosting
     * activity.
     */
    private boolean isUserRote = false;//是不是用户路由过来的
    List<SellGoodsBean.DeviceBean> devices;
    private ListDeviceAdapter listDeviceAdapter;
    private CustomEditText edit_search;
    ProgressDialog dialog;
    private LoginResult loginResult;
    /**
     * Device on/off counts supplied by the host; read only when the view is built.
     */
    public StatisticesBean.Status statisBean;
    /**
     * Default device list supplied by the host; shown initially and again whenever the search text
     * is cleared.
     */
    public List<SellGoodsBean.DeviceBean> deviceBeans;


    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int setContent() {
        return R.layout.fragment_manage_home;
    }

    @Override
    public void initView(View view) {
        scrollView_content = view.findViewById(R.id.scrollView_content);
        recyclerView_device = view.findViewById(R.id.recyclerView_device);
        txt_default = view.findViewById(R.id.txt_default);
        txt_enable = view.findViewById(R.id.txt_enable);
        txt_lack = view.findViewById(R.id.txt_lack);
        txt_tongji = view.findViewById(R.id.txt_tongji);
        txt_search = view.findViewById(R.id.txt_search);
        edit_search = view.findViewById(R.id.edit_search);

        // Loads the cached login only once; searchSellMachine needs it for the customer id.
        if (loginResult == null) {
            loginResult = (LoginResult) ACache.get(getContext()).getAsObject(OkHttpConfig.LOGIN);
        }
        setData();
    }

    private void setData() {
        loadDeviceList(deviceBeans);
        loadDeviceNum(statisBean);
        txt_lack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.gotoActivity(_mActivity, SellManageLackActivity.class);
            }
        });
        txt_tongji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the statistics screen in user mode, so it queries by customer id and hides
                // its device list.
                bundle.putBoolean("isUser", true);
                IntentUtil.gotoActivity(_mActivity, SellManageTongJiActivity.class, bundle);
            }
        });
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank search text sends no request.
                if (!TextUtils.isEmpty(edit_search.getString())) {
                    searchSellMachine(edit_search.getString());
                }
            }
        });
        edit_search.setiEditafterTextChanged(new CustomEditText.IEditafterTextChanged() {
            @Override
            public void afterTextChanged() {
                // Once the box is emptied, the unfiltered deviceBeans list is shown again.
                if (TextUtils.isEmpty(edit_search.getString())) {
                    loadDeviceList(deviceBeans);
                }
            }
        });
    }

    //搜索
    private void searchSellMachine(String content) {
        // Creates the progress dialog once and reuses it for later searches; the user can cancel
        // it with back.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setCancelable(true);
            dialog.setMessage("正在匹配对应的智能柜");
        }
        dialog.show();
        // Sends the searchSmartark action with the typed text and the logged-in customer id.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("searchSmartark", true)).
                addParam("paramText", new HttpParams(content, true)).addParam("customerId", new HttpParams("" + loginResult.getCustomerId(), true))
                .tag(this).execute(), new JsonCallback<String, SearchDeviceBean>(SearchDeviceBean.class) {
            @Override
            public void onSuccess(SearchDeviceBean model) {
                // Any rspCode of 0 or more with non-null data replaces the list with the matches.
                // Otherwise, or on failure, the previous list remains.
                if (model.getRspCode() > -1 && model.getData() != null) {
                    loadDeviceList(model.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog once the request ends.
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates the adapter and its backing list on first call, then refills that same list in
     * place. A null argument leaves the current rows untouched.
     */
    private void loadDeviceList(List<SellGoodsBean.DeviceBean> deviceBeen) {
        if (listDeviceAdapter == null) {
            devices = new ArrayList<>();
            listDeviceAdapter = new ListDeviceAdapter(_mActivity, devices);
            recyclerView_device.setLayoutManager(new CustomLinearLayoutManager(_mActivity));
            recyclerView_device.setAdapter(listDeviceAdapter);
            listDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (devices.get(position) != null)
                        sendSell(devices.get(position).getCode());
                }

            });
        }
        if (deviceBeen != null) {
            devices.clear();
            devices.addAll(deviceBeen);
            listDeviceAdapter.notifyDataSetChanged();
        }

    }

    private void loadDeviceNum(StatisticesBean.Status status) {
        if (status != null) {
            // txt_enable receives the OFF count and txt_default the ON count.
            txt_enable.setText("" + status.getOFF());
            txt_default.setText("" + status.getON());
        }
    }

    private void sendSell(String code) {
        Intent intent = new Intent();
        intent.setClass(_mActivity, SellManageNewMainActivity.class);
        intent.putExtra("KEY_MODEL_LIGHT", code);
        startActivity(intent);
        if (isUserRote) {
            _mActivity.finish();
        }
    }

    /**
     * Layout manager whose vertical scrolling is off until setScrollEnabled(true) is called, so by
     * default the list does not scroll on its own.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = false;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // 只有允许滚动时才能垂直滚动
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
