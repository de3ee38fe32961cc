/*
 * Shows a list of goods as RecyclerView rows built from item_new_main3, each with a remote image,
 * a status badge, a name, a 1-based index and a price chosen from several price fields. The
 * adapter keeps the list and one click listener, and onBindViewHolder passes each holder its bean,
 * its position and the current listener. setData first sets the image and badge from the status,
 * then picks one price tier, which decides what lin_tx, lin_hy and txt_price_yj show. Row taps
 * reach the listener with the holder's adapter position, and a null list gives zero rows.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class NewMainAdapter3 extends RecyclerView.Adapter<NewMainAdapter3.DefaultViewHolder> {
    private Context context;
    /**
     * Stored by reference from the constructor and indexed directly by position on each bind.
     */
    private List<SellGoodsBean.GoodBean> datas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public NewMainAdapter3(Context context, List<SellGoodsBean.GoodBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * The row is inflated without attaching it to the parent, and the holder gets the adapter's
     * context for Glide and resources.
     */
    @Override
    public NewMainAdapter3.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_main3, parent, false);
        // 创建一个ViewHolder
        return new NewMainAdapter3.DefaultViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(NewMainAdapter3.DefaultViewHolder holder, int position) {
        // 绑定数据
        holder.setData(datas.get(position), position);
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
        Context context;
        OnItemClickListener mOnItemClickListener;
        ImageView img_bg, img_right;
        TextView txt_left_num, txt_price_yj, txt_name, txt_zk, txt_vip_price, txt_zk_bg;
        TextView txt_price;
        LinearLayout rel_head, lin_tx, lin_hy;

        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            txt_price = itemView.findViewById(R.id.txt_price);
            img_bg = itemView.findViewById(R.id.img_bg);
            img_right = itemView.findViewById(R.id.img_right);
            rel_head = itemView.findViewById(R.id.rel_head);
            lin_tx = itemView.findViewById(R.id.lin_tx);
            txt_left_num = itemView.findViewById(R.id.txt_left_num);
            txt_price_yj = itemView.findViewById(R.id.txt_price_yj);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_zk = itemView.findViewById(R.id.txt_zk);
            txt_vip_price = itemView.findViewById(R.id.txt_vip_price);
            lin_hy = itemView.findViewById(R.id.lin_hy);
            txt_zk_bg = itemView.findViewById(R.id.txt_zk_bg);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setData(SellGoodsBean.GoodBean goodBean, int position) {
            if (goodBean != null) {
                // The image address is IMGURL followed by headPhotos, with a placeholder shown
                // until loading finishes.
                Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).placeholder(R.mipmap.sell_icon_no_good).centerCrop().into(img_bg);
                // Status 0 shows the image opaque with lin_tx visible and no badge; 1 and 2 dim it
                // to alpha 50 of 255, show a badge and hide lin_tx; other values leave all three
                // as last bound.
                if (goodBean.getStatus() == 0) {
                    img_bg.setImageAlpha(255);
                    img_right.setVisibility(View.GONE);
                    lin_tx.setVisibility(View.VISIBLE);
                } else if (goodBean.getStatus() == 1) {
                    img_bg.setImageAlpha(50);
                    img_right.setImageResource(R.mipmap.sell_icon_stop_sell);
                    img_right.setVisibility(View.VISIBLE);
                    lin_tx.setVisibility(View.GONE);
                } else if (goodBean.getStatus() == 2) {
                    img_bg.setImageAlpha(50);
                    img_right.setVisibility(View.VISIBLE);
                    img_right.setImageResource(R.mipmap.sell_icon_finish);
                    lin_tx.setVisibility(View.GONE);
                }
                // Tiers are checked in order: specialPrice, then ordinaryUserDiscountPrice, then
                // the plain price. Each of the first two shows the tier price large and the
                // struck-through original below it, e.g. specialPrice "5" and price "8" show "￥5"
                // and "原价￥8".
                if (!TextUtils.isEmpty(goodBean.getSpecialPrice())) {
                    // Only the background and label of lin_tx change here; its visibility stays as
                    // the status branch set it.
                    lin_tx.setBackgroundResource(R.mipmap.icon_vip_main_tx2);
                    txt_zk_bg.setText("特惠");
                    lin_hy.setVisibility(View.GONE);
                    txt_price.setText("￥" + goodBean.getSpecialPrice());
                    txt_price_yj.setVisibility(View.VISIBLE);
                    // The strike-through is set on this view's paint and stays across rebinds, but
                    // it only shows while txt_price_yj is visible.
                    txt_price_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    txt_price_yj.setText("原价￥" + goodBean.getPrice());
                } else if (!TextUtils.isEmpty(goodBean.getOrdinaryUserDiscountPrice())) {
                    lin_tx.setBackgroundResource(R.mipmap.icon_vip_main_cx);
                    txt_zk_bg.setText("促");
                    txt_price.setText("￥" + goodBean.getOrdinaryUserDiscountPrice());
                    txt_price_yj.setVisibility(View.VISIBLE);
                    txt_price_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    txt_price_yj.setText("原价￥" + goodBean.getPrice());
                    lin_hy.setVisibility(View.GONE);
                } else {
                    // With neither promotion price, lin_tx is hidden whatever the status. A
                    // non-empty discountPrice10000 then shows the lin_hy block with that price
                    // next to the regular price, e.g. "6" and "8" show "￥6" and "￥8"; otherwise
                    // only the regular price shows.
                    lin_tx.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(goodBean.getDiscountPrice10000())) {
                        lin_hy.setVisibility(View.VISIBLE);
                        txt_vip_price.setText("￥" + goodBean.getDiscountPrice10000());
                        txt_price.setText("￥" + goodBean.getPrice());
                        txt_price_yj.setVisibility(View.GONE);
                    } else {
                        lin_tx.setVisibility(View.GONE);
                        lin_hy.setVisibility(View.GONE);
                        txt_price.setText("￥" + goodBean.getPrice());
                        txt_price_yj.setVisibility(View.GONE);
                    }
                }
                // Shows the 1-based index, e.g. position 2 shows "3".
                txt_left_num.setText((position + 1) + "");
                txt_name.setText(goodBean.getProductName());
                // Because lin_hy has its own listener, a tap on it is consumed there and does not
                // reach the row's onClick.
                lin_hy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // A null bean shows the finished badge, a loading image and an empty price, and
                // leaves the other views as last bound.
                img_right.setVisibility(View.VISIBLE);
                img_right.setImageResource(R.mipmap.sell_icon_finish);
                Glide.with(context).load(R.mipmap.ic_picture_loading).centerCrop().into(img_bg);
                txt_price.setText("");
            }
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
