/*
 * Lists out-of-stock goods as item_lack_all rows, each with an id, name, attribute and count. Each
 * row also has a panel naming the machine that lacks the good, and the row's arrow icon shows and
 * hides that panel. Row taps go to an OnItemClickListener as adapter positions. Arrow taps only
 * toggle the panel inside the row and do not notify the listener. The expanded state lives only in
 * the views, so binding the row again collapses it.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.LackBean;

import java.util.List;

public class LackAllAdapter extends RecyclerView.Adapter<LackAllAdapter.DefaultViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    private Context context;
    /**
     * Kept by reference; a null list gives zero rows.
     */
    private List<LackBean.LackGoodsBean> datas;
    public LackAllAdapter(Context context, List<LackBean.LackGoodsBean> datas){
        this.context=context;
        this.datas=datas;
    }

    @Override
    public LackAllAdapter.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LackAllAdapter.DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lack_all, parent, false));
    }

    @Override
    public void onBindViewHolder(LackAllAdapter.DefaultViewHolder holder, final int position) {
        holder.setData(datas.get(position));
        // Re-applied on every bind, so holders created before setOnItemClickListener still get the
        // current listener.
        holder.setOnItemClickListener(mOnItemClickListener);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        /**
         * Views are found once per holder and rewritten on every bind.
         */
        TextView txt_id,txt_name,txt_attr,txt_num,txt_sellmachine;
        ImageView img_open;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt_id = itemView.findViewById(R.id.txt_id);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_attr = itemView.findViewById(R.id.txt_attr);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_sellmachine = itemView.findViewById(R.id.txt_sellmachine);
            img_open = itemView.findViewById(R.id.img_open);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setData(LackBean.LackGoodsBean goodBean) {
            if (goodBean != null) {
                // Every row starts collapsed.
                txt_sellmachine.setVisibility(View.GONE);
                img_open.setImageResource(R.mipmap.sell_lack_up);
                // The numeric id and count are concatenated with an empty string, because setText
                // with an int would look up a string resource instead.
                txt_id.setText(""+goodBean.getId());
                txt_name.setText(goodBean.getProductName());
                txt_attr.setText(goodBean.getAttribute_one());
                txt_num.setText(""+goodBean.getNum());
                // The machine name goes after a label and a line break, and appears only while the
                // panel is expanded.
                txt_sellmachine.setText("缺货柜子名称：\n"+goodBean.getName());
                // A new listener replaces the previous one on each bind. It reads the panel's
                // current visibility, so each tap flips between collapsed and expanded and swaps
                // the arrow icon to match.
                img_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(txt_sellmachine.getVisibility()==View.GONE){
                            txt_sellmachine.setVisibility(View.VISIBLE);
                            img_open.setImageResource(R.mipmap.sell_lack_top);
                        }
                        else{
                            txt_sellmachine.setVisibility(View.GONE);
                            img_open.setImageResource(R.mipmap.sell_lack_up);
                        }
                    }
                });
            }
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at click time and can be NO_POSITION while a layout update
                // is pending.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
