package com.melritix.sellmachine.lib.weight;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * The scan screen's QR code view: the ZXing scanner view as it is.
 */
public class ZXingView2 extends ZXingView {

    public ZXingView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZXingView2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
