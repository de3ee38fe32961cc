/*
 * Lets a manager pick one product from a paged, filterable list: tapping a row posts that
 * SellGoodsBean.GoodBean on the default EventBus and closes the screen. Every list change goes
 * through getProductList, which sends the current category (productType), source (hotelId) and
 * page to the server. Load type 0 replaces datas and is used by the first load and by category,
 * source and hotel choices; load type 1 appends and is used by the Endless load-more footer.
 * Category buttons in lin_product, the platform and hotel buttons and the hotel picker dialog all
 * reset pageIdex to 1 before reloading. A name typed in edit_product_name filters datas in place
 * and keeps the unfiltered list in tmpDatas, which getProductList keeps in step while a filter is
 * active.
 */
package com.melritix.sellmachine.lib.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.github.ybq.endless.Endless;
import com.mylhyl.circledialog.CircleDialog;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.CheckProductAdapter;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.HotelInfo;
import com.melritix.sellmachine.lib.okhttp.bean.HotelInfoBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsBean;
import com.melritix.sellmachine.lib.okhttp.bean.SellGoodsInfoBean;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SellManageCheckProductActivity extends BaseSellActivity {
    private FlowLayout flowlayout;
    private RecyclerView recyclerView;
    private CheckProductAdapter adapter;

    private TextView txt_pt, txt_fpt, txt_name;
    private LinearLayout lin_product;
    private CustomEditText edit_product_name;

    String[] texts = {"全部", "酒店商品", "当地特产", "智能产品", "旅游产品"};

    /**
     * Maps a category button's tag (0 to 4, set in initView) to the productType sent to the
     * server. Each entry equals its position, so a tag is sent as is, and changing an entry remaps
     * a button without touching its tag.
     */
    int[] indexs = {0, 1, 2, 3, 4};

    private Endless endless;
    private List<SellGoodsBean.GoodBean> datas;// 需要显示的数据
    private List<SellGoodsBean.GoodBean> tmpDatas;// 按名称筛选前的数据备份
    private TextView txt_all, txt_1, txt_2, txt_3, txt_4;//txt_fenl是分类的标题
    /**
     * Category code sent as a string with every product request. "0" means no category, and
     * getProductList flags the parameter differently for any other value.
     */
    private String productType = "0";
    /**
     * Starts at 1 and is reset to 1 whenever a category or a source is chosen.
     */
    private int pageIdex = 1;
    private boolean isPT = true;
    /**
     * Source sent as the hotelId parameter. It is -1 when the platform is chosen, 0 for the
     * manager's own hotel (the non-platform branch of setListener), or the id of a hotel picked in
     * the dialog.
     */
    private int hotelId;
    /**
     * Set by each page: true when it returned fewer than pageSize items, and then load-more only
     * closes the footer.
     */
    private boolean isLast = false;

    /**
     * Hotel list kept from the first successful querySupplierHotel call. Once it is non-empty it
     * is reused and that request is not sent again while this activity lives.
     */
    private List<HotelInfoBean> items;

    @Override
    public int setContent() {

        return R.layout.activity_sell_manage_check_product;
    }

    @Override
    public void initView() {
        setIsswiperEnable(true);
        setTextTitle("选择商品");
        flowlayout = findViewById(R.id.flowlayout);
        recyclerView = findViewById(R.id.recyclerView);
        txt_pt = findViewById(R.id.txt_pt);
        txt_fpt = findViewById(R.id.txt_fpt);
        lin_product = findViewById(R.id.lin_product);
        txt_name = findViewById(R.id.txt_name);
        edit_product_name = findViewById(R.id.edit_product_name);
        txt_all = findViewById(R.id.txt_all);
        // These tags index indexs in setTextStatus, so they must stay within its bounds.
        txt_all.setTag(0);
        txt_1 = findViewById(R.id.txt_1);
        txt_1.setTag(1);
        txt_2 = findViewById(R.id.txt_2);
        txt_2.setTag(2);
        txt_3 = findViewById(R.id.txt_3);
        txt_3.setTag(3);
        txt_4 = findViewById(R.id.txt_4);
        txt_4.setTag(4);
        add();
    }

    /**
     * Called from initView, and it must run before any getProductList call, since the callbacks
     * fill datas and notify the adapter and endless created here. The adapter is given datas
     * itself, so every clear and addAll on that list is what the rows show after
     * notifyDataSetChanged.
     */
    public void add() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        tmpDatas = new ArrayList<>();
        adapter = new CheckProductAdapter(context, datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes datas, which holds only the matching rows while a name
                // filter is in use, so the item posted is the one the user tapped.
                EventBus.getDefault().post(datas.get(position));
                finish();
            }
        });
        View loadingView = View.inflate(this, R.layout.item_foot, null);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        endless = Endless.applyTo(recyclerView, loadingView);
        endless.setAdapter(adapter);
        endless.setLoadMoreListener(new Endless.LoadMoreListener() {

            @Override
            public void onLoadMore(int page) {
                // The page number Endless passes in is ignored. pageIdex is advanced here and sent
                // with load type 1, so the new page is appended: after page 1, scrolling to the
                // end requests page 2. After a short page (isLast) no request is made and the
                // footer is just closed.
                if (!isLast) {
                    pageIdex++;
                    getProductList(1, productType + "", pageIdex + "");
                } else {
                    endless.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 设置状态
     *
     * @param index
     */
    private void setTextStatus(int index) {
        // index is the view id of the tapped button, not its tag. Every child of lin_product is
        // cast to TextView, so that row may hold only TextViews. The matching child is highlighted
        // and reloads page 1 of its category; the others are greyed, except txt_fenl, which keeps
        // its look.
        int count = lin_product.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView view = (TextView) lin_product.getChildAt(i);
            if (view.getId() == index) {
                view.setBackground(getResources().getDrawable(R.drawable.white_corners_default3));
                view.setTextColor(getResources().getColor(R.color.red_pressed));
                int tag = (int) view.getTag();
                pageIdex = 1;
                // The category is stored in productType before the request, so later load-more
                // pages ask for the same one. For example, txt_2 has tag 2, which gives
                // productType "2" and a replace-mode request for page 1.
                getProductList(0, productType = indexs[tag] + "", pageIdex + "");
            } else {
                if (view.getId() == R.id.txt_fenl) {
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.white_corners_default4));
                    view.setTextColor(getResources().getColor(R.color.color_ababab));
                }
            }
        }
    }

    @Override
    public void setListener() {
        //初始化商家后台
        if (SellMachlineApp.instances.hotelId.equals(-1 + "")) {
            isPT = true;
            hotelId = -1;
            txt_pt.setBackground(getResources().getDrawable(R.drawable.white_corners_default3));
            txt_fpt.setBackground(getResources().getDrawable(R.drawable.white_corners_default4));
            txt_pt.setTextColor(getResources().getColor(R.color.red_pressed));
            txt_fpt.setTextColor(getResources().getColor(R.color.color_ababab));
            txt_name.setText("平台");
            txt_pt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hotelId = -1;
                    txt_name.setText("平台");
                    // Keeps the current category and restarts at page 1 in replace mode. The
                    // assignment inside the argument resets pageIdex before it is turned into a
                    // string.
                    getProductList(0, productType + "", (pageIdex = 1) + "");
                }
            });
            txt_fpt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only opens the hotel picker; the source changes only when a hotel is chosen
                    // there.
                    getHotelList("1");
                }
            });
        } else {
            hotelId = 0;
            isPT = false;
            txt_fpt.setBackground(getResources().getDrawable(R.drawable.white_corners_default3));
            txt_pt.setBackground(getResources().getDrawable(R.drawable.white_corners_default4));
            txt_fpt.setTextColor(getResources().getColor(R.color.red_pressed));
            txt_pt.setTextColor(getResources().getColor(R.color.color_ababab));
            txt_name.setText(SellMachlineApp.instances.hotelName);
            txt_fpt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hotelId = 0;
                    txt_name.setText(SellMachlineApp.instances.hotelName);
                    getProductList(0, productType + "", (pageIdex = 1) + "");
                }
            });
            txt_pt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hotelId = -1;
                    txt_name.setText("平台");
                    getProductList(0, productType + "", (pageIdex = 1) + "");
                }
            });
        }
        txt_all.setOnClickListener(onClickListener);
        txt_1.setOnClickListener(onClickListener);
        txt_2.setOnClickListener(onClickListener);
        txt_3.setOnClickListener(onClickListener);
        txt_4.setOnClickListener(onClickListener);

        // Runs after each edit, so the filter is applied again on every change of the text.
        edit_product_name.setiEditafterTextChanged(new CustomEditText.IEditafterTextChanged() {
            @Override
            public void afterTextChanged() {
                showListByName(edit_product_name.getString());
            }
        });
    }

    /**
     * The match is a case-sensitive substring test on the product name, run over datas as
     * currently shown, so a longer name narrows the visible rows further. An empty name copies the
     * backup back into datas and empties tmpDatas, which tells getProductList that no filter is
     * active.
     */
    private void showListByName(String name) {
        if (TextUtils.isEmpty(name)) {
            datas.clear();
            datas.addAll(tmpDatas);
            tmpDatas.clear();
        } else {
            List<SellGoodsBean.GoodBean> goodBeans = new ArrayList<>();
            for (SellGoodsBean.GoodBean goodBean : datas) {
                if (goodBean.getProductName().contains(name)) {
                    goodBeans.add(goodBean);
                }
            }
            // 只在首次筛选时备份完整列表
            if (tmpDatas.isEmpty()) {
                tmpDatas.addAll(datas);
            }
            datas.clear();
            datas.addAll(goodBeans);
        }
        adapter.notifyDataSetChanged();
    }

    private void showHotelNameList(List<HotelInfoBean> items) {
        // itemsName is built in the same order as items, so the dialog's position indexes items
        // directly. Choosing a hotel makes its id the source and reloads page 1 of the current
        // category; the cancel button changes nothing.
        List<String> itemsName = new ArrayList<>();
        for (HotelInfoBean hotelInfoBean : items) {
            itemsName.add(hotelInfoBean.getHotelName());
        }

        new CircleDialog.Builder().configDialog(params -> params.backgroundColorPress = getResources().getColor(R.color.color_08ad9c))
                .setTitle("酒店").setTitleColor(getResources().getColor(R.color.white)).setMaxHeight(0.6f).configTitle(params -> params.backgroundColor = getResources().getColor(R.color.color_08ad9c)).setItems(itemsName, (parent, view, position, id) -> {
            hotelId = items.get(position).getId();
            txt_name.setText(items.get(position).getHotelName());
            getProductList(0, productType + "", (pageIdex = 1) + "");
        }).setNegative("取消", null).show(getSupportFragmentManager());
    }


    /**
     * 按钮复用监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setTextStatus(v.getId());
        }
    };

    @Override
    public void loadData() {
        // First load: the current category, which starts as "0", and page 1, in replace mode.
        getProductList(0, productType, pageIdex + "");
    }


    /**
     * 商品列表
     */

    public void getProductList(final int loodType, final String productType, String pageIndex) {
        // loodType 0 replaces the list and any other value appends. The category and page come
        // from the arguments, while hotelId is read from the field at call time. The productType
        // parameter hides the field, so callers that change the category must assign the field
        // themselves.
        LogUtils.d("getProductList");
        boolean isDefualt = false;
        // The third HttpParams argument is true only for a real category; "0" is sent with it
        // false.
        if (!productType.equals("0")) {
            isDefualt = true;
        }
        swiperereshlayout.setRefreshing(true);
        // pageSize is fixed at 100, the same number that isLast is measured against below, so
        // changing one needs the other.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("queryVenderProducts", true)).addParam("account", new HttpParams(SellMachlineApp.instances.magageUserName, true)).addParam("productType", new HttpParams(productType, false, isDefualt)).addParam("pageIndex", new HttpParams(pageIndex, true)).addParam("pageSize", new HttpParams("100", false)).addParam("hotelId", new HttpParams(hotelId + "", false)).tag(this).execute(), new JsonCallback<String, SellGoodsInfoBean>(
                SellGoodsInfoBean.class) {
            @Override
            public void onSuccess(SellGoodsInfoBean model) {
                LogUtils.d("");
                // A null model or a non-zero rspCode leaves datas, tmpDatas and isLast as they
                // were.
                if (model != null && model.getRspCode() == 0) {
                    if (loodType == 0) {
                        datas.clear();
                        datas.addAll(model.getData());
                        // A new list also replaces the backup of a name filter in use, so clearing
                        // the filter shows this list and not the one before it.
                        if (!tmpDatas.isEmpty()) {
                            tmpDatas.clear();
                            tmpDatas.addAll(model.getData());
                        }
                    } else {
                        // Non-zero load types append instead of replacing, and to the backup of a
                        // name filter in use.
                        datas.addAll(model.getData());
                        if (!tmpDatas.isEmpty()) tmpDatas.addAll(model.getData());
                    }
                    // A short page means nothing follows. For example, 37 items returned against a
                    // page size of 100 sets isLast, and a full page clears it.
                    isLast = model.getData().size() < 100;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
                ToastUtils.showShort(context, "数据异常，请下拉刷新重试");
            }

            @Override
            public void onFinish() {
                // Hides the refresh spinner turned on above and closes the load-more footer, for
                // replace and append loads alike.
                swiperereshlayout.setRefreshing(false);
                endless.loadMoreComplete();
            }
        });
    }

    /**
     * 酒店列表
     */
    public void getHotelList(final String pageIndex) {
        LogUtils.d("querySupplierHotel");
        // A cached non-empty hotel list opens the picker at once with no request. Otherwise only
        // page 1, with up to 100 hotels, is asked for.
        if (items != null && items.size() > 0) {
            showHotelNameList(items);
        } else {
            swiperereshlayout.setRefreshing(true);
            addSubscription(SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL).addParam("action", new HttpParams("querySupplierHotel", true)).addParam("pageIndex", new HttpParams(pageIndex, true)).addParam("pageSize", new HttpParams("100", false)).tag(this).execute(), new JsonCallback<String, HotelInfo>(
                    HotelInfo.class) {
                @Override
                public void onSuccess(HotelInfo model) {
                    LogUtils.d("");
                    if (model != null) {
                        if (model.getRspCode() == 0) {
                            // Stored before the dialog opens, so later taps on the hotel button
                            // reuse it.
                            items = model.getData();
                            showHotelNameList(items);
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.d(msg);
                    ToastUtils.showShort(context, "数据异常，请下拉刷新重试");
                }

                @Override
                public void onFinish() {
                    swiperereshlayout.setRefreshing(false);
                }
            });
        }
    }
}
