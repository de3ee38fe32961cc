/*
 * Shows and edits one cell of a vending machine, which is picked by the GoodState passed in the
 * intent. It loads the cell's product from the server and lets the operator enable, disable or
 * clear the cell. The operator can also put another product in it, either one that arrives as a
 * GoodBean on EventBus or one from a QR-scan result. After a successful save, the screen offers to
 * open the box. The box opens either through the bound BleService or through GPRS server commands
 * followed by polling. goodState, goodBean, newDetailId, oldId, count and openClickBle are shared
 * between the network callbacks, the EventBus handlers and the opening flow.
 */
package com.melritix.sellmachine.lib.manage;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.SellMachineBleBean;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.EventResult;
import com.melritix.sellmachine.lib.okhttp.bean.GPRSResultBean;
import com.melritix.sellmachine.lib.okhttp.bean.GoodState;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsInfoBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.service.BleResposeEvent;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.AmountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品管理-商品状态界面
 *
 */

public class SellManageProductInfoActivity extends BaseSellActivity implements View.OnClickListener {
    private TextView btn_check_product;//选择前往商品界面
    private TextView btn_enable;//启用/禁用按钮
    private TextView btn_clear;//清空按钮
    private TextView btn_save;//保存商品
    private TextView btn_close;//关闭按钮
    private TextView txt_sell_name;//商品编号
    private AmountView amount_view;//设置商品数量
    private TextView txt_num;
    private TextView txt_product_name;
    private TextView txt_price;
    /**
     * Cell being managed. Its state decides the buttons and the request sent, and its position is
     * sent with every request; showView and optProductById overwrite the state.
     */
    GoodState goodState;
    /**
     * Product currently shown. It is null for an empty cell and after a successful optProductById.
     * getChangeProductInfo replaces it with a newly picked product.
     */
    private SellGoodsBean.GoodBean goodBean;
    private ImageView img_bg;
    /**
     * Id of a product picked through getChangeProductInfo. 0 means none was picked, which makes
     * saveProduct use insertOrReduceProduct or refuse to save.
     */
    private int newDetailId;
    /**
     * Id last requested by getProductById. saveProduct sends it as detailId when replacing,
     * because goodBean by then holds the new product.
     */
    private int oldId;
    private boolean isOpen;
    /**
     * Set only by shoaAlterDialog and never cleared here. bleOpenSucc opens the box only while it
     * is true.
     */
    private boolean openClickBle;
    private ProgressBar progressbar;
    private TextView txt_loading;
    /**
     * Created in initView. selectGPRS schedules its delayed polls on it, and onDestroy removes
     * them.
     */
    private Handler handler;
    /**
     * Sent as secretkey by gprsCmd for the CB26 command.
     */
    private String key = "";

    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_product_info;
    }

    @Override
    public void initView() {
        // The screen closes without registering anything when the extra is absent or deserialises
        // to null, so every later method can use goodState without a check.
        if (!getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            finish();
        } else {
            goodState = (GoodState) getIntent().getExtras().getSerializable("KEY_MODEL_LIGHT");
            if (goodState == null) {
                finish();
            } else {
                // Registration is needed for getChangeProductInfo, callBackResult and
                // tiaoQrResult; onDestroy unregisters.
                EventBus.getDefault().register(this);
                handler = new Handler();
                // In Bluetooth mode the service is bound and Bluetooth is switched on here.
                // onDestroy repeats the same check to unbind, so the two must stay paired.
                if (!SellMachlineApp.instances.isGPRS) {
                    bindBleService();
                    openBluetooth();
                }
                setIsswiperEnable(true);
                //设置标题
                setTextTitle("格子补货");
                showQrScan();
                txt_sell_name = findViewById(R.id.txt_sell_name);
                btn_enable = findViewById(R.id.btn_enable);
                btn_clear = findViewById(R.id.btn_clear);
                btn_save = findViewById(R.id.btn_save);
                btn_close = findViewById(R.id.btn_close);
                btn_check_product = findViewById(R.id.btn_check_product);
                amount_view = findViewById(R.id.amount_view);
                // Starts at 1; showView later sets the value to the product's stock, or 0 for an
                // empty cell.
                amount_view.setGoods_storage(1);
                amount_view.setValue(1);
                txt_num = findViewById(R.id.txt_num);
                txt_product_name = findViewById(R.id.txt_product_name);
                txt_price = findViewById(R.id.txt_price);
                img_bg = findViewById(R.id.img_bg);
                txt_loading = findViewById(R.id.txt_loading);
                progressbar = findViewById(R.id.progressbar);
            }
        }
    }

    /**
     * Reuses the first toolbar menu item as a scan button. In Bluetooth mode it needs hasMacDevice
     * to find the machine first, otherwise it restarts the scan. In GPRS mode it goes straight to
     * TiaoQrActivity with QR_TIAO set to 1.
     */
    private void showQrScan() {
        showTitleLogin();
        toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_test_scan);
        //绑定监听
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
                        bundle.putInt("QR_TIAO", 1);
                        IntentUtil.gotoActivity(context, TiaoQrActivity.class, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("QR_TIAO", 1);
                    IntentUtil.gotoActivity(context, TiaoQrActivity.class, bundle);
                }
                return true;
            }
        });
    }

    private void bindBleService() {
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * bleService stays null until this callback runs, so open() depends on the binding having
     * completed.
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

    private BleService bleService;


    @Override
    public void setListener() {
        btn_check_product.setOnClickListener(this);
        btn_enable.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        getInfoByState();
    }

    /**
     * States 0, 1 and 2 all fetch the cell's product by pId. State 3 renders the empty cell
     * without a request, and any other value does nothing.
     */
    public void getInfoByState() {
        if (goodState.getState() == 0) {
            getProductById(goodState.getpId());
        } else if (goodState.getState() == 1) {
            getProductById(goodState.getpId());
        } else if (goodState.getState() == 2) {
            getProductById(goodState.getpId());
        } else if (goodState.getState() == 3) {
            showView(null);
        }
    }

    /**
     * Remembers the id in oldId, then asks for queryOfGoods for this machine code and position.
     * Only the first element of a non-empty data list is shown; an empty list leaves the view as
     * it was.
     */
    public void getProductById(int id) {
        LogUtils.d("SellManageProductInfoActivity+getProductById");
        swiperereshlayout.setRefreshing(true);
        oldId = id;
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().
                url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("queryOfGoods", true))
                .addParam("id", new HttpParams("" + id, false))
                .addParam("code", new HttpParams(goodState.getSlleCode(), true))
                .addParam("position", new HttpParams("" + goodState.getPostiion(), false))
                .tag(this).
                execute(), new JsonCallback<String, SellGoodsInfoBean>(SellGoodsInfoBean.class) {
            @Override
            public void onSuccess(SellGoodsInfoBean model) {
                if (model != null) {
                    if (model.getData().size() > 0) {
                        goodBean = model.getData().get(0);
                        showView(goodBean);
                    }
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

    /**
     * Number of GPRS status polls so far, compared with guiCount in selectGPRS. reOpen and a
     * successful open reset it to 0.
     */
    int count = 0;

    /**
     * A null bean renders an empty cell, taking the state from goodState instead of a product
     * status.
     */
    private void showView(SellGoodsBean.GoodBean goodBean) {
        swiperereshlayout.setRefreshing(false);
        // For example, a bean with status 1 ends with the button reading 开启, and saving, product
        // picking and the amount editor disabled. Status 0 re-enables all three and shows 禁止.
        int state = 0;
        if (goodBean != null) {
            state = goodBean.getStatus();
            txt_num.setText(goodBean.getAttribute_one());
            txt_price.setText("￥" + goodBean.getPrice());
            txt_product_name.setText(goodBean.getProductName());
            Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).into(img_bg);
            amount_view.setValue(goodBean.getStock());
        } else {
            state = goodState.getState();
            amount_view.setValue(0);
            Glide.with(context).load(R.mipmap.ic_picture_loading).into(img_bg);
            txt_num.setText("");
            txt_price.setText("");
            txt_product_name.setText("");
        }
        int postion = goodState.getPostiion();
        // Every branch stores the same value, so after this goodState always mirrors the state
        // just rendered.
        switch (state) {
            case 0:
            case 2:
                goodState.setState(state);
                break;
            case 3:
                goodState.setState(state);
                break;
            default:
                goodState.setState(state);
                break;
        }
        if (goodState.getState() == 1) {
            btn_enable.setText("开启");
            btn_save.setEnabled(false);
            btn_save.setBackgroundResource(R.mipmap.sell_icon_yjph_cancle);
            btn_save.setTextColor(getResources().getColor(R.color.text_black_light));
            btn_check_product.setEnabled(false);
            btn_check_product.setBackgroundColor(getResources().getColor(R.color.darker_gray));
            amount_view.setEnabled(false);
        } else {
            btn_enable.setText("禁止");
            btn_save.setEnabled(true);
            btn_save.setBackgroundResource(R.mipmap.sell_icon_yjph_save);
            btn_save.setTextColor(getResources().getColor(R.color.white));
            btn_check_product.setEnabled(true);
            btn_check_product.setBackgroundResource(R.drawable.blue_corners_selector);
            amount_view.setEnabled(true);
        }

        // For a code "A1" and position 5 this reads "A1  第5格".
        txt_sell_name.setText(goodState.getSlleCode() + "  第" + postion + "格");

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_check_product) {
            IntentUtil.gotoActivity(context, SellManageCheckProductActivity.class);
        } else if (id == R.id.btn_enable) {
            if (goodState.getState() == 1) {
                optProductById(0);
            } else {
                optProductById(1);
            }
        } else if (id == R.id.btn_clear) {
            // Clearing is status 3, which optProductById refuses when no product is shown.
            optProductById(3);
        } else if (id == R.id.btn_save) {
            saveProduct();
        } else if (id == R.id.btn_close) {
            finish();
        }
    }

    /**
     * Sends removeOrChangeVender for this cell. For states 0 to 2 only status is passed with its
     * third HttpParams flag set. For state 3 status has that flag off, and detailId and stock come
     * from goodBean with isDefault true.
     */
    public void optProductById(int state) {
        int pId = 0;
        int stock = 0;
        boolean isDefault = false;//默认填写detailId、stock
        boolean isState = false;//默认填写status

        switch (state) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                if (goodBean == null) {
                    ToastUtils.showLong(context, "该柜子没有商品");
                    return;
                }
                break;
        }
        if (state != 3) {
            isState = true;
        }
        if (!isState) {
            if (goodBean == null) {
                pId = -1;
                stock = -1;
            } else {
                pId = goodBean.getId();
                stock = goodBean.getStock();
                isDefault = true;
            }
        }
        LogUtils.d("optProductById");
        swiperereshlayout.setRefreshing(true);
        // Copied into a final local because stock is reassigned above, while the anonymous
        // callback below can only capture effectively final locals.
        final int finalStock = stock;
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().
                url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("removeOrChangeVender", true))
                .addParam("infoId", new HttpParams("" + SellMachlineApp.instances.sellId, true))
                .addParam("detailId", new HttpParams("" + pId, false, isDefault))
                .addParam("position", new HttpParams("" + goodState.getPostiion(), true))
                .addParam("stock", new HttpParams("" + stock, false, isDefault))
                .addParam("status", new HttpParams("" + state, false, isState))
                .tag(this).
                        execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                LogUtils.d("");
                // On success it notifies other screens with {1, 1}, then drops goodBean and
                // reloads by the new state. After a clear, that reload shows the empty cell
                // without a request.
                if (model != null && model.getRspCode() == 0) {
                    EventBus.getDefault().post(new int[]{1, 1});
                    goodState.setState(state);
                    goodBean = null;
                    getInfoByState();
                    // Only a cleared cell that still held stock turns Bluetooth on. The box opens
                    // from bleOpenSucc only if openClickBle was already set by a save dialog.
                    if (state == 3) {
                        if (finalStock > 0) {
                            //调用相应的服务，让货道打开
                            openBluetooth();
                        }
                    }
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

    /**
     * hasMacDevice is checked in both GPRS and Bluetooth modes, so saving needs the machine to be
     * found nearby. With no device it restarts the scan and sends nothing.
     */
    public void saveProduct() {
        hasMacDevice();
        if (!isHasDevice) {
            ToastUtils.showLong(context, "没有发现蓝牙设备，请稍后再试");
            stopScan();
            startScan();
        } else {
            String methomName = "replaceVenderProduct";
            int pId = 0;
            int stock = 0;
            boolean isDetailId = false;//默认填写detailId、stock
            boolean isNew = false;//默认填写newDetailId
            boolean isDefault = false;
            // Three cases. A shown product with no pick sends insertOrReduceProduct with its own
            // id. A shown product with a pick sends replaceVenderProduct, with oldId as detailId
            // plus newDetailId. An empty cell sends replaceVenderProduct with only newDetailId.
            if (goodBean != null) {
                //有修改
                if (newDetailId == 0) {
                    methomName = "insertOrReduceProduct";
                    isNew = false;
                    isDefault = true;
                    isDetailId = true;
                    // stock is a 0/1 flag, not the count: an amount of 5 sends 1 and 0 sends 0.
                    // parseInt throws NumberFormatException if the amount text is not an integer.
                    if (Integer.parseInt(amount_view.getValue()) > 0) {
                        stock = 1;
                    }
                    pId = goodBean.getId();
                } else {
                    // goodBean already holds the picked product here, so its id equals
                    // newDetailId; the product that was loaded first is taken from oldId.
                    pId = oldId;
                    if (Integer.parseInt(amount_view.getValue()) > 0) {
                        stock = 1;
                    }
                    isDefault = true;
                    isNew = true;
                }

            } else {
                //没有商品
                pId = 0;
                stock = 0;
                isNew = true;
                //判断是否有新的detailId
                if (newDetailId == 0) {
                    ToastUtils.showLong(context, "请选择新商品后保存");
                    return;
                }
            }
            LogUtils.d("saveProduct");
            swiperereshlayout.setRefreshing(true);
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get().
                    url(OkHttpConfig.URL)
                    .addParam("action", new HttpParams(methomName, true))
                    .addParam("infoId", new HttpParams("" + SellMachlineApp.instances.sellId, true))
                    .addParam("detailId", new HttpParams("" + pId, isDetailId, isDefault))
                    .addParam("newDetailId", new HttpParams("" + newDetailId, isNew, isNew))
                    .addParam("position", new HttpParams("" + goodState.getPostiion(), true))
                    .addParam("stock", new HttpParams("" + stock, isDetailId, isDefault))
                    .tag(this).
                            execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                @Override
                public void onSuccess(BaseSellBean model) {
                    LogUtils.d("");
                    // A reply with a non-zero code shows the server's message, and a null reply
                    // does nothing. On success the open dialog follows the {1, 1} broadcast.
                    if (model != null && model.getRspCode() == 0) {
                        ToastUtils.showLong(context, "更新商品成功！");
                        EventBus.getDefault().post(new int[]{1, 1});
                        shoaAlterDialog("是否立即开箱？");
                    } else if(model != null && model.getRspCode()!=0) {
                        ToastUtils.showLong(context,model.getRspMsg());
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
    protected void onDestroy() {
        // Polls still waiting are dropped with the screen.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Unbinds only when initView bound the service, since the same isGPRS check guards both.
        if (!SellMachlineApp.instances.isGPRS) {
            unbindService(serviceConnection);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for each GoodBean posted on EventBus. Its id becomes newDetailId and
     * its position is forced to this cell before it replaces goodBean and is rendered. oldId is
     * left untouched so saveProduct can still name the replaced product.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChangeProductInfo(SellGoodsBean.GoodBean goodBean) {
        System.out.println("getChangeProductInfo");
        if (goodBean != null) {
            newDetailId = goodBean.getId();
            goodBean.setPosition(goodState.getPostiion());
            this.goodBean = goodBean;
            showView(goodBean);
        }
    }

    /**
     * Builds the open command for this cell's position and passes it, with the machine's mac, to
     * BleService.control. callBackResult handles the outcome events 10100, 10101 and 10005.
     */
    private void open() {
        progressbar.setVisibility(View.VISIBLE);
        txt_loading.setText("正在打开" + goodState.getPostiion() + "号箱子");
        SellMachineBleBean bleBean = new SellMachineBleBean();
        byte[] bytes;
        // Machines with more than 17 lanes use the multi-lane command bytes. The box is this
        // screen's cell, which a clear leaves without goodBean; bleService must be bound before
        // this runs.
        if (SellMachlineApp.instances.count > 17) {
            //为多货道类型
            bytes = SellMachineUtils.getOpenMoreBytes(goodState.getPostiion());
        } else {
            bytes = SellMachineUtils.getOpen3Bytes(goodState.getPostiion());
        }
        bleBean.setValue(bytes);
        bleBean.setMac(SellMachlineApp.instances.mac);
        bleService.control(bleBean);
    }

    /**
     * 定义蓝牙执行回调
     *
     * @param bleResposeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBackResult(BleResposeEvent bleResposeEvent) {
        // 10100 stops the scan and closes the screen. 10101 and 10005 both turn the status text
        // into a retry link, and other types are ignored.
        int type = bleResposeEvent.getType();
        switch (type) {
            case 10100:
                //打开箱子操作成功
                isOpen = true;
                ToastUtils.showShort(context, "开箱成功，请及时补货！");
                txt_loading.setText("开箱成功，请及时补货！");
                progressbar.setVisibility(View.GONE);
                stopScan();
                finish();

                break;
            case 10101:
                //打开箱子操作失败
                reOpen("开箱失败，请点击重新请求开箱！");
                break;
            case 10005:
                //打开箱子操作失败
                reOpen("开箱失败，请点击重新请求开箱！");
                break;
        }

    }

    /**
     * Turns the status text into an underlined, tappable retry link; each call replaces the
     * previous listener.
     */
    private void reOpen(String msg) {
        progressbar.setVisibility(View.GONE);
        txt_loading.setText(msg);
        txt_loading.setTextColor(getResources().getColor(R.color.hns));
        txt_loading.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新连接开箱
                if (!SellMachlineApp.instances.isGPRS) {
                    openBluetooth();
                } else {
                    // Resetting count gives the retried GPRS open a full poll budget, and it
                    // starts over with CB51 (type 1).
                    count = 0;
                    gprsCmd(goodState.getPostiion(), 1);
                }
            }
        });
    }

    /**
     * openClickBle is set before the dialog appears, so a bleOpenSucc arriving after this call
     * opens the box. Confirm opens through Bluetooth or GPRS depending on mode; cancel closes the
     * screen.
     */
    private void shoaAlterDialog(String msgStr) {
        openClickBle = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgStr);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!SellMachlineApp.instances.isGPRS) {
                    openBluetooth();
                } else {
                    gprsCmd(goodState.getPostiion(), 1);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * type 为1时发送CB51，否则发送带密钥的CB26
     *
     * @param num
     * @param type
     */
    public void gprsCmd(int num, int type) {
        String cmd = "";
        String cmdType = "";
        String secretkey = "";
        // CB51 goes out with an empty cmdType and secretkey. CB26 adds cmdType 02 and key.
        if (type == 1) {
            cmd = "CB51";
        } else {
            cmd = "CB26";
            cmdType = "02";
            secretkey = key;
        }
        progressbar.setVisibility(View.VISIBLE);
        txt_loading.setText("正在打开" + goodState.getPostiion() + "号箱子");
        // Derived from the cell number only. selectGPRS sends the same value for this cell when
        // polling, so both requests name one cell.
        String value = SellMachineUtils.getGprsBytes2(num);
        LogUtils.d("gprsCmd");
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().
                url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("GPRSinsertCmd", true))
                .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))
                .addParam("cmd", new HttpParams(cmd, true))
                .addParam("cmdType", new HttpParams(cmdType, true))
                .addParam("secretkey", new HttpParams(secretkey, true))
                .addParam("value", new HttpParams(value, true))
                .tag(this).
                        execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                if (model != null) {
                    // Only code 0 starts polling. A non-zero code, a null reply or a request
                    // failure all show the retry link. onFinish hides nothing, so the progress bar
                    // stays until success or reOpen.
                    if (model.getRspCode() == 0) {
                        selectGPRS();
                    } else {
                        reOpen("开箱失败，请点击重新请求开箱！");
                    }
                } else {
                    reOpen("开箱失败，请点击重新请求开箱！");
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                reOpen("开箱失败，请点击重新请求开箱！");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Polls the open status every 2000 ms. Statuses 0, 1 and 5 poll again while count is below
     * guiCount, so a guiCount of 10 allows about 20 seconds. Statuses -1, 3 and 4 fail, and so
     * does an answer without data. Any other status stops polling with no message.
     */
    private void selectGPRS() {
        // count is raised before each request, so with guiCount 10 the polls run with count 1 to
        // 10. A pending status at count 10 ends in reOpen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count++;
                addSubscription(SellMachlineApp.instances.mMyOkHttp.get().
                        url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("GPRSSelectCmd", true))
                        .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))
                        .addParam("value", new HttpParams(SellMachineUtils.getGprsBytes2(goodState.getPostiion()), true))
                        .tag(this).
                                execute(), new JsonCallback<String, GPRSResultBean>(GPRSResultBean.class) {
                    @Override
                    public void onSuccess(GPRSResultBean model) {
                        if (model != null) {
                            if (model.getRspCode() == 0) {
                                if (model.getData() != null) {
                                    if (model.getData() != null) {
                                        int status = model.getData().getStatus();
                                        // Status 2 on CB51 means the first stage finished, so CB26
                                        // is sent next. count is not reset, so the second stage's
                                        // polls share what is left of the budget.
                                        if (status == 2) {
                                            if (model.getData().getCmd().equals("CB51")) {
                                                gprsCmd(goodState.getPostiion(), 2);
                                            } else {
                                                // Any completed command other than CB51 counts as
                                                // the box being open, so the screen resets count and
                                                // closes.
                                                count = 0;
                                                isOpen = true;
                                                ToastUtils.showShort(context, "开箱成功，请及时补货！");
                                                txt_loading.setText("开箱成功，请及时补货！");
                                                progressbar.setVisibility(View.GONE);
                                                finish();
                                            }
                                        } else if (status == -1 || status == 3 || status == 4) {
                                            //开箱失败
                                            reOpen("开箱失败，请重试！");
                                        } else if (status == 0 || status == 1 || status == 5) {
                                            //开箱中
                                            if (count < SellMachlineApp.instances.guiCount) {
                                                selectGPRS();
                                            } else {
                                                reOpen("开箱失败，请重试！");
                                            }
                                        }
                                    }
                                } else {
                                    reOpen("开箱失败，请重试！");
                                }
                            } else {
                                reOpen("开箱失败，请重试！");
                            }
                        } else {
                            reOpen("开箱失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        reOpen("开箱失败，请重试！");
                    }

                    @Override
                    public void onFinish() {

                    }
                });

            }
        }, 2000);
    }

    /**
     * Turning Bluetooth on alone does not open the box. It needs the machine to be found and
     * openClickBle to be set; a missing device restarts the scan.
     */
    @Override
    protected void bleOpenSucc() {
        super.bleOpenSucc();
        //打开蓝牙成功
        hasMacDevice();
        if (!isHasDevice) {
            ToastUtils.showLong(context, "没有扫描到设备，请稍后再试，请确保在售货机旁边");
            stopScan();
            startScan();
        } else {
            if (openClickBle) {
                open();
            }
        }
    }

    /**
     * Handles EventResult of type 1 by sending insertQRCodeProducts with the scanned merchant code
     * for this cell; other types are ignored. Success and error handling match saveProduct,
     * including the open-box dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tiaoQrResult(EventResult eventResult) {
        if (eventResult != null) {
            if (eventResult.getType() == 1) {
                swiperereshlayout.setRefreshing(true);
                addSubscription(SellMachlineApp.instances.mMyOkHttp.get().
                        url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("insertQRCodeProducts", true))
                        .addParam("infoId", new HttpParams("" + SellMachlineApp.instances.sellId, true))
                        .addParam("position", new HttpParams("" + goodState.getPostiion(), true))
                        .addParam("merchantCode", new HttpParams(eventResult.getReuslt(), true))
                        .tag(this).
                                execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                    @Override
                    public void onSuccess(BaseSellBean model) {
                        LogUtils.d("");
                        if (model != null && model.getRspCode() == 0) {
                            ToastUtils.showLong(context, "更新商品成功！");
                            EventBus.getDefault().post(new int[]{1, 1});
                            shoaAlterDialog("是否立即开箱？");
                        } else if (model != null && model.getRspCode() != 0) {
                            ToastUtils.showLong(context, model.getRspMsg());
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
    }

}
