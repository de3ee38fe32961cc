/*
 * Shows one vending machine's goods in a two-column grid under an advert carousel, for the machine
 * code given as the launch extra "KEY_MODEL_LIGHT". initView reads that code and closes the screen
 * if it is missing or empty, then wires the toolbar, grid, carousel and pull-to-refresh. loadData
 * and onNewIntent both call downCollect, which queries the server. On success it lays the goods
 * out one per slot and copies the device's address, id, hotline and enabled flag into fields of
 * SellMachlineApp.instances, which other screens read. Tapping a slot opens product details only
 * after such an online load, and for Bluetooth terminals the load also starts BLE setup and
 * scanning.
 */
package com.melritix.sellmachine.lib;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melritix.sellmachine.lib.adapter.NewMainAdapter3;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.manage.SellManageLoginActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.DiscountDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the three header texts share one onClick, which picks the
 * action by view id.
 */
public class SellNewMainActivity extends BaseSellActivity implements View.OnClickListener {

    private ScrollView scrollView;//滚动View
    private RollPagerView rollPagerView;//滚动图片View
    private NomalAdapter mNormalAdapter;//滚动图片适配器
    /**
     * The same list instance is handed to the grid adapter, so downCollect changes it in place.
     * After addLocationGoods, index i holds slot i+1, and empty slots hold null.
     */
    private List<SellGoodsBean.GoodBean> goods;//商品列表
    private TextView txt_manage2, txt_phone2, txt_head, txt_more;//顶部的view
    private RecyclerView recyclerView;//商品列表
    private NewMainAdapter3 adapter;//商品列表适配器
    /**
     * The machine code from the launch intent. It is sent as "code" in downCollect and passed on
     * to the detail and management screens.
     */
    private String sellStr;//售货机编码
    private ImageView img_green;//是否在线标志图
    private AlertDialog backDialog;//提示框
    private ArrayList headImgs;//滚动图片路径
    /**
     * The device from the last successful load, or null until then. onClick checks it before
     * opening the "more" screen.
     */
    SellGoodsBean.DeviceBean deviceBean;
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;//用户信息

    /**
     * Created at the end of initView and used only to delay handing data to the discount dialog.
     */
    private Handler mHandler;
    private DiscountDialog discountDialog;

