/*
 * Shows the stock of one vending machine and lets staff restock it and open its boxes. The machine
 * code comes from the intent. downCollect fetches the goods and device, addLocationGoods turns the
 * goods into one entry per slot, and setShowListType splits them into up to three rows according
 * to the slot count. Fields on SellMachlineApp.instances are written by downCollect and read by
 * every later step: isGPRS, mac, count, sellId and isEnable. That is why restock and open only
 * work after a successful load. Boxes open either over Bluetooth through BleService, or over GPRS
 * through the CB51 and CB26 commands, which selectGPRS polls until they finish. EventBus delivers
 * QR results, product changes and Bluetooth replies on the main thread.
 */
package com.melritix.sellmachine.lib.manage;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.NewMainAdapter;
import com.melritix.sellmachine.lib.adapter.OnItemTypeClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.ble.SellMachineBleBean;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.EventResult;
import com.melritix.sellmachine.lib.okhttp.bean.GPRSResultBean;
import com.melritix.sellmachine.lib.okhttp.bean.GoodState;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.NotStockBean;
import com.melritix.sellmachine.lib.okhttp.bean.RissBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.TiaoResultBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.service.BleResposeEvent;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表
 */

public class SellManageNewMainActivity extends BaseSellActivity implements View.OnClickListener {
    /**
     * recyclerView shows either the first row or the whole slot list, depending on the layout that
     * setShowListType picks; the other two views show rows two and three.
     */
    private RecyclerView recyclerView, recyclerView2, recyclerView3;

    private ScrollView scrollView;
    private LinearLayout linearLayout;
    /**
     * goods is the full list, and after addLocationGoods it holds one entry per slot. goods1 to
     * goods3 are the row subsets built from it. All four lists are filled in place with clear and
     * add, then their adapters are notified.
     */
    private List<SellGoodsBean.GoodBean> goods, goods1, goods2, goods3;

    /**
     * routeInfoActivity reads type 1, 2 and 3 as goods1, goods2 and goods3, the same numbers given
     * to adapter1 to adapter3; adapter gets 0 and is read as the full list.
     */
    private NewMainAdapter adapter, adapter1, adapter2, adapter3;
    /**
     * sellStr is the machine code from the intent. It is sent as code in queryOfGoods and passed
     * to the statistics screen, and the activity finishes when it is missing or empty.
     */
    private String sellStr;

    TextView txt_num, txt_name, txt_address, txt_nick, txt_mac, txt_rssis;
    private TextView btn_get, btn_back, btn_tongji, btn_all;

    /**
     * isAllOpen chooses between the open-all payload and the payload built from beans, in both
     * open and gprsCmd. isOpen is set to true once an open succeeds.
     */
    private boolean isAllOpen, isOpen;
    /**
     * count counts GPRS polls; it is separate from SellMachlineApp.instances.count, which holds
     * the machine's slot count.
     */
    private int count;

