/*
 * Shows a list of order records in a swipe-menu RecyclerView. The library first asks
 * onCreateContentView for each row's inflated layout, then onCompatCreateViewHolder wraps that
 * view in a ViewHolder that looks up its child views once. On each bind the adapter hands the
 * holder the order at that position and the adapter's current click listener. The holder then
 * fills in the pay code, a status label, product name, quantity, pay time, total price and an
 * image loaded by Glide. A tap on a row reports the holder's adapter position to the listener.
 */
package com.melritix.sellmachine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.OrderList;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class OrderListAdapter extends SwipeMenuAdapter<OrderListAdapter.ViewHolder> {

    /**
     * Held by reference, so the row count and bound items follow this list; after the list
     * changes, the adapter must be notified before rows refresh.
     */
    private List<OrderList.OrderInfo> datas;
    private Context context;

    public OrderListAdapter(Context context, List<OrderList.OrderInfo> datas) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Read only at bind time, so a listener set after rows are bound reaches those rows only when
     * they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own size parameters apply.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
    }

    @Override
    public OrderListAdapter.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Gives the holder the context stored by the adapter, which the holder later uses for
        // Glide image loading.
        return new ViewHolder(context, realContentView);
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int position) {
        holder.setData(datas.get(position));
        // Set on every bind because holders are recycled across positions and must report to the
        // adapter's current listener.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        OnItemClickListener mOnItemClickListener;
        TextView ordercode, state, productName, specifications, payTime, total_price;
        ImageView picture;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            binders();
        }

        private void binders() {
            ordercode = itemView.findViewById(R.id.ordercode);
            state = itemView.findViewById(R.id.state);
            productName = itemView.findViewById(R.id.productName);
            specifications = itemView.findViewById(R.id.specifications);
            payTime = itemView.findViewById(R.id.payTime);
            total_price = itemView.findViewById(R.id.total_price);
            picture = itemView.findViewById(R.id.picture);
        }


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the index matches the current data even
            // if rows moved after binding; with no listener the tap does nothing.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(getAdapterPosition());
        }

        public void setData(OrderList.OrderInfo orderInfo) {
            ordercode.setText(orderInfo.getPayCode());
            // Status codes 0 through 9 each pick a fixed label. Any other code has no case, so the
            // view keeps the text it already shows, which for a recycled row is the previous
            // order's status.
            switch (orderInfo.getStatus()) {
                case 0:
                    state.setText("未支付");
                    break;
                case 1:
                    state.setText("已支付");
                    break;
                case 2:
                    state.setText("已完成");
                    break;
                case 3:
                    state.setText("退款待审核");
                    break;
                case 4:
                    state.setText("退款完成");
                    break;
                case 5:
                    state.setText("退款已驳回");
                    break;
                case 6:
                    state.setText("商城支付成功待送货");
                    break;
                case 7:
                    state.setText("申诉待审核");
                    break;
                case 8:
                    state.setText("申诉已处理");
                    break;
                case 9:
                    state.setText("申诉已驳回");
                    break;
            }
            productName.setText(orderInfo.getProductName());
            // String concatenation turns the quantity into a CharSequence, so setText shows it as
            // text rather than treating an int as a resource id.
            specifications.setText(orderInfo.getNum() + "");
            payTime.setText(orderInfo.getPayTime());
            total_price.setText("￥" + orderInfo.getPriceAll());
            // The image address is OkHttpConfig.IMGURL followed directly by the order's photo
            // path, so the image source depends on which server App selected at startup.
            Glide.with(context)
                    .load(OkHttpConfig.IMGURL + orderInfo.getHeadPhotos())
                    .into(picture);
        }
    }
}