    /**
     * The adapter's position is used directly as an index into goods, which matches the slot order
     * built by addLocationGoods.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            routeInfoActivity(position);
        }
    };

    @Override
    public int setContent() {
        return R.layout.activity_sell_new_main;
    }

    @Override
    public void initView() {

        scrollView = findViewById(R.id.scrollView);
        rollPagerView = findViewById(R.id.roll_page_view);
        recyclerView = findViewById(R.id.recyclerView);
        txt_phone2 = findViewById(R.id.txt_phone2);
        txt_manage2 = findViewById(R.id.txt_manage2);
        img_green = findViewById(R.id.img_green);
        txt_head = findViewById(R.id.txt_head);
        txt_more = findViewById(R.id.txt_more);

        // The machine code must be present and non-empty; otherwise the activity finishes and
        // returns before any view, list or listener below is set up.
        if (getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            sellStr = getIntent().getExtras().getString("KEY_MODEL_LIGHT");
            if (TextUtils.isEmpty(sellStr)) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Bluetooth setup must stay here: the success path of downCollect calls
        // mBluetoothAdapter.isEnabled() before it scans.
        setIsswiperEnable(true);
        //初始化OkHttp
        SellMachlineApp.init().initOkHttp();
        setTextTitle("商品列表");
        showTitleLogin();
        // The first toolbar menu item opens the management login, the same action as tapping
        // txt_manage2.
        toolbar.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                rouetManage();
                return true;
            }
        });
        // Clears any mac and id left over from an earlier machine. They are set again only after
        // an online load.
        SellMachlineApp.instances.mac = "";
        SellMachlineApp.instances.sellId = "";

        // Two spans, with the manager's own scrolling off, so the outer ScrollView scrolls and the
        // grid only lays out its rows.
        CustomLinearLayoutManager gridLayoutManager = new CustomLinearLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The list must exist before the adapter, and it must not be replaced later, because the
        // adapter keeps this reference.
        goods = new ArrayList<>();
        adapter = new NewMainAdapter3(context, goods);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        /**
         * 返回
         */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation appears only when isYunKeApp is set; otherwise back simply
                // finishes. Any earlier dialog is dismissed first, so only one is on screen.
                if (SellMachlineApp.instances.isYunKeApp) {
                    if (backDialog != null) {
                        backDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确定返回云客易首页？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    backDialog = builder.create();
                    backDialog.show();
                } else {
                    finish();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // A cached login. If it is null or not logged in, downCollect sends userId 0.
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        // The carousel adapter starts with an empty list, so it shows no pages until loadBinner
        // supplies images.
        rollPagerView.setAdapter(mNormalAdapter = new NomalAdapter());
        rollPagerView.setHintView(new ColorPointHintView(context, getResources().getColor(R.color.color_eaf2f4), getResources().getColor(R.color.capture_green)));
        // Turns to the next banner page every 4000 ms.
        rollPagerView.setPlayDelay(4000);
        clearSwipe();
        mHandler = new Handler();
    }


    /**
     * Moves the toolbar up by its own height only when it is fully shown (translation 0), then
     * sets it GONE.
     */
    private void slideExit(Toolbar toolbar) {
        if (toolbar.getTranslationY() == 0) {
            toolbar.animate().translationY(-toolbar.getHeight());
            toolbar.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only when the toolbar has been moved up (translation below 0): slides it back to 0 and
     * shows it.
     */
    private void slideEnter(Toolbar toolbar) {
        if (toolbar.getTranslationY() < 0) {
            toolbar.animate().translationY(0);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        txt_manage2.setOnClickListener(this);
        txt_phone2.setOnClickListener(this);
        txt_more.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Each call fetches the whole list again from the server.
        downCollect();
    }

    /**
     * 跳转到商品详情
     */
    private void routeInfoActivity(int postion) {
        // The checks run in order: machine enabled, list present, slot filled. An empty slot is
        // null and gets the sold-out message.
        if (SellMachlineApp.instances.isEnable) {
            if (goods != null) {
                SellGoodsBean.GoodBean tmpGood = goods.get(postion);
                if (tmpGood != null) {
                    // Status 0 opens details; 1 means sale is blocked; any other value is treated
                    // as sold out.
                    if (tmpGood.getStatus() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_MODEL_LIGHT", tmpGood);
                        bundle.putString("KEY_MORE_LIGHT", sellStr);
                        IntentUtil.gotoActivity(context, SellProductInfoActivity.class, bundle);
                    } else if (tmpGood.getStatus() == 1) {
                        ToastUtils.showShort(context, "该商品已经禁售");
                    } else {
                        ToastUtils.showShort(context, "该商品已经售馨");
                    }
                } else {
                    ToastUtils.showShort(context, "该商品已经售馨");
                }
            } else {
                ToastUtils.showShort(context, "数据异常");
            }
        } else {
            ToastUtils.showShort(context, "售卖机已经禁止售卖，正在维修中");
        }
    }

    /**
     * 获取售货机的商品列表和设备信息
     */
    public void downCollect() {
        // Platform is "10" by default and "4" when SellMachlineApp.isEZ is set.
        String platform = "10";

        long userId = 0;
        if (userInfoBean != null && userInfoBean.isLogin()) {
            userId = userInfoBean.getId();
        }
        if (SellMachlineApp.isEZ) {
            platform = "4";
        }
        LogUtils.d("downCollect");
        // The spinner starts here; onFinish stops it and refreshes the grid whether the request
        // succeeds or fails.
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("APPqueryOfGoods", true))
                .addParam("userId", new HttpParams(userId + "", false))
                .addParam("code",new HttpParams(sellStr,true))
                .addParam("position", new HttpParams("", false))
                .addParam("platform", new HttpParams(platform, false))
                .addParam("type", new HttpParams("1", false))
                .addParam("nameTag", new HttpParams("3-1", false))
                .tag(this).execute(), new JsonCallback<String, SellGoodsBean>(SellGoodsBean.class) {
            @Override
            public void onSuccess(SellGoodsBean model) {
                // The list is refilled in place, then padded to one entry per slot by
                // addLocationGoods below.
                goods.clear();
                goods.addAll(model.getData().getGoods());//获取该售货机的商品列表
                deviceBean = model.getData().getDevice();//获取该售货机对象
                if (deviceBean != null) {
                    // Status 0 means online. Any other status marks the machine disabled, adds
                    // "(离线)" to the code shown and sets the red icon.
                    if (deviceBean.getStatus() == 0) {

                        loadBinner(model.getData().getBusinessesAdvert().getContent());

                        // The device's amount is the slot count. For example, amount 4 gives
                        // exactly four grid cells, even when fewer goods come back.
                        addLocationGoods(deviceBean.getAmount());//补充位置，保证所有位置的都存在
                        // Terminal type 1 uses Bluetooth: its ip becomes the mac, scanning is
                        // turned on and BLE is set up. Every other type uses the GPRS address with
                        // scanning off.
                        if (deviceBean.getTerminalType() == 1) {
                            SellMachlineApp.instances.mac = deviceBean.getIp();
                            SellMachlineApp.instances.isGPRS = false;
                            SellMachlineApp.instances.openScan = true;//是否需要开启扫码扫描
                            initBle();
                        } else {
                            SellMachlineApp.instances.mac = deviceBean.getGprsIp();
                            SellMachlineApp.instances.isGPRS = true;
                            SellMachlineApp.instances.openScan = false;
                        }
                        SellMachlineApp.instances.sellId = deviceBean.getId();
                        SellMachlineApp.instances.count = deviceBean.getAmount();
                        txt_phone2.setText("咨询热线：" + deviceBean.getHotline());
                        SellMachlineApp.instances.phone = deviceBean.getHotline();
                        SellMachlineApp.instances.hotelId = deviceBean.getHotelId();
                        SellMachlineApp.instances.isEnable = true;
                        img_green.setImageResource(R.mipmap.sell_green);
                        txt_head.setText("编号:" + deviceBean.getCode());

                        // Scans only if Bluetooth is already on and no matching device is known.
                        // bleOpenSucc runs the same check when Bluetooth is switched on.
                        if (mBluetoothAdapter.isEnabled()) {
                            hasMacDevice();
                            if (!isHasDevice) {
                                startScan();
                            }
                        }
                        //扫码弹窗
                        if (!model.getData().getEwmData().isEmpty()) {
                            payMoneyDialog(model.getData().getEwmData());
                        }
                    } else {
                        SellMachlineApp.instances.isEnable = false;
                        txt_phone2.setText("咨询热线：" + deviceBean.getHotline());
                        txt_head.setText("编号:" + deviceBean.getCode() + "(离线)");
                        img_green.setImageResource(R.mipmap.sell_red);
                    }
                } else {
                    SellMachlineApp.instances.mac = "";
                    SellMachlineApp.instances.isEnable = false;
                    img_green.setImageResource(R.mipmap.sell_red);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showShort(context, msg);
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read, so the reload uses the machine code from the first
        // launch.
        loadData();
    }

    /**
     * 进入后管理
     */
    public void rouetManage() {
        // sellId is empty until an online load sets it, because initView clears it.
        if (TextUtils.isEmpty(SellMachlineApp.instances.sellId)) {
            ToastUtils.showLong(context, "售货机ID为空，不能登录");
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_ROTE_MANAGE", true);
            bundle.putString("KEY_ROTE_MANAGE_SELLID", SellMachlineApp.instances.sellId);
            bundle.putString("KEY_ROTE_MANAGE_CODE", sellStr);
            IntentUtil.gotoActivity(context, SellManageLoginActivity.class, bundle);
        }

    }


    /**
     * 加载广告Banner
     *
     * @param urls
     */
    private void loadBinner(String urls) {
        // A comma-separated list is split and empty parts are skipped. For example, "a.jpg,,b.jpg"
        // becomes [a.jpg, b.jpg]; a value with no comma becomes one image. An empty value hides
        // the carousel.
        if (!TextUtils.isEmpty(urls)) {
            headImgs = new ArrayList();
            if (urls.contains(",")) {
                for (String img : urls.split(",")) {
                    if (!TextUtils.isEmpty(img)) {
                        headImgs.add(img);
                    }
                }
            } else {
                headImgs.add(urls);
            }
            mNormalAdapter.setImgs(headImgs);

        } else {
            //如果没有图片就把头部的图片去掉
            rollPagerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_manage2) {
            rouetManage();
        } else if (id == R.id.txt_phone2) {
            // ACTION_DIAL only opens the dialer with the number filled in; nothing is dialed if no
            // hotline has been loaded.
            if (!TextUtils.isEmpty(SellMachlineApp.instances.phone)) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SellMachlineApp.instances.phone));
                startActivity(dialIntent);
            }
        } else if (id == R.id.txt_more) {
            // Does nothing until a load has returned a device.
            if (deviceBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MORE_GOOGS", deviceBean);
                IntentUtil.gotoActivity(context, SellMoreProductActivity.class, bundle);
            }
        }

    }

    @Override
    protected void bleOpenSucc() {
        super.bleOpenSucc();
        hasMacDevice();
        if (!isHasDevice) {
            startScan();
        }
    }

    /**
     * 将商品为空的占位
     */
    private void addLocationGoods(int count) {
        // Builds exactly count entries, where index z-1 holds the good whose position is z, or
        // null. For example, count 4 with goods at positions 3 and 1 gives [pos1, null, pos3,
        // null]. Goods with positions outside 1..count are dropped, and for a repeated position
        // the first match wins. If goods is empty, nothing changes and the grid stays empty.
        List<SellGoodsBean.GoodBean> tmpGoods = new ArrayList<>();
        if (goods != null && goods.size() > 0) {
            boolean isOk;
            for (int z = 1, j = count; z < j + 1; z++) {
                isOk = false;
                for (int i = 0; i < goods.size(); i++) {
                    if (z == goods.get(i).getPosition()) {
                        // At this point tmpGoods has exactly z-1 entries, so inserting at index
                        // z-1 appends.
                        tmpGoods.add(z - 1, goods.get(i));
                        isOk = true;
                        break;
                    }
                }
                if (!isOk) {
                    tmpGoods.add(z - 1, null);
                }
            }
            goods.clear();
            goods.addAll(tmpGoods);
        }
    }


    /**
     * 只有滚动到顶部时，下拉刷新才可用
     */
    private void clearSwipe() {
        // Pull-to-refresh is enabled only while the ScrollView is at scroll offset 0, so it does
        // not fight with scrolling up through the list.
        if (scrollView != null) {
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
     * 显示扫码优惠弹窗
     *
     * @param datas
     */
    public void payMoneyDialog(List<DiscountList.DiscountListBean> datas) {
        // A null or empty list opens no dialog.
        if (datas != null && datas.size() > 0) {
            discountDialog = DiscountDialog.getInstance();
            discountDialog.show(getSupportFragmentManager(), "DialogLogout");
            notifyDataSetChanged(datas);
        }
    }

    public void notifyDataSetChanged(final List<DiscountList.DiscountListBean> datas) {
        // The data is set 500 ms after show is called, not right away.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                discountDialog.setDatas(datas);
            }
        }, 500L);
    }


    /**
     * Each page is inflated when requested and loaded with Glide from IMGURL plus the stored path,
     * with a placeholder shown while loading. setImgs swaps in the new list and refreshes the page
     * count.
     */
    private class NomalAdapter extends StaticPagerAdapter {
        List<String> imgs = new ArrayList<>();

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.itme_sell_head2, null);
            ImageView imageView = view.findViewById(R.id.img_icon);
            Glide.with(context).load(OkHttpConfig.IMGURL + imgs.get(position)).placeholder(R.mipmap.icon_head_bg2).into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }
    }

    /**
     * A grid manager with a switch for vertical scrolling. The switch is off by default and
     * nothing here turns it on, so the grid never scrolls by itself.
     */
    public class CustomLinearLayoutManager extends GridLayoutManager {

        private boolean isScrollEnabled = false;

        public CustomLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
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
