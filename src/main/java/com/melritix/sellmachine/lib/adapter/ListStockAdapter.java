/*
 * Binds each StockBean.Product of the caller's list to an item_list_stock row. The holder finds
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
import com.melritix.sellmachine.lib.okhttp.bean.StockBean;

import java.util.List;

/**
 * Lists the depot stock of a customer's hotels in item_list_stock rows: name, stock and shelf state.
 */
public class ListStockAdapter extends RecyclerView.Adapter<ListStockAdapter.DefaultViewHolder> {

    private List<StockBean.Product> datas;

    public ListStockAdapter(Context context, List<StockBean.Product> datas) {
        this.datas = datas;
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_stock, parent, false));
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
        TextView txt_num;
        TextView txt_state;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_state = itemView.findViewById(R.id.txt_state);
        }

        public void setData(StockBean.Product product) {
            txt_name.setText(product.getProductName());
            // Prefixing "" hands setText a string; an int passed directly would be taken as a
            // string resource id.
            txt_num.setText("" + product.getGoalDepotStock());
            // Shelf 1 shows "上架" (on shelf); any other value shows "下架" (off shelf).
            txt_state.setText(product.getShelf() == 1 ? "上架" : "下架");
        }
    }
}
