package com.melritix.sellmachine.lib.manage;

import com.melritix.sellmachine.lib.base.BaseSellActivity;

/**
 * 商家主界面首页
 */

public class SellManageHomeActivity extends BaseSellActivity {

    @Override
    public int setContent() {
        // No layout resource is returned, and every hook below does nothing.
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {

    }
}
