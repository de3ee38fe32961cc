/*
 * An about screen built on the BaseSellActivity hooks. It shows a fixed label followed by the app
 * version name, and it shows exactly one of two text views, chosen by the SellMachlineApp.isEZ
 * flag.
 */
package com.melritix.sellmachine.ui;

import android.view.View;
import android.widget.TextView;

import com.android.lib.utils.AndroidUtil;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.base.BaseSellActivity;

/**
 * 关于我们
 */
public class AboutAsActivity extends BaseSellActivity {

    private TextView txt_name;
    private TextView txt_yg;
    private TextView txt_ez;

    @Override
    public int setContent() {
        return R.layout.activity_about_as;
    }

    @Override
    public void initView() {
        setTextTitle("关于");
        txt_name = findViewById(R.id.txt_name);
        txt_yg = findViewById(R.id.txt_yg);
        txt_ez = findViewById(R.id.txt_ez);
    }

    @Override
    public void setListener() {
        // isEZ true shows txt_ez and hides txt_yg, and false does the reverse, so only one of the
        // two is ever visible.
        if (SellMachlineApp.isEZ) {
            txt_yg.setVisibility(View.GONE);
            txt_ez.setVisibility(View.VISIBLE);
        } else {
            txt_yg.setVisibility(View.VISIBLE);
            txt_ez.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        // The version name comes from AndroidUtil and is appended after the fixed label with one
        // space between them.
        txt_name.setText("云客e购 " + AndroidUtil.getVersionName(context));
    }
}
