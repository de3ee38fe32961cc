/*
 * Shows a list of sellable goods in a RecyclerView, one inflated item_check_product row per entry,
 * and reports row taps to an OnItemClickListener. The adapter holds the list and the current
 * listener. Each bind pushes the entry's fields into the holder and hands it the listener, so a
 * listener set later reaches rows as they are rebound. A tap anywhere on the row reports the
 * holder's adapter position, not the entry object itself.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;

import java.util.List;

public class CheckProductAdapter extends RecyclerView.Adapter<CheckProductAdapter.DefaultViewHolder> {
    /**
     * Listener handed to each holder at bind time; it may stay null, and then taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Context given to every holder for Glide image loading, while inflation uses the parent's
     * context.
     */
    private Context context;
    /**
     * Kept by reference, so changes to the list show only after the adapter is notified; a null
     * list counts as zero rows.
     */
    private List<SellGoodsBean.GoodBean> datas;

    public CheckProductAdapter(Context context, List<SellGoodsBean.GoodBean> datas) {
        this.context = context;
        this.datas = datas;
    }


    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_product, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, final int position) {
        holder.setData(datas.get(position));
        // Re-applied on every bind because a recycled holder may have been created before
        // setOnItemClickListener was called.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        OnItemClickListener mOnItemClickListener;
        TextView txt_num;
        TextView txt_product_name;
        TextView txt_price;
        ImageView img_bg;
        TextView txt_kc;

        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_product_name = itemView.findViewById(R.id.txt_product_name);
            txt_price = itemView.findViewById(R.id.txt_price);
            img_bg = itemView.findViewById(R.id.img_bg);
            txt_kc = itemView.findViewById(R.id.txt_kc);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setData(SellGoodsBean.GoodBean goodBean) {
            txt_num.setText(goodBean.getAttribute_one());
            // Price gets a yuan sign in front and stock a piece-count suffix, both by string
            // concatenation of the bean values.
            txt_price.setText("￥" + goodBean.getPrice());
            txt_product_name.setText(goodBean.getProductName());
            txt_kc.setText(goodBean.getGoalDepotStock() + "件");
            // Image address is OkHttpConfig.IMGURL with the photo path appended directly, so the
            // path must be relative to that base.
            Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).into(img_bg);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Position is read at click time, so it follows item moves, but RecyclerView can
                // report NO_POSITION while a layout update is pending.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
