/*
 * Lists discount coupons as item_discount rows and forwards row taps to an OnItemClickListener as
 * adapter positions. Binding sets each row's status label, opacity and coupon-kind icon from the
 * coupon's fields. It first picks a label and opacity from the status code, then fills the texts,
 * then checks the validity date against today. That date check can overwrite the earlier label
 * with an expired one. The date helpers at the bottom of the holder serve that check, reducing
 * both sides to whole days in the default time zone before comparing.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<com.melritix.sellmachine.lib.adapter.DiscountAdapter.DefaultViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private Context context;
    /**
     * Kept by reference; a null list yields zero rows instead of failing.
     */
    private List<DiscountList.DiscountListBean> datas;

    public DiscountAdapter(Context context, List<DiscountList.DiscountListBean> datas) {
        this.context = context;
        this.datas = datas;
    }


    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, final int position) {
        // The position is passed along, but setData never reads it.
        holder.setData(datas.get(position),position);
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Views are found once in the constructor, so every bind must set them again, because a
     * recycled holder still shows the previous coupon.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        OnItemClickListener mOnItemClickListener;
        TextView txt_goodCategory;//商品种类
        TextView txt_left_num, txt_left_name;//折扣类型
        TextView txt_num;//折扣码
        TextView txt_date;//日期
        TextView txt_take;//状态
        ImageView img_bg;
        LinearLayout lin_parent;
        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context=context;
            itemView.setOnClickListener(this);
            lin_parent = itemView.findViewById(R.id.lin_parent);
            txt_goodCategory = itemView.findViewById(R.id.txt_goodCategory);
            txt_left_num = itemView.findViewById(R.id.txt_left_num);
            txt_left_name = itemView.findViewById(R.id.txt_left_name);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_take = itemView.findViewById(R.id.txt_take);
            img_bg = itemView.findViewById(R.id.img_bg);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Status codes 0 and 3 keep the row at full opacity, while 1, 2 and any other value dim it
         * to 0.3. A null coupon leaves the holder as it was.
         */
        public void setData(DiscountList.DiscountListBean coupon, int position) {
            if (coupon != null) {
                if (coupon.getStatus().equals("0")) {
                    lin_parent.setAlpha(1f);
                    txt_take.setText("已领取");

                } else if (coupon.getStatus().equals("1")) {
                    txt_take.setText("已无效");

                    lin_parent.setAlpha(0.3f);
                } else if (coupon.getStatus().equals("2")) {

                    lin_parent.setAlpha(0.3f);
                    txt_take.setText("已使用");
                } else if (coupon.getStatus().equals("3")) {

                    lin_parent.setAlpha(1f);
                    txt_take.setText("未领取");
                }else{
                    txt_take.setText("已无效");
                    lin_parent.setAlpha(0.3f);
                }
                // The threshold text comes from getTypeDetails2 and the validity text from
                // getUseTime2, both shown as received.
                txt_goodCategory.setText("使用范围：满"+coupon.getTypeDetails2()+"元");
                txt_num.setText(coupon.getCode());
                txt_date.setText("有效期"+coupon.getUseTime2());
                // Type 0 shows an amount followed by yuan with the cash icon, and type 1 a
                // discount rate with the discount icon. Any other type sets none of these three
                // views.
                switch (coupon.getType()) {
                    case 0:
                        txt_left_num.setText(coupon.getTypeDetails());
                        txt_left_name.setText("元");
                        img_bg.setImageResource(R.mipmap.icon_discount_xj);
                        break;
                    case 1:
                        txt_left_num.setText(coupon.getDiscount());
                        txt_left_name.setText("折");
                        img_bg.setImageResource(R.mipmap.icon_discount_zk);
                        break;
                }
                // Runs after the status branch, so an expired or missing date overrides any status
                // label: the row is dimmed and marked expired.
                if (!TextUtils.isEmpty(coupon.getUseTime2())) {
                    // The coupon counts as valid only while today's midnight is strictly before
                    // the parsed expiry date. On the expiry day itself both values are the same
                    // midnight, before() returns false, and the row already shows as expired.
                    if(!comanyDate(getCurrentDate(), getDate(coupon.getUseTime2()))){
                        txt_take.setText("已过期");
                        lin_parent.setAlpha(0.3f);
                    }
                }
                else{
                    txt_take.setText("已过期");
                    lin_parent.setAlpha(0.3f);
                }

            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }


        /**
         * Parses a yyyy-MM-dd string to midnight of that day in the default zone; on a parse
         * failure it prints the stack trace and returns null.
         */
        private Date getDate(String strDate) {
            Date date = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                date = sdf.parse(strDate);
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

        /**
         * True only when date1 is strictly earlier than date2; equal dates give false.
         */
        private boolean comanyDate(Date date1, Date date2) {
            if (date1.before(date2)) {
                return true;
            } else {
                return false;
            }
        }
        /**
         * Formats the current time as yyyy-MM-dd and parses it back, which drops the time of day.
         * The result is today's midnight and compares on whole days with getDate's output.
         */
        private Date getCurrentDate(){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date time = null;
            try {
                time = sdf.parse(sdf.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return time;
        }
    }
}
