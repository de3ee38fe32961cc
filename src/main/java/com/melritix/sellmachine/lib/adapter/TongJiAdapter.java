/*
 * Lists statistic records in RecyclerView rows from item_sell_manage_tong_ji, each showing the
 * record's type as its title, its order count and its price sum. The adapter holds the list and
 * one OnItemClickListener and passes both to each holder on bind. The holder reports row taps with
 * its adapter position, and a null list gives zero rows.
 */
package com.melritix.sellmachine.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.RecordCountBean;

import java.util.List;

public class TongJiAdapter extends RecyclerView.Adapter<TongJiAdapter.DefaultViewHolder> {
    private List<RecordCountBean.RecordCount> datas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * No context is kept, since rows only set text.
     */
    public TongJiAdapter(List<RecordCountBean.RecordCount> datas) {
        this.datas = datas;
    }

    @Override
    public TongJiAdapter.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个ViewHolder
        return new TongJiAdapter.DefaultViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sell_manage_tong_ji, parent, false));
    }

    @Override
    public void onBindViewHolder(TongJiAdapter.DefaultViewHolder holder, int position) {
        // 绑定数据
        holder.setData(datas.get(position));
        // The listener is copied on each bind, so one set later reaches rows once they are
        // rebound.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // 返回Item总条数
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView txt_title, txt_sell_order_num, txt_sell_price_num;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_sell_order_num = itemView.findViewById(R.id.txt_sell_order_num);
            txt_sell_price_num = itemView.findViewById(R.id.txt_sell_price_num);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * The count is joined with "" to become a String, e.g. order number 12 shows "12" and
         * price sum 30.5 shows "￥30.5".
         */
        public void setData(RecordCountBean.RecordCount record) {
            txt_title.setText(record.getType());
            txt_sell_price_num.setText("￥" + record.getPriceSum());
            txt_sell_order_num.setText(record.getOrderNumber() + "");
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reads the position at click time, so it can be RecyclerView.NO_POSITION while
                // the item is being removed.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
