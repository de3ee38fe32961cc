/*
 * Shows one vending-machine product passed in through the intent and works out the price to show
 * for it. It then fetches the coupons the logged-in user can apply, lets the user pick one to
 * recompute the total, and forwards the product to SellCheckPayActivity. initView reads the intent
 * extras and the cached login, and it creates the urls list, datas list and pager adapter that
 * showView later needs. loadData runs downCollect, which calls showView; showView fills the views
 * and, when there is no special price, calls loadDisscount. The goodBean object is shared and
 * changed along the way: showView and the coupon dialog write its discountPrice and discountId,
 * and routeCheckPayActivity passes that same object on to the payment screen.
 */
package com.melritix.sellmachine.lib;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.mylhyl.circledialog.CircleDialog;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.DisCountUserBean;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SellProductInfoActivity extends BaseSellActivity implements View.OnClickListener {

    private TextView txt_name;
    private TextView txt_price;
    private TextView txt_content;
    private TextView txt_zongj;
    private Button btn_fukaun;
    private RollPagerView rollPagerView;
    private NomalAdapter mNormalAdapter;
    private TextView txt_discountPrice;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private TextView txt_youh;
    /**
     * Product read from the "KEY_MODEL_LIGHT" extra. Its discountPrice and discountId fields hold
     * the current price choice, and this object goes into the bundle for the payment screen.
     */
    private SellGoodsBean.GoodBean goodBean;
    /**
     * Photo paths split out of getPhotos. The adapter is handed this same list object, so showView
     * clears and refills it before calling setImgs.
     */
    private List<String> urls;
    /**
     * Value of the required "KEY_MORE_LIGHT" extra. The activity finishes when that extra is
     * missing.
     */
    private String code;
    /**
     * Login cached in ACache under OkHttpConfig.USER_LOGIN. When it is null, showView falls back
     * to the base price and loadDisscount sends no coupon request.
     */
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;
    private SellMachlineApp.IRoutePayListeren iRoutePayListeren;
    /**
     * Coupons from the last choiceCoupon reply with rspCode 0. It starts empty, so tapping the
     * coupon label does nothing until a reply with entries arrives.
     */
    List<DisCountUserBean.DisCountUser> datas;
    /**
     * The discount price showView chose ("" for the base price): what each coupon works from.
     */
    private String viewPrice;

    @Override
    public int setContent() {
        return R.layout.activity_sell_product_info;
    }

    @Override
    public void initView() {
        rollPagerView = findViewById(R.id.roll_page_view);
        txt_name = findViewById(R.id.txt_name);
        txt_price = findViewById(R.id.txt_price);
        txt_content = findViewById(R.id.txt_content);
        btn_fukaun = findViewById(R.id.btn_fukaun);
        txt_discountPrice = findViewById(R.id.txt_discountPrice);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.pro_loading);
        txt_youh = findViewById(R.id.txt_youh);
        txt_zongj = findViewById(R.id.txt_zongj);
        // Both extras must be present. If either is missing, the activity finishes before the
        // adapter and lists are created.
        if (!getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            finish();
        } else if (!getIntent().hasExtra("KEY_MORE_LIGHT")) {
            finish();
        } else {

            setTextTitle("商品详情");
            goodBean = (SellGoodsBean.GoodBean) getIntent().getExtras().getSerializable("KEY_MODEL_LIGHT");
            code = getIntent().getStringExtra("KEY_MORE_LIGHT");
            if (goodBean == null) {
                finish();
            } else {
                // Screen width in pixels, kept in the width field.
                width = getResources().getDisplayMetrics().widthPixels;
                rollPagerView.setAdapter(mNormalAdapter = new NomalAdapter());
                // Pager dots use two colour resources, and the pages auto-advance every 4000 ms.
                rollPagerView.setHintView(new ColorPointHintView(context, getResources().getColor(R.color.color_eaf2f4), getResources().getColor(R.color.color_35bee3)));
                rollPagerView.setPlayDelay(4000);
                urls = new ArrayList<>();
                clearSwipe();
                // Reads the cached user now, so showView and loadDisscount can choose a price and
                // decide whether to request coupons.
                userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
                datas = new ArrayList<>();
            }
        }
    }

    /**
     * Enables the base class's swipe-refresh layout only while the scroll view is at its top
     * (scrollY == 0). A downward drag inside scrolled content therefore scrolls back up instead of
     * starting a refresh. Nothing happens when the scroll view was not found.
     */
    private void clearSwipe() {
        if (scrollView != null) {

            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (SellProductInfoActivity.this.swiperereshlayout != null) {
                        SellProductInfoActivity.this.swiperereshlayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                }
            });
        }
    }

    @Override
    public void setListener() {
        btn_fukaun.setOnClickListener(this);
        txt_youh.setOnClickListener(this);
    }


    @Override
    public void loadData() {
        downCollect();
    }


    public void downCollect() {
        LogUtils.d("downCollect");

        if (goodBean != null) {
            goodBean.getId();
            goodBean.getPosition();
        }
        showView();
    }


    /**
     * Chooses the displayed price in this order: special price, then the ordinary-user discount
     * price, then the level price for level type "2", else the base price. The chosen value is
     * written to goodBean's discountPrice, and "" there means no discount. loadDisscount reads
     * that field, and the coupon dialog works from the copy kept in viewPrice, so that a coupon
     * never applies on top of another.
     */
    private void showView() {
        if (goodBean != null) {
            urls.clear();
            // The name label joins the product name and getAttribute_one with two spaces.
            txt_name.setText(goodBean.getProductName() + "  " + goodBean.getAttribute_one());
            // 优惠价格
            if (!TextUtils.isEmpty(goodBean.getSpecialPrice())) {
                txt_discountPrice.setText("￥" + goodBean.getSpecialPrice());
                txt_price.setText("原价：￥" + goodBean.getPrice());
                txt_price.setTextColor(context.getResources().getColor(R.color.darker_gray));
                // Whenever a discount is shown, the base price is greyed and struck through. The
                // three discount branches repeat the same steps, each taking the price from a
                // different field.
                txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                txt_zongj.setText("合计：￥" + goodBean.getSpecialPrice());
                goodBean.setDiscountPrice(goodBean.getSpecialPrice());
            } else if (!TextUtils.isEmpty(goodBean.getOrdinaryUserDiscountPrice())) {
                txt_discountPrice.setText("￥" + goodBean.getOrdinaryUserDiscountPrice());
                txt_price.setText("原价：￥" + goodBean.getPrice());
                txt_price.setTextColor(context.getResources().getColor(R.color.darker_gray));
                txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                txt_zongj.setText("合计：￥" + goodBean.getOrdinaryUserDiscountPrice());
                goodBean.setDiscountPrice(goodBean.getOrdinaryUserDiscountPrice());
            } else if (userInfoBean != null) {
                // Only level type "2" gets the getDiscountPrice10000 price. Any other level, or an
                // empty value in that field, shows the base price and stores "" as the discount
                // price.
                if (userInfoBean.getLevelType().equals("2")) {
                    if (!TextUtils.isEmpty(goodBean.getDiscountPrice10000())) {
                        txt_discountPrice.setText("￥" + goodBean.getDiscountPrice10000());
                        txt_price.setText("原价：￥" + goodBean.getPrice());
                        txt_price.setTextColor(context.getResources().getColor(R.color.darker_gray));
                        txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txt_zongj.setText("合计：￥" + goodBean.getDiscountPrice10000());
                        goodBean.setDiscountPrice(goodBean.getDiscountPrice10000());
                    } else {
                        // With no discount, the discount label is hidden and txt_price shows the
                        // plain base price without strike-through.
                        txt_discountPrice.setVisibility(View.GONE);
                        txt_price.setText("￥" + goodBean.getPrice());
                        txt_zongj.setText("合计：￥" + goodBean.getPrice());
                        goodBean.setDiscountPrice("");
                    }
                } else {
                    txt_discountPrice.setVisibility(View.GONE);
                    txt_price.setText("￥" + goodBean.getPrice());
                    txt_zongj.setText("合计：￥" + goodBean.getPrice());
                    goodBean.setDiscountPrice("");
                }
            } else {
                txt_discountPrice.setVisibility(View.GONE);
                txt_price.setText("￥" + goodBean.getPrice());
                txt_zongj.setText("合计：￥" + goodBean.getPrice());
                goodBean.setDiscountPrice("");
            }
            // Example: a special price of "8.5" gives viewPrice "8.5", while the base-price
            // branches give "". The coupon dialog later restores this value when "no coupon" is
            // picked.
            viewPrice = goodBean.getDiscountPrice();
            txt_content.setText(goodBean.getRemark());

            String photo = goodBean.getPhotos();
            if (!TextUtils.isEmpty(photo)) {

                // "a.jpg,,b.jpg" gives [a.jpg, b.jpg] because empty pieces are skipped. A value
                // without commas is added whole.
                if (photo.contains(",")) {
                    for (String ph : photo.split(",")) {
                        if (!TextUtils.isEmpty(ph)) {
                            urls.add(ph);
                        }
                    }
                } else {
                    urls.add(photo);
                }
            }
            // A machine status of 1 disables the pay button and shows an offline message. No other
            // status value changes the button here.
            if (goodBean.getVendMachineStat() == 1) {
                btn_fukaun.setEnabled(false);
                btn_fukaun.setText("设备已经离线");
            }
            // Coupons are requested only for products without a special price. For special-priced
            // items, datas stays as it was and the label keeps its layout text.
            if (TextUtils.isEmpty(goodBean.getSpecialPrice())) {
                loadDisscount();
            }

            // Pages are rebuilt only after urls is fully filled, because setImgs calls
            // notifyDataSetChanged.
            mNormalAdapter.setImgs(urls);
        } else {
            // With no product, the pay button is disabled and shows a sold message.
            btn_fukaun.setEnabled(false);
            btn_fukaun.setText("商品已经售卖");
        }


    }

    /**
     * Sends choiceCoupon with payPrice set to the price showView stored. Example: discountPrice ""
     * and price 12.0 send "12.0". The platform parameter is 10, or 4 when SellMachlineApp.isEZ is
     * set. No request is made unless the cached user is present and isLogin() is true.
     */
    private void loadDisscount() {
        String tmpPrice;
        int terminal = 10;
        if (SellMachlineApp.isEZ)
            terminal = 4;
        if (!TextUtils.isEmpty(goodBean.getDiscountPrice())) {
            tmpPrice = goodBean.getDiscountPrice();
        } else {
            tmpPrice = (goodBean.getPrice() + "");
        }
        // The coupon label is underlined whether or not a request follows.
        txt_youh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        if (userInfoBean != null && userInfoBean.isLogin()) {
            // The spinner is shown here and hidden in onFinish. INVISIBLE keeps the spinner's
            // space in the layout.
            progressBar.setVisibility(View.VISIBLE);
            // The request goes through the app-wide mMyOkHttp client, is tagged with this activity
            // and is registered through the base class's addSubscription.
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                            .url(OkHttpConfig.URL)
                            .addParam("action", new HttpParams("choiceCoupon", true))
                            .addParam("userId", new HttpParams(userInfoBean.getId() + "", true))
                            .addParam("productDetailId", new HttpParams(goodBean.getId() + "", true))
                            .addParam("payPrice", new HttpParams(tmpPrice + "", true))
                            .addParam("hotelId", new HttpParams(SellMachlineApp.instances.hotelId + "", true))
                            .addParam("level", new HttpParams(userInfoBean.getLevelId() + "", true))
                            .addParam("platform", new HttpParams(terminal + "", true))
                            .tag(this)
                            .execute(), new JsonCallback<String, DisCountUserBean>(DisCountUserBean.class) {
                        @Override
                        public void onSuccess(DisCountUserBean disCountUserBean) {
                            // Only rspCode 0 updates anything. Any other code leaves both the
                            // label and datas as they were.
                            if (disCountUserBean.getRspCode() == 0) {
                                if (disCountUserBean.getData() != null) {
                                    // datas is replaced by the server list, and the label offers a
                                    // choice only when that list has entries. A null data field
                                    // changes the label but keeps the previous datas.
                                    datas = disCountUserBean.getData();
                                    if (datas.size() > 0) {
                                        txt_youh.setText("选择优惠券");
                                    } else {
                                        txt_youh.setText("暂无优惠券");
                                    }
                                } else {
                                    txt_youh.setText("暂无优惠券");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failure is only logged, so the label keeps its previous text.
                            LogUtils.d(msg);
                        }

                        @Override
                        public void onFinish() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

            );
        }


    }

    /**
     * Screen width in pixels, set in initView.
     */
    int width;

    @Override
    public void onClick(View v) {
        // The pay button always routes to payment. The coupon label opens the dialog only when
        // datas holds at least one coupon.
        int rId = v.getId();

        if (rId == R.id.btn_fukaun) {
            routeCheckPayActivity();
        } else if (rId == R.id.txt_youh && datas.size() > 0) {
            showDiscountListDialog();
        }


    }


    /**
     * Parses a "yyyy-MM-dd" string into a Date at local midnight. It returns null when the text
     * does not match the pattern.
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
     * True only when date1 is strictly earlier than date2. When called with today first, a coupon
     * whose useTime2 is today's date is excluded.
     */
    private boolean comanyDate(Date date1, Date date2) {
        return date1.before(date2);
    }

    /**
     * Formatting the current time and parsing it back drops the time of day, so expiry is compared
     * by day only.
     */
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

    /**
     * 选择优惠券的
     */
    private void showDiscountListDialog() {

        //  利用Dialog展示Items列表
        List<String> itemsName = new ArrayList<>();
        // Row 0 is always "no coupon", so dialog position p maps to useData.get(p - 1). itemsName
        // and useData must therefore grow together.
        itemsName.add("不使用优惠券");
        List<DisCountUserBean.DisCountUser> useData = new ArrayList<>();
        // A coupon is listed only if its status is "0", its useTime2 is non-empty and later than
        // today, and its type is 0 to 3. The default branch adds nothing to either list, which
        // keeps them aligned.
        for (DisCountUserBean.DisCountUser disCountUser : datas) {
            if (disCountUser.getStatus().equals("0")) {
                if (!TextUtils.isEmpty(disCountUser.getUseTime2())) {
                    if (comanyDate(getCurrentDate(), getDate(disCountUser.getUseTime2()))) {
                        switch (disCountUser.getType()) {
                            case 0:
                                // Types 0, 2 and 3 are labelled with getTypeDetails2 as the
                                // threshold and getTypeDetails as the amount off. Type 1 is
                                // labelled with getDiscount.
                                itemsName.add("满" + disCountUser.getTypeDetails2() + "元减" + disCountUser.getTypeDetails());
                                useData.add(disCountUser);

                                break;
                            case 1:
                                itemsName.add("打" + disCountUser.getDiscount() + "折");
                                useData.add(disCountUser);
                                break;
                            case 2:
                                itemsName.add("满" + disCountUser.getTypeDetails2() + "元减" + disCountUser.getTypeDetails());
                                useData.add(disCountUser);
                                break;
                            case 3:
                                itemsName.add("满" + disCountUser.getTypeDetails2() + "元减" + disCountUser.getTypeDetails());
                                useData.add(disCountUser);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }

        }

        // The dialog is capped at 0.6 of the screen height, and its cancel button has no listener,
        // so cancelling leaves the current total alone.
        new CircleDialog.Builder()
                .configDialog(params -> params.backgroundColorPress = getResources().getColor(R.color.color_08ad9c))
                .setTitle("选择优惠券")
                .setTitleColor(getResources().getColor(R.color.white))
                .setMaxHeight(0.6f)
                .configTitle(params -> params.backgroundColor = getResources().getColor(R.color.color_08ad9c))
                .setItems(itemsName, (parent, view, position, id) -> {
                    if (position != 0) {
                        // The label shows the chosen row before any price work, so it changes even
                        // when a type-1 coupon has an empty discount.
                        txt_youh.setText(itemsName.get(position));
                        // 计算商品的total
                        if (useData.get(position - 1).getType() == 0) {
                            double price;
                            if (!TextUtils.isEmpty(viewPrice))
                                price = Double.parseDouble(viewPrice) - Double.parseDouble(useData.get(position - 1).getTypeDetails());
                            else
                                price = goodBean.getPrice() - Double.parseDouble(useData.get(position - 1).getTypeDetails());
                            if (price < 0) {
                                price = 0;
                            }
                            // Rounds half-up to two places: 8.555 becomes 8.56. The double is then
                            // written as text such as "15.0" into discountPrice.
                            price = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            txt_zongj.setText("合计：￥" + price);
                            // discountId and discountPrice are always set together, so the payment
                            // screen receives a matching pair.
                            goodBean.setDiscountId(useData.get(position - 1).getId());
                            goodBean.setDiscountPrice(price + "");
                        } else if (useData.get(position - 1).getType() == 1) {
                            // Type 1 multiplies by discount / 10. Example: viewPrice "25" with
                            // discount "8" gives 25 × 0.8 = 20.0. An empty discount leaves the
                            // total and goodBean unchanged.
                            DisCountUserBean.DisCountUser discuser = useData.get(position - 1);
                            if (!TextUtils.isEmpty(discuser.getDiscount())) {
                                double price;
                                if (!TextUtils.isEmpty(viewPrice))
                                    price = Double.parseDouble(viewPrice) * (Double.parseDouble(discuser.getDiscount()) / 10);
                                else
                                    price = goodBean.getPrice() * (Double.parseDouble(discuser.getDiscount()) / 10);
                                if (price < 0) {
                                    price = 0;
                                }
                                price = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                txt_zongj.setText("合计：￥" + price);
                                goodBean.setDiscountId(useData.get(position - 1).getId());
                                goodBean.setDiscountPrice(price + "");
                            }
                        } else if (useData.get(position - 1).getType() == 2) {
                            double price;
                            if (!TextUtils.isEmpty(viewPrice))
                                price = Double.parseDouble(viewPrice) - Double.parseDouble(useData.get(position - 1).getTypeDetails());
                            else
                                price = goodBean.getPrice() - Double.parseDouble(useData.get(position - 1).getTypeDetails());
                            if (price < 0) {
                                price = 0;
                            }
                            price = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            txt_zongj.setText("合计：￥" + price);
                            goodBean.setDiscountId(useData.get(position - 1).getId());
                            goodBean.setDiscountPrice(price + "");
                        } else if (useData.get(position - 1).getType() == 3) {
                            double price;
                            if (!TextUtils.isEmpty(viewPrice))
                                price = Double.parseDouble(viewPrice) - Double.parseDouble(useData.get(position - 1).getTypeDetails());
                            else
                                price = goodBean.getPrice() - Double.parseDouble(useData.get(position - 1).getTypeDetails());
                            if (price < 0) {
                                price = 0;
                            }
                            price = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            txt_zongj.setText("合计：￥" + price);
                            goodBean.setDiscountId(useData.get(position - 1).getId());
                            goodBean.setDiscountPrice(price + "");
                        }
                    } else {
                        // "No coupon" goes back to the price showView chose and clears discountId (0).
                        txt_youh.setText(itemsName.get(position));//设置为优惠券0
                        txt_zongj.setText("合计：￥" + (TextUtils.isEmpty(viewPrice) ? goodBean.getPrice() + "" : viewPrice));
                        goodBean.setDiscountId(0);
                        // Restoring viewPrice, including "", puts goodBean back in the state
                        // showView left it in.
                        goodBean.setDiscountPrice(viewPrice);
                    }
                })
                .setNegative("取消", null)
                .show(getSupportFragmentManager());

    }


    /**
     * Payment opens only when stock is above zero. The bean goes back under the "KEY_MODEL_LIGHT"
     * key with any coupon choice still on it.
     */
    private void routeCheckPayActivity() {
        if (goodBean != null) {
            if (goodBean.getStock() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_MODEL_LIGHT", goodBean);
                IntentUtil.gotoActivity(context, SellCheckPayActivity.class, bundle);
            } else {
                ToastUtils.showLong(context, "库存为零");
            }
        } else {
            ToastUtils.showLong(context, "无该商品信息");

        }
    }


    /**
     * Timestamp in the pattern "yyyyMMddHHmmssSS". SS is the millisecond field with at least two
     * digits, so 5 ms prints "05" and 123 ms prints "123", giving 16 or 17 characters.
     */
    public String getCurTiem() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
        return simpleDateFormat.format(curDate);

    }


    /**
     * Pager adapter that makes one page per entry in imgs, each loaded by Glide.
     */
    private class NomalAdapter extends StaticPagerAdapter {

        List<String> imgs = new ArrayList<>();

        /**
         * Replaces the list reference rather than copying it, then tells the pager to rebuild its
         * pages.
         */
        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Inflating with a null parent means the root layout params of the item layout are not
            // applied.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.itme_sell_product, null);

            ImageView imageView = view.findViewById(R.id.img_icon);
            // Each page loads OkHttpConfig.IMGURL followed by the stored path.
            Glide.with(context).load(OkHttpConfig.IMGURL + imgs.get(position)).into(imageView);
            return view;
        }

        @Override
        public int getCount() {
            // Zero photos give zero pages.
            return imgs.size();
        }
    }

}
