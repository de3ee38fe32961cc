/*
 * Drives an admin screen for one vending machine whose code arrives in the "KEY_MODEL_LIGHT"
 * extra. It downloads that machine's goods, stores the device's address, id, hotline and enabled
 * flag on the shared SellMachlineApp.instances, and draws up to seven slots. Tapping a slot passes
 * a GoodState for that position to the product detail screen, using the goods list kept from the
 * last download. The restock button posts a request with the stored device id and, when positions
 * come back, sends a Bluetooth open command whose results return as toasts. An EventBus int[]
 * event whose first element is 1 makes the screen reload.
 */
package com.melritix.sellmachine.lib.manage;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.ble.CommandCallBack;
import com.melritix.sellmachine.lib.ble.SellMachineBleBean;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.GoodState;
import com.melritix.sellmachine.lib.okhttp.bean.NotStockBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：管理员界面
 */

public class SellManageMainActivity extends BaseSellActivity implements View.OnClickListener{
    /**
     * Header text views that showHeadView fills with the machine code and the device's name,
     * address and remark.
     */
    TextView txt_num;
    TextView txt_name;
    TextView txt_address;
    // 昵称
    TextView txt_nick;

    /**
     * Price labels of the seven slots; each is passed to showViewInfo together with the image and
     * frame that have the same suffix.
     */
    private TextView txt_one;
    private TextView txt_two;
    private TextView txt_three;
    private TextView txt_four;
    private TextView txt_five;
    private TextView txt_six;

    private TextView txt_sev;

    /**
     * Slot images; showViewInfo picks each one's target size from its id, relative to its frame.
     */
    private ImageView img_one;
    private ImageView img_two;
    private ImageView img_three;
    private ImageView img_four;
    private ImageView img_five;
    private ImageView img_six;

    private ImageView img_sev;

    private Button btn_get;
    private Button btn_tongji;
    private Button btn_back;

    /**
     * Clickable slot frames; onClick maps them in order to zero-based positions 0 to 6.
     */
    private FrameLayout fra_one;
    private FrameLayout fra_two;
    private FrameLayout fra_three;
    private FrameLayout fra_four;
    private FrameLayout fra_five;
    private FrameLayout fra_six;
    private FrameLayout fra_sev;

    /**
     * Machine code from the launching intent; it is sent as the code parameter of the goods query,
     * shown in the header and copied into each GoodState.
     */
    private String sellStr;
//    是否打开过门
    private boolean isOpen;
//    商品信息
    private List<SellGoodsBean.GoodBean> goods;



    @Override
    public int setContent() {
        return R.layout.activity_sell_manage_main;
    }

    @Override
    public void initView() {

        // Without a non-empty machine code the screen finishes before binding any view or
        // registering with EventBus, so every view field stays null.
        if(!getIntent().hasExtra("KEY_MODEL_LIGHT")){
            finish();
        }else{
            sellStr = getIntent().getExtras().getString("KEY_MODEL_LIGHT");
            if(TextUtils.isEmpty(sellStr)){
                finish();
            }else{
                initBle();
                // The subscriber method is getChangeProductInfo; onDestroy unregisters it.
                EventBus.getDefault().register(this);
                setIsswiperEnable(true);
                toolbar.setVisibility(View.GONE);
                txt_num = findViewById(R.id.txt_num);
                txt_name = findViewById(R.id.txt_name);
                txt_address = findViewById(R.id.txt_address);
                txt_nick = findViewById(R.id.txt_nick);
                btn_get = findViewById(R.id.btn_get);
                btn_back = findViewById(R.id.btn_back);
                btn_tongji = findViewById(R.id.btn_tongji);
                txt_one = findViewById(R.id.txt_left_one);
                txt_two = findViewById(R.id.txt_left_two);
                txt_three = findViewById(R.id.txt_three);
                txt_four = findViewById(R.id.txt_four);
                txt_five = findViewById(R.id.txt_five);
                txt_six = findViewById(R.id.txt_six);
                txt_sev = findViewById(R.id.txt_sev);

                img_one = findViewById(R.id.img_left_one);
                img_two = findViewById(R.id.img_left_two);
                img_three = findViewById(R.id.img_three);
                img_four = findViewById(R.id.img_four);
                img_five = findViewById(R.id.img_five);
                img_six = findViewById(R.id.img_six);
                img_sev = findViewById(R.id.img_sev);

                fra_one = findViewById(R.id.fra_left_one);
                fra_two = findViewById(R.id.fra_left_two);
                fra_three = findViewById(R.id.fra_three);
                fra_four = findViewById(R.id.fra_four);
                fra_five = findViewById(R.id.fra_five);
                fra_six = findViewById(R.id.fra_six);
                fra_sev = findViewById(R.id.fra_sev);

            }
        }

    }

