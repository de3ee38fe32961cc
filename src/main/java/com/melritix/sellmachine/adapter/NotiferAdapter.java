/*
 * Binds each NotifeBean of the caller's list into an item_notife row as labelled text, with the
 * swipe menu coming from SwipeMenuAdapter. onCreateContentView inflates the row, and
 * onCompatCreateViewHolder wraps the view it is handed in a ViewHolder that finds the two text
 * views once. A tap on the row reaches the listener set by setOnItemClickListener with the row's
 * position.
 */
package com.melritix.sellmachine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.bean.NotifeListBean;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * Swipe-menu rows of system messages: the message type and its unread number. It keeps the
 * caller's list itself, so any change to that list needs a matching notify call.
 */
public class NotiferAdapter extends SwipeMenuAdapter<NotiferAdapter.ViewHolder> {

    private List<NotifeListBean.NotifeBean> datas;
    private OnItemClickListener mOnItemClickListener;

    public NotiferAdapter(List<NotifeListBean.NotifeBean> datas) {
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notife, parent, false);
    }

    @Override
    public NotiferAdapter.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(NotiferAdapter.ViewHolder holder, int position) {
        NotifeListBean.NotifeBean bean = datas.get(position);
        // The labels read "Message type:" and "Unread:"; the type and the number are appended as
        // text, so a null number shows as "null".
        holder.txt_type.setText("消息类型：" + bean.getType());
        holder.txt_number.setText("未读：" + bean.getNumber());
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check, so it must be non-null from the constructor on.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_type, txt_number;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txt_type = itemView.findViewById(R.id.txt_type);
            txt_number = itemView.findViewById(R.id.txt_number);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before layout; the listener gets that value as is.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
