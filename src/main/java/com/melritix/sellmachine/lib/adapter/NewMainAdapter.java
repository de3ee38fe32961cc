/*
 * Shows products as tiles, each with a slot number, an image, a price and a status badge. Bind
 * fills a tile from one GoodBean, or for a null entry shows a loading image, the finished badge
 * and no price. A tile tap reports its adapter position together with the type given to the
 * constructor, so a shared listener can tell adapters apart.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;

import java.util.List;

public class NewMainAdapter extends RecyclerView.Adapter<NewMainAdapter.DefaultViewHolder> {

    private Context context;
    private List<SellGoodsBean.GoodBean> datas;
    private OnItemTypeClickListener mOnItemClickListener;
    /**
     * Fixed at construction and passed unchanged with every tile tap.
     */
    private int type;

    public void setOnItemClickListener(OnItemTypeClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public NewMainAdapter(Context context, List<SellGoodsBean.GoodBean> datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_main, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        holder.setData(datas.get(position), position);
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Inner class so holders can read datas for its size and type for the tap report.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_price;
        ImageView img_bg;
        ImageView img_right;
        RelativeLayout rel_head;
        TextView txt_left_num;


        /**
         * Converts dp to pixels with screen density, adding 0.5 so the cast rounds to nearest; at
         * density 2.0, 180 dp gives 360.
         */
        public int dip2px(float dpValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }


        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            txt_price = itemView.findViewById(R.id.txt_price);
            img_bg = itemView.findViewById(R.id.img_bg);
            img_right = itemView.findViewById(R.id.img_right);
            rel_head = itemView.findViewById(R.id.rel_head);
            txt_left_num = itemView.findViewById(R.id.txt_left_num);
        }

        OnItemTypeClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemTypeClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        private Context context;

        public void setData(SellGoodsBean.GoodBean goodBean, int position) {
            if (goodBean != null) {
                // Only when the app-wide count is 14 is the header height set; otherwise the
                // layout's own height stays. At density 2.0 a four-item list gets 363 px and any
                // other size (int)(360 × 0.8) = 288 px.
                if (SellMachlineApp.instances.count == 14) {
                    ViewGroup.LayoutParams linearParams = rel_head.getLayoutParams();
                    if (datas.size() == 4) {
                        linearParams.height = dip2px(180) + 3;
                        rel_head.setLayoutParams(linearParams);
                    } else {
                        linearParams.height = (int) (dip2px(180) * 0.8);
                        rel_head.setLayoutParams(linearParams);
                    }

                }
                // The product's slot number, converted to text by concatenation.
                txt_left_num.setText("" + goodBean.getPosition());
                // centerCrop fills the image view and trims the overflow, keeping the image's
                // aspect ratio.
                Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).centerCrop().into(img_bg);
                // Status 0 shows the image fully opaque with no badge; 1 and 2 dim it to alpha 50
                // of 255 and show the stop-sell or finished badge.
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

                txt_price.setText("￥" + goodBean.getPrice());
            } else {
                // The badge is made visible here because a reused holder may have hidden it for a
                // status 0 tile.
                img_right.setVisibility(View.VISIBLE);
                img_right.setImageResource(R.mipmap.sell_icon_finish);
                Glide.with(context).load(R.mipmap.ic_picture_loading).centerCrop().into(img_bg);
                txt_price.setText("");
            }

        }


        @Override
        public void onClick(View view) {
            if (null != mOnItemClickListener) {
                // The position is read at tap time and sent with the adapter's type.
                mOnItemClickListener.onItemClick(getAdapterPosition(), type);
            }
        }


    }


}
