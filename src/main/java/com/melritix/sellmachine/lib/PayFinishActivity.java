/*
 * Opens the locker cell for a paid or free item and walks the screen through the result. The item
 * comes from the intent extra and the user from the cached login. The Bluetooth route binds
 * BleService and sends a byte command, and its results arrive as BleResposeEvent types through
 * EventBus. The GPRS route inserts a command on the server and polls its status every 2 seconds.
 * Both routes end in showDoorState, with takeDiscount on success or reOpen on failure, and reOpen
 * offers a retry or a refund. One Handler runs the progress ticker, the polls and the delayed
 * dialog data, and isOpen decides whether leaving needs confirmation.
 */
package com.melritix.sellmachine.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.geqian.progressbar.FloatTextProgressBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.ble.SellMachineBleBean;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.BaseSellBean;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;
import com.melritix.sellmachine.lib.okhttp.bean.GPRSResultBean;
import com.melritix.sellmachine.lib.okhttp.bean.NotifeEvent;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.ShareBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.service.BleResposeEvent;
import com.melritix.sellmachine.lib.service.BleService;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.HexUtil;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.DiscountDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayFinishActivity extends BaseSellActivity {


    private TextView txt_phone, txt_price, txt_code, txt_loading, txt_name, txt_tuik, txt_pay;
    private Button btn_fukaun, btn_shark, btn_sqquit, btn_reopen;
    private LinearLayout lin_zhif, lin_tuik, lin_shuom, lin_load;
    private FloatTextProgressBar pro_loading;
    private SellGoodsBean.GoodBean goodBean;
    /**
     * Becomes true when the door reports open or a refund is accepted. While it is false, the back
     * key and the finish button ask for confirmation instead of leaving.
     */
    private boolean isOpen = false;
    /**
     * Message of the leave-confirmation dialog. callBackResult replaces it with the "goods not yet
     * collected" prompt when a failure event arrives.
     */
    private String msgStr = "正在开箱中，请稍候！ ";
    private boolean isRecorded = false;
    /**
     * Value of the progress bar, from 0 to 100. proRunable redraws it, open() resets it to 0, and
     * the result handlers force it to 100.
     */
    private int progress = 0;
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;
    private DiscountDialog discountDialog;
    /**
     * Set by an accepted refund (state 4). After that, showDoorState(2) returns early, so a later
     * failure cannot bring back the retry and refund buttons.
     */
    private boolean isReturnMoney = false;
    /**
     * Stays empty unless the cached user is logged in. An empty id hides sharing and skips the
     * discount request.
     */
    private String userId = "";
    /**
     * Created in initView on the main thread. The progress ticker, the GPRS polls and the delayed
     * dialog data all run on it, and onDestroy clears it.
     */
    private Handler handler;
    /**
     * Redraws the bar every 240 ms until progress reaches 100. On Bluetooth it only redraws and
     * leaves the value to the event handler. On GPRS it adds 1 per tick and stops rescheduling at
     * 99, so from 0 it parks there after 99 × 240 ms ≈ 23.8 s until a result sets 100.
     */
    private Runnable proRunable = new Runnable() {
        @Override
        public void run() {
            pro_loading.setProgress(progress);
            if (progress < 100) {
                if (!SellMachlineApp.instances.isGPRS) {
                    handler.postDelayed(this, 240);
                } else {
                    // At 99 the bar is redrawn but not rescheduled, so only a success handler can
                    // show 100.
                    if (progress != 99) {
                        progress++;
                        handler.postDelayed(this, 240);
                    }

                }

            }
        }
    };

    @Override
    public int setContent() {
        return R.layout.activity_pay_finish;
    }

    @Override
    public void initView() {
        // The item extra is required. Without it the screen finishes before any view is looked up.
        if (!getIntent().hasExtra("KEY_MODEL_LIGHT"))
            finish();
        else {
            setTextTitle("开箱取货");
            toolbar.setNavigationIcon(null);
            // Paired with unregister in onDestroy. It routes BleResposeEvent to callBackResult on
            // the main thread.
            EventBus.getDefault().register(this);
            lin_zhif = findViewById(R.id.lin_zhif);
            lin_tuik = findViewById(R.id.lin_tuik);
            lin_shuom = findViewById(R.id.lin_shuom);
            lin_load = findViewById(R.id.lin_load);
            txt_loading = findViewById(R.id.txt_loading);
            txt_phone = findViewById(R.id.txt_phone);
            txt_price = findViewById(R.id.txt_price);
            txt_code = findViewById(R.id.txt_code);
            txt_name = findViewById(R.id.txt_name);
            txt_tuik = findViewById(R.id.txt_tuik);
            txt_pay = findViewById(R.id.txt_pay);
            pro_loading = findViewById(R.id.pro_loading);
            btn_fukaun = findViewById(R.id.btn_fukaun);
            btn_shark = findViewById(R.id.btn_shark);
            btn_sqquit = findViewById(R.id.btn_returnMoney);
            btn_reopen = findViewById(R.id.btn_reopen);
            goodBean = (SellGoodsBean.GoodBean) getIntent().getExtras().getSerializable("KEY_MODEL_LIGHT");
            // The cached login decides userId. For example, a logged-in user with id 42 gives
            // "42", while a missing or logged-out user leaves it empty.
            userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
            if (userInfoBean != null && userInfoBean.isLogin())
                userId = userInfoBean.getId() + "";

            if (goodBean == null)
                finish();
            else {
                // A free item is recorded as flow status 1 before any open attempt, and the item's
                // discount id is sent as couponId.
                if (goodBean.getPrice() == 0 || goodBean.getDiscountPrice().equals("0.00") || goodBean.getDiscountPrice().equals("0.0")) {
                    venderFlowRecord(1, goodBean.getDiscountId() + "");
                }
                // The Handler exists only from here on, so proRunable, the polls and
                // notifyDataSetChanged all depend on initView reaching this point.
                handler = new Handler();
                // On Bluetooth, opening waits for the service binding (onServiceConnected then
                // openBluetooth). On GPRS it starts after 500 ms with isNowOpen set, so a paid
                // item first polls the command status instead of inserting a command.
                if (!SellMachlineApp.instances.isGPRS) {
                    bindBleService();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNowOpen = true;
                            open();

                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    public void setListener() {
        // Before the door is open this asks for confirmation. After it is open, it goes to
        // SellNewMainActivity and closes this screen.
        btn_fukaun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOpen) {
                    shoaAlterDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, SellNewMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_shark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(userId))
                    sharkW();
            }
        });

        // ACTION_DIAL only pre-fills the dialer with the hotline number, and nothing happens when
        // no number is configured.
        txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(SellMachlineApp.instances.phone)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SellMachlineApp.instances.phone));
                    startActivity(dialIntent);
                }
            }
        });

        // The refund button is shown only in the failure states 2 and 5.
        btn_sqquit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                venderRefund();
            }
        });
        // Sharing is hidden from the start when there is no logged-in user. showDoorState enforces
        // the same rule after each state change.
        if (TextUtils.isEmpty(userId))
            btn_shark.setVisibility(View.GONE);

    }

    /**
     * Asks the server whether the user may share. terminal is 10, or 4 when isEZ. Only rspCode 0
     * goes on to the WeChat share, and failures are only logged.
     */
    private void sharkW() {
        int terminal = 10;
        if (SellMachlineApp.isEZ) {
            terminal = 4;
        }

        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("shareQualification", true))
                .addParam("userId", new HttpParams("" + userId, true))
                .addParam("terminal", new HttpParams("" + terminal, true))

                .addParam("status", new HttpParams("1", true))
                .addParam("hotelId", new HttpParams(SellMachlineApp.instances.hotelId, false))
                .tag(this)

                .execute(), new JsonCallback<String, ShareBean>(ShareBean.class) {
            @Override
            public void onSuccess(ShareBean model) {
                if (model != null && model.getRspCode() == 0)
                    sharkWeiXin(model);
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

    /**
     * Picks the app id by isEZ and registers it with the WeChat SDK. It then builds a web-page
     * message whose link carries userId, the newIds, olderIds and uuid from the share data, and
     * OkHttpConfig.APPID. Nothing is sent when no user info was cached.
     */
    private void sharkWeiXin(ShareBean model) {
        if (userInfoBean != null) {
            String mAppId = "WX_APP_ID_PLACEHOLDER";
            if (SellMachlineApp.isEZ)
                mAppId = "WX_APP_ID_EZ_PLACEHOLDER";
            IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId, false);
            api.registerApp(mAppId);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://vendor.example/share/index.html?userId=" + userId
                    + "&newIds=" + model.getData().getNewIds()
                    + "&olderIds=" + model.getData().getOlderIds()
                    + "&uuid=" + model.getData().getUuid()
                    + "&appId=" + OkHttpConfig.APPID;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "标题";
            msg.description = "描述信息";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            api.sendReq(req);
        }
    }


    /**
     * Shows the cell as "第N格" (position 3 gives "第3格"). The same price is shown in the payment
     * line and the refund line: the discount price when it is non-empty, otherwise the raw price.
     */
    @Override
    public void loadData() {
        txt_code.setText("第" + goodBean.getPosition() + "格");
        if (!TextUtils.isEmpty(goodBean.getDiscountPrice()))
            txt_price.setText("￥" + goodBean.getDiscountPrice());
        else
            txt_price.setText("￥" + goodBean.getPrice());
        if (!TextUtils.isEmpty(goodBean.getDiscountPrice()))
            txt_tuik.setText("￥" + goodBean.getDiscountPrice());
        else
            txt_tuik.setText("￥" + goodBean.getPrice());
        txt_name.setText(goodBean.getProductName());
        txt_phone.setText("咨询热线：" + SellMachlineApp.instances.phone);

    }

    /**
     * Posts the ticker immediately, and proRunable keeps rescheduling itself from there.
     */
    private void postDelayedProgress() {
        handler.post(proRunable);
    }

    /**
     * Each open attempt restarts the bar at 0, shows the loading state (0) and starts the ticker
     * before sending the command.
     */
    private void open() {
        progress = 0;
        showDoorState(0);
        txt_loading.setText("正在开箱中，请稍后...");
        postDelayedProgress();
        if (!SellMachlineApp.instances.isGPRS) {
            SellMachineBleBean bleBean = new SellMachineBleBean();
            byte[] bytes;
            // Machines with more than 17 cells use getOpenMoreBytes and the rest use
            // getOpen3Bytes. For example, count 24 takes the first branch and count 17 the second.
            if (SellMachlineApp.instances.count > 17)
                bytes = SellMachineUtils.getOpenMoreBytes(goodBean.getPosition());
            else
                bytes = SellMachineUtils.getOpen3Bytes(goodBean.getPosition());
            bleBean.setValue(bytes);
            bleBean.setMac(SellMachlineApp.instances.mac);
            // bleService is set in onServiceConnected, so this branch needs the binding from
            // initView to have completed.
            bleService.control(bleBean);
        } else {
            // A free item (price 0, or a discount price of "0.00" or "0.0", as when its flow is
            // recorded) always inserts the open command and never polls first.
            if (goodBean.getPrice() == 0 || goodBean.getDiscountPrice().equals("0.00") || goodBean.getDiscountPrice().equals("0.0")) {
                gprsCmd(1);
            } else {
                // isNowOpen is true on the first attempt, so the existing command status is
                // polled. reOpen clears it, so a retry inserts a new open command through
                // gprsCmd(1).
                if (isNowOpen)
                    selectGPRS();
                else
                    gprsCmd(1);
            }

        }
    }

    /**
     * Type 10100 is handled as success: it fills the bar, shows state 1, marks the door open and
     * asks for discounts. Types 10101 and 10005 both switch the leave prompt and call reOpen. Any
     * other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBackResult(BleResposeEvent bleResposeEvent) {

        int type = bleResposeEvent.getType();
        if (type == 10100) {
            progress = 100;
            showDoorState(1);
            isOpen = true;
            txt_loading.setText("开箱成功，请及时取走商品！");
            takeDiscount();
        } else if (type == 10101) {
            msgStr = "您还未领取商品，是否确认返回？";
            reOpen("开箱失败，请重试！");
        } else if (type == 10005) {
            msgStr = "您还未领取商品，是否确认返回？";
            reOpen("开箱失败，请重试！");
        }
    }

    /**
     * States 0 to 5 follow the inline notes. Sharing stays hidden whenever there is no logged-in
     * user id, whatever the state.
     */
    private void showDoorState(int state) {
        if (state == 0) {//开门
            btn_fukaun.setVisibility(View.INVISIBLE);
            btn_shark.setVisibility(View.INVISIBLE);
            btn_reopen.setVisibility(View.INVISIBLE);
            btn_sqquit.setVisibility(View.INVISIBLE);
            lin_tuik.setVisibility(View.INVISIBLE);
            lin_load.setVisibility(View.VISIBLE);
            lin_shuom.setVisibility(View.GONE);
        } else if (state == 1) {//开门成功
            btn_fukaun.setVisibility(View.VISIBLE);
            btn_shark.setVisibility(View.VISIBLE);
            btn_reopen.setVisibility(View.INVISIBLE);
            btn_sqquit.setVisibility(View.INVISIBLE);
            lin_tuik.setVisibility(View.INVISIBLE);
            // Unlike states 0 and 2, this state leaves lin_shuom as it was.
            lin_load.setVisibility(View.VISIBLE);
        } else if (state == 2) {//开门失败
            // After an accepted refund, the refunded screen stays as it is even if a failure
            // arrives.
            if (isReturnMoney)
                return;
            btn_fukaun.setVisibility(View.INVISIBLE);
            btn_shark.setVisibility(View.INVISIBLE);
            btn_reopen.setVisibility(View.VISIBLE);
            btn_sqquit.setVisibility(View.VISIBLE);
            lin_tuik.setVisibility(View.INVISIBLE);
            lin_load.setVisibility(View.VISIBLE);
            lin_shuom.setVisibility(View.GONE);
        } else if (state == 3) {//领取退货中
            btn_fukaun.setVisibility(View.INVISIBLE);
            btn_shark.setVisibility(View.INVISIBLE);
            btn_reopen.setVisibility(View.INVISIBLE);
            btn_sqquit.setVisibility(View.INVISIBLE);
            // Everything is hidden while the refund request runs. venderRefund then moves to state
            // 4 or 5.
            lin_load.setVisibility(View.INVISIBLE);

        } else if (state == 4) {//领取退货成功
            btn_fukaun.setVisibility(View.VISIBLE);
            btn_shark.setVisibility(View.VISIBLE);
            btn_reopen.setVisibility(View.INVISIBLE);
            btn_sqquit.setVisibility(View.INVISIBLE);
            lin_tuik.setVisibility(View.VISIBLE);
            lin_shuom.setVisibility(View.VISIBLE);
            lin_zhif.setVisibility(View.INVISIBLE);
            lin_load.setVisibility(View.GONE);
            txt_pay.setText("退款申请成功");
            // Marking the door open lets the user leave without the confirmation dialog once the
            // refund is accepted.
            isOpen = true;
            isReturnMoney = true;
        } else if (state == 5) {//领取退货失败
            btn_fukaun.setVisibility(View.INVISIBLE);
            btn_shark.setVisibility(View.INVISIBLE);
            btn_reopen.setVisibility(View.VISIBLE);
            btn_sqquit.setVisibility(View.VISIBLE);
            lin_tuik.setVisibility(View.INVISIBLE);
            lin_zhif.setVisibility(View.VISIBLE);
            lin_shuom.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(userId))
            btn_shark.setVisibility(View.INVISIBLE);
    }

    /**
     * Works only on a 20-character string. It takes the hex pairs at indexes 10, 12 and 14 (for
     * "0011223344AABBCCDDEE" that is "AA", "BB" and "CC"), passes each through HexUtil and joins
     * the results. It then reads the character at 17 minus the cell position and shows the success
     * message.
     */
    private void notife(String s) {
        StringBuffer stringBuffer = new StringBuffer();
        if (s.length() == 20) {
            for (int i = 0; i < 3; i++) {
                int j = (i * 2) + 10;
                byte[] bytes = HexUtil.hexStr2Bytes(s.substring(j, j + 2));
                if (bytes != null) {
                    String hex = HexUtil.conver2HexStr(bytes);
                    stringBuffer.append(hex);
                }
            }
        }
        String tmp = stringBuffer.toString();
        char code = tmp.charAt(17 - goodBean.getPosition());
        ToastUtils.showShort(context, "开箱成功，请及时取走商品！欢迎下次购买！");
        txt_loading.setText("开箱成功，请及时取走商品！欢迎下次购买！");
    }

    /**
     * Number of GPRS status polls in the current attempt. It is compared with guiCount and reset
     * by reOpen and by a final success.
     */
    int count = 0;

    /**
     * Puts the screen in the failure state (2) with a full bar and the given message. Bluetooth
     * connections are closed, and on GPRS isNowOpen is cleared so the next open() inserts a new
     * command.
     */
    private void reOpen(String msg) {
        count = 0;
        if (!SellMachlineApp.instances.isGPRS)
            BluetoothControlService.allClose();
        else
            isNowOpen = false;
        showDoorState(2);
        progress = 100;
        txt_loading.setText(msg);
        // The retry listener is replaced on each failure. A Bluetooth retry calls openBluetooth,
        // and a GPRS retry calls open() directly.
        btn_reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SellMachlineApp.instances.isGPRS)
                    openBluetooth();
                else
                    open();
            }
        });
    }

    /**
     * Confirming goes to SellNewMainActivity and finishes this screen, while cancelling only
     * closes the dialog.
     */
    private void shoaAlterDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(msgStr);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IntentUtil.gotoActivityAndFinish(context, SellNewMainActivity.class);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key while the door is not open, so only the
                // dialog can leave the screen.
                if (!isOpen) {
                    shoaAlterDialog();
                    return true;
                } else
                    return super.onKeyUp(keyCode, event);
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * When a status 1 record returns rspCode 0, isRecorded is set, and every later status 1 call is
     * dropped before any request is sent. A status 2 success posts NotifeEvent(1).
     */
    public void venderFlowRecord(final int status, String couponId) {
        if (status == 1 && isRecorded)
            return;
        LogUtils.d("venderFlowRecord");
        // onFailure only logs, so isRecorded stays false and a later status 1 call sends the
        // record again.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("venderFlowRecord", true))
                .addParam("infoId", new HttpParams(SellMachlineApp.instances.sellId, true))
                .addParam("detailId", new HttpParams(goodBean.getId() + "", true))
                .addParam("position", new HttpParams(goodBean.getPosition() + "", true))
                .addParam("payCode", new HttpParams(goodBean.getPayCode(), true))
                .addParam("status", new HttpParams(status + "", true))
                .addParam("couponId", new HttpParams(couponId, false))
                .addParam("userId", new HttpParams(userId, false))
                .tag(this)

                .execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                if (model != null) {
                    if (model.getRspCode() == 0 && status == 1)
                        isRecorded = true;
                    if (status == 2) {
                        EventBus.getDefault().post(new NotifeEvent(1));
                    }
                }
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

    /**
     * Shows state 3 with the refresh spinner, then asks the server to refund the payCode. rspCode
     * 0 and 2 are both treated as accepted (state 4). Any other code, or a transport failure,
     * gives state 5. onFinish stops the spinner in every case.
     */
    private void venderRefund() {
        showDoorState(3);
        swiperereshlayout.setRefreshing(true);
        LogUtils.d("venderRefund");
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("venderRefund", true))
                .addParam("code", new HttpParams(goodBean.getPayCode(), true))
                .tag(this)

                .execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                if (model != null) {
                    if (model.getRspCode() == 0) {
                        ToastUtils.showLong(context, "申请退款成功，后台正在审核，请耐心等候");
                        showDoorState(4);
                    } else if (model.getRspCode() == 2) {
                        ToastUtils.showLong(context, "申请退款成功，后台正在审核，请耐心等候");
                        showDoorState(4);
                    } else {
                        ToastUtils.showLong(context, "申请退款失败");
                        showDoorState(5);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showShort(context, "申请退款失败");
                showDoorState(5);
            }

            @Override
            public void onFinish() {
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The progress redraw and a pending status poll stop with the screen.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Only the Bluetooth path bound the service, so only it closes connections and unbinds.
        if (!SellMachlineApp.instances.isGPRS) {
            BluetoothControlService.allClose();
            unbindService(serviceConnection);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Null until onServiceConnected runs.
     */
    private BleService bleService;
    /**
     * When true, a GPRS open() polls before inserting a command. selectGPRS sets it, and reOpen
     * clears it.
     */
    private boolean isNowOpen = true;

    /**
     * Once bound, it keeps the service and starts openBluetooth. A disconnect is not handled.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bleService = ((BleService.BleBinder) iBinder).getService();
            openBluetooth();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    private void bindBleService() {
        Intent intent = new Intent(this, BleService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sent as secretkey only with the type 2 command. It starts empty.
     */
    String key = "";

    /**
     * Type 1 sends CB51 with an empty cmdType and secretkey. Any other type sends CB26 with
     * cmdType "02" and key. Both send getGprsBytes2(position) as value. Only rspCode 0 starts
     * polling, and a null model, another code or a transport failure calls reOpen.
     */
    public void gprsCmd(int type) {
        String secretkey = "";
        String cmd, cmdType;
        if (type == 1) {//开门
            cmd = "CB51";
            cmdType = "";
        } else {
            cmd = "CB26";
            cmdType = "02";
            secretkey = key;
        }
        LogUtils.d("gprsCmd");
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("GPRSinsertCmd", true))
                .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))
                .addParam("cmd", new HttpParams(cmd, true))
                .addParam("cmdType", new HttpParams(cmdType, true))
                .addParam("secretkey", new HttpParams(secretkey, true))
                .addParam("value", new HttpParams(SellMachineUtils.getGprsBytes2(goodBean.getPosition()), true))
                .tag(this)

                .execute(), new JsonCallback<String, BaseSellBean>(BaseSellBean.class) {
            @Override
            public void onSuccess(BaseSellBean model) {
                if (model != null) {
                    if (model.getRspCode() == 0) {
                        selectGPRS();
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

    /**
     * Waits 2000 ms before each poll and counts it. Status 2 on CB51 sends the follow-up
     * gprsCmd(2), and status 2 on any other cmd is the final success. Statuses -1, 3 and 4 fail.
     * Statuses 0, 1 and 5 poll again while count < guiCount. For example, with guiCount 10 the
     * tenth pending reply calls reOpen about 20 s in. count is not reset between the two commands,
     * so guiCount caps their polls together.
     */
    private void selectGPRS() {
        isNowOpen = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count++;
                addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("GPRSSelectCmd", true))
                        .addParam("deviceAddress", new HttpParams(SellMachlineApp.instances.mac, true))

                        .addParam("value", new HttpParams(SellMachineUtils.getGprsBytes2(goodBean.getPosition()), true))
                        .tag(this)

                        .execute(), new JsonCallback<String, GPRSResultBean>(GPRSResultBean.class) {
                    @Override
                    public void onSuccess(GPRSResultBean model) {
                        if (model != null) {
                            if (model.getRspCode() == 0) {
                                if (model.getData() != null) {
                                    if (model.getData() != null) {
                                        int status = model.getData().getStatus();
                                        if (status == 2) {//成功
                                            if (model.getData().getCmd().equals("CB51")) {
                                                gprsCmd(2);
                                            } else {
                                                count = 0;
                                                progress = 100;
                                                pro_loading.setProgress(progress);
                                                showDoorState(1);
                                                isOpen = true;
                                                txt_loading.setText("开箱成功，请及时取走商品！");
                                                takeDiscount();
                                            }
                                        } else if (status == -1 || status == 3 || status == 4) {//失败
                                            reOpen("开箱失败，请重试！");
                                        } else if (status == 0 || status == 1 || status == 5) {//执行中
                                            if (count < SellMachlineApp.instances.guiCount) {
                                                selectGPRS();
                                            } else
                                                reOpen("开箱失败，请重试！");
                                        }
                                    }
                                }

                            } else {
                                reOpen("开箱失败，请重试！");
                            }
                        } else
                            reOpen("开箱失败，请重试！");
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


    private void failResult() {
    }

    private void findGPRSState() {
    }


    /**
     * This needs a logged-in user id. terminal is 10, or 4 when isEZ, the same as for sharing.
     */
    public void takeDiscount() {
        if (!TextUtils.isEmpty(userId)) {
            int terminal = 10;
            if (SellMachlineApp.isEZ) {
                terminal = 4;
            }
            // Requests the coupons for this payCode with status 2 and dataStatus 0. Only rspCode 0
            // opens the dialog, and failures are only logged.
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                    .addParam("action", new HttpParams("buyAfterGetCouponsMsg", true))
                    .addParam("userId", new HttpParams(userId, true))

                    .addParam("status", new HttpParams("2", true))
                    .addParam("payCode", new HttpParams(goodBean.getPayCode(), true))
                    .addParam("terminal", new HttpParams("" + terminal, true))
                    .addParam("dataStatus", new HttpParams("0", true))
                    .tag(this)

                    .execute(), new JsonCallback<String, DiscountList>(DiscountList.class) {
                @Override
                public void onSuccess(DiscountList model) {
                    if (model != null) {
                        if (model.getRspCode() == 0) {
                            payMoneyDialog(model.getData());
                        }
                    }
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
     * The dialog is shown only for a non-empty list, and its data follows through
     * notifyDataSetChanged.
     */
    public void payMoneyDialog(List<DiscountList.DiscountListBean> datas) {
        if (datas != null && datas.size() > 0) {
            discountDialog = DiscountDialog.getInstance();
            discountDialog.show(getSupportFragmentManager(), "DialogLogout");
            notifyDataSetChanged(datas);
        }
    }

    /**
     * The list reaches the dialog 500 ms after show(). Because onDestroy clears the handler, a
     * screen closed within that time never sets it.
     */
    public void notifyDataSetChanged(final List<DiscountList.DiscountListBean> datas) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                discountDialog.setDatas(datas);
            }
        }, 500);
    }

    /**
     * Once the base class reports Bluetooth ready, the open command is sent.
     */
    @Override
    protected void bleOpenSucc() {
        super.bleOpenSucc();
        open();
    }
}
