/*
 * Lets the user tick several products and choose a quantity for each while a running total is
 * kept. Selection state lives in a list of MoreCheck entries kept parallel to the product list,
 * and inner holders read and write it by adapter position. Ticking or unticking a box, tapping a
 * row, or changing the quantity of a ticked row updates that entry and then passes the new total
 * from getAllPrice to the listener's onItemResult.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.MoreCheck;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.weight.AmountView;

import java.util.List;

public class MoreProductAdapter extends RecyclerView.Adapter<MoreProductAdapter.DefaultViewHolder> {

    private Context context;
    private List<SellGoodsBean.GoodBean> datas;
    /**
     * Read by the same index as datas, so it needs at least as many entries; an entry named
     * "checked" is selected and its stock is the chosen quantity.
     */
    private List<MoreCheck> checkeds;


    private OnMoreItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnMoreItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public MoreProductAdapter(Context context, List<SellGoodsBean.GoodBean> datas, List<MoreCheck> checkeds) {
        this.context = context;
        this.datas = datas;
        this.checkeds = checkeds;

    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's context goes to holders for Glide image loading.
        return new DefaultViewHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_product, parent, false));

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

    /**
     * Sums price times quantity over selected rows only; prices 2.5 and 4 with quantities 2 and 3,
     * only the first selected, give 5.0.
     */
    public double getAllPrice() {
        double price = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (checkeds.get(i).getName().equals("checked")) {
                price += datas.get(i).getPrice() * checkeds.get(i).getStock();
            }
        }
        return price;
    }


    /**
     * Not static, so holders can read checkeds and call getAllPrice on the adapter.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_product_name = itemView.findViewById(R.id.txt_product_name);
            txt_price = itemView.findViewById(R.id.txt_price);
            img_bg = itemView.findViewById(R.id.img_bg);
            rb_check = itemView.findViewById(R.id.rb_check);
            amountView = itemView.findViewById(R.id.amount_view);
            // A new holder starts at a quantity of 1. Each bind then shows the row's stored
            // quantity, or 1 when none is stored.
            amountView.setValue(1);
        }

        TextView txt_num;
        TextView txt_product_name;
        TextView txt_price;
        ImageView img_bg;
        CheckBox rb_check;
        AmountView amountView;

        OnMoreItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnMoreItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        private Context context;

        public void setData(final SellGoodsBean.GoodBean goodBean) {
            // The product's stock goes to the amount view before the quantity is set.
            amountView.setGoods_storage(goodBean.getStock());
            // A stored quantity of 0, as left by unticking, shows 1; a stored 3 shows 3.
            amountView.setValue(Math.max(1, checkeds.get(getAdapterPosition()).getStock()));
            txt_num.setText(goodBean.getAttribute_one());
            txt_price.setText("￥" + goodBean.getPrice());
            txt_product_name.setText(goodBean.getProductName());
            // The image path from the bean is appended to the base URL from OkHttpConfig.
            Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).into(img_bg);
            // The box is set with no listener attached, so the listener of the row this holder
            // showed before does not fire for this row. Both listeners below look up the position
            // when they fire, not when they are attached.
            rb_check.setOnCheckedChangeListener(null);
            if (checkeds.get(getAdapterPosition()).getName().equals("checked")) {
                rb_check.setChecked(true);
            } else {
                rb_check.setChecked(false);
            }
            rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    MoreCheck check = checkeds.get(getAdapterPosition());
                    if (isChecked) {
                        check.setName("checked");
                        // Ticking copies the quantity showing in the amount view into the entry,
                        // so the total counts what the user sees.
                        check.setStock(Integer.parseInt(amountView.getValue()));
                        checkeds.set(getAdapterPosition(), check);
                    } else {
                        // Unticking clears the mark and zeroes the quantity, which the next bind
                        // shows as 1.
                        check.setName("");
                        check.setStock(0);
                        checkeds.set(getAdapterPosition(), check);
                    }
                    mOnItemClickListener.onItemResult(getAllPrice());
                }
            });
            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    // An unticked row still stores the new amount but skips the total, since
                    // getAllPrice ignores unselected rows; ticking later copies the amount view's
                    // value anyway.
                    if (rb_check.isChecked()) {
                        MoreCheck check = checkeds.get(getAdapterPosition());
                        check.setStock(amount);
                        mOnItemClickListener.onItemResult(getAllPrice());
                    } else {
                        MoreCheck check = checkeds.get(getAdapterPosition());
                        check.setStock(amount);
                    }
                }
            });

        }


        @Override
        public void onClick(View view) {
            // Only acts when a listener is set. Flipping the box fires the checked listener, so
            // the entry and total update before onItemClick runs.
            if (null != mOnItemClickListener) {
                if (rb_check.isChecked()) {
                    rb_check.setChecked(false);
                } else {
                    rb_check.setChecked(true);
                }
                mOnItemClickListener.onItemClick(getAdapterPosition());

            }
        }


    }


}
