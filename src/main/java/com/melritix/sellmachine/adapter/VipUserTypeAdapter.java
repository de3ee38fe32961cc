/*
 * Lists membership plans as rows in a swipe-menu RecyclerView, following the same flow as the
 * order list. The adapter inflates item_vip_user and wraps it in a ViewHolder that looks up its
 * child views once. On each bind the adapter hands the holder the plan at that position and the
 * current click listener. The holder shows validity months, price and level name, and uses the
 * plan's check flag to switch between highlighted and plain styling. Taps report the holder's
 * adapter position.
 */
package com.melritix.sellmachine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.okhttp.bean.VipUserBusBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class VipUserTypeAdapter extends SwipeMenuAdapter<VipUserTypeAdapter.ViewHolder>{

    /**
     * Kept by reference; changing an item's check flag changes that row's look only after the
     * adapter rebinds it.
     */
    private List<VipUserBusBean.VipUserBean> datas;
    private Context context;

    public VipUserTypeAdapter(Context context, List<VipUserBusBean.VipUserBean> datas){
        this.datas = datas;
        this.context = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_user, parent, false);
    }

    @Override
    public VipUserTypeAdapter.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(context,realContentView);
    }

    @Override
    public void onBindViewHolder(VipUserTypeAdapter.ViewHolder holder, int position) {
        holder.setData(datas.get(position));
        // Reassigned on every bind so that a recycled holder always reports to the listener
        // currently set on the adapter.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Context context;
        OnItemClickListener mOnItemClickListener;
        TextView levelName, month, money;
        LinearLayout lin_parent, lin_bg;
        ImageView picture;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            binders();
        }

        private void binders() {
            lin_parent = itemView.findViewById(R.id.lin_parent);
            lin_bg = itemView.findViewById(R.id.lin_bg);
            levelName = itemView.findViewById(R.id.levelName);
            month = itemView.findViewById(R.id.month);
            money = itemView.findViewById(R.id.money);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Position is taken at click time, so it matches the current list; when no listener is
            // set, the tap does nothing.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(getAdapterPosition());
        }

        public void setData(VipUserBusBean.VipUserBean vipUserBean) {
            // A null item returns before any view is touched, so a recycled row keeps the previous
            // plan's texts and style.
            if (vipUserBean == null)
                return;
            month.setText("有效期：" + vipUserBean.getMonth() + "月");
            money.setText(vipUserBean.getMoney() + "元");
            levelName.setText(vipUserBean.getLevelName());
            // Both branches set both the price colour and the row background, so a recycled row
            // never carries over the other state's look. A checked plan gets red_normal text and
            // white_corners_default3; an unchecked plan gets color_ababab text and
            // white_corners_default4.
            if(vipUserBean.isCheck()){
                money.setTextColor(context.getResources().getColor(R.color.red_normal));
                lin_parent.setBackground(context.getDrawable(R.drawable.white_corners_default3));
            }else{
                money.setTextColor(context.getResources().getColor(R.color.color_ababab));
                lin_parent.setBackground(context.getDrawable(R.drawable.white_corners_default4));
            }
        }
    }
}
