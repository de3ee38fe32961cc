/*
 * Test screen that lists numbered locker cells for one machine and opens one cell or all of them.
 * Bluetooth machines go through a bound BleService, and GPRS machines through a server command. A
 * scanned link makes downCollect fetch the device, which sets cell count, transport and address in
 * the shared app object. A bare value is taken as a Bluetooth MAC with a local cell count. Tapping
 * a cell stores it in index, openBluetooth routes to open or gprsCmd, and Bluetooth replies return
 * as EventBus events.
 */
package com.melritix.sellmachine.ui.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.adapter.OptionAdapter;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.ble.SellMachineBleBean;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.service.BleResposeEvent;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.utils.HexUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionActivity extends BaseSellActivity {
    /**
     * The adapter was built around this list object, so it is always refilled in place, never
     * replaced.
     */
    private List<ResultState> datas;
    private OptionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * 新旧柜子切换
     */
    private TextView txt_newxiy, txt_oldxiy, txt_allOpen;
    /**
     * true 新柜 false 旧柜
     */
    private boolean isNewXiY = true;
    /**
     * Holds the cabinet-type toggles. downCollect shows it for Bluetooth devices and hides it for
     * GPRS ones.
     */
    private LinearLayout lin_change;

    /**
     * Created lazily by whichever of open or gprsCmd runs first, then shared by both. It is
     * dismissed when the GPRS request finishes or a Bluetooth result event arrives.
     */
    private ProgressDialog dialog;
    /**
     * Cell to open: list position plus one, so the first row is cell 1, or -1 for all cells.
     */
    private int index;


    /**
     * Filled in once the service connection reports. Until then open does nothing at all.
     */
    private BleService bleService;

    /**
     * Cell count reported by the server; 0 means no server data. Any positive value overrides the
     * new/old toggle in both setDatas and open.
     */
    private int netCount = 0;


    @Override
    public int setContent() {
        return R.layout.activity_test_option;
    }

    @Override
    public void initView() {
        // Registration is needed for callBackResult to receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setTextTitle("操作");
        lin_change = findViewById(R.id.lin_change);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        txt_newxiy = findViewById(R.id.txt_newxiy);
        txt_oldxiy = findViewById(R.id.txt_oldxiy);
        txt_allOpen = findViewById(R.id.txt_allOpen);
        datas = new ArrayList<>();
        adapter = new OptionAdapter(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 becomes cell 1, matching the names 1..count given to the rows.
                index = position + 1;
                openBluetooth();
            }
        });
        // Missing extras leave sellStr empty, which makes loadData close the screen.
        sellStr = getIntent().getExtras() != null ? getIntent().getExtras().getString("KEY_MODEL_LIGHT") : "";

        bindBleService();
    }

    @Override
    public void setListener() {
        txt_newxiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an actual change rebuilds the rows and swaps the highlight colours; tapping
                // the active toggle does nothing.
                if (!isNewXiY) {
                    isNewXiY = true;
                    setDatas();
                    txt_newxiy.setBackgroundColor(context.getResources().getColor(R.color.color_yellow));
                    txt_oldxiy.setBackgroundColor(context.getResources().getColor(R.color.color_ababab));
                }
            }
        });
        txt_oldxiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewXiY) {
                    isNewXiY = false;
                    setDatas();
                    txt_newxiy.setBackgroundColor(context.getResources().getColor(R.color.color_ababab));
                    txt_oldxiy.setBackgroundColor(context.getResources().getColor(R.color.color_yellow));
                }
            }
        });
        txt_allOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the all-cells marker that open and gprsCmd check for.
                index = -1;
                //全开
                openBluetooth();
            }
        });
    }

    private String sellStr;

    private void setDatas() {

        int count;
        // A server count wins and hides both toggles. Otherwise new cabinets get 128 cells and old
        // ones 17; for example, switching to old gives rows named 1 to 17, each with state "0".
        if (netCount > 0) {
            count = netCount;
            txt_newxiy.setVisibility(View.GONE);
            txt_oldxiy.setVisibility(View.GONE);
        } else {
            if (isNewXiY) {
                count = 128;
            } else {
                count = 17;
            }
        }
        List<ResultState> cells = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ResultState resultState = new ResultState();
            resultState.setName("" + i);
            resultState.setState("0");
            cells.add(resultState);
        }
        datas.clear();
        datas.addAll(cells);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        // An empty identifier closes the screen at once.
        if (!TextUtils.isEmpty(sellStr)) {
            if (sellStr.contains("http://weixin.qq.com/")) {
                //获取商品列表
                downCollect();
            } else if (sellStr.contains("https://www.51youcome.com/ykeg")) {
                // For the second link form, only the text after the first '=' is sent as the code.
                // With no '=' past position 0, nothing is requested and the list stays empty.
                int index = sellStr.indexOf("=");
                if (index > 0) {
                    sellStr = sellStr.substring(index + 1, sellStr.length());
                    //获取商品列表
                    downCollect();
                }
            } else {
                // Any other value is used as a Bluetooth MAC, as TestMainActivity passes it with
                // colons stripped. Rows are sized from the toggle, and the shared transport is set
                // to Bluetooth.
                int count;
                if (isNewXiY) {
                    count = 128;
                } else {
                    count = 17;
                }
                List<ResultState> cells = new ArrayList<>();
                for (int i = 1; i <= count; i++) {
                    ResultState resultState = new ResultState();
                    resultState.setName("" + i);
                    resultState.setState("0");
                    cells.add(resultState);
                }
                datas.clear();
                datas.addAll(cells);
                SellMachlineApp.instances.mac = sellStr;
                SellMachlineApp.instances.isGPRS = false;
            }
        } else {
            finish();
        }
    }


    private void bindBleService() {
        // BIND_AUTO_CREATE creates the service if needed; bleService is set later, asynchronously,
        // through serviceConnection.
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service hands back its own instance through its BleBinder.
            bleService = ((BleService.BleBinder) service).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    public void downCollect() {
        LogUtils.d("queryOfGoods");
        swiperereshlayout.setRefreshing(true);
        // Queries the server with the scanned code. The reply decides transport, address and cell
        // count for the whole screen.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("queryOfGoods", true))
                        .addParam("id", new HttpParams("0", false))
                        .addParam("code", new HttpParams(sellStr, true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, SellGoodsBean>(SellGoodsBean.class) {
                    @Override
                    public void onSuccess(SellGoodsBean model) {
                        SellGoodsBean.DeviceBean deviceBean = model.getData().getDevice();
                        // Without a device nothing changes, though onFinish still refreshes the
                        // adapter.
                        if (deviceBean != null) {
                            SellMachlineApp.instances.count = deviceBean.getAmount();
                            // Terminal type 1 is Bluetooth, addressed by getIp. Any other type is
                            // GPRS, addressed by getGprsIp, and hides the cabinet toggles.
                            if (deviceBean.getTerminalType() == 1) {
                                //蓝牙
                                SellMachlineApp.instances.mac = deviceBean.getIp();
                                SellMachlineApp.instances.isGPRS = false;
                                SellMachlineApp.instances.openScan = true;
                                lin_change.setVisibility(View.VISIBLE);
                            } else {
                                //GPRS
                                SellMachlineApp.instances.mac = deviceBean.getGprsIp();
                                SellMachlineApp.instances.isGPRS = true;
                                SellMachlineApp.instances.openScan = false;
                                lin_change.setVisibility(View.GONE);
                            }
                            // One row per reported amount; for example, an amount of 24 gives
                            // cells 1..24. Setting netCount to that amount then picks the
                            // larger-cabinet commands in open.
                            List<ResultState> cells = new ArrayList<>();
                            for (int i = 1; i <= deviceBean.getAmount(); i++) {
                                ResultState resultState = new ResultState();
                                resultState.setName("" + i);
                                resultState.setState("0");
                                cells.add(resultState);
                            }
                            datas.clear();
                            datas.addAll(cells);
                            netCount = deviceBean.getAmount();
                            txt_newxiy.setVisibility(View.GONE);
                            txt_oldxiy.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        // Notifying here covers the success path that refilled datas as well as
                        // the failure path.
                        adapter.notifyDataSetChanged();
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }


    /**
     * 开箱（BLE 或 GPRS）
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void openBluetooth() {
        // GPRS machines skip the Bluetooth adapter check and go straight to the server.
        if (!SellMachlineApp.instances.isGPRS) {
            //先判断当前蓝牙是否打开，如未打开弹出是否打开的向导页
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // If the adapter is off, the system enable prompt is shown with request code 113, and
            // opening waits for onActivityResult.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 113);
            } else {
                open(index);
            }
        } else {
            gprsCmd();
        }
    }

    /**
     * 开箱GPRS
     */
    public void gprsCmd() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.setMessage("正在开箱");
        }
        dialog.show();
        String value;
        // The payload comes from SellMachineUtils: an all-cells value for -1, otherwise one for
        // the chosen cell.
        if (index == -1) {
            value = SellMachineUtils.getGprsBytesAll2();
        } else {
            value = SellMachineUtils.getGprsBytes2(index);
        }
        LogUtils.d("gprsCmd");
        // Sends the command to the server for the device at the shared address. The fixed cmd,
        // cmdType and secretkey fields go with the payload unchanged.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("GPRSinsertCmd", true))
                        .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))
                        .addParam("cmd", new HttpParams("CB26", true))
                        .addParam("cmdType", new HttpParams("02", true))
                        .addParam("secretkey", new HttpParams("0000", true))
                        .addParam("value", new HttpParams(value, true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
                    @Override
                    public void onSuccess(BaseSellBean model) {
                        // Success is silent; only a null body or a non-zero code shows the failure
                        // toast.
                        if (model != null) {
                            if (model.getRspCode() != 0) {
                                ToastUtils.showShort(context, "开箱失败！");
                            }
                        } else {
                            ToastUtils.showShort(context, "开箱失败！");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(context, "开箱失败！");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and failure alike, so the dialog always closes when
                        // the request ends.
                        dialog.dismiss();
                    }
                });
    }


    /**
     * 打开蓝牙的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled. Acceptance opens the stored index;
        // cancelling calls openBluetooth again, which shows the prompt again while Bluetooth is
        // still off.
        if (requestCode == 113) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    open(index);
                    break;
                case Activity.RESULT_CANCELED:
                    openBluetooth();
                    break;
            }
        }
    }


    /**
     * 开箱BLE
     *
     * @param index 箱号，-1 为全开
     */
    private void open(int index) {
        // Nothing happens, not even the dialog, until the service is bound.
        if (bleService != null) {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(true);
                dialog.setMessage("正在开箱");
            }
            dialog.show();
            SellMachineBleBean bleBean = new SellMachineBleBean();
            byte[] bytes;

            // The command family follows cabinet size. A server count above 17, or the new toggle
            // without server data, uses the larger-cabinet commands; otherwise the small ones are
            // used. For example, netCount 24 with cell 5 calls getOpenMoreBytes(5), and netCount
            // 12 with cell 5 calls getOpen3Bytes(5).
            if (netCount > 0) {
                if (netCount > 17) {
                    if (index == -1) {
                        bytes = SellMachineUtils.getOpenMoreAllBytes();
                    } else {
                        bytes = SellMachineUtils.getOpenMoreBytes(index);
                    }
                } else {
                    if (index == -1) {
                        bytes = SellMachineUtils.getOpenAllBytes();
                    } else {
                        bytes = SellMachineUtils.getOpen3Bytes(index);
                    }
                }
            } else {
                if (isNewXiY) {
                    if (index == -1) {
                        bytes = SellMachineUtils.getOpenMoreAllBytes();
                    } else {
                        bytes = SellMachineUtils.getOpenMoreBytes(index);
                    }
                } else {
                    if (index == -1) {
                        bytes = SellMachineUtils.getOpenAllBytes();
                    } else {
                        bytes = SellMachineUtils.getOpen3Bytes(index);
                    }
                }
            }
            // The command is addressed to the shared MAC; the reply comes back later as a
            // BleResposeEvent.
            bleBean.setValue(bytes);
            bleBean.setMac(SellMachlineApp.instances.mac);
            bleService.control(bleBean);
        }

    }

    @Override
    protected void onDestroy() {
        // Unbinds the service, stops event delivery and calls BluetoothControlService.allClose
        // before the base teardown.
        unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
        BluetoothControlService.allClose();
        super.onDestroy();
    }


    /**
     * 主线程更新蓝牙返回结果
     *
     * @param bleResposeEvent 蓝牙返回事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBackResult(BleResposeEvent bleResposeEvent) {
        // Each event closes the progress dialog. Type 10100 is followed by the success toast and
        // 10101 or 10005 by the failure toast; other types only close the dialog.
        dialog.dismiss();
        int type = bleResposeEvent.getType();
        if (type == 10100) {
            // 成功
            ToastUtils.showShort(context, "开箱成功！");
        } else if (type == 10101) {
            // 失败
            ToastUtils.showShort(context, "开箱失败！");
        } else if (type == 10005) {
            ToastUtils.showShort(context, "开箱失败！");
        }
    }


    private void notife(String s) {
        StringBuffer stringBuffer = new StringBuffer();

        if (s.length() >= 20) {
            for (int i = 0; i < 3; i++) {
                byte[] bytes = HexUtil.hexStr2Bytes(s.substring(10 + i * 2, 10 + 2 + i * 2));
                if (bytes != null) {
                    String hex = HexUtil.conver2HexStr(bytes);
                    if (i == 1 || i == 2) {
                        if (hex.equals("0")) {
                            hex = "00000000";
                        } else if (hex.length() < 8) {
                            int count = 8 - hex.length();
                            String buhex = "";
                            for (int z = 0; z < count; z++) {
                                buhex = buhex + "0";
                            }
                            hex = buhex + hex;
                        }
                    }
                    stringBuffer.append(hex);
                }
            }
        }
        String states = stringBuffer.toString();
        LogUtils.d(states);
        for (int i = states.length() - 1; i >= 0; i--) {
            datas.get(16 - i).setState(states.charAt(i) + "");
        }
        adapter.notifyDataSetChanged();
    }


}
