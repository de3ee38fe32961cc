/*
 * Binds each HistroyTongJiDetail of the caller's list to an item_list_tongji row. The holder finds
 * its three text views once at creation, and setData fills all three on every bind, so a recycled
 * row is overwritten in full. The list is kept as passed, so changes to it show only after a
 * notify call.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.HistroyBean;

import java.util.List;

/**
 * Lists the sales of a month in item_list_tongji rows: product, date and price.
 */
public class ListTongJiAdapter extends RecyclerView.Adapter<ListTongJiAdapter.DefaultViewHolder> {

    private List<HistroyBean.HistroyTongJiDetail> datas;

    public ListTongJiAdapter(Context context, List<HistroyBean.HistroyTongJiDetail> datas) {
        this.datas = datas;
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tongji, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_date;
        TextView txt_price;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_price = itemView.findViewById(R.id.txt_price);
        }

        public void setData(HistroyBean.HistroyTongJiDetail detail) {
            txt_name.setText(detail.getProductName());
            // The date is shown as the bean holds it, with no formatting here.
            txt_date.setText(detail.getDate());
            // Appending "元" (yuan) turns the price into text, so setText gets a string rather than
            // a number.
            txt_price.setText(detail.getPrice() + "元");
        }
    }
}
