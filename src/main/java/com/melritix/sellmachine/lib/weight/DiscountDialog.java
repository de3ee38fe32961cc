/*
 * Dialog fragment that lists coupons in a vertical RecyclerView through DiscountAdapter2, with a
 * close button that dismisses it. datas is the list object handed to the adapter when the view is
 * created. setDatas refills that same object and notifies the adapter if one exists, so it can be
 * called before or after the dialog is shown.
 */
package com.melritix.sellmachine.lib.weight;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.adapter.DiscountAdapter2;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the coupons a customer has just been given (after a scan or a purchase).
 */
public class DiscountDialog extends DialogFragment {
    /**
     * Final, and refilled in place by setDatas rather than replaced, because this object is the
     * one passed to DiscountAdapter2.
     */
    private final List<DiscountList.DiscountListBean> datas = new ArrayList<>();
    private DiscountAdapter2 adapter;

    public static DiscountDialog getInstance() {
        return new DiscountDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_discount, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DiscountAdapter2(getContext(), datas);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setDatas(List<DiscountList.DiscountListBean> datas) {
        // The items are copied, so later changes to the caller's list are not seen here.
        this.datas.clear();
        this.datas.addAll(datas);
        // Before onCreateView the adapter is null and only the list is filled. That list is given
        // to the adapter once the view is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
