/*
 * Lists the logged-in user's orders, with a swipe-out delete button on each row. setListener reads
 * the cached login record and sends the user to LoginActivity when there is none or it is not
 * marked logged in. loadData then fetches orders only when a record exists. getOrderList asks for
 * the first page of up to 200 orders and, on a successful reply, replaces datas and refreshes the
 * adapter. Clicking a row's delete button removes that row from datas and the adapter.
 */
package com.melritix.sellmachine.ui.user;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.adapter.OrderListAdapter;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.OrderList;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.ui.LoginActivity;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全部订单
 */
public class OrderListActivity extends BaseSellActivity {
    private SwipeMenuRecyclerView recyList;
    private List<OrderList.OrderInfo> datas;
    private OrderListAdapter adapter;
    /**
     * Set in setListener and read by loadData and getOrderList, so setListener must run before
     * loadData.
     */
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;

    @Override
    public int setContent() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initView() {
        setTextTitle("全部订单");
        setIsswiperEnable(true);
        datas = new ArrayList<>();

        recyList = findViewById(R.id.recyclerView);
        recyList.setLayoutManager(new LinearLayoutManager(this));
        recyList.setHasFixedSize(true);
        recyList.setItemAnimator(new DefaultItemAnimator());
        adapter = new OrderListAdapter(context, datas);
        // Both objects are field initializers, so they are already built when initView wires them
        // up, even though they are declared further down.
        recyList.setSwipeMenuCreator(swipeMenuCreator);
        recyList.setSwipeMenuItemClickListener(menuItemClickListener);
        recyList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    @Override
    public void setListener() {
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        rouetLogin();
    }

    @Override
    public void loadData() {
        // Without a cached user rouetLogin has opened the login screen, and there is no id to ask
        // for.
        if (userInfoBean != null) {
            getOrderList();
        }
    }

    /**
     * Opens LoginActivity when no record is cached or the cached one has isLogin false;
     * SmsLoginActivity sets that flag to true before caching. This screen is not finished here, so
     * it stays underneath the login screen.
     */
    public void rouetLogin() {
        if (userInfoBean == null) {
            IntentUtil.gotoActivity(context, LoginActivity.class);
        } else {
            if (!userInfoBean.isLogin()) {
                IntentUtil.gotoActivity(context, LoginActivity.class);
            }
        }
    }

    private void getOrderList() {
        swiperereshlayout.setRefreshing(true);

        // Sends type 0 with pageIndex 1 and pageSize 200, so only the first 200 orders are loaded;
        // there is no further paging.
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("venderGetOrders", true))
                .addParam("userId", new HttpParams("" + userInfoBean.getId(), true))
                .addParam("type", new HttpParams("" + 0, true))
                .addParam("pageIndex", new HttpParams("1", false)).addParam("pageSize", new HttpParams("200", false)).tag(this).execute(), new JsonCallback<String, OrderList>(OrderList.class) {
            @Override
            public void onSuccess(OrderList model) {
                // On rspCode 0 the list is emptied before adding, so a pull-to-refresh does not
                // duplicate rows; other codes keep the old rows.
                if (model.getRspCode() == 0) {
                    datas.clear();
                    datas.addAll(model.getData().getList());
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures show the callback's message as a short toast and leave the rows as they
                // were.
                ToastUtils.showShort(context, msg);
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swiperereshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * SwipeMenuCreator，创建菜单。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The button width is read from the mune_height dimension resource.
            int width = getResources().getDimensionPixelSize(R.dimen.mune_height);
            // 对于有图片和文字上下结构来说，一定要有个高度！
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // The item shows only an icon, with empty text, on a selector background.
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackgroundDrawable(R.drawable.selector_purple)
                    .setImage(R.mipmap.icon_main_del)
                    .setText("")
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。
        }
    };
    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();  // 关闭被点击的菜单。

            // Only one item is added to the right menu, so menuPosition 0 is always that delete
            // button.
            if (menuPosition == 0) {  // 删除按钮被点击。
                // Removal is local only: no request is sent, so the order comes back on the next
                // getOrderList.
                datas.remove(adapterPosition);
                // notifyItemRemoved, rather than a full refresh, lets the item animator set in
                // initView animate the row out.
                adapter.notifyItemRemoved(adapterPosition);
            }
        }
    };
}
