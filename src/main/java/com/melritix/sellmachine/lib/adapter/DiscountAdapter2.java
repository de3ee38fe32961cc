/*
 * Lists coupons as item_dialog_discount rows and passes row taps on to an OnItemClickListener as
 * adapter positions. Each row shows an amount or rate, a coupon-kind label, a usage condition, a
 * scope and a status. Binding first sets default texts and tag visibility, and the type switch
 * then overrides them where a kind needs it. The status label and row opacity are set last. The
 * date shown comes from getDestroyTime and is displayed as received.
 */
package com.melritix.sellmachine.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.DiscountList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiscountAdapter2 extends RecyclerView.Adapter<DiscountAdapter2.DefaultViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private Context context;
    /**
     * Kept by reference; a null list counts as zero rows.
     */
    private List<DiscountList.DiscountListBean> datas;

    public DiscountAdapter2(Context context, List<DiscountList.DiscountListBean> datas) {
        this.context = context;
        this.datas = datas;
    }


    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, final int position) {
        // The position is forwarded, but setData does not use it.
        holder.setData(datas.get(position), position);
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Views are found once per holder, so each bind rewrites them, because recycled holders keep
     * the last coupon's state.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        OnItemClickListener mOnItemClickListener;
        TextView txt_money_tag;//可用优惠券标志
        TextView txt_money_price;//金额
        TextView txt_money_type;//优惠类型
        TextView txt_money_tj;//使用条件
        TextView txt_money_fw;//使用范围
        TextView txt_date;//日期
        TextView txt_money_use;//状态
        LinearLayout lin_parent;

        public DefaultViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            txt_money_tag = itemView.findViewById(R.id.txt_money_tag);
            txt_money_price = itemView.findViewById(R.id.txt_money_price);
            txt_money_type = itemView.findViewById(R.id.txt_money_type);
            txt_money_tj = itemView.findViewById(R.id.txt_money_tj);
            txt_money_fw = itemView.findViewById(R.id.txt_money_fw);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_money_use = itemView.findViewById(R.id.txt_money_use);
            lin_parent = itemView.findViewById(R.id.lin_parent);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setData(DiscountList.DiscountListBean coupon, int position) {
            if (coupon != null) {
                // These are the defaults for every type: the amount text and a visible tag. Type 1
                // later swaps the amount for a rate and hides the tag, so resetting here keeps a
                // recycled discount row from hiding the tag on a later amount coupon.
                txt_money_price.setText(coupon.getTypeDetails());
                txt_money_tag.setVisibility(View.VISIBLE);
                // Set before the switch so that type 3 can blank it while other types keep it; a
                // threshold of 50 gives the condition text 满50元可用.
                txt_money_tj.setText("满" + coupon.getTypeDetails2() + "元可用");
                txt_date.setText("有效期至 " + coupon.getDestroyTime());
                // Scope falls back to the goods category when the product name is null or empty.
                if (TextUtils.isEmpty(coupon.getProductName())) {
                    txt_money_fw.setText(coupon.getGoodCategory());
                } else {
                    txt_money_fw.setText(coupon.getProductName());
                }
                // Types 0 to 3 each set a kind label; other values keep the defaults above and set
                // no kind label.
                switch (coupon.getType()) {
                    case 0://满减
                        txt_money_type.setText("满减劵");
                        break;
                    case 1://折扣
                        txt_money_tag.setVisibility(View.GONE);
                        txt_money_type.setText("折扣劵");
                        txt_money_price.setText(coupon.getDiscount() + "折");
                        break;
                    case 2://礼品
                        txt_money_type.setText("礼品劵");
                        break;
                    case 3://现金
                        txt_money_type.setText("现金券");
                        txt_money_tj.setText("");
                        break;
                }
                // An empty status shows no status text, at full opacity.
                if(!TextUtils.isEmpty(coupon.getStatus())){

                    // Uses the same code mapping as DiscountAdapter: 0 and 3 give full opacity,
                    // while 1, 2 and unknown codes dim the row to 0.3. Every branch makes the
                    // label visible again, because the empty-status case hides it.
                    if (coupon.getStatus().equals("0")) {
                        lin_parent.setAlpha(1f);
                        txt_money_use.setText("已领取");
                        txt_money_use.setVisibility(View.VISIBLE);

                    } else if(coupon.getStatus().equals("1")){
                        txt_money_use.setText("已无效");
                        lin_parent.setAlpha(0.3f);
                        txt_money_use.setVisibility(View.VISIBLE);
                    } else if(coupon.getStatus().equals("2")){

                        lin_parent.setAlpha(0.3f);
                        txt_money_use.setText("已使用");
                        txt_money_use.setVisibility(View.VISIBLE);
                    } else if(coupon.getStatus().equals("3")){

                        lin_parent.setAlpha(1f);
                        txt_money_use.setText("未领取");
                        txt_money_use.setVisibility(View.VISIBLE);
                    }else{
                        txt_money_use.setText("已无效");
                        lin_parent.setAlpha(0.3f);
                        txt_money_use.setVisibility(View.VISIBLE);
                    }
                } else {
                    lin_parent.setAlpha(1f);
                    txt_money_use.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is taken when the tap happens, so it follows moves, but it can be
                // NO_POSITION during a pending layout update.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }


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

        private boolean comanyDate(Date date1, Date date2) {
            if (date1.before(date2)) {
                return true;
            } else {
                return false;
            }
        }

        private Date getCurrentDate() {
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
