/*
 * Shows order records as RecyclerView rows from item_fragment_order, each with prices, names, pay
 * time, state text and a picture, plus up to three action buttons chosen by the order's status.
 * The adapter passes two listeners to every holder on bind. OnItemClickListener gets the row
 * position when the row itself is tapped. IOrdesItemClick gets the order id, payCode and a type
 * code when an action button is tapped. The list is stored as given and read on each bind, and a
 * null list gives zero rows.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.ReViewOrdersBean;

import java.util.List;

public class ReViewOrdersAdapter extends RecyclerView.Adapter<ReViewOrdersAdapter.DefaultViewHolder> {
    private Context context;
    private List<ReViewOrdersBean.OrderDetail> datas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set through setiOrdesItemClick and copied into each holder on bind; the button handlers call
     * it when tapped.
     */
    private IOrdesItemClick iOrdesItemClick;

    public void setiOrdesItemClick(IOrdesItemClick iOrdesItemClick) {
        this.iOrdesItemClick = iOrdesItemClick;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public ReViewOrdersAdapter(Context context, List<ReViewOrdersBean.OrderDetail> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * The holder is built without a context, so setData receives the adapter's context on every
     * bind.
     */
    @Override
    public ReViewOrdersAdapter.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个ViewHolder
        return new ReViewOrdersAdapter.DefaultViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ReViewOrdersAdapter.DefaultViewHolder holder, int position) {
        // 绑定数据
        holder.setData(context, datas.get(position));
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.setiOrdesItemClick(iOrdesItemClick);
    }

    @Override
    public int getItemCount() {
        // 返回Item总条数
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView payCode, originalPrice, hotelName, name, transactionPrice, state, payTime, total_price,
                productName, specifications, total;

        ImageView picture;
        /**
         * Action buttons whose visibility and click handlers are reset on every bind from the
         * order's status.
         */
        private TextView btn_bohui, btn_tuik, btn_shens;
        IOrdesItemClick iOrdesItemClick;

        public void setiOrdesItemClick(IOrdesItemClick iOrdesItemClick) {
            this.iOrdesItemClick = iOrdesItemClick;
        }

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            picture = itemView.findViewById(R.id.picture);
            payCode = itemView.findViewById(R.id.payCode);
            originalPrice = itemView.findViewById(R.id.originalPrice);
            hotelName = itemView.findViewById(R.id.hotelName);
            name = itemView.findViewById(R.id.name);
            transactionPrice = itemView.findViewById(R.id.transactionPrice);
            state = itemView.findViewById(R.id.state);
            payTime = itemView.findViewById(R.id.payTime);
            productName = itemView.findViewById(R.id.productName);
            specifications = itemView.findViewById(R.id.specifications);
            total = itemView.findViewById(R.id.total);
            total_price = itemView.findViewById(R.id.total_price);
            btn_bohui = itemView.findViewById(R.id.btn_bohui);
            btn_tuik = itemView.findViewById(R.id.btn_tuik);
            btn_shens = itemView.findViewById(R.id.btn_shens);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Expects a non-null order, since every getter is called on it directly.
         */
        public void setData(Context context, ReViewOrdersBean.OrderDetail order) {
            payCode.setText(order.getPayCode());
            originalPrice.setText("￥" + order.getOriginalPrice());
            // The original price is struck through so it reads as the price before the transaction
            // price shown beside it.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            hotelName.setText(order.getHotelName());
            name.setText(order.getName());
            transactionPrice.setText("￥" + order.getTransactionPrice());
            payTime.setText(order.getPayTime());
            productName.setText(order.getProductName());
            specifications.setText(order.getSpecifications());
            state.setText(order.getState());
            // The total line repeats the transaction price, e.g. transactionPrice "99" shows
            // "总价：￥99".
            total_price.setText("总价：￥" + order.getTransactionPrice());
            // The picture address is IMGURL followed by the order's picture value; no placeholder
            // is set.
            Glide.with(context).load(OkHttpConfig.IMGURL + order.getPicture()).into(picture);
            // btn_bohui and btn_tuik show for status 3 and 7, only btn_shens shows for status 2,
            // and a handled order of any other status shows none.
            if (order.getStatus() == 3) {
                btn_bohui.setVisibility(View.VISIBLE);
                btn_tuik.setVisibility(View.VISIBLE);
                btn_shens.setVisibility(View.GONE);
            } else if (order.getStatus() == 2) {
                btn_bohui.setVisibility(View.GONE);
                btn_tuik.setVisibility(View.GONE);
                btn_shens.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 7) {
                btn_bohui.setVisibility(View.VISIBLE);
                btn_tuik.setVisibility(View.VISIBLE);
                btn_shens.setVisibility(View.GONE);
            } else {
                btn_bohui.setVisibility(View.GONE);
                btn_tuik.setVisibility(View.GONE);
                btn_shens.setVisibility(View.GONE);
            }
            // Handlers are replaced on every bind and each captures this bind's order, so a tap
            // acts on the order the row shows now. btn_bohui sends 11 for status 7 and 1
            // otherwise; since it is visible only for status 3 and 7, status 3 sends 1 and status
            // 7 sends 11.
            btn_bohui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order.getStatus() == 7) {
                        iOrdesItemClick.onItemClick(order.getId(), order.getPayCode(), 11);
                    } else {
                        iOrdesItemClick.onItemClick(order.getId(), order.getPayCode(), 1);
                    }
                }
            });
            // Sends type 2 whatever the status; it is visible for status 3 and 7.
            btn_tuik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOrdesItemClick.onItemClick(order.getId(), order.getPayCode(), 2);
                }
            });
            // Sends type 0; it is visible only for status 2.
            btn_shens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOrdesItemClick.onItemClick(order.getId(), order.getPayCode(), 0);
                }
            });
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

    /**
     * Receives action-button taps, with id and payCode from the bound order and a type of 0, 1, 2
     * or 11 from the handlers in setData.
     */
    public interface IOrdesItemClick {
        /*
                type=0表示点击的审核订单
         */
        void onItemClick(int id, String payCode, int type);
    }

}
