/*
 * Shows a ranked list of product statistics, each row with its 1-based rank, the product name and
 * either a count or a price. Which value shows is chosen by the static type field at bind time, so
 * it applies to every instance and must be set before rows are bound.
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

public class ListTongJiGoodAdapter extends RecyclerView.Adapter<ListTongJiGoodAdapter.DefaultViewHolder> {

    private Context context;
    private List<HistroyBean.HistroyTongJiDetail> datas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Static, so changing it affects all adapters of this class, and rows already on screen keep
     * their value until they are bound again.
     */
    public static    int type=0;  //0 销售数量排行 1销售总量记录

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ListTongJiGoodAdapter(Context context, List<HistroyBean.HistroyTongJiDetail> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tongji, parent, false));

    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        holder.setData(datas.get(position));
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // View ids and field names differ: the rank goes to the txt_name view, the product
            // name to txt_date and the value to txt_price.
            txt_position = itemView.findViewById(R.id.txt_name);
            txt_name = itemView.findViewById(R.id.txt_date);
            txt_num = itemView.findViewById(R.id.txt_price);
        }

        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        TextView txt_name;
        TextView txt_num;

        TextView txt_position;
        public void setData(HistroyBean.HistroyTongJiDetail goodBean) {
            // The position is zero-based, so the first row shows 1.
            txt_position.setText(""+(getAdapterPosition()+1));
            txt_name.setText(goodBean.getProductName());
            // Type 0 shows the count; any other value shows the price followed by a currency
            // suffix.
            if(type == 0)
                txt_num.setText("" + goodBean.getNum());
            else
            txt_num.setText(goodBean.getPrice()+"元");
        }


        @Override
        public void onClick(View view) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }


    }


}
