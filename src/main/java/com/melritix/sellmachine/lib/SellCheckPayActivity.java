package com.melritix.sellmachine.lib;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.IWeChatPaySuc;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.OrderCodeBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.VipPayBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checkout: shows what is bought and its price, and takes the payment through WeChat. A single
 * good comes under KEY_MODEL_LIGHT from the product screen: the backend prepares its pay order
 * (venderPaymentData), whose prepay id becomes the payCode, and once it is paid (paySucResult,
 * called from the pay answer WXPayEntryActivity gets), or at once for a free item, the door screen
 * opens with the goods and their payCode. A cart comes under "OrderCodeBean", its order code being
 * the payCode; it has no box, so once paid the checkout returns to the cart.
 */
public class SellCheckPayActivity extends BaseSellActivity implements IWeChatPaySuc {

    private TextView txt_name, txt_price;
    private Button btn_pay;
    private SellGoodsBean.GoodBean goodBean;

    @Override
    public int setContent() {
        return R.layout.activity_sell_check_pay;
    }

    @Override
    public void initView() {
        setTextTitle("确认支付");
        txt_name = findViewById(R.id.txt_name);
        txt_price = findViewById(R.id.txt_price);
        btn_pay = findViewById(R.id.btn_pay);
        if (getIntent().hasExtra("OrderCodeBean")) {
            OrderCodeBean orderCodeBean = (OrderCodeBean) getIntent().getExtras().getSerializable("OrderCodeBean");
            goodBean = orderCodeBean.getGoodBean();
            goodBean.setPayCode(orderCodeBean.getData().getOrderCode());
            // The cart's total is its price; it has no discount price of its own.
            goodBean.setDiscountPrice("");
        } else if (getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            goodBean = (SellGoodsBean.GoodBean) getIntent().getExtras().getSerializable("KEY_MODEL_LIGHT");
            goodBean.setPayCode(new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date()));
        } else {
            finish();
        }
    }

    @Override
    public void setListener() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    public void loadData() {
        if (goodBean != null) {
            txt_name.setText(goodBean.getProductName() + "  " + goodBean.getAttribute_one());
            txt_price.setText("￥" + payPrice());
        }
    }

    private String payPrice() {
        return TextUtils.isEmpty(goodBean.getDiscountPrice()) ? goodBean.getPrice() + "" : goodBean.getDiscountPrice();
    }

    /**
     * Free is what the door screen counts as free: price 0, or a discount price of "0.00" or "0.0".
     */
    private void pay() {
        if (goodBean.getPrice() == 0 || "0.00".equals(goodBean.getDiscountPrice()) || "0.0".equals(goodBean.getDiscountPrice())) {
            paySucResult(context);
            return;
        }
        if (getIntent().hasExtra("OrderCodeBean")) {
            PayReq req = new PayReq();
            req.appId = OkHttpConfig.APPID;
            req.prepayId = goodBean.getPayCode();
            req.packageValue = "Sign=WXPay";
            req.timeStamp = System.currentTimeMillis() / 1000 + "";
            sendPay(req);
            return;
        }
        swiperereshlayout.setRefreshing(true);
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL)
                        .addParam("action", new HttpParams("venderPaymentData", true))
                        .addParam("infoId", new HttpParams(SellMachlineApp.instances.sellId, true))
                        .addParam("detailId", new HttpParams(goodBean.getId() + "", true))
                        .addParam("position", new HttpParams(goodBean.getPosition() + "", true))
                        .addParam("payPrice", new HttpParams(payPrice(), true))
                        .addParam("couponId", new HttpParams(goodBean.getDiscountId() + "", false))
                        .tag(this)
                        .execute(),
                new JsonCallback<String, VipPayBean>(VipPayBean.class) {
                    @Override
                    public void onSuccess(VipPayBean model) {
                        if (model != null && model.getRspCode() == 0) {
                            goodBean.setPayCode(model.getData().prepayId);
                            sendPay(model.getData());
                        } else if (model != null) {
                            ToastUtils.showLong(context, model.getRspMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showLong(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        swiperereshlayout.setRefreshing(false);
                    }
                });
    }

    private void sendPay(PayReq req) {
        WXPayEntryActivity.iWeChatPaySuc = this;
        IWXAPI api = WXAPIFactory.createWXAPI(context, OkHttpConfig.APPID, false);
        api.registerApp(OkHttpConfig.APPID);
        api.sendReq(req);
    }

    /**
     * A paid cart is delivered to its room: the checkout says so and returns to the cart.
     */
    @Override
    public void paySucResult(Context context) {
        if (getIntent().hasExtra("OrderCodeBean")) {
            ToastUtils.showLong(context, "支付成功");
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_MODEL_LIGHT", goodBean);
        IntentUtil.gotoActivity(context, PayFinishActivity.class, bundle);
        finish();
    }
}
