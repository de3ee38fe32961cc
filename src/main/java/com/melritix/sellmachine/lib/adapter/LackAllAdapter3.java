/*
 * Binds a list of LackAll records to rows that show a device name, a count and a collapsible text
 * listing the record's goods. Each bind hands one record and the adapter's current click listener
 * to a reused holder. A tap on the whole row reports the holder's adapter position to that
 * listener, while a tap on the arrow image only shows or hides the goods text in that row.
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
import com.melritix.sellmachine.lib.okhttp.bean.LackBean3;

import java.util.List;

public class LackAllAdapter3 extends RecyclerView.Adapter<LackAllAdapter3.DefaultViewHolder> {

    private Context context;
    /**
     * Held by reference, so edits the caller makes to this list appear once the adapter is
     * notified.
     */
    private List<LackBean3.LackAll> datas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public LackAllAdapter3(Context context, List<LackBean3.LackAll> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public LackAllAdapter3.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies the layout root's size attributes.
        return new LackAllAdapter3.DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lack_all, parent, false));

    }

    @Override
    public void onBindViewHolder(LackAllAdapter3.DefaultViewHolder holder, int position) {
        holder.setData(datas.get(position));
        // Set on every bind, so a listener given to the adapter after rows exist reaches them at
        // their next bind.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }



        TextView txt_id;
        TextView txt_name;
        TextView txt_attr;
        TextView txt_num;
        TextView txt_sellmachine;
        ImageView img_open;
        public void setData(LackBean3.LackAll lackAll) {
            // A null item returns before any view is touched. An item without a device empties the
            // row's texts, so it shows nothing of the row bound before.
            if(lackAll!=null){
                // Every row starts collapsed.
                txt_sellmachine.setVisibility(View.GONE);
                img_open.setImageResource(R.mipmap.sell_lack_up);
                if(lackAll.getDevice()==null){
                    txt_name.setText("");
                    txt_num.setText("");
                    txt_sellmachine.setText("");
                    return;
                }
                LackBean3.Device device=lackAll.getDevice();
                txt_id.setVisibility(View.GONE);
                txt_name.setText(device.getName());
                txt_attr.setVisibility(View.GONE);
                // Concatenating with an empty string turns the count into text, e.g. 5 shows as
                // "5".
                txt_num.setText(""+device.getNum());
                String name="";
                // Each goods entry adds its name, its count in brackets and a comma, so A with 2
                // and B with 1 give "A(2),B(1)," with the last comma kept; no goods leaves only
                // the heading.
                for (LackBean3.LackGoodsBean devieGoods:lackAll.getGoods()){
                    name=name+devieGoods.getProductName()+"("+devieGoods.getNum()+"),";
                }
                txt_sellmachine.setText("缺货柜子名称：\n"+name);
                // The listener is replaced on every bind, so a recycled holder toggles only its
                // own views.
                img_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles on the current visibility, so the arrow icon stays matched to
                        // whether the goods text shows.
                        if(txt_sellmachine.getVisibility()==View.GONE){
                            txt_sellmachine.setVisibility(View.VISIBLE);
                            img_open.setImageResource(R.mipmap.sell_lack_top);
                        }else{
                            txt_sellmachine.setVisibility(View.GONE);
                            img_open.setImageResource(R.mipmap.sell_lack_up);
                        }

                    }
                });
            }
        }


        @Override
        public void onClick(View view) {
            if (null != mOnItemClickListener) {
                // The position is read at click time, so it follows rows inserted or removed since
                // this holder was bound.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }


    }


}