    @Override
    public void setListener() {
        // A screen closed for want of a machine code has no views to listen to.
        if (isFinishing()) return;
        btn_get.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        fra_one.setOnClickListener(this);
        fra_two.setOnClickListener(this);
        fra_three.setOnClickListener(this);
        fra_four.setOnClickListener(this);
        fra_five.setOnClickListener(this);
        fra_six.setOnClickListener(this);
        fra_sev.setOnClickListener(this);
        btn_tongji.setOnClickListener(this);
    }

    @Override
    public void loadData() {

        // Besides the first load, onNewIntent, the EventBus handler and a successful restock all
        // reload the goods through this call.
        downCollect();
    }

    /**
     * 下载商品信息
     */
    public void downCollect(){
        LogUtils.d("downCollect");
        // The spinner started here is stopped in onFinish after either outcome.
        swiperereshlayout.setRefreshing(true);
        // Query parameters are action queryOfGoods, id "0" and the machine code, and the call is
        // tagged with this activity.
        addSubscription( SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("queryOfGoods", true))
                        .addParam("id", new HttpParams("0", false))
                        .addParam("code", new HttpParams(sellStr, true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, SellGoodsBean>(SellGoodsBean.class){
                    @Override
                    public void onSuccess(SellGoodsBean model) {
                        LogUtils.d("");
                        // A null model or any other response code leaves the slots and header as
                        // they were; only the spinner stops.
                        if(null != model && model.getRspCode() == 0 ){
                            // The list is kept for routeInfoActivity, which looks up a tapped
                            // position in it.
                            goods = model.getData().getGoods();
                            SellGoodsBean.DeviceBean deviceBean = model.getData().getDevice();
                            if(null != deviceBean){
                           // Device status 0 enables selling and stores its address, id and
                           // hotline. Any other status only clears isEnable, so mac, sellId and
                           // phone keep the values from an earlier download.
                           if(deviceBean.getStatus() == 0){
                               SellMachlineApp.instances.mac = deviceBean.getIp();
                               SellMachlineApp.instances.sellId = deviceBean.getId();
                               SellMachlineApp.instances.phone = deviceBean.getHotline();
                               SellMachlineApp.instances.isEnable = true;
                           }else{
                               SellMachlineApp.instances.isEnable = false;
                           }
                                showHeadView(deviceBean);
                            }else{
                                // With no device the stored address is cleared and selling is
                                // disabled, and the header keeps its previous text.
                                SellMachlineApp.instances.mac = "";
                                SellMachlineApp.instances.isEnable = false;
                            }
                            showView(model.getData().getGoods());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showShort(context, "数据异常，请下拉刷新重试");
                        // Passing null resets all seven slots to the empty image with no prices.
                        showView(null);
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 显示头部信息
     * @param deviceBean
     */
    public void showHeadView(SellGoodsBean.DeviceBean deviceBean){
        // The number line shows the machine code from the intent, not a value returned by the
        // server.
        txt_num.setText("编号：" +sellStr);
        txt_name.setText( "名称：" + deviceBean.getName());
        txt_address.setText("地址：" + deviceBean.getAddress());
        txt_nick.setText(deviceBean.getRemark());
    }

    /**
     * 显示商品信息
     * @param goods
     */
    private void showView(List<SellGoodsBean.GoodBean> goods) {
        // All seven slots are first reset to the empty image without a price, so a slot whose good
        // has left the list does not keep its old picture or price. Goods with a position outside
        // 1..7 are ignored, and if two goods share a position the later one wins.
        showViewInfo(null,fra_one,img_one,txt_one);
        showViewInfo(null,fra_two,img_two,txt_two);
        showViewInfo(null,fra_three,img_three,txt_three);
        showViewInfo(null,fra_four,img_four,txt_four);
        showViewInfo(null,fra_five,img_five,txt_five);
        showViewInfo(null,fra_six,img_six,txt_six);
        showViewInfo(null,fra_sev,img_sev,txt_sev);
        if(null != goods && goods.size() > 0){
            for(SellGoodsBean.GoodBean goodBean : goods){
                if(null != goodBean){
                    if(goodBean.getPosition() == 1){
                        showViewInfo(goodBean,fra_one,img_one,txt_one);
                    }else if (goodBean.getPosition() == 2){
                        showViewInfo(goodBean,fra_two,img_two,txt_two);
                    }else if (goodBean.getPosition() == 3){
                        showViewInfo(goodBean,fra_three,img_three,txt_three);
                    }else if (goodBean.getPosition() == 4){
                        showViewInfo(goodBean,fra_four,img_four,txt_four);
                    }else if (goodBean.getPosition() == 5){
                        showViewInfo(goodBean,fra_five,img_five,txt_five);
                    }else if (goodBean.getPosition() == 6){
                        showViewInfo(goodBean,fra_six,img_six,txt_six);
                    }else if (goodBean.getPosition() == 7){
                        showViewInfo(goodBean,fra_sev,img_sev,txt_sev);
                    }

                }
            }
        }

    }

    private void showViewInfo(SellGoodsBean.GoodBean goodBean,FrameLayout frameLayout,ImageView imageView,TextView textView){
        // Target size is a fraction of the frame that depends on the slot. For example, a frame
        // 200 wide and 300 high at slot four gives 142 by 267 (200×0.71, 300×0.89). Slot three
        // uses 0.86 by 0.9, slots five to seven use 0.8 by 0.79, and slots one and two use 0.76 by
        // 0.75.
        int dstHeight = 0;
        int dstWidth = 0;
        if( imageView.getId() ==  R.id.img_four){

            dstHeight = (int) (frameLayout.getHeight() * 0.89);
            dstWidth = (int) (frameLayout.getWidth() * 0.71);
        }else if( imageView.getId() ==  R.id.img_three )
        {

            dstHeight = (int) (frameLayout.getHeight() * 0.9);
            dstWidth = (int) (frameLayout.getWidth() * 0.86);
        }else if(imageView.getId() ==  R.id.img_five || imageView.getId() ==  R.id.img_six || imageView.getId() ==  R.id.img_sev){
            dstHeight = (int) (frameLayout.getHeight() * 0.79);
            dstWidth = (int) (frameLayout.getWidth() * 0.8);
        }else{
            dstHeight = (int) (frameLayout.getHeight() * 0.75);
            dstWidth = (int) (frameLayout.getWidth() * 0.76);
        }


        // The new params copy the image's current layout params, so only the gravity changes;
        // every branch centres the image and removes its padding.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageView.getLayoutParams());
        // The price is cleared first and written again only for status 0.
        textView.setText("");
        // A null good shows the empty image at the default 0.76 by 0.75 fraction, whatever the
        // slot.
        if(null == goodBean){
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            imageView.setPadding(0,0,0,0);
            imageView.setLayoutParams(params);
            dstHeight = (int) (frameLayout.getHeight() * 0.75);
            dstWidth = (int) (frameLayout.getWidth() * 0.76);
            Glide.with(context).load(R.mipmap.sell_icon_finish)
                    .asBitmap().override(dstWidth, dstHeight).fitCenter()
                    .into(imageView);
        }else{
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            imageView.setPadding(0,0,0,0);
            imageView.setLayoutParams(params);
            // Status 0 loads the good's photo from the image base URL, cropped to the slot's own
            // size, and is the only case that shows a price.
            if(goodBean.getStatus() == 0){
                Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos())
                        .asBitmap().override(dstWidth, dstHeight)
                        .centerCrop()
                        .into(imageView);
                textView.setText("￥"+goodBean.getPrice());
            }else if(goodBean.getStatus() == 1){
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                imageView.setPadding(0,0,0,0);
                imageView.setLayoutParams(params);
                dstHeight = (int) (frameLayout.getHeight() * 0.75);
                dstWidth = (int) (frameLayout.getWidth() * 0.76);
                Glide.with(context).load(R.mipmap.sell_icon_stop_sell)
                        .asBitmap().override(dstWidth, dstHeight).fitCenter()
                        .into(imageView);
            }else if(goodBean.getStatus() == 2){
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                imageView.setPadding(0,0,0,0);
                imageView.setLayoutParams(params);
                dstHeight = (int) (frameLayout.getHeight() * 0.75);
                dstWidth = (int) (frameLayout.getWidth() * 0.76);
                Glide.with(context).load(R.mipmap.sell_icon_finish)
                        .asBitmap().override(dstWidth, dstHeight).fitCenter()
                        .into(imageView);
            }
        }

    }
    @Override
    public void onClick(View v) {
        // Frames map to zero-based positions 0 to 6, which routeInfoActivity turns into slot
        // numbers 1 to 7.
        int rid = v.getId();
        if (rid == R.id.btn_back) {
            finish();
        }else if (rid == R.id.btn_get) {
            openMustDoor();
        }  else if (rid == R.id.fra_left_one) {
            routeInfoActivity(0);
        }  else if (rid == R.id.fra_left_two) {
            routeInfoActivity(1);
        }  else if (rid == R.id.fra_three) {
            routeInfoActivity(2);
        }  else if (rid == R.id.fra_four) {
            routeInfoActivity(3);
        }  else if (rid == R.id.fra_five) {
            routeInfoActivity(4);
        }  else if (rid == R.id.fra_six) {
            routeInfoActivity(5);
        }  else if (rid == R.id.fra_sev) {
            routeInfoActivity(6);
        }  else if (rid == R.id.btn_tongji) {
            IntentUtil.gotoActivity(context,SellManageTongJiActivity.class);
        }
    }

    private void routeInfoActivity(int postion){
        // isEnable comes from the last goods download; while it is false, no slot can be opened.
        if(SellMachlineApp.instances.isEnable){
            Bundle bundle = new Bundle();
            GoodState goodState = new GoodState();
            int p =postion + 1;
            //查询此位置是否有商品
            if(null != goods){
                SellGoodsBean.GoodBean tmpGood = null;
                // This takes the first good at the position, whereas showView draws the last one.
                // The two differ only when the server returns two goods for one position.
                for(SellGoodsBean.GoodBean goodBean:goods){
                    if(goodBean.getPosition() == p){
                        tmpGood = goodBean;
                        break;
                    }
                }
                if(null != tmpGood ){
                    goodState.setpId(tmpGood.getId());
                    goodState.setState(tmpGood.getStatus());
                    goodState.setPostiion(tmpGood.getPosition());
                    goodState.setSlleCode(sellStr);
                }else {
                    // An empty slot is sent with id -100 and state 3. For example, tapping frame
                    // five with no good at position 5 gives pId -100, state 3, position 5.
                    goodState.setpId(-100);
                    goodState.setState(3);
                    goodState.setSlleCode(sellStr);
                    goodState.setPostiion(p);
                }
            }else {
                // With no downloaded list, every slot is sent as empty and a data-error toast is
                // shown.
                goodState.setpId(-100);
                goodState.setState(3);
                goodState.setSlleCode(sellStr);
                goodState.setPostiion(p);
                ToastUtils.showShort(context,"数据异常");
            }
            // The GoodState travels under the same extra key that carried the machine code into
            // this screen.
            bundle.putSerializable("KEY_MODEL_LIGHT",goodState);
            IntentUtil.gotoActivity(context,SellManageProductInfoActivity.class,bundle);
        }else{
            ToastUtils.showShort(context,"售卖机已经禁止售卖，正在维修中");
        }
    }


    /**
     * 一键补货
     */
    private void openMustDoor(){
        LogUtils.d("openMustDoor");
        swiperereshlayout.setRefreshing(true);
        // Sends the sellId stored by the last download whose device status was 0 as infoId, with
        // action insertProducts.
        addSubscription( SellMachlineApp.instances.mMyOkHttp.get()
                        .url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("insertProducts", true))
                        .addParam("infoId", new HttpParams(SellMachlineApp.instances.sellId+"", true))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, NotStockBean>(NotStockBean.class){
                    @Override
                    public void onSuccess(NotStockBean model) {
                        LogUtils.d("");
                        // On success, any positions returned in rs go to the Bluetooth step, and
                        // the goods are reloaded whether or not any came back. A failure only
                        // logs; the spinner stops in onFinish in both cases.
                        if(null != model && model.getRspCode() == 0 ){
                            ToastUtils.showLong(context,"一键补货成功");
                            if(null != model.getData()){
                                if(null != model.getData().getRs() && model.getData().getRs().size() > 0){
                                    openBluetooth(model.getData().getRs());
                                }
                            }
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

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The machine code read in initView is kept, and the new intent's extras are not read, so
        // this only refreshes the same machine.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Bluetooth links opened by open() are closed with the screen.
        BluetoothControlService.allClose();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChangeProductInfo(int[] arr){
        System.out.println("getChangeProductInfo");
        // Only a two-element array whose first value is 1 triggers a reload; the second value is
        // not read. ThreadMode.MAIN delivers the event on the UI thread, where the views are
        // touched.
        if(null != arr && arr.length == 2){
            if(arr[0] == 1){
                loadData();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the superclass; this screen handles no permission result itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断蓝牙开启
     */
    @SuppressLint("InlinedApi")
    private void openBluetooth(List<NotStockBean.StockBean> bens){
        final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // When Bluetooth is off, the system enable prompt is started with request code 113 and the
        // position list is not passed on. Only the already-enabled path builds and sends the
        // command.
        if(!mBluetoothAdapter.isEnabled()){
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 113);
            }
        }else{
            open(bens);
        }
    }

    /**
     * 组装开仓指令，每一位对应一个仓位（8号仓在最高位）
     */
    private void open(List<NotStockBean.StockBean> bens){
        SellMachineBleBean bleBean = new SellMachineBleBean();
        StringBuilder stringBuilder = new StringBuilder();
        // Builds an eight-character binary string from slot 8 down to slot 1, one character per
        // slot. Returned positions 1 and 3 give "00000101", which parseInt reads as 5. Positions
        // outside 1 to 8 match nothing, and a duplicate position sets its bit only once.
        for(int i=8;i>0;i--){
            boolean isFind = false;
            for(NotStockBean.StockBean stockBean:bens){
                if(i == stockBean.getPosition()){
                    isFind =true;
                    stringBuilder.append("1");
                   break;
                }
            }
            if(!isFind){
                stringBuilder.append("0");
            }
        }
        System.out.println(stringBuilder.toString());
        Random random = new Random();

        // The slot mask goes into byte index 6 and a random value from 0 to 10 into index 3. A
        // mask with only slot 8 set, "10000000", is 128 and casts to byte -128, which keeps the
        // same bit pattern.
        byte[] bytes = new byte[]{(byte) 0xcb,(byte) 0xed,(byte) 0x26,(byte) random.nextInt(11),
                (byte) 2,(byte) 0,(byte) Integer.parseInt(stringBuilder.toString(),2),(byte) 0,(byte) 0,(byte) 0};
        bleBean.setValue(bytes);
        // The command is addressed to the mac stored by the last goods download.
        bleBean.setMac(SellMachlineApp.instances.mac);
        // Each result of the command comes back as a message (type and text) to commandCallBack.
        new BluetoothControlService(context, 1001, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast to String, so every message the service posts must carry a
                // String or nothing.
                commandCallBack.callBackResult(msg.what, (String) msg.obj);
            }
        }).excuteService(bleBean);
    }
    private CommandCallBack commandCallBack = new CommandCallBack(){
        @Override
        public void callBackResult(int type , String msg){
            // Results that arrive after the screen has started finishing are dropped without a
            // toast. Type 10100 also sets isOpen and shows the restock prompt after the raw
            // message.
            if(!isFinishing()){
                ToastUtils.showShort(context,msg);
                if(type == 10100){
                    isOpen = true;
                    ToastUtils.showShort(context,"开箱成功，请及时补货！");
                }
            }
        }
    };

}
