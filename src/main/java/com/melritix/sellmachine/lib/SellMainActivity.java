/*
 * Runs a vending machine's main screen. It reads the machine code and a layout size from the
 * launching intent and picks a seven-slot layout or a two-page pager layout. It then fetches the
 * goods list and device status from the server and draws each slot. Taps open product details or
 * the manage login. downCollect fills goods and the SellMachlineApp.instances fields mac, sellId,
 * phone and isEnable, which routeInfoActivity later reads. showView can only draw into the widgets
 * that initTypeMain bound for the chosen layout.
 */
package com.melritix.sellmachine.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.manage.SellManageLoginActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.NewSellMainView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SellMainActivity extends BaseSellActivity implements View.OnClickListener{
    /**
     * sellStr is the machine code from KEY_MODEL_LIGHT, sent as the "code" request parameter and
     * forwarded to the screens this one opens. sellSize selects the layout: "7" or
     * "CODE_SIZE_NUM642", compared exactly.
     */
    private String sellStr, sellSize;
    private LinearLayout lin_old;
    private RelativeLayout rel_new;
    private TextView txt_one, txt_two, txt_three, txt_four, txt_five, txt_six, txt_sev, txt_phone2, txt_manage, txt_manage2;
    private TextView txt_phone;
    private ImageView img_one, img_two, img_three, img_four, img_five, img_six, img_sev, img_right, img_left;
    private FrameLayout fra_one, fra_two, fra_three, fra_four, fra_five, fra_six, fra_sev;
    /**
     * Holds the list from the last successful fetch. A failed fetch leaves it unchanged, and
     * routeInfoActivity searches it by slot position.
     */
    private List<SellGoodsBean.GoodBean> goods;
    private int id_2;
    private ViewPager viewPager;
    private NewSellMainView newSellMain1, newSellMain2;
    /**
     * The two pager pages in display order, indexes 0 and 1. Only the pager layout builds this
     * list.
     */
    private ArrayList<View> views;
    /**
     * Set only in the pager layout, so the page-change listener that uses it only runs there.
     */
    ViewPagerScroller viewPagerScroller;
    /**
     * Serves the fixed pages held in views instead of creating pages on demand, so it needs views
     * to be built before it is attached.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        //获取当前界面数
        @Override
        public int getCount() {
            return views.size();
        }

        //判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // Adds the prebuilt view and returns that same view as the page key, which
        // isViewFromObject then matches by identity.
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view, so the same instance can be added again when the page comes
            // back.
            container.removeView(views.get(position));
        }

    };
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        //覆写该方法实现轮播效果的改变
        @Override
        public void onPageSelected(int position) {
            // Keeps later page scrolls at 500 ms through the scroller installed by
            // initViewPagerScroll.
            viewPagerScroller.setScrollDuration(500);
            // Page 0 shows the "_no" left arrow and the normal right arrow, and page 1 swaps them.
            // Only positions 0 and 1 exist because views has two entries.
            if (position == 0) {
                img_left.setImageResource(R.mipmap.sell_left_hd_no);
                img_right.setImageResource(R.mipmap.sell_right_hd);
            } else if (position == 1) {
                img_left.setImageResource(R.mipmap.sell_left_hd);
                img_right.setImageResource(R.mipmap.sell_right_hd_no);
            }
        }
    };

    @Override
    public int setContent() {
        return R.layout.activity_sell_main;
    }

    @Override
    public void initView() {
        // Each missing or empty extra ends the activity, and all setup is nested under the checks,
        // so none of it runs for bad input.
        if (!getIntent().hasExtra("KEY_MODEL_LIGHT")) {
            finish();
        } else {
            if (!getIntent().hasExtra("KEY_CODE_SIZE")) {
                finish();
            } else {
                sellStr = getIntent().getExtras().getString("KEY_MODEL_LIGHT");
                if (TextUtils.isEmpty(sellStr)) {
                    finish();
                } else {
                    sellSize = getIntent().getExtras().getString("KEY_CODE_SIZE");
                    if (TextUtils.isEmpty(sellSize)) {
                        finish();
                    } else {
                        // The size is stored globally before initTypeMain checks it, so an unknown
                        // size is still stored when the activity finishes.
                        SellMachlineApp.instances.sellSize = sellSize;
                        setIsswiperEnable(true);
                        toolbar.setVisibility(View.GONE);
                        // The HTTP client must be set up here because downCollect reads mMyOkHttp.
                        // mac is cleared so no earlier address stays until the server answers.
                        SellMachlineApp.init().initOkHttp();
                        SellMachlineApp.instances.mac = "";
                        lin_old = findViewById(R.id.lin_old);
                        rel_new = findViewById(R.id.rel_new);
                        initTypeMain();
                    }
                }
            }
        }
    }

    /**
     * Any size other than the two known strings ends the activity, leaving both layouts unbound.
     */
    private void initTypeMain() {
        if(sellSize.equals("7")){
            initOldSellMain();
        }else if(sellSize.equals("CODE_SIZE_NUM642")){
            initNewSellMain();
        }else{
            finish();
        }
    }

    /**
     * Shows the old layout, hides the new one, and binds seven frame/image/text triples, one per
     * slot position 1 to 7.
     */
    private void initOldSellMain() {
        lin_old.setVisibility(View.VISIBLE);
        rel_new.setVisibility(View.GONE);
        txt_one = findViewById(R.id.txt_left_one);
        txt_two = findViewById(R.id.txt_left_two);
        txt_three = findViewById(R.id.txt_three);
        txt_four = findViewById(R.id.txt_four);
        txt_five = findViewById(R.id.txt_five);
        txt_six = findViewById(R.id.txt_six);
        txt_sev = findViewById(R.id.txt_sev);
        txt_phone = findViewById(R.id.txt_phone);
        txt_manage = findViewById(R.id.txt_manage);
        img_one = findViewById(R.id.img_left_one);
        img_two = findViewById(R.id.img_left_two);
        img_three = findViewById(R.id.img_three);
        img_four = findViewById(R.id.img_four);
        img_five = findViewById(R.id.img_five);
        img_six = findViewById(R.id.img_six);
        img_sev = findViewById(R.id.img_sev);
        fra_one = findViewById(R.id.fra_left_one);
        fra_two = findViewById(R.id.fra_left_two);
        fra_three = findViewById(R.id.fra_three);
        fra_four = findViewById(R.id.fra_four);
        fra_five = findViewById(R.id.fra_five);
        fra_six = findViewById(R.id.fra_six);
        fra_sev = findViewById(R.id.fra_sev);
        // The frames, not the images, take the taps, so the whole slot cell responds. onClick maps
        // each frame to a slot index.
        fra_one.setOnClickListener(this);
        fra_two.setOnClickListener(this);
        fra_three.setOnClickListener(this);
        fra_four.setOnClickListener(this);
        fra_five.setOnClickListener(this);
        fra_six.setOnClickListener(this);
        fra_sev.setOnClickListener(this);
        txt_manage.setOnClickListener(this);
    }

    /**
     * Shows the pager layout and builds its two pages, adapter and arrow buttons. The old-layout
     * triples stay unbound here.
     */
    private void initNewSellMain() {
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        lin_old.setVisibility(View.GONE);
        rel_new.setVisibility(View.VISIBLE);
        txt_phone2 = findViewById(R.id.txt_phone2);
        txt_manage2 = findViewById(R.id.txt_manage2);
        viewPager = findViewById(R.id.viewpager);
        views = new ArrayList<>();
        newSellMain1 = new NewSellMainView(context);
        newSellMain2 = new NewSellMainView(context);
        views.add(newSellMain1);
        views.add(newSellMain2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // Installing this scroller makes the arrow taps' setCurrentItem calls animate over its
        // mScrollDuration.
        viewPagerScroller = new ViewPagerScroller(context);
        viewPagerScroller.initViewPagerScroll(viewPager);
        txt_phone2.setOnClickListener(this);
        txt_manage2.setOnClickListener(this);
        System.out.println(""+viewPager+viewPager.getCurrentItem());
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {
        downCollect();
    }

    /**
     * Shows the refresh spinner and sends a GET to OkHttpConfig.URL with action "queryOfGoods", id
     * "0" and the machine code. The call is tagged with this activity and registered through
     * addSubscription.
     */
    public void downCollect() {
        LogUtils.d("downCollect");
        swiperereshlayout.setRefreshing(true);
        GetBuilder getBuilder= SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL).
                addParam("action",new HttpParams("queryOfGoods",true)).
                addParam("id",new HttpParams("0",false)).
                addParam("code",new HttpParams(sellStr,true));
        addSubscription(getBuilder.tag(this).execute(),new JsonCallback<String,SellGoodsBean>(SellGoodsBean.class) {

            @Override
            public void onSuccess(SellGoodsBean model) {
                LogUtils.d("");
                // goods is stored before the device check, but routeInfoActivity checks isEnable
                // first, so a disabled machine still refuses taps.
                goods = model.getData().getGoods();
                SellGoodsBean.DeviceBean deviceBean = model.getData().getDevice();
                // Status 0 stores the device's IP as mac, its id and hotline, and enables selling.
                // Any other status only disables selling and keeps the earlier mac, id and phone.
                // A missing device clears mac and disables selling.
                if(deviceBean!=null){
                    if (deviceBean.getStatus() == 0) {
                        SellMachlineApp.instances.mac = deviceBean.getIp();
                        SellMachlineApp.instances.sellId = deviceBean.getId();
                        // Only the hotline view of the active layout is bound, so the text is
                        // written to that one alone.
                        if(sellSize.equals("7")){
                            txt_phone.setText("咨询热线：" + deviceBean.getHotline());
                        }else if(sellSize.equals("CODE_SIZE_NUM642")){
                            txt_phone2.setText("咨询热线：" + deviceBean.getHotline());
                        }
                        SellMachlineApp.instances.phone=deviceBean.getHotline();
                        SellMachlineApp.instances.isEnable=true;
                    } else {
                        SellMachlineApp.instances.isEnable=false;
                    }
                }else{
                    SellMachlineApp.instances.mac = "";
                    SellMachlineApp.instances.isEnable=false;
                }
                // Passes the same list just stored in goods.
                showView(model.getData().getGoods());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showShort(context, "数据异常，请下拉刷新重试");
                showView(null);
            }

            @Override
            public void onFinish() {
                // Hides the spinner that downCollect turned on.
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sizes the image from its frame at call time. img_four uses 0.89 × height and 0.71 × width: a
     * 300×200 frame gives width 213 and height 178. getWidth and getHeight are 0 before layout,
     * which makes the sizes 0.
     */
    private void showViewInfo(SellGoodsBean.GoodBean goodBean, FrameLayout frameLayout, ImageView imageView, TextView textView) {
        int height, width;
        if (imageView.getId() == R.id.img_four) {
            height = (int) (frameLayout.getHeight() * 0.89);
            width = (int) (frameLayout.getWidth() * 0.71);
        } else if (imageView.getId() == R.id.img_three) {
            height = (int) (frameLayout.getHeight() * 0.9);
            width = (int) (frameLayout.getWidth() * 0.86);
        } else if (imageView.getId() == R.id.img_five || imageView.getId() == R.id.img_six || imageView.getId() == R.id.img_sev) {
            height = (int) (frameLayout.getHeight() * 0.79);
            width = (int) (frameLayout.getWidth() * 0.8);
        } else {
            height = (int) (frameLayout.getHeight() * 0.75);
            width = (int) (frameLayout.getWidth() * 0.76);
        }
        // Copies the image's current layout params, then centers it and clears its padding, so
        // each redraw starts from the same placement.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView.getLayoutParams());
        // An empty slot gets the finish icon at the default 0.75/0.76 size for every slot, and its
        // text is blanked.
        if (goodBean == null) {
            layoutParams.gravity = Gravity.CENTER;
            imageView.setPadding(0, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            height = (int) (frameLayout.getHeight() * 0.75);
            width = (int) (frameLayout.getWidth() * 0.76);
            Glide.with(context).load(R.mipmap.sell_icon_finish).asBitmap().override(width, height).fitCenter().into(imageView);
            textView.setText("");
        } else {
            layoutParams.gravity = Gravity.CENTER;
            imageView.setPadding(0, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            // Only status 0 uses the slot-specific size computed above, with a center-cropped
            // remote photo. Statuses 1 and 2 switch to the default size and local icons. Any other
            // status changes nothing, so it keeps the placeholder and blank text from showView's
            // reset.
            if (goodBean.getStatus() == 0) {
                Glide.with(context).load(OkHttpConfig.IMGURL + goodBean.getHeadPhotos()).asBitmap().override(width, height).centerCrop().into(imageView);
                // The price is written only here. A slot going back to a placeholder had its price
                // cleared by the empty-slot reset in showView.
                textView.setText("￥" + goodBean.getPrice());
            } else if (goodBean.getStatus() == 1) {
                layoutParams.gravity = Gravity.CENTER;
                imageView.setPadding(0, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                height = (int) (frameLayout.getHeight() * 0.75);
                width = (int) (frameLayout.getWidth() * 0.76);
                Glide.with(context).load(R.mipmap.sell_icon_stop_sell).asBitmap().override(width, height).fitCenter().into(imageView);
            } else if (goodBean.getStatus() == 2) {
                layoutParams.gravity = Gravity.CENTER;
                imageView.setPadding(0, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                height = (int) (frameLayout.getHeight() * 0.75);
                width = (int) (frameLayout.getWidth() * 0.76);
                Glide.with(context).load(R.mipmap.sell_icon_finish).asBitmap().override(width, height).fitCenter().into(imageView);
            }
        }
    }

    /**
     * Converts dp to pixels and rounds to nearest: 10 dp at density 2.0 gives 20 + 0.5 = 20.5,
     * truncated to 20.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The pager layout hands the whole list to both pages, tagged with page numbers 1 and 2 and
     * the machine code.
     */
    private void showView(List<SellGoodsBean.GoodBean> collectBeen) {
        if(sellSize.equals("CODE_SIZE_NUM642")){
            newSellMain1.showView(collectBeen,1,sellStr);
            newSellMain2.showView(collectBeen,2,sellStr);
        }else if(sellSize.equals("7")){
            // Resets all seven slots before filling, so slots missing from the new list, or a null
            // list, show the placeholder.
            showViewInfo(null, fra_one, img_one, txt_one);
            showViewInfo(null, fra_two, img_two, txt_two);
            showViewInfo(null, fra_three, img_three, txt_three);
            showViewInfo(null, fra_four, img_four, txt_four);
            showViewInfo(null, fra_five, img_five, txt_five);
            showViewInfo(null, fra_six, img_six, txt_six);
            showViewInfo(null, fra_sev, img_sev, txt_sev);
            if (collectBeen != null && collectBeen.size() > 0) {
                // Items with a position outside 1 to 7 are skipped. If two items share a position,
                // the later one in the list is drawn last and stays visible.
                for (SellGoodsBean.GoodBean goodBean : collectBeen) {
                    if (goodBean != null) {
                        if (goodBean.getPosition() == 1) {
                            showViewInfo(goodBean, fra_one, img_one, txt_one);
                        } else if (goodBean.getPosition() == 2) {
                            showViewInfo(goodBean, fra_two, img_two, txt_two);
                        } else if (goodBean.getPosition() == 3) {
                            showViewInfo(goodBean, fra_three, img_three, txt_three);
                        } else if (goodBean.getPosition() == 4) {
                            showViewInfo(goodBean, fra_four, img_four, txt_four);
                        } else if (goodBean.getPosition() == 5) {
                            showViewInfo(goodBean, fra_five, img_five, txt_five);
                        } else if (goodBean.getPosition() == 6) {
                            showViewInfo(goodBean, fra_six, img_six, txt_six);
                        } else if (goodBean.getPosition() == 7) {
                            showViewInfo(goodBean, fra_sev, img_sev, txt_sev);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Frames map to 0-based indexes 0 to 6, which routeInfoActivity turns back into positions
        // 1 to 7. Both manage texts do the same thing, and the arrows set the page directly.
        int rid = view.getId();
        if (rid == R.id.fra_left_one) {
            routeInfoActivity(0);
        } else if (rid == R.id.fra_left_two) {
            routeInfoActivity(1);
        } else if (rid == R.id.fra_three) {
            routeInfoActivity(2);
        } else if (rid == R.id.fra_four) {
            routeInfoActivity(3);
        } else if (rid == R.id.fra_five) {
            routeInfoActivity(4);
        } else if (rid == R.id.fra_six) {
            routeInfoActivity(5);
        } else if (rid == R.id.fra_sev) {
            routeInfoActivity(6);
        } else if (rid == R.id.txt_manage) {
            rouetManage();
        } else if (rid == R.id.txt_manage2) {
            rouetManage();
        } else if (rid == R.id.img_right) {
            viewPager.setCurrentItem(1);
        } else if (rid == R.id.img_left) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Checks isEnable first, then goods, then finds the first item whose position matches. When
     * positions repeat, this can differ from showView, which shows the last one.
     */
    private void routeInfoActivity(int polstion) {
        if(SellMachlineApp.instances.isEnable){
            // For example, tapping fra_three passes 2, which becomes id 3 and matches the item
            // with position 3.
            int id = polstion + 1;
            if (goods != null) {
                SellGoodsBean.GoodBean tmpGood = null;
                for (SellGoodsBean.GoodBean goodBean : goods) {
                    if (goodBean == null) continue;
                    if (goodBean.getPosition() == id) {
                        tmpGood = goodBean;
                        break;
                    }
                }
                if (tmpGood != null) {
                    if (tmpGood.getStatus() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, SellProductInfoActivity.class);
                        // This extra key carries the item, while this activity receives the
                        // machine code under the same key.
                        intent.putExtra("KEY_MODEL_LIGHT", tmpGood);
                        // The machine code goes along under its own key, so the detail screen
                        // receives both the item and the code.
                        intent.putExtra("KEY_MORE_LIGHT",sellStr);
                        startActivity(intent);
                    } else {
                        // Status 1 (the stop-sell icon) is reported as banned from sale. Every
                        // other nonzero status, and a slot with no item, is reported as sold out.
                        if (tmpGood.getStatus() == 1) {
                            ToastUtils.showShort(context, "该商品已经禁售");
                        } else {
                            ToastUtils.showShort(context, "该商品已经售馨");
                        }
                    }
                } else {
                    // No item at this position is reported the same way as a sold-out item.
                    ToastUtils.showShort(context, "该商品已经售馨");
                }
            } else {
                // A null goods list means no fetch has succeeded yet, so there is nothing to look
                // up.
                ToastUtils.showShort(context, "数据异常");
            }
        }else{
            ToastUtils.showShort(context, "售卖机已经禁止售卖，正在维修中");
        }
    }

    /**
     * Opens the manage login with the machine code under KEY_MODEL_LIGHT.
     */
    public void rouetManage() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_MODEL_LIGHT", sellStr);
        IntentUtil.gotoActivity(context, SellManageLoginActivity.class, bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the list but does not read the new intent, so sellStr and sellSize stay as they
        // were first set.
        super.onNewIntent(intent);
        loadData();
    }

    /**
     * An inner Scroller that swaps every requested scroll duration for mScrollDuration. Once
     * installed into a ViewPager, it sets how long page changes take.
     */
    public class ViewPagerScroller extends Scroller {

        /**
         * Default page scroll duration in milliseconds.
         */
        private int mScrollDuration = 500;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        public void setScrollDuration(int duration) {
            this.mScrollDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration the caller passes in is dropped in favor of mScrollDuration.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also gets mScrollDuration instead of Scroller's own default.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        // Replaces ViewPager's private scroller via reflection to control scroll duration
        public void initViewPagerScroll(ViewPager viewPager) {
            try {
                // The field is looked up on ViewPager by name. If that fails, the exception is
                // only printed and the pager keeps its own scroller, so setScrollDuration has no
                // effect.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                mScroller.set(viewPager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
