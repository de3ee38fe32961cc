package com.melritix.sellmachine.adapter;

import android.view.View;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.ui.test.ResultState;

import java.util.List;

/**
 * One cell per box of the option screen, showing the box number.
 */
public class OptionAdapter extends ClickRowAdapter<ResultState> {

    public OptionAdapter(List<ResultState> datas) {
        super(datas, R.layout.item_option);
    }

    @Override
    protected void setData(View itemView, ResultState data) {
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(data.getName());
    }
}
