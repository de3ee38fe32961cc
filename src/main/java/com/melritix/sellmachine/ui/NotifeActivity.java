/*
 * Shows the logged-in user's system messages in a swipe list, and lets a row's swipe button delete
 * every message of that row's type. Each fetch or delete goes through queryVipSystemMsg. It reads
 * the cached login, sends a GET with action queryVipSystemMsg, and in its callback trims or
 * replaces datas, the list the adapter draws. loadData empties datas before each fetch. Tapping a
 * row opens NotifeCkActivity with the row's type under NOTIFE_TYPE, and every successful reply
 * posts a NotifeEvent(1) on the default EventBus.
 */
package com.melritix.sellmachine.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.melritix.sellmachine.R;
import com.melritix.sellmachine.adapter.NotiferAdapter;
import com.melritix.sellmachine.bean.NotifeListBean;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.adapter.OnItemClickListener;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.NotifeEvent;
import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotifeActivity extends BaseSellActivity {


    private SwipeMenuRecyclerView recyList;
    /**
     * Rows drawn by adapter. They are changed in place by this class, and the adapter is notified
     * after each change.
     */
    private List<NotifeListBean.NotifeBean> datas;
    private NotiferAdapter adapter;

    /**
     * 创建菜单：
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The single delete button fills the row's height and takes its width from the
            // mune_height dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.mune_height);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackgroundDrawable(R.drawable.selector_purple)
                    .setImage(R.mipmap.icon_main_del)
                    .setText("")
                    .setWidth(width)
                    .setHeight(height);
            // Only the right menu gets an item, so menuPosition 0 in the click listener is always
            // this delete button.
            swipeRightMenu.addMenuItem(deleteItem);

        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {

            // The menu is closed first, whichever item was pressed and before any request is sent.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {


                // Sends deletedState "1" with msgId "0" and the row's type: every message of
                // that type. The row leaves the list once the server has deleted them.
                queryVipSystemMsg("1", datas.get(adapterPosition).getType());
            }
        }
    };

    @Override
    public int setContent() {
        return R.layout.activity_notife;
    }

    @Override
    public void initView() {
        setTextTitle("系统消息");
        setIsswiperEnable(true);

        recyList = this.findViewById(R.id.recyList);
        recyList.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyList.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        recyList.setItemAnimator(new DefaultItemAnimator());
        recyList.setSwipeMenuCreator(swipeMenuCreator);
        recyList.setSwipeMenuItemClickListener(menuItemClickListener);

        datas = new ArrayList<>();
        adapter = new NotiferAdapter(datas);
        recyList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Bundle bundle = new Bundle();

                // NotifeCkActivity reads this value into its type field and sends it as the type
                // parameter of each request it makes.
                bundle.putInt("NOTIFE_TYPE", datas.get(position).getType());

                IntentUtil.gotoActivity(context, NotifeCkActivity.class, bundle);
            }
        });


    }


    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {
        // coverXgNofife leaves the list as it is when a reply holds no rows, so the list is
        // cleared first, and the adapter told at once; otherwise deleted rows would stay.
        datas.clear();
        adapter.notifyDataSetChanged();
        // When no request is sent (no cached login, or logged out), this is the only call that
        // stops the refresh indicator; a request sent below switches it on until it ends.
        swiperereshlayout.setRefreshing(false);
        // A plain fetch: deletedState "0", type 0 and no msgId.
        queryVipSystemMsg("0", 0);
    }


    /**
     * del "0" fetches the list, and "1" deletes the messages of type (msgId "0"). Without a cached,
     * logged-in LoginResult nothing is sent and the list stays as it is.
     */
    private void queryVipSystemMsg(String del, int type) {
        // The login cached under OkHttpConfig.LOGIN supplies the vipId. If the entry is missing or
        // not logged in, the whole request is skipped and no callback runs.
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);

        if (loginResult != null) {
            if (loginResult.isLogin()) {
                swiperereshlayout.setRefreshing(true);

                GetBuilder getBuilder = SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL);

                getBuilder.addParam("action", new HttpParams("queryVipSystemMsg", true))
                        .addParam("vipId", new HttpParams(loginResult.getCustomerId() + "", true))
                        .addParam("type", new HttpParams(type + "", false))
                        .addParam("classType", new HttpParams("2", true))
                        .addParam("deletedState", new HttpParams(del, true));


                // Only a delete sends msgId, fixed at "0". A fetch sends deletedState "0" and no
                // msgId.
                if (del.equals("1")) {
                    getBuilder.addParam("msgId", new HttpParams("0", false));
                }

                addSubscription(getBuilder.tag(this).execute(), new JsonCallback<String, NotifeListBean>(NotifeListBean.class) {

                    @Override
                    public void onSuccess(NotifeListBean model) {
                        // Removal is done locally. For a delete with rspCode 0, every row whose
                        // type matches is dropped through the iterator: types [1,2,1] with type 1
                        // leave [2]. After that, a non-empty data list in the reply replaces what
                        // is left, while a null or empty one keeps [2].
                        if (model.getRspCode() == 0 && del.equals("1")) {
                            for (Iterator<NotifeListBean.NotifeBean> it = datas.iterator(); it.hasNext(); ) {
                                if (it.next().getType() == type) it.remove();
                            }
                        }
                        coverXgNofife(model.getData());

                        // Posted after every success, for a fetch or a delete, even when rspCode
                        // is not 0.
                        EventBus.getDefault().post(new NotifeEvent(1));
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showLong(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        // onSuccess changes datas without notifying the adapter, so the redraw is
                        // done here, together with hiding the indicator switched on before the
                        // request.
                        adapter.notifyDataSetChanged();
                        swiperereshlayout.setRefreshing(false);
                    }
                });
            }
        }
    }


    /**
     * The rows of a reply replace datas; null or empty input leaves datas unchanged.
     */
    private void coverXgNofife(List<NotifeListBean.NotifeBean> model) {
        if (null != model) {
            if (model.size() > 0) {
                datas.clear();
                datas.addAll(model);
            }
        }
    }

}
