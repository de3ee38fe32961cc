/*
 * Shows a list of goods as RecyclerView rows built from item_new_main2, each with a remote image,
 * a status badge, a price and a 1-based index. The adapter keeps the list and one click listener.
 * onBindViewHolder gives each holder its bean, its position and the current listener, and the
 * holder reports row taps through that listener with the holder's adapter position. getItemCount
 * treats a null list as empty.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;

import java.util.List;

public class NewMainAdapter2 extends RecyclerView.Adapter<NewMainAdapter2.DefaultViewHolder> {
    private Context context;
    /**
     * Stored by reference from the constructor; getItemCount answers 0 when it is null, and
     * onBindViewHolder indexes it directly by position.
     */
    private List<SellGoodsBean.GoodBean> datas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public NewMainAdapter2(Context context, List<SellGoodsBean.GoodBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Inflating with attachToRoot false lets the row take its layout params from the RecyclerView
     * without being added to it; the holder receives the adapter's context for Glide and
     * resources.
     */
    @Override
    public NewMainAdapter2.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_main2, parent, false);
        // 创建一个ViewHolder
        return new NewMainAdapter2.DefaultViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(NewMainAdapter2.DefaultViewHolder holder, int position) {
        // 绑定数据
        holder.setData(datas.get(position), position);
        // The listener is copied on every bind, so a listener set after rows exist reaches each
        // row the next time it is bound.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // 返回Item总条数
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        OnItemClickListener mOnItemClickListener;
        ImageView img_bg, img_right;
        TextView txt_left_num;
        TextView txt_price;
        LinearLayout rel_head;

        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            // The whole row is the click target, and onClick below forwards the tap.
            itemView.setOnClickListener(this);
            txt_price = itemView.findViewById(R.id.txt_price);
            img_bg = itemView.findViewById(R.id.img_bg);
            img_right = itemView.findViewById(R.id.img_right);
            rel_head = itemView.findViewById(R.id.rel_head);
            txt_left_num = itemView.findViewById(R.id.txt_left_num);

        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setData(SellGoodsBean.GoodBean goodBean, int position) {
            if (goodBean != null) {
                // The image address is IMGURL followed by the bean's headPhotos value; the
                // placeholder shows until Glide finishes, and center crop fills the view.
                Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).placeholder(R.mipmap.sell_icon_no_good).centerCrop().into(img_bg);
                // Status 0 shows the image fully opaque with no badge, while 1 and 2 dim it to
                // alpha 50 of 255 and show a badge; any other value changes neither, so the row
                // keeps what it last showed.
                if (goodBean.getStatus() == 0) {
                    img_bg.setImageAlpha(255);
                    img_right.setVisibility(View.GONE);
                } else if (goodBean.getStatus() == 1) {
                    img_bg.setImageAlpha(50);
                    img_right.setImageResource(R.mipmap.sell_icon_stop_sell);
                    img_right.setVisibility(View.VISIBLE);
                } else if (goodBean.getStatus() == 2) {
                    img_bg.setImageAlpha(50);
                    img_right.setVisibility(View.VISIBLE);
                    img_right.setImageResource(R.mipmap.sell_icon_finish);
                }
                // A non-empty discount price is shown instead of the regular price, with an icon
                // left of the text, e.g. discountPrice "8.5" shows the icon and "￥8.5"; otherwise
                // the drawables are cleared so a recycled row drops the icon.
                if (!TextUtils.isEmpty(goodBean.getDiscountPrice())) {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.sell_icon_youh);
                    txt_price.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    txt_price.setText("￥" + goodBean.getDiscountPrice());
                } else {
                    txt_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    txt_price.setText("￥" + goodBean.getPrice());
                }
                // Shows the 1-based row number, e.g. position 0 shows "1".
                txt_left_num.setText((position + 1) + "");
            } else {
                // A null bean shows the finished badge, a loading image and an empty price, and
                // leaves the index text as it was.
                img_right.setVisibility(View.VISIBLE);
                img_right.setImageResource(R.mipmap.sell_icon_finish);
                Glide.with(context).load(R.mipmap.ic_picture_loading).centerCrop().into(img_bg);
                txt_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                txt_price.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at click time, so it follows the current adapter order and
                // can be RecyclerView.NO_POSITION while the item is being removed.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
