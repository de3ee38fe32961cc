/*
 * Binds device records to rows showing the code, a network identifier, the address, the name and a
 * status image. Each bind hands one device and the adapter's current click listener to a reused
 * holder. A tap on the row reports its adapter position to that listener, while a tap on the lack
 * text opens SellManageLackActivity with the device code in a Bundle under LACK_CODE.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.manage.SellManageLackActivity;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.utils.IntentUtil;

import java.util.List;

public class ListDeviceAdapter extends RecyclerView.Adapter<ListDeviceAdapter.DefaultViewHolder> {

    private Context context;
    private List<SellGoodsBean.DeviceBean> datas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ListDeviceAdapter(Context context, List<SellGoodsBean.DeviceBean> datas) {
        this.context = context;
        this.datas = datas;

    }

    @Override
    public ListDeviceAdapter.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's context goes to each holder because the lack text's click handler starts
        // an activity with it.
        return new ListDeviceAdapter.DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_device, parent, false), context);

    }

    @Override
    public void onBindViewHolder(ListDeviceAdapter.DefaultViewHolder holder, int position) {
        holder.setData(datas.get(position));
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Field names follow the view ids; img_green shows either status image, red or green.
         */
        TextView txt_num;
        TextView txt_name;
        TextView txt_mac;
        TextView txt_address;
        TextView txt_lack;
        ImageView img_green;

        /**
         * Used only to start the lack activity from the lack text's click.
         */
        private Context context;

        public DefaultViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_mac = itemView.findViewById(R.id.txt_mac);
            txt_address = itemView.findViewById(R.id.txt_address);
            txt_lack = itemView.findViewById(R.id.txt_lack);
            img_green = itemView.findViewById(R.id.img_green);
        }

        OnItemClickListener mOnItemClickListener;
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener=onItemClickListener;
        }

        public void setData(final SellGoodsBean.DeviceBean device) {
            txt_num.setText("编号:"+ device.getCode());
            // Terminal type 2 shows the GPRS address with an IMEI prefix; any other type shows the
            // IP with a MAC prefix.
            if(device.getTerminalType()==2){
                txt_mac.setText("IMEI:"+ device.getGprsIp());
            }else{
                txt_mac.setText("MAC:" + device.getIp());
            }
            txt_address.setText("地址:"+ device.getAddress());
            txt_name.setText("名称:"+ device.getName());
            // Status 1 shows the red image and every other status the green one, so both cases set
            // the image and a reused row never keeps the old one.
            if(device.getStatus()==1){
                img_green.setImageResource(R.mipmap.sell_red);
            }else{
                img_green.setImageResource(R.mipmap.sell_green);
            }
            // device is final so this listener captures the device bound now. The listener is
            // rebuilt on each bind, so a recycled row opens the correct device.
            txt_lack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LACK_CODE",device.getCode());
                    // IntentUtil receives the holder's context, the target activity class and the
                    // bundle.
                    IntentUtil.gotoActivity(context, SellManageLackActivity.class,bundle);
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (null != mOnItemClickListener) {
                // Reports the position at click time to the adapter-level listener, if one was
                // set; with none set the tap does nothing.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }


    }


}
