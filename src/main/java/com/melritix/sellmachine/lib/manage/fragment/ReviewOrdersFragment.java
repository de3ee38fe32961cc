/*
 * Shows the logged-in customer's orders for one of two tabs and lets each row trigger a refund or
 * a state change on the server. initView reads the cached login and wires up the list,
 * pull-to-refresh, the row callback and the two tab views. onResume, a pull, a tab tap and each
 * row action the server accepts all call loadData. loadData sends the current type and customer id
 * to queryOrders and refills datas in place. Row actions post to refund or editState and report
 * the outcome in a dialog naming the order's payCode. The list is reloaded only when the server
 * answers with rspCode 0.
 */
package com.melritix.sellmachine.lib.manage.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mylhyl.circledialog.CircleDialog;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.ReViewOrdersAdapter;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.ReViewOrdersBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewOrdersFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView txt_dsh, txt_jert;
    public SwipeRefreshLayout swiperereshlayout;
    private ReViewOrdersAdapter adapter;
    /**
     * Rows handed to the adapter in initView and never reassigned afterwards; loadData clears and
     * refills this same list, and the adapter is notified in onFinish.
     */
    private List<ReViewOrdersBean.OrderDetail> datas;
    /**
     * Login object cached under OkHttpConfig.LOGIN; loadData takes the customer id from it, so
     * getLogin must have run before the first load.
     */
    private LoginResult loginResult;
    /**
     * Order tab sent as the type parameter of queryOrders: 0 until a tab is tapped, 0 after
     * tapping txt_dsh and 1 after tapping txt_jert.
     */
    public int type;

    /**
     * Only stores the value; callers run loadData afterwards to fetch the orders of that tab.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The argument bundle is empty, so the tab type is not passed in and starts at 0.
     */
    public static ReviewOrdersFragment newInstance() {
        Bundle args = new Bundle();
        ReviewOrdersFragment fragment = new ReviewOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.fragment_review_orders;
    }

    @Override
    public void initView(View view) {
        // Created before the adapter so the adapter is constructed with this list.
        datas = new ArrayList<>();
        swiperereshlayout = view.findViewById(R.id.swiperereshlayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new ReViewOrdersAdapter(_mActivity, datas);
        recyclerView.setAdapter(adapter);
        txt_dsh = view.findViewById(R.id.txt_dsh);
        txt_jert = view.findViewById(R.id.txt_jert);
        // Must come before anything that can call loadData, because loadData dereferences
        // loginResult.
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
        // The callback's type parameter shadows the field: it chooses the action (2 posts a
        // refund, any other value posts editState) and leaves the tab type unchanged.
        adapter.setiOrdesItemClick(new ReViewOrdersAdapter.IOrdesItemClick() {
            @Override
            public void onItemClick(final int id, final String payCode, final int type) {
                // The refresh indicator stays on for the whole request; onFinish of whichever
                // callback runs turns it off.
                swiperereshlayout.setRefreshing(true);
                if (type == 2) {
                    addSubscription(SellMachlineApp.instances.mMyOkHttp.post()
                                    .url(OkHttpConfig.GOODSURL + "refund")
                                    .addParam("id", new HttpParams("" + id, true))
                                    .tag(this)
                                    .execute(),
                            new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                                @Override
                                public void onSuccess(BaseSellBean model) {
                                    LogUtils.d("");
                                    // A null model or a nonzero rspCode counts as a failed refund:
                                    // the dialog reports it and the list is not reloaded.
                                    if (model != null && model.getRspCode() == 0) {
                                        ToastUtils.showLong(_mActivity, "");
                                        loadData();
                                        createDialog("订单:" + payCode + " 退款成功");
                                    } else {
                                        createDialog("订单:" + payCode + " 退款失败");
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // A request that fails outright shows only a toast, with no
                                    // dialog and no reload.
                                    ToastUtils.showLong(_mActivity, msg);
                                    LogUtils.d(msg);
                                }

                                @Override
                                public void onFinish() {
                                    swiperereshlayout.setRefreshing(false);
                                }
                            });
                } else {
                    // The action code is sent as the state, except that 11 is sent as 2; for
                    // example 0 sends 0, 1 sends 1 and 11 sends 2.
                    int state = type;
                    if (type == 11) {
                        state = 2;
                    }
                    addSubscription(SellMachlineApp.instances.mMyOkHttp.post()
                                    .url(OkHttpConfig.GOODSURL + "editState")
                                    .addParam("id", new HttpParams("" + id, true))
                                    .addParam("state", new HttpParams("" + state, true))
                                    .tag(this)
                                    .execute(),
                            new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                                @Override
                                public void onSuccess(BaseSellBean model) {
                                    LogUtils.d("");
                                    if (model != null && model.getRspCode() == 0) {
                                        // The reload request is started before the dialog opens,
                                        // so the refreshed list arrives behind the dialog.
                                        loadData();
                                        String msg = "";
                                        // Codes 1 and 11 share one message and 0 has its own; any
                                        // other code leaves msg as the empty string passed to the
                                        // dialog.
                                        if (type == 1 || type == 11) {
                                            msg = "订单:" + payCode + " 驳回成功";
                                        } else if (type == 0) {
                                            msg = "订单:" + payCode + " 申诉成功";
                                        }
                                        createDialog(msg);
                                    } else {
                                        String msg = "";
                                        if (type == 1 || type == 11) {
                                            msg = "订单:" + payCode + " 驳回失败";
                                        } else if (type == 0) {
                                            msg = "订单:" + payCode + " 申诉失败";
                                        }
                                        createDialog(msg);
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    ToastUtils.showLong(_mActivity, msg);
                                    LogUtils.d(msg);
                                }

                                @Override
                                public void onFinish() {
                                    swiperereshlayout.setRefreshing(false);
                                }
                            });
                }

            }
        });
        // Selects tab 1: restyles both tab views so txt_jert looks active, then fetches that tab's
        // orders.
        txt_jert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_jert.setBackground(getActivity().
                        getDrawable(R.drawable.line_corners_default));
                txt_jert.setTextColor(getResources().getColor(R.color.color_08ad9c));
                txt_dsh.setTextColor(getResources().getColor(R.color.text_black_light));
                txt_dsh.setBackgroundColor(getResources().getColor(R.color.register_bg));
                setType(1);
                loadData();
            }
        });
        // Same as the other tab with the roles swapped: selects tab 0 and reloads.
        txt_dsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_dsh.setBackground(getActivity().
                        getDrawable(R.drawable.line_corners_default));
                txt_dsh.setTextColor(getResources().getColor(R.color.color_08ad9c));
                txt_jert.setTextColor(getResources().getColor(R.color.text_black_light));
                txt_jert.setBackgroundColor(getResources().getColor(R.color.register_bg));
                setType(0);
                loadData();
            }
        });
    }

    /**
     * One-button result dialog; no listener is passed for the button.
     */
    private void createDialog(String msg) {
        new CircleDialog.Builder(_mActivity)
                .setTitle("结果")
                .setText(msg)
                .setPositive("确定", null)
                .show();
    }

    /**
     * Reads whatever object the cache holds under OkHttpConfig.LOGIN and casts it to LoginResult.
     */
    private void getLogin() {
        loginResult = (LoginResult) ACache.get(_mActivity).getAsObject(OkHttpConfig.LOGIN);
    }

    /**
     * Asks queryOrders for the orders of the current type and customer, and replaces the rows with
     * the answer.
     */
    private void loadData() {
        String id = "" + loginResult.getCustomerId();
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get2()
                        .url(OkHttpConfig.GOODSURL + "queryOrders")
                        .addParam("type", new HttpParams("" + type, true))
                        .addParam("id", new HttpParams(id, true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, ReViewOrdersBean>(ReViewOrdersBean.class) {
                    @Override
                    public void onSuccess(ReViewOrdersBean model) {
                        LogUtils.d("");
                        // Rows are replaced only when rspCode is 0 and data is present; any other
                        // answer keeps the previous rows on screen.
                        if (model != null && model.getRspCode() == 0) {
                            if (model.getData() != null) {
                                datas.clear();
                                datas.addAll(model.getData().getDetail());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showLong(_mActivity, msg);
                        // A failed request empties the list, so rows from an earlier load are not
                        // shown after an error.
                        datas.clear();
                    }

                    @Override
                    public void onFinish() {
                        // The adapter is notified here rather than in onSuccess or onFailure, so
                        // the changes either one makes to datas reach the screen.
                        adapter.notifyDataSetChanged();
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, using the tab type last chosen.
        loadData();
    }
}
