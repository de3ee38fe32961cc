/*
 * Shows the item_list_device layout as a screen and looks up its device RecyclerView, with empty
 * listener and loading steps.
 */
package com.melritix.sellmachine.lib.manage;

import android.support.v7.widget.RecyclerView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.base.BaseSellActivity;

public class SellManageListActivity extends BaseSellActivity {
    private RecyclerView recyclerView_statice;
    private RecyclerView recyclerView_device;

    @Override
    public int setContent() {
        return R.layout.item_list_device;
    }

    @Override
    public void initView() {
        // Only the device list is looked up, so recyclerView_statice stays null.
        recyclerView_device = findViewById(R.id.recyclerView_device);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {

    }
}