    /**
     * beans holds the stock entries returned by the last restock call. It is replaced by
     * reference, and it builds the open payload whenever isAllOpen is false.
     */
    List<NotStockBean.StockBean> beans;
    private BleService bleService;
    /**
     * bleOpenSucc calls open only while openClickBle is true, so a Bluetooth start with the flag
     * off just looks for the device.
     */
    private boolean openClickBle;
    /**
     * Only one confirmation dialog is kept, because shoaAlterDialog dismisses the previous one
     * before it builds the next.
     */
    private AlertDialog doorDialog;

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_new_main;
    }

    @Override
    public void initView() {
        // Without the machine code the activity finishes before it binds the service or registers
        // with EventBus, and setListener checks isFinishing for the same reason.
        if (getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            sellStr = getIntent().getExtras().getString("KEY_MODEL_LIGHT");
        } else {
            finish();
            return;
        }
        if (TextUtils.isEmpty(sellStr)) {
            finish();
            return;
        }
        // The service arrives asynchronously in serviceConnection, so bleService stays null until
        // onServiceConnected has run.
        bindBleService();
        EventBus.getDefault().register(this);
        setIsswiperEnable(true);
        setTextTitle("终端库存");
        txt_num = findViewById(R.id.txt_num);
        txt_name = findViewById(R.id.txt_name);
        txt_address = findViewById(R.id.txt_address);
        txt_nick = findViewById(R.id.txt_nick);
        txt_mac = findViewById(R.id.txt_mac);
        btn_get = findViewById(R.id.btn_get);
        btn_back = findViewById(R.id.btn_back);
        btn_tongji = findViewById(R.id.btn_tongji);
        btn_all = findViewById(R.id.btn_all);
        txt_rssis = findViewById(R.id.txt_rssis);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);

        scrollView = findViewById(R.id.scrollView_content);
        linearLayout = findViewById(R.id.linearLayout);

        /**
         * 全量商品列表
         */
        goods = new ArrayList<>();
        /**
         * 第一行显示数据
         */
        goods1 = new ArrayList<>();
        /**
         * 第二行显示数据
         */
        goods2 = new ArrayList<>();
        /**
         * 第三行显示数据
         */
        goods3 = new ArrayList<>();


        beans = new ArrayList<>();
        // CustomLinearLayoutManager starts with scrolling disabled, so the rows never scroll on
        // their own and the outer ScrollView scrolls the page.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context));
        recyclerView2.setLayoutManager(new CustomLinearLayoutManager(context));
        recyclerView3.setLayoutManager(new CustomLinearLayoutManager(context));

        adapter = new NewMainAdapter(context, goods, 0);
        adapter1 = new NewMainAdapter(context, goods1, 1);
        adapter2 = new NewMainAdapter(context, goods2, 2);
        adapter3 = new NewMainAdapter(context, goods3, 3);

        // This first wiring shows three rows. setShowListType swaps adapters and layout managers
        // for machines that do not have 14 slots.
        recyclerView.setAdapter(adapter1);
        recyclerView2.setAdapter(adapter2);
        recyclerView3.setAdapter(adapter3);

        clearSwipe();
        showQrScan();
    }

    private void showQrScan() {
        showTitleLogin();
        // The first toolbar item becomes a scan button. In Bluetooth mode hasMacDevice must first
        // find the device, otherwise the scan is restarted. Both paths put QR_TIAO 2, the same
        // value that tiaoQrResult accepts as the EventResult type.
        toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_test_scan);
        toolbar.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!SellMachlineApp.instances.isGPRS) {
                    hasMacDevice();
                    if (!isHasDevice) {
                        ToastUtils.showLong(context, "没有发现蓝牙设备，请稍后再试");
                        stopScan();
                        startScan();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("QR_TIAO", 2);
                        IntentUtil.gotoActivity(context, TiaoQrActivity.class, bundle);

                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("QR_TIAO", 2);
                    IntentUtil.gotoActivity(context, TiaoQrActivity.class, bundle);
                }


                return true;
            }
        });
    }

    private void clearSwipe() {
        if (scrollView != null) {
            // Pull-to-refresh is enabled only while the ScrollView sits at scrollY 0, so a
            // downward drag further down the page scrolls the content instead of reloading.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swiperereshlayout != null) {
                        swiperereshlayout.setEnabled(scrollView.getScrollY() == 0);
                    }

                }
            });
        }
    }

    /**
     * The layout is chosen from SellMachlineApp.instances.count, which downCollect sets from the
     * device amount. It runs from downCollect's onFinish, whether or not the load succeeded.
     */
    private void setShowListType() {
        if (SellMachlineApp.instances.count == 14) {
            goods1.clear();
            goods2.clear();
            goods3.clear();
            for (SellGoodsBean.GoodBean bean : goods) {
                // empty slots are stored as null
                if (bean == null) {
                    continue;
                }
                // On a 14-slot machine positions 1, 4, 7, 10 and 13 go to row one, positions 2, 5,
                // 8 and 11 to row two, and positions 3, 6, 9, 12 and 14 to row three. For example,
                // position 8 lands in goods2. A position in none of these sets is shown in no row.
                if (bean.getPosition() == 1 || bean.getPosition() == 4 || bean.getPosition() == 7
                        || bean.getPosition() == 10 || bean.getPosition() == 13) {
                    goods1.add(bean);
                    continue;
                } else if (bean.getPosition() == 2 || bean.getPosition() == 5 || bean.getPosition() == 8
                        || bean.getPosition() == 11) {
                    goods2.add(bean);
                    continue;
                } else if (bean.getPosition() == 3 || bean.getPosition() == 6 || bean.getPosition() == 9
                        || bean.getPosition() == 12 || bean.getPosition() == 14) {
                    goods3.add(bean);
                    continue;
                }
            }
            LogUtils.e("=====" + goods1.size());
            adapter1.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
            adapter3.notifyDataSetChanged();
            // The same listener is set again after every refresh. It routes clicks by the row's
            // type, so a click's position indexes that row's own list.
            adapter2.setOnItemClickListener(onItemClickListener);
            adapter3.setOnItemClickListener(onItemClickListener);
            adapter1.setOnItemClickListener(onItemClickListener);
        } else if (SellMachlineApp.instances.count == 11) {
            goods1.clear();
            goods2.clear();
            recyclerView3.setVisibility(View.GONE);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for (SellGoodsBean.GoodBean bean : goods) {
                if (bean != null) {
                    if (bean.getPosition() > 8) {
                        goods2.add(bean);
                    } else {
                        goods1.add(bean);
                    }
                }
            }
            recyclerView.setAdapter(adapter1);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 4));

            recyclerView2.setAdapter(adapter2);
            recyclerView2.setLayoutManager(new CustomGridLayoutManager(this, 3));


            // The cast requires these views to sit in a RelativeLayout; any other parent throws
            // ClassCastException. Both rows get 10dp side margins.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params1.setMargins(dip2px(10), 0, dip2px(10), 0);
            recyclerView.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) recyclerView2.getLayoutParams();
            params2.setMargins(dip2px(10), 0, dip2px(10), 0);
            recyclerView2.setLayoutParams(params2);

            adapter1.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
            adapter1.setOnItemClickListener(onItemClickListener);
            adapter2.setOnItemClickListener(onItemClickListener);
        } else {
            // Any other slot count shows the whole padded list, null slots included, as one
            // 3-column grid. Its adapter has type 0, so routeInfoActivity indexes goods directly.
            recyclerView2.setVisibility(View.GONE);
            recyclerView3.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(this, 3));
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Multiplies by the screen density and rounds half up by adding 0.5 before the int cast. For
     * example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28px.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void setListener() {
        // A screen closed for want of a machine code has no views to listen to.
        if (isFinishing()) return;
        btn_get.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_tongji.setOnClickListener(this);
        btn_all.setOnClickListener(this);

    }

    @Override
    public void loadData() {
        // A reload is a full downCollect. It also runs after a restock, on onNewIntent, and when
        // getChangeProductInfo receives values[0] equal to 1.
        downCollect();
    }

    /**
     * Terminal type 2 shows the IMEI taken from gprsIp, and any other type shows the MAC from ip.
     * hasMacDevice is then called again for the newly loaded device.
     */
    public void showHeadView(SellGoodsBean.DeviceBean data) {
        txt_num.setText("编号：" + data.getCode());
        if (data.getTerminalType() == 2) {
            txt_mac.setText("IMEI：" + data.getGprsIp());
        } else {
            txt_mac.setText("MAC：" + data.getIp());
        }
        txt_name.setText("名称：" + data.getName());
        txt_address.setText("地址：" + data.getAddress());
        txt_nick.setText(data.getRemark());
        hasMacDevice();
    }

    /**
     * deviceBean is set by downCollect and stays null until a response carries a device.
     * routeInfoActivity and the statistics button read it.
     */
    SellGoodsBean.DeviceBean deviceBean;

    /**
     * Passes the clicked position and the adapter's type straight to routeInfoActivity.
     */
    private OnItemTypeClickListener onItemClickListener = new OnItemTypeClickListener() {
        @Override
        public void onItemClick(int position, int type) {
            routeInfoActivity(position, type);
        }
    };

    /**
     * With type 0 on a 14- or 11-slot machine no row list matches, so tmpGood stays null and the
     * empty-slot state is built.
     */
    private void routeInfoActivity(int postion) {
        routeInfoActivity(postion, 0);
    }


    /**
     * Builds the GoodState that the product info screen receives. When isEnable is false, set by
     * downCollect from the device status, only a toast is shown.
     */
    private void routeInfoActivity(int postion, int type) {
        if (SellMachlineApp.instances.isEnable) {
            Bundle bundle = new Bundle();
            GoodState goodState = new GoodState();
            if (goods != null) {
                SellGoodsBean.GoodBean tmpGood = null;
                // In row layouts the position indexes the row list, not the slot. For example, on
                // a 14-slot machine position 0 of type 2 is the good in slot 2.
                if (SellMachlineApp.instances.count == 14 || SellMachlineApp.instances.count == 11) {
                    if (type == 1) {
                        tmpGood = goods1.get(postion);
                    } else if (type == 2) {
                        tmpGood = goods2.get(postion);
                    } else if (type == 3) {
                        tmpGood = goods3.get(postion);
                    }
                } else {
                    tmpGood = goods.get(postion);
                }
                // Only the full list holds null slots, so there postion + 1 is the slot number:
                // index 4 gives slot 5.
                int i = postion + 1;
                if (tmpGood != null) {
                    goodState.setpId(tmpGood.getId());
                    goodState.setState(tmpGood.getStatus());
                    goodState.setPostiion(tmpGood.getPosition());
                    goodState.setSlleCode(deviceBean.getCode());
                } else {
                    // An empty slot is sent with pId -100 and state 3 instead of a good's id and
                    // status.
                    goodState.setpId(-100);
                    goodState.setState(3);
                    goodState.setSlleCode(deviceBean.getCode());
                    goodState.setPostiion(i);
                }
            } else {
                // Without a list, the code from the intent replaces the device code and the raw
                // postion is sent unchanged.
                goodState.setpId(-100);
                goodState.setState(3);
                goodState.setSlleCode(sellStr);
                goodState.setPostiion(postion);
                ToastUtils.showShort(context, "数据异常");
            }
            // The result goes under the same KEY_MODEL_LIGHT key this screen reads its own input
            // from.
            bundle.putSerializable("KEY_MODEL_LIGHT", goodState);
            IntentUtil.gotoActivity(context, SellManageProductInfoActivity.class, bundle);
        } else {
            ToastUtils.showShort(context, "售卖机已经禁止售卖，正在维修中");
        }
    }


    /**
     * 库存归集
     */
    public void downCollect() {
        LogUtils.d("downCollect");
        swiperereshlayout.setRefreshing(true);
        // The query is queryOfGoods with id 0 and the machine code. In onSuccess the order
        // matters: goods is refilled, padded by addLocationGoods using the device amount, and only
        // then is the shared app state written for later steps.
        addSubscription(SellMachlineApp.instances.mMyOkHttp
                .get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("queryOfGoods", true))
                .addParam("id", new HttpParams("" + 0, false))
                .addParam("code", new HttpParams(sellStr, true))
                .tag(this)
                .execute(), new JsonCallback<String, SellGoodsBean>(SellGoodsBean.class) {

            @Override
            public void onSuccess(SellGoodsBean data) {
                LogUtils.d("");
                // A null response or a non-zero rspCode leaves goods and the shared state as they
                // were, and onFinish still rebuilds the rows from them.
                if (data != null && data.getRspCode() == 0) {
                    goods.clear();
                    goods.addAll(data.getData().getGoods());
                    deviceBean = data.getData().getDevice();
                    if (deviceBean != null) {
                        // When the cached login result has customerId 0, it takes the device's
                        // customer id and is written back to the cache.
                        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
                        if (loginResult != null && loginResult.getCustomerId() == 0) {
                            loginResult.setCustomerId(deviceBean.getCustomerId());
                            ACache.get(context).put(OkHttpConfig.LOGIN, loginResult);
                        }
                        // Device status 0 enables sales and schedules the signal fetch 500ms later
                        // on handler; onDestroy drops it if the screen closes first. Any other
                        // status disables sales.
                        if (deviceBean.getStatus() == 0) {
                            SellMachlineApp.instances.isEnable = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getRssis();
                                }
                            }, 500);

                        } else {
                            SellMachlineApp.instances.isEnable = false;
                        }
                        addLocationGoods(deviceBean.getAmount());
                        // Terminal type 1 selects Bluetooth, using ip as the address, and initBle
                        // runs with openClickBle off so the start only scans. Any other type
                        // selects GPRS, using gprsIp, and turns scanning off.
                        if (deviceBean.getTerminalType() == 1) {
                            SellMachlineApp.instances.mac = deviceBean.getIp();
                            SellMachlineApp.instances.isGPRS = false;
                            SellMachlineApp.instances.openScan = true;
                            openClickBle = false;
                            initBle();
                        } else {
                            SellMachlineApp.instances.mac = deviceBean.getGprsIp();
                            SellMachlineApp.instances.isGPRS = true;
                            SellMachlineApp.instances.openScan = false;
                        }
                        SellMachlineApp.instances.sellId = deviceBean.getId();
                        SellMachlineApp.instances.phone = deviceBean.getHotline();
                        SellMachlineApp.instances.count = deviceBean.getAmount();
                        SellMachlineApp.instances.hotelId = deviceBean.getHotelId();
                        SellMachlineApp.instances.hotelName = deviceBean.getHotelName();
                        showHeadView(deviceBean);
                    } else {
                        // Without a device the address is cleared and sales are disabled, so
                        // restock and open have nothing to target.
                        SellMachlineApp.instances.mac = "";
                        SellMachlineApp.instances.isEnable = false;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showShort(context, "数据异常，请下拉刷新重试");
            }

            @Override
            public void onFinish() {
                // The rows are rebuilt and the spinner stopped on success and on failure alike.
                setShowListType();
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * goods must hold no null entries on entry, because getPosition is called on each one.
     * downCollect meets this by calling it right after refilling goods from the response. The
     * nested loops make count × goods.size() comparisons.
     */
    private void addLocationGoods(int count) {
        List<SellGoodsBean.GoodBean> slots = new ArrayList<>();
        if (goods != null && goods.size() > 0) {
            // Rebuilds goods into exactly count slots, where index z-1 holds the good whose
            // position is z, or null if that slot has no good. For example, with count 3 and goods
            // at positions 3 and 1, the result is [position 1, null, position 3]. Goods whose
            // position is outside 1..count are dropped, and the first match wins on duplicate
            // positions. An empty goods list stays empty and gets no null placeholders.
            // slots.add(z - 1, ...) is always an append, because slots already holds z-1 entries
            // at that point.
            for (int z = 1; z < count + 1; z++) {
                boolean isOk = false;
                for (int i = 0; i < goods.size(); i++) {
                    if (z == goods.get(i).getPosition()) {
                        slots.add(z - 1, goods.get(i));
                        isOk = true;
                        break;
                    }
                }
                if (!isOk) {
                    slots.add(z - 1, null);
                }
            }
            // goods is refilled in place rather than replaced, and adapter keeps displaying it.
            goods.clear();
            goods.addAll(slots);
        }


    }

    /**
     * 一键补货
     */
    private void openMustDoor() {
        // The restock runs only once hasMacDevice has set isHasDevice for the current address.
        hasMacDevice();
        if (isHasDevice) {
            LogUtils.d("openMustDoor");
            swiperereshlayout.setRefreshing(true);
            // The insertProducts call restocks the machine named by sellId. A non-empty rs list
            // becomes beans and raises the open prompt, and the goods list is then reloaded.
            addSubscription(SellMachlineApp.instances.mMyOkHttp
                    .get()
                    .url(OkHttpConfig.URL)
                    .addParam("action", new HttpParams("insertProducts", true))
                    .addParam("infoId", new HttpParams("" + SellMachlineApp.instances.sellId, true))
                    .tag(this)
                    .execute(), new JsonCallback<String, NotStockBean>(NotStockBean.class) {

                @Override
                public void onSuccess(NotStockBean data) {
                    LogUtils.d("");
                    if (data != null && data.getRspCode() == 0) {
                        ToastUtils.showLong(context, "一键补货成功");
                        if (data.getData() != null) {
                            if (data.getData().getRs() != null && data.getData().getRs().size() > 0) {
                                // These beans decide which boxes open when the prompt is confirmed
                                // without open-all.
                                beans = data.getData().getRs();
                                shoaAlterDialog("是否立即开箱？");
                            } else {
                                ToastUtils.showLong(context, "没有需要开箱的柜子");
                            }
                        }
                        // The reload runs even when no box needs opening, so the shown stock
                        // matches the restock.
                        loadData();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.d(msg);
                }

                @Override
                public void onFinish() {
                    swiperereshlayout.setRefreshing(false);

                }
            });
        } else {
            // Nothing is restocked yet, so the Bluetooth start only looks for the device and opens
            // no door.
            openClickBle = false;
            openBluetooth();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Polls and the signal fetch still waiting are dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        // Bluetooth connections are closed only for a Bluetooth machine.
        if (!SellMachlineApp.instances.isGPRS) {
            BluetoothControlService.allClose();
        }
        // The service is bound only once initView found a machine code.
        if (!TextUtils.isEmpty(sellStr)) {
            unbindService(serviceConnection);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }

    /**
     * Only an array of exactly two values with values[0] equal to 1 triggers a reload; values[1]
     * is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChangeProductInfo(int[] values) {
        System.out.println("getChangeProductInfo");
        if (values != null && values.length == 2) {
            if (values[0] == 1) {
                loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tiaoQrResult(EventResult eventResult) {
        // The scanned text is sent as merchantCode to insertQRCodeProductsAll. The response list
        // itself becomes beans, unlike the rs list of openMustDoor. A non-zero rspCode shows the
        // server's message.
        if (eventResult != null && eventResult.getType() == 2) {
            swiperereshlayout.setRefreshing(true);
            addSubscription(SellMachlineApp.instances.mMyOkHttp
                    .get()
                    .url(OkHttpConfig.URL)
                    .addParam("action", new HttpParams("insertQRCodeProductsAll", true))
                    .addParam("infoId", new HttpParams("" + SellMachlineApp.instances.sellId, true))
                    .addParam("merchantCode", new HttpParams(eventResult.getReuslt(), true))
                    .tag(this)
                    .execute(), new JsonCallback<String, TiaoResultBean>(TiaoResultBean.class) {

                @Override
                public void onSuccess(TiaoResultBean data) {
                    if (data != null && data.getRspCode() == 0) {
                        ToastUtils.showLong(context, "补货成功");
                        if (data.getData() != null) {
                            if (data.getData() != null && data.getData().size() > 0) {
                                beans = data.getData();
                                shoaAlterDialog("是否立即开箱？");
                            } else {
                                ToastUtils.showLong(context, "没有需要开箱的柜子");
                            }
                        }
                        loadData();
                    } else if (data != null) {
                        ToastUtils.showLong(context, data.getRspMsg());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.d(msg);
                }

                @Override
                public void onFinish() {
                    swiperereshlayout.setRefreshing(false);

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both restock and open-all set isFirstLoadBle, so a missing device produces a toast.
        // Restock goes through openMustDoor. Open-all starts Bluetooth directly, and bleOpenSucc
        // then opens, or for GPRS it asks for confirmation first.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_get) {
            isFirstLoadBle = true;
            isAllOpen = false;
            openClickBle = true;
            openMustDoor();
        } else if (id == R.id.btn_tongji) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_MODEL_LIGHT", deviceBean);
            bundle.putString("KEY_MORE_LIGHT", sellStr);
            IntentUtil.gotoActivity(context, SellManageTongJiActivity.class, bundle);
        } else if (id == R.id.btn_all) {
            isFirstLoadBle = true;
            isAllOpen = true;
            openClickBle = true;
            if (!SellMachlineApp.instances.isGPRS) {
                openBluetooth();
            } else {
                shoaAlterDialog("是否立即开箱？");
            }
        }
    }

    /**
     * One progress dialog, created lazily, serves both Bluetooth and GPRS opens. callBackResult,
     * selectGPRS and reOpen dismiss it.
     */
    ProgressDialog dialog;

    /**
     * For more than 17 slots the More payload builders are used, otherwise the others. For
     * example, 14 slots with isAllOpen false uses getOpen3Bytes2(beans). The payload and the
     * machine address go to bleService, whose replies callBackResult handles.
     */
    private void open() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setCancelable(false);
        dialog.setMessage("正在开箱");
        dialog.show();
        SellMachineBleBean bleBean = new SellMachineBleBean();
        byte[] bytes;
        if (SellMachlineApp.instances.count > 17) {
            if (isAllOpen) {
                bytes = SellMachineUtils.getOpenMoreAllBytes();
            } else {
                bytes = SellMachineUtils.getOpenMoreBytes2(beans);
            }
        } else {
            if (isAllOpen) {
                bytes = SellMachineUtils.getOpenAllBytes();
            } else {
                bytes = SellMachineUtils.getOpen3Bytes2(beans);
            }
        }
        bleBean.setValue(bytes);
        bleBean.setMac(SellMachlineApp.instances.mac);
        // bleService must already be connected through serviceConnection before this call.
        bleService.control(bleBean);

    }


    /**
     * The connection keeps the BleService taken from the binder, and a disconnection does not
     * clear it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.BleBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * isFirstLoadBle makes bleOpenSucc show the no-device toast. key is sent as secretkey with
     * CB26. handler runs the delayed signal fetch and the GPRS polls on the main thread.
     */
    private boolean isFirstLoadBle = false;
    private String key = "";
    private Handler handler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBackResult(BleResposeEvent bleResposeEvent) {
        // Type 10100 marks the box open, dismisses the progress and stops scanning. Types 10101
        // and 10005 dismiss it and offer a retry through shoaAlterDialog. Any other type is
        // ignored.
        int type = bleResposeEvent.getType();
        if (type == 10100) {
            isOpen = true;
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.showShort(context, "开箱成功，请及时补货！");
            stopScan();
        } else if (type == 10101) {
            if (dialog != null) {
                dialog.dismiss();
            }
            shoaAlterDialog("开箱失败,是否立即开箱？");
        } else if (type == 10005) {
            if (dialog != null) {
                dialog.dismiss();
            }
            shoaAlterDialog("开箱失败,是否立即开箱？");
        }
    }


    private void shoaAlterDialog(String msgStr) {
        // Setting openClickBle makes a following Bluetooth start open the boxes instead of only
        // scanning.
        openClickBle = true;
        if (doorDialog != null) {
            doorDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgStr);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Over Bluetooth, confirming goes through openBluetooth, then bleOpenSucc, then
                // open. Over GPRS it shows the progress dialog and sends step one, CB51, using
                // beans.
                if (!SellMachlineApp.instances.isGPRS) {
                    openClickBle = true;
                    openBluetooth();
                } else {
                    if (SellManageNewMainActivity.this.dialog == null) {
                        SellManageNewMainActivity.this.dialog = new ProgressDialog(context);
                    }
                    SellManageNewMainActivity.this.dialog.setCancelable(false);
                    SellManageNewMainActivity.this.dialog.setMessage("正在开箱");
                    SellManageNewMainActivity.this.dialog.show();
                    gprsCmd(beans, 1);
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        doorDialog = builder.create();
        doorDialog.show();
    }

    private void bindBleService() {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void bleOpenSucc() {
        super.bleOpenSucc();
        hasMacDevice();
        if (!isHasDevice) {
            if (isFirstLoadBle) {
                ToastUtils.showLong(context, "没有发现蓝牙设备，请稍后再试");
            }
            stopScan();
            startScan();
        } else {
            if (openClickBle) {
                open();
            }
        }
    }

    /**
     * 下发指令
     */
    public void gprsCmd(List<NotStockBean.StockBean> beans, final int type) {
        // Type 1 sends CB51 with an empty cmdType and secretkey; any other type sends CB26 with
        // cmdType 02 and key. On rspCode 0 polling starts with the same value, and anything else
        // ends through reOpen. A full open runs CB51, then polling until status 2, then CB26, then
        // polling until status 2 again.
        String cmd, cmdType = "", value, secretkey = "";
        if (isAllOpen) {
            value = SellMachineUtils.getGprsBytesAll2();
        } else {
            value = SellMachineUtils.getGprsBytesAll2(beans);
        }

        if (type == 1) {
            cmd = "CB51";
        } else {
            cmd = "CB26";
            cmdType = "02";
            secretkey = key;
        }
        LogUtils.d("gprsCmd");
        // The anonymous callback can only capture an effectively final copy of value.
        final String finalValue = value;
        addSubscription(SellMachlineApp.instances.mMyOkHttp
                .get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("GPRSinsertCmd", true))
                .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))
                .addParam("cmd", new HttpParams(cmd, true))
                .addParam("cmdType", new HttpParams(cmdType, true))
                .addParam("secretkey", new HttpParams(secretkey, true))
                .addParam("value", new HttpParams(value, true))
                .tag(this)
                .execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean data) {
                if (data != null) {
                    if (data.getRspCode() == 0) {
                        selectGPRS(finalValue);
                    } else {
                        reOpen();

                    }
                } else {
                    reOpen();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                reOpen();

            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void selectGPRS(final String value) {
        // Each poll is posted 2000ms later on handler, which onDestroy clears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // count is shared by the CB51 and CB26 polls and is reset on success and on
                // failure. With guiCount 10, for example, both steps together get about 10 polls
                // before reOpen is called.
                count++;
                addSubscription(SellMachlineApp.instances.mMyOkHttp
                        .get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("GPRSSelectCmd", true))
                        .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))
                        .addParam("value", new HttpParams(value, true))
                        .tag(this)
                        .execute(), new JsonCallback<String, GPRSResultBean>(GPRSResultBean.class) {
                    @Override
                    public void onSuccess(GPRSResultBean data) {
                        if (data != null) {
                            if (data.getRspCode() == 0) {
                                if (data.getData() != null) {
                                    if (data.getData() != null) {

                                        // Status 2 after CB51 starts step two, and status 2 after
                                        // any other command finishes the open. Statuses -1, 3 and
                                        // 4 end through reOpen. Statuses 0, 1 and 5 poll again
                                        // until count reaches guiCount. Any other status ends
                                        // polling with no further call.
                                        int status = data.getData().getStatus();
                                        if (status == 2) {
                                            if (data.getData().getCmd().equals("CB51")) {
                                                gprsCmd(beans, 2);
                                            } else {
                                                count = 0;
                                                isOpen = true;
                                                dialog.dismiss();
                                            }
                                        } else if (status == -1 || status == 3 || status == 4) {
                                            reOpen();
                                        } else if (status == 0 || status == 1 || status == 5) {
                                            if (count < SellMachlineApp.instances.guiCount) {
                                                // The next value is built from isAllOpen and beans
                                                // the same way gprsCmd builds it.
                                                String nextValue;
                                                if (isAllOpen) {
                                                    nextValue = SellMachineUtils.getGprsBytesAll2();
                                                } else {
                                                    nextValue = SellMachineUtils.getGprsBytesAll2(beans);
                                                }
                                                selectGPRS(nextValue);
                                            } else {
                                                reOpen();
                                            }
                                        }
                                    } else {
                                        reOpen();
                                    }
                                } else {
                                    reOpen();
                                }
                            } else {
                                reOpen();
                            }
                        } else {
                            reOpen();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        reOpen();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        }, 2000);
    }

    /**
     * Ends a GPRS attempt by resetting the poll count and dismissing the shared progress dialog.
     */
    private void reOpen() {
        // A failed open gives the next one its full poll budget.
        count = 0;
        dialog.setMessage("开箱失败");
        dialog.dismiss();
    }

    /**
     * 获取信号
     */
    private void getRssis() {
        // Runs only for an enabled machine and looks up the signal by the device's gprsIp. For
        // example, protocolStatus 15 picks the 11 to 20 icon and the text shows 15. A value above
        // 31 or below 0 updates only the text, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (SellMachlineApp.instances.isEnable) {
            addSubscription(SellMachlineApp.instances.mMyOkHttp
                    .get()
                    .url(OkHttpConfig.URLNEW)
                    .addParam("cls", new HttpParams("AppManage_AppManage", true))
                    .addParam("action", new HttpParams("AppManageGPRSDeviceRSSI", true))
                    .addParam("deviceAddress", new HttpParams(deviceBean.getGprsIp(), true))
                    .tag(this)
                    .execute(), new JsonCallback<String, RissBean>(RissBean.class) {
                @Override
                public void onSuccess(RissBean data) {
                    LogUtils.d("");
                    int rssis = 0;
                    if (data != null && data.getRspCode() == 0) {
                        if (data.getData() != null) {
                            String s = data.getData().getProtocolStatus();
                            if (TextUtils.isEmpty(s)) {
                                rssis = 0;
                            } else {
                                rssis = Integer.parseInt(s);
                            }
                            if (rssis == 0) {
                                txt_rssis.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.icon_rssis_0), null);
                            } else if (rssis > 0 && rssis <= 10) {
                                txt_rssis.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.icon_rssis_1_10), null);
                            } else if (10 < rssis && rssis <= 20) {
                                txt_rssis.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.icon_rssis_11_20), null);
                            } else if (20 < rssis && rssis <= 31) {
                                txt_rssis.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.icon_rssis_21_31), null);
                            }
                        }
                    } else {
                        rssis = 0;
                        txt_rssis.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.icon_rssis_0), null);

                    }
                    txt_rssis.setText("信号：" + rssis + " ");
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.d(msg);
                }

                @Override
                public void onFinish() {
                }
            });
        }

    }


    /**
     * Vertical scrolling stays off until setScrollEnabled(true) is called, which nothing here
     * does, so the grids lay out fully inside the outer ScrollView.
     */
    public class CustomGridLayoutManager extends GridLayoutManager {
        private boolean isScrollEnabled = false;

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Works like CustomGridLayoutManager: the flag and the base class must both allow vertical
     * scrolling. It is used for the three initial row lists.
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
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
