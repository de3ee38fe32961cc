/*
 * Shows a camera scanning screen for QR codes and hands accepted codes on to OptionActivity. The
 * QRCodeView reports to this activity as its delegate from initView; its camera runs between
 * onStart and onStop, and recognition starts in onResume. Each decoded string arrives in
 * onScanQRCodeSuccess, which vibrates, checks the text against a fixed set of link prefixes, and
 * then either forwards it through sendSell or shows an invalid-code toast. One image button
 * toggles the flashlight, and leaving the screen for good also closes all Bluetooth connections.
 */
package com.melritix.sellmachine.ui.test;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import view.SellMachineScanResult;

/**
 * 扫码
 * 扫码
 */
public class TestQrActivity extends BaseSellActivity implements QRCodeView.Delegate {
    private String TAG = TestQrActivity.class.getSimpleName();
    private QRCodeView mQRCodeView;
    private ImageView img_light;
    /**
     * Records whether this screen last switched the flashlight on. It starts false, so the first
     * tap opens the light and the next one closes it.
     */
    private boolean isFlahLight;
    @Override
    public int setContent() {
        return R.layout.activity_test_qr;
    }
    @Override
    public void initView() {
        setTextTitle("扫一扫");
        mQRCodeView = findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        img_light = findViewById(R.id.img_light);
    }
    @Override
    public void setListener() {
        img_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFlahLight){
                    mQRCodeView.closeFlashlight();
                    isFlahLight = false;
                }else{
                    mQRCodeView.openFlashlight();
                    isFlahLight = true;
                }
            }
        });
    }
    @Override
    public void loadData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onResume() {
        mQRCodeView.startSpotAndShowRect(); // 显示扫描框并开始识别
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The scan view is released first, then the Bluetooth connections are closed, and only
        // then is the activity itself torn down.
        mQRCodeView.onDestroy();
        BluetoothControlService.allClose(); //关闭所有连接
        super.onDestroy();
    }

    /**
     * 振动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Gives a 200 millisecond vibration as feedback that a code was decoded.
        vibrator.vibrate(200);
    }
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.d(TAG, "result:" + result);
        vibrate();
        // Recognition is restarted after each result so the view keeps scanning while the screen
        // stays open; sendSell stops it, and onResume starts it again on return.
        mQRCodeView.startSpot();
        // The prefixes are matched with contains, so an accepted link anywhere in the text is
        // enough, not only at its start.
        if(result.contains("http://weixin.qq.com/")){
            sendSell(result);
        }else if(result.contains("https://www.shop-alpha.example/qr")||
                result.contains("https://e.shop-beta.example/qrpay")||
                result.contains("https://shop-alpha.example/qrpay")){
            sendSell(result);
        }else{
            ToastUtils.showLong(context,"无效的二维码");
        }
    }

    /**
     * 跳转到选项页面
     */
    private void sendSell(String resultString) {
        SellMachineScanResult sellMachineScanResult = new SellMachineScanResult();
        sellMachineScanResult.setModel("");
        sellMachineScanResult.setResult(resultString);
        // Recognition stops before the next screen opens. Only the scanned text travels, under the
        // KEY_MODEL_LIGHT extra; the empty model set above is not sent.
        mQRCodeView.stopSpot();
        if (sellMachineScanResult != null) {
            Intent intent = new Intent();
            intent.setClass(context, OptionActivity.class);
            intent.putExtra("KEY_MODEL_LIGHT", sellMachineScanResult.getResult());
            startActivity(intent);
        }
    }
    @Override
    public void onScanQRCodeOpenCameraError() {
        // Called by the scan view when the camera cannot be opened; the error is both logged and
        // shown to the user.
        LogUtils.e(TAG, "打开相机出错");
        ToastUtils.showLong(context,"打开相机出错");
    }
}
