/*
 * Camera QR scanner that hands the first decoded text back through EventBus and closes. The caller
 * supplies an int request code as the QR_TIAO extra, and each scan result is posted as an
 * EventResult pairing that code with the scanned text, so subscribers can tell requests apart. The
 * camera follows the activity lifecycle: it starts and shows the scan frame in onStart, begins
 * recognition in onResume, stops in onStop and is released in onDestroy, together with the
 * EventBus unregistration.
 */
package com.melritix.sellmachine.lib.manage;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.bean.EventResult;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import view.SellMachineScanResult;

public class TiaoQrActivity extends BaseSellActivity implements QRCodeView.Delegate {
    private String TAG = "TestQrActivity";
    private QRCodeView mQRCodeView;
    /**
     * Request code from the QR_TIAO extra, echoed back in the posted EventResult.
     */
    private int event;
    /**
     * Tracks the flashlight state for the toggle button; it starts off.
     */
    private boolean isFlahLight;
    private ImageView img_light;

    @Override
    public int setContent() {
        return R.layout.activity_tiao_qr;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        setTextTitle("扫一扫");
        mQRCodeView = findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        img_light = findViewById(R.id.img_light);
        // Without the QR_TIAO extra there is no code to report with, so the screen closes.
        if (!getIntent().hasExtra("QR_TIAO")) {
            finish();
        } else {
            event = getIntent().getExtras().getInt("QR_TIAO");
        }
    }

    @Override
    public void setListener() {
        img_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFlahLight) {
                    mQRCodeView.closeFlashlight();
                    isFlahLight = false;
                } else {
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
        // The camera is stopped before super.onStop().
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onResume() {
        mQRCodeView.startSpotAndShowRect();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the registration made in initView, so EventBus no longer holds this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Short 200 ms buzz to confirm a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.d(TAG, "result:" + result);
        vibrate();
        mQRCodeView.startSpot();
        sendSell(result);

    }

    private void sendSell(String resultString) {
        SellMachineScanResult sellMachineScanResult = new SellMachineScanResult();
        sellMachineScanResult.setModel("");
        sellMachineScanResult.setResult(resultString);
        if (sellMachineScanResult != null) {
            // Posts the request code with the raw scanned text, then closes the scanner.
            EventBus.getDefault().post(new EventResult(event, resultString));
            finish();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera error is logged and shown as a toast, and the screen stays open.
        LogUtils.e(TAG, "打开相机出错");
        ToastUtils.showLong(context, "打开相机出错");
    }

}
