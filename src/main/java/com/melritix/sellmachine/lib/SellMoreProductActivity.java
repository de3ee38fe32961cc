/*
 * Shows a paged cart of goods for the device passed in the intent, lets the user select items with
 * quantities, and submits the selection as an order. initView reads the device extra and wires the
 * list, the load-more footer and the select-all box. loadData fetches page 1, and load-more
 * appends later pages until a short page arrives. The datas and checkeds lists are parallel by
 * index and are shared with the adapter, while allPrice follows the adapter's totals. The pay
 * button opens PayDialog, and an EventBus EventResult of type 88 then posts the checked items and
 * opens SellCheckPayActivity with the returned order.
 */
package com.melritix.sellmachine.lib;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.ybq.endless.Endless;
import com.google.gson.Gson;
import com.melritix.sellmachine.lib.adapter.MoreProductAdapter;
import com.melritix.sellmachine.lib.adapter.OnMoreItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.EventResult;
import com.melritix.sellmachine.lib.okhttp.bean.MoreCheck;
import com.melritix.sellmachine.lib.okhttp.bean.MorePostBean;
import com.melritix.sellmachine.lib.okhttp.bean.OrderCodeBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsInfoBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.PayDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SellMoreProductActivity extends BaseSellActivity {

    private RecyclerView recyclerView;
    private Button btn_pay;
    private CheckBox rb_check;
    private TextView txt_price;
    LinearLayoutManager linearLayoutManager;
    SellGoodsBean.DeviceBean deviceBean;
    /**
     * One-based number of the last page requested. loadData resets it to 1, and load-more raises
     * it.
     */
    private int pageIndex = 1;
    /**
     * Set once a page returns fewer than 20 items. After that, load-more stops requesting, until
     * loadData clears the flag.
     */
    private boolean isLast = false;
    private Endless endless;
    private MoreProductAdapter adapter;
    /**
     * The same list object is handed to the adapter, and the activity changes it in place before
     * calling notifyDataSetChanged.
     */
    private List<SellGoodsBean.GoodBean> datas;
    /**
     * Entry i holds the selection for item i of datas. A name of "checked" marks the item as
     * chosen, and stock holds its quantity.
     */
    private List<MoreCheck> checkeds;

    private PayDialog payDialog;

    @Override
    public int setContent() {
        return R.layout.activity_sell_more_product;
    }

    @Override
    public void initView() {
        setTextTitle("购物车");
        recyclerView = findViewById(R.id.recyclerView);
        btn_pay = findViewById(R.id.btn_pay);
        rb_check = findViewById(R.id.rb_check);
        txt_price = findViewById(R.id.txt_price);
        // Without the extra, the activity closes before it registers with EventBus or builds the
        // list.
        if (!getIntent().hasExtra("MORE_GOOGS")) {
            finish();
        } else {
            // Registering lets payMoney receive EventResult posts. onDestroy removes the
            // registration.
            EventBus.getDefault().register(this);
            deviceBean = (SellGoodsBean.DeviceBean) getIntent().getExtras().getSerializable("MORE_GOOGS");
            if (deviceBean == null) {
                finish();
            } else {
                setIsswiperEnable(true);
                linearLayoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(linearLayoutManager);
                datas = new ArrayList<>();
                checkeds = new ArrayList<>();
                adapter = new MoreProductAdapter(context, datas,checkeds);
                // Footer row that Endless shows while the next page is being fetched.
                final View loadingView = View.inflate(this, R.layout.item_foot, null);
                loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                endless = Endless.applyTo(recyclerView, loadingView);
                endless.setAdapter(adapter);
                endless.setLoadMoreListener(new Endless.LoadMoreListener() {
                    @Override
                    public void onLoadMore(int page) {
                        // The page number is tracked in pageIndex, not taken from the page
                        // argument, and it is advanced before the request is sent (a failed
                        // request steps it back).
                        if (!isLast) {
                            pageIndex = pageIndex + 1;
                            getProductList(1, pageIndex);
                        } else {
                            endless.loadMoreComplete();
                        }
                    }
                });
                adapter.setOnItemClickListener(new OnMoreItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }

                    @Override
                    public void onItemResult(double pirce) {
                        // The adapter reports each new total here. allPrice keeps it so the
                        // checkout summary can reuse the figure.
                        txt_price.setText("总计：￥" + pirce);
                        allPrice = pirce;
                    }
                });

                rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Both loops index checkeds by the size of datas, so they rely on
                            // checkeds having at least that many entries. A row checked here
                            // takes the quantity its control shows (1 unless one was stored).
                            for (int i = 0; i < datas.size(); i++) {
                                MoreCheck check = checkeds.get(i);
                                check.setName("checked");
                                check.setStock(Math.max(1, check.getStock()));
                                checkeds.set(i, check);
                            }
                        } else {
                            for (int i = 0; i < datas.size(); i++) {
                                MoreCheck check = checkeds.get(i);
                                // Unchecking keeps the stored quantity, so checking again restores
                                // it. For example, a stock of 3 stays 3 while unchecked and comes
                                // back as 3 through Math.max.
                                check.setName("");
                                checkeds.set(i, check);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The total is taken from the adapter after the flags change rather than
                        // being summed here, so it matches the per-row figures.
                        allPrice = adapter.getAllPrice();
                        txt_price.setText("总计：￥" + allPrice);
                    }
                });
            }
        }
    }

    @Override
    public void setListener() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMoneyDialog();
            }
        });
    }

    @Override
    public void loadData() {
        isLast = false;
        pageIndex = 1;
        // Selections are matched to datas by index, so they are dropped together with the list
        // when page 1 arrives.
        getProductList(0, pageIndex);
    }

    /**
     * loodType 0 replaces the list, as on refresh, and 1 appends to it, as on load-more. The
     * pageIndex parameter shadows the field of the same name.
     */
    public void getProductList(final int loodType, int pageIndex) {
        LogUtils.d("queryAllOrOneProducts");
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("queryAllOrOneProducts", true))
                        .addParam("hotelId", new HttpParams(deviceBean.getHotelId(), false))
                        .addParam("productType", new HttpParams("-1", false))
                        .addParam("productname", new HttpParams("", false))
                        .addParam("userId", new HttpParams("0", false))
                        .addParam("pageIndex", new HttpParams(pageIndex + "", true))
                        .addParam("pageSize", new HttpParams("20", false))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, SellGoodsInfoBean>(SellGoodsInfoBean.class) {

                    @Override
                    public void onSuccess(SellGoodsInfoBean model) {
                        // A response with a nonzero rspCode changes no data. onFinish still
                        // redraws and stops the indicators.
                        if (model != null && model.getRspCode() == 0) {
                            if (loodType == 0) {
                                datas.clear();
                                checkeds.clear();
                                datas.addAll(model.getData());
                            } else {
                                datas.addAll(model.getData());
                            }
                            // keep one selection entry per item, preserving checked ones
                            for (int i = 0; i < datas.size(); i++) {
                                // Example: with page 1 holding 20 items and page 2 adding 15,
                                // datas has 35. Entries 0 to 19 are kept if checked and otherwise
                                // reset to stock 0. Entries 20 to 34 are appended unchecked with
                                // stock 0. Resetting unchecked entries discards any quantity they
                                // held.
                                if (!(checkeds.size() > i && checkeds.get(i).getName().equals("checked"))) {
                                    MoreCheck check = new MoreCheck();
                                    check.setName("");
                                    check.setStock(0);
                                    if (checkeds.size() > i) {
                                        checkeds.set(i, check);
                                    } else {
                                        checkeds.add(i, check);
                                    }
                                }
                            }
                            // A final page of exactly 20 items leaves isLast false. The next
                            // load-more then gets an empty page, and that sets the flag.
                            if (model.getData().size() < 20) {
                                isLast = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(context, msg);
                        // Only load-more steps the page back, because onLoadMore advanced it
                        // before sending. A refresh sets the page to 1 directly.
                        if (loodType == 1) {
                            SellMoreProductActivity.this.pageIndex--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Redrawing and stopping both the load-more footer and the swipe indicator
                        // here spares the success and failure paths from doing it.
                        adapter.notifyDataSetChanged();
                        endless.loadMoreComplete();
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    private void payMoneyDialog() {
        // The dialog shows the hotel name. The order is sent only when a matching EventResult
        // arrives in payMoney.
        payDialog = PayDialog.getInstance();
        payDialog.setRoomName(deviceBean.getHotelName());
        payDialog.show(getSupportFragmentManager(), "DialogLogout");
    }

    @Subscribe
    public void payMoney(EventResult eventResult) {
        // Type 88 selects this event among other EventResult posts. Its result string becomes the
        // room name on the order.
        if (eventResult != null && eventResult.getType() == 88) {
            LogUtils.d("==============" + eventResult.getReuslt());
            swiperereshlayout.setRefreshing(true);
            MorePostBean.Device device = new MorePostBean.Device();
            // The device block carries the app-wide sell id and this device's hotel id.
            device.setInfoId(SellMachlineApp.instances.sellId);
            device.setHotelID(deviceBean.getHotelId());
            device.setRoomName(eventResult.getReuslt());
            List<MorePostBean.Good> goods = new ArrayList<>();
            // One Good is added for each checked index, with its quantity taken from stock and its
            // price from the matching item in datas. Unchecked rows are left out.
            for (int i = 0; i < datas.size(); i++) {
                if (checkeds.get(i).getName().equals("checked")) {
                    MorePostBean.Good good = new MorePostBean.Good();
                    good.setDetailId(datas.get(i).getId());
                    good.setProductId(datas.get(i).getProductId());
                    good.setNum(checkeds.get(i).getStock());
                    good.setPrice(datas.get(i).getPrice());
                    goods.add(good);
                }
            }
            MorePostBean morePostBean = new MorePostBean();
            morePostBean.setDevice(device);
            morePostBean.setGoods(goods);
            // The order is serialized with Gson and posted as a JSON body, with the action named
            // in the query string.
            String josn = new Gson().toJson(morePostBean);
            LogUtils.d(josn);
            LogUtils.d("venderMallPaymentData");
            addSubscription(SellMachlineApp.instances.mMyOkHttp
                            .post()
                            .url(OkHttpConfig.URL + "?action=venderMallPaymentData")
                            .jsonParams(josn)
                            .tag(this)
                            .execute(), new JsonCallback<String, OrderCodeBean>(OrderCodeBean.class) {
                        @Override
                        public void onSuccess(OrderCodeBean model) {
                            // A refused order comes without data; its message is shown instead.
                            if (model.getRspCode() != 0) {
                                ToastUtils.showShort(context, model.getRspMsg());
                                return;
                            }
                            LogUtils.d("========" + model.getData().getOrderCode());
                            // The hotel id is copied into the order data before it is handed to
                            // the payment screen.
                            model.getData().setHoteId(deviceBean.getHotelId());

                            SellGoodsBean.GoodBean goodBean = model.getGoodBean();
                            if (goodBean == null) {
                                goodBean = new SellGoodsBean.GoodBean();
                            }
                            // The checkout summary uses a fixed multi-item name and the cart total
                            // from allPrice in place of a single product's details.
                            goodBean.setProductName("多件商品");
                            goodBean.setAttribute_one("");
                            goodBean.setPrice(allPrice);

                            model.setGoodBean(goodBean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("OrderCodeBean", model);
                            // The whole order model travels in the bundle under the
                            // "OrderCodeBean" key.
                            IntentUtil.gotoActivity(context, SellCheckPayActivity.class, bundle);
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtils.d(msg);
                            ToastUtils.showShort(context, msg);
                        }

                        @Override
                        public void onFinish() {
                            // The swipe indicator started in payMoney is stopped here.
                            swiperereshlayout.setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered before the base class tears down, so no further pay events
        // reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds the latest total from the adapter callback or the select-all box. It starts at zero
     * until one of them reports.
     */
    double allPrice = 0.00;
}
