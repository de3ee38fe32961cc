/*
 * Shows one page of six vending lanes, where each slot is a frame holding an image and a price
 * label, and opens a detail screen when a slot is tapped. showView stores the goods list, the
 * 1-based page index and sellStr, resets all six slots to the sold-out look, and then fills the
 * slots whose lane position falls on this page. A tap maps the frame back to a lane through the
 * same index, finds that lane's good in the stored list, and either starts SellProductInfoActivity
 * or shows a toast. onClick therefore depends on the state left by the last showView call.
 */
package com.melritix.sellmachine.lib.weight;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.SellProductInfoActivity;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.util.List;

public class NewSellMainView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private FrameLayout fra_new_left_one;
    private FrameLayout fra_new_center_one;
    private FrameLayout fra_new_right_one;
    private FrameLayout fra_new_left_two;
    private FrameLayout fra_new_right_two;
    private FrameLayout fra_new_center_three;
    private ImageView img_new_left_one;
    private ImageView img_new_center_one;
    private ImageView img_new_right_one;
    private ImageView img_new_left_two;
    private ImageView img_new_right_two;
    private ImageView img_new_center_three;
    private TextView txt_new_left_one;
    private TextView txt_new_center_one;
    private TextView txt_new_right_one;
    private TextView txt_new_left_two;
    private TextView txt_new_right_two;
    private TextView txt_new_center_three;
    /**
     * This is a 1-based page number: page p holds lanes (p-1)*6+1 to (p-1)*6+6.
     */
    private int index;
    private List<SellGoodsBean.GoodBean> goods;
    private String sellStr;

    public NewSellMainView(Context context) {
        super(context);
        init(context);
    }

    public NewSellMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with no parent and then added to this view at full size, so the
        // findViewById calls below find its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_new_sell_main,
                null);
        this.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        fra_new_left_one = findViewById(R.id.fra_new_left_one);
        fra_new_center_one = findViewById(R.id.fra_new_center_one);
        fra_new_right_one = findViewById(R.id.fra_new_right_one);
        fra_new_left_two = findViewById(R.id.fra_new_left_two);
        fra_new_right_two = findViewById(R.id.fra_new_right_two);
        fra_new_center_three = findViewById(R.id.fra_new_center_three);

        img_new_left_one = findViewById(R.id.img_new_left_one);
        img_new_center_one = findViewById(R.id.img_new_center_one);
        img_new_right_one = findViewById(R.id.img_new_right_one);
        img_new_left_two = findViewById(R.id.img_new_left_two);
        img_new_right_two = findViewById(R.id.img_new_right_two);
        img_new_center_three = findViewById(R.id.img_new_center_three);

        txt_new_left_one = findViewById(R.id.txt_new_left_one);
        txt_new_center_one = findViewById(R.id.txt_new_center_one);
        txt_new_right_one = findViewById(R.id.txt_new_right_one);
        txt_new_left_two = findViewById(R.id.txt_new_left_two);
        txt_new_right_two = findViewById(R.id.txt_new_right_two);
        txt_new_center_three = findViewById(R.id.txt_new_center_three);

        // All six frames share this view's onClick, which tells them apart by id.
        fra_new_left_one.setOnClickListener(this);
        fra_new_center_one.setOnClickListener(this);
        fra_new_right_one.setOnClickListener(this);
        fra_new_left_two.setOnClickListener(this);
        fra_new_right_two.setOnClickListener(this);
        fra_new_center_three.setOnClickListener(this);
    }

    private void showViewInfo(SellGoodsBean.GoodBean goodBean, FrameLayout frameLayout, ImageView
            imageView, TextView textView) {
        int heightTmp;
        int wdithTmp;
        // Image sizes come from the frame's current size, which is 0 before the frame has been
        // laid out. The bottom centre slot uses 89% of the height and 50% of the width, and the
        // other slots use 75% and 76%, so a frame 200 tall and 300 wide gives 150 by 228.
        if (imageView.getId() == R.id.img_new_center_three) {
            heightTmp = (int) (frameLayout.getHeight() * 0.89);
            wdithTmp = (int) (frameLayout.getWidth() * 0.5);
        } else {
            heightTmp = (int) (frameLayout.getHeight() * 0.75);
            wdithTmp = (int) (frameLayout.getWidth() * 0.76);
        }
        // The copy keeps the image's current width and height, and gravity is then set to CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView
                .getLayoutParams());
        // null marks an empty slot and draws sell_icon_finish, always at 75% × 76%. The price text
        // is cleared.
        if (goodBean == null) {
            layoutParams.gravity = Gravity.CENTER;
            imageView.setPadding(0, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            heightTmp = (int) (frameLayout.getHeight() * 0.75);
            wdithTmp = (int) (frameLayout.getWidth() * 0.76);
            Glide.with(context).load(R.mipmap.sell_icon_finish)
                    .asBitmap()
                    .override(wdithTmp, heightTmp)
                    .fitCenter().into(imageView);
            textView.setText("");
        } else {
            layoutParams.gravity = Gravity.CENTER;
            imageView.setPadding(0, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            // Status 0 means the good is on sale: its photo is loaded from IMGURL plus
            // getHeadPhotos with centerCrop, and the label shows the price after a yuan sign.
            if (goodBean.getStatus() == 0) {
                Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos())
                        .asBitmap()
                        .override(wdithTmp, heightTmp)
                        .centerCrop().into(imageView);
                textView.setText("￥" + goodBean.getPrice());
            } else if (goodBean.getStatus() == 1) {
                layoutParams.gravity = Gravity.CENTER;
                imageView.setPadding(0, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                // Status 1 swaps in the stop-sell icon at the smaller size and leaves the price
                // label as the reset pass in showView cleared it.
                heightTmp = (int) (frameLayout.getHeight() * 0.75);
                wdithTmp = (int) (frameLayout.getWidth() * 0.76);
                Glide.with(context).load(R.mipmap.sell_icon_stop_sell)
                        .asBitmap()
                        .override(wdithTmp, heightTmp)
                        .fitCenter().into(imageView);
            } else if (goodBean.getStatus() == 2) {
                // Status 2 shows the sold-out icon. A status other than 0, 1 or 2 requests no
                // image here, so the slot keeps what the reset pass in showView requested.
                layoutParams.gravity = Gravity.CENTER;
                imageView.setPadding(0, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                heightTmp = (int) (frameLayout.getHeight() * 0.75);
                wdithTmp = (int) (frameLayout.getWidth() * 0.76);
                Glide.with(context).load(R.mipmap.sell_icon_finish)
                        .asBitmap()
                        .override(wdithTmp, heightTmp)
                        .fitCenter().into(imageView);

            }
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public void showView(List<SellGoodsBean.GoodBean> goods, int index, String sellStr) {
        this.index = index;
        this.goods = goods;
        this.sellStr = sellStr;
        // Every slot is reset to the empty look first, so a slot with no good on this page shows
        // the sold-out icon and an empty price.
        showViewInfo(null, fra_new_left_one, img_new_left_one, txt_new_left_one);
        showViewInfo(null, fra_new_center_one, img_new_center_one, txt_new_center_one);
        showViewInfo(null, fra_new_right_one, img_new_right_one, txt_new_right_one);
        showViewInfo(null, fra_new_left_two, img_new_left_two, txt_new_left_two);
        showViewInfo(null, fra_new_right_two, img_new_right_two, txt_new_right_two);
        showViewInfo(null, fra_new_center_three, img_new_center_three, txt_new_center_three);

        if (goods != null && goods.size() > 0) {
            for (SellGoodsBean.GoodBean goodBean : goods) {
                if (goodBean == null) continue;

                // For index 2, indexTmp is 6, so positions 7 to 12 fill left_one, center_one,
                // right_one, left_two, right_two and center_three in that order, and goods outside
                // that range are skipped. If two goods share a position, the later one in the list
                // is drawn last.
                int indexTmp = (index - 1) * 6;
                if (goodBean.getPosition() == indexTmp + 1) {
                    showViewInfo(goodBean, fra_new_left_one, img_new_left_one, txt_new_left_one);
                } else if (goodBean.getPosition() == indexTmp + 2) {
                    showViewInfo(goodBean, fra_new_center_one, img_new_center_one,
                            txt_new_center_one);
                } else if (goodBean.getPosition() == indexTmp + 3) {
                    showViewInfo(goodBean, fra_new_right_one, img_new_right_one, txt_new_right_one);
                } else if (goodBean.getPosition() == indexTmp + 4) {
                    showViewInfo(goodBean, fra_new_left_two, img_new_left_two, txt_new_left_two);
                } else if (goodBean.getPosition() == indexTmp + 5) {
                    showViewInfo(goodBean, fra_new_right_two, img_new_right_two,
                            txt_new_right_two);
                } else if (goodBean.getPosition() == indexTmp + 6) {
                    showViewInfo(goodBean, fra_new_center_three, img_new_center_three,
                            txt_new_center_three);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Frames map to offsets 0 to 5 in the same order as in showView, and routeInfoActivity
        // adds 1, so on page 2 center_one becomes position 8.
        int indexTmp = (index - 1) * 6;
        if (id == R.id.fra_new_left_one) {
            routeInfoActivity(indexTmp + 0);
        } else if (id == R.id.fra_new_center_one) {
            routeInfoActivity(indexTmp + 1);
        } else if (id == R.id.fra_new_right_one) {
            routeInfoActivity(indexTmp + 2);
        } else if (id == R.id.fra_new_left_two) {
            routeInfoActivity(indexTmp + 3);
        } else if (id == R.id.fra_new_right_two) {
            routeInfoActivity(indexTmp + 4);
        } else if (id == R.id.fra_new_center_three) {
            routeInfoActivity(indexTmp + 5);
        }
    }

    /**
     * 跳转到详情页
     *
     * @param postion 从0开始的货道下标，加1后与商品的position对应
     */
    private void routeInfoActivity(int postion) {
        // A global enable flag on the app instance blocks every tap with the maintenance toast
        // before any goods are looked at.
        if (SellMachlineApp.instances.isEnable) {
            int pox = postion + 1;
            if (goods != null) {
                SellGoodsBean.GoodBean tmpGood = null;
                // The first non-null good with the tapped position wins, unlike showView, where a
                // later duplicate is drawn over an earlier one.
                for (SellGoodsBean.GoodBean goodBean : goods) {
                    if (goodBean == null) continue;
                    if (goodBean.getPosition() == pox) {
                        tmpGood = goodBean;
                        break;
                    }
                }
                if (tmpGood != null) {
                    // Only status 0 opens the detail page. Status 1 (the stop-sell icon) shows the
                    // banned message, and any other status, or no match, shows the sold-out message.
                    if (tmpGood.getStatus() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, SellProductInfoActivity.class);
                        // The detail page receives the goods and the sellStr given to the last
                        // showView call.
                        intent.putExtra("KEY_MODEL_LIGHT", tmpGood);
                        intent.putExtra("KEY_MORE_LIGHT", sellStr);
                        context.startActivity(intent);
                    } else if (tmpGood.getStatus() == 1) {
                        ToastUtils.showShort(context, "该商品已经禁售");
                    } else {
                        ToastUtils.showShort(context, "该商品已经售馨");
                    }
                } else {
                    ToastUtils.showShort(context, "该商品已经售馨");
                }
            } else {
                // A null goods list, as before any showView call, gives the data-error toast.
                ToastUtils.showShort(context, "数据异常");
            }
        } else {
            ToastUtils.showShort(context, "售卖机已经禁止售卖，正在维修中");
        }
    }
}
