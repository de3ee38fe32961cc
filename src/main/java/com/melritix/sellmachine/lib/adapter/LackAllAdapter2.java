/*
 * Shows out-of-stock goods in the same item_lack_all rows, but each entry pairs one good with a
 * list of devices. The expandable panel therefore lists every device's name, and the row's arrow
 * icon toggles it. Row taps reach an OnItemClickListener as adapter positions, while arrow taps
 * only flip the panel. An entry without goods gets blank texts.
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
import com.melritix.sellmachine.lib.okhttp.bean.LackBean2;

import java.util.List;

public class LackAllAdapter2 extends RecyclerView.Adapter<LackAllAdapter2.DefaultViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private Context context;
    /**
     * Kept by reference; a null list counts as zero rows.
     */
    private List<LackBean2.LackAll> datas;

    public LackAllAdapter2(Context context, List<LackBean2.LackAll> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public LackAllAdapter2.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LackAllAdapter2.DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lack_all, parent, false));
    }

    @Override
    public void onBindViewHolder(LackAllAdapter2.DefaultViewHolder holder, final int position) {
        holder.setData(datas.get(position));
        // Re-applied on each bind, so recycled or early-created holders get the listener that is
        // current now.
        holder.setOnItemClickListener(mOnItemClickListener);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        /**
         * Views are found once per holder and must be rewritten on every bind.
         */
        TextView txt_id, txt_name, txt_attr, txt_num, txt_sellmachine;
        ImageView img_open;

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

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * A null entry leaves the holder showing whatever it held before.
         */
        public void setData(LackBean2.LackAll lackAll) {
            if (lackAll != null) {
                // Every row starts collapsed.
                txt_sellmachine.setVisibility(View.GONE);
                img_open.setImageResource(R.mipmap.sell_lack_up);
                if (lackAll.getGoods() != null) {
                    LackBean2.LackGoodsBean goodBean = lackAll.getGoods();
                    // The id and count are concatenated with an empty string so that setText
                    // receives text rather than an int resource id.
                    txt_id.setText("" + goodBean.getId());
                    txt_name.setText(goodBean.getProductName());
                    txt_attr.setText(goodBean.getAttribute_one());
                    txt_num.setText("" + goodBean.getNum());
                    String name = "";
                    // Each device name is followed by a comma, so devices named A and B give
                    // "A,B,", and an empty device list leaves only the label.
                    for (LackBean2.Device device : lackAll.getDevice()) {
                        name = name + device.getName() + ",";
                    }
                    txt_sellmachine.setText("缺货柜子名称：\n" + name);
                    // A listener replaces the old one on each bind; it flips the panel between
                    // hidden and shown and swaps the arrow icon to match.
                    img_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (txt_sellmachine.getVisibility() == View.GONE) {
                                txt_sellmachine.setVisibility(View.VISIBLE);
                                img_open.setImageResource(R.mipmap.sell_lack_top);
                            } else {
                                txt_sellmachine.setVisibility(View.GONE);
                                img_open.setImageResource(R.mipmap.sell_lack_up);
                            }
                        }
                    });
                } else {
                    // Without goods the row's texts are emptied.
                    txt_id.setText("");
                    txt_name.setText("");
                    txt_attr.setText("");
                    txt_num.setText("");
                    txt_sellmachine.setText("");
                }
            }
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read when the tap happens and can be NO_POSITION during a
                // pending layout update.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
