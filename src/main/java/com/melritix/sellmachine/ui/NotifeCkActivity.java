/*
 * Lists the logged-in user's messages of one type, given by the NOTIFE_TYPE extra that
 * NotifeActivity passes, and lets a row's swipe button delete that single message by its id.
 * queryVipSystemMsg is the only request path. Its del argument is "0" for a fetch or a message id
 * for a delete, and its callback removes the deleted row and then replaces datas with any rows in
 * the reply. loadData empties datas before each fetch. The activity registers on the default
 * EventBus in initView and unregisters in onDestroy.
 */
package com.melritix.sellmachine.ui;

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
import com.melritix.sellmachine.lib.okhttp.builder.GetBuilder;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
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

public class NotifeCkActivity extends BaseSellActivity {


    private SwipeMenuRecyclerView recyList;
    /**
     * The list handed to the adapter. It is changed in place, and the adapter is notified
     * afterwards.
     */
    private List<NotifeListBean.NotifeBean> datas;
    private NotiferAdapter adapter;
    /**
     * Message type sent with every request. It is set from the NOTIFE_TYPE extra in initView and
     * stays 0 when the extra is missing.
     */
    private int type = 0;
    /**
     * 创建菜单：
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // One delete button, filling the row's height, with its width taken from the
            // mune_height dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.mune_height);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackgroundDrawable(R.drawable.selector_purple)
                    .setImage(R.mipmap.icon_main_del)
                    .setText("")
                    .setWidth(width)
                    .setHeight(height);
            // The only menu item, so menuPosition 0 below is this button.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {

            closeable.smoothCloseMenu();
            if (menuPosition == 0) {


                // adapterPosition indexes datas directly, since the adapter draws that same list.
                NotifeListBean.NotifeBean notifeBean = datas.get(adapterPosition);

                if (null != notifeBean) {

                    // The id is passed as del, so an id equal to "0" would fetch the list instead
                    // of deleting. The row leaves the list once the server has deleted it.
                    queryVipSystemMsg(notifeBean.getId());
                }
            }
        }
    };

    @Override
    public int setContent() {
        return R.layout.activity_notife;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setTextTitle("库存消息");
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
        // Tapping a row does nothing here; only the swipe button acts.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });


        // Without the extra there is no type to list, so the activity finishes and type is left at
        // 0.
        if (getIntent().hasExtra("NOTIFE_TYPE")) {
            type = getIntent().getExtras().getInt("NOTIFE_TYPE");
        } else {
            finish();
        }
    }


    @Override
    public void setListener() {

    }

    @Override
    public void loadData() {
        swiperereshlayout.setRefreshing(true);

        // coverXgNofife leaves the list as it is when a reply holds no rows, so the list is emptied
        // before each fetch, and the adapter told at once, so that deleted rows don't stay.
        datas.clear();
        adapter.notifyDataSetChanged();

        // Stops the indicator when no request is sent because no logged-in LoginResult is cached;
        // a request sent below switches it on until it ends.
        swiperereshlayout.setRefreshing(false);
        // A fetch of the type read in initView.
        queryVipSystemMsg("0");
    }


    // "0" queries the list; any other value is the id of the message to delete
    private void queryVipSystemMsg(String del) {
        // No cached LoginResult, or one that is not logged in, means no request is sent and no
        // callback runs.
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);

        if (loginResult != null) {
            if (loginResult.isLogin()) {
                swiperereshlayout.setRefreshing(true);

                GetBuilder getBuilder = SellMachlineApp.instances.mMyOkHttp.get().url(OkHttpConfig.URL);

                getBuilder.addParam("action", new HttpParams("queryVipSystemMsg", true))
                        .addParam("vipId", new HttpParams(loginResult.getCustomerId() + "", true))
                        .addParam("type", new HttpParams(type + "", false))
                        .addParam("classType", new HttpParams("2", true));

                // A delete sends deletedState "1" with the id as msgId: del "57" gives
                // deletedState 1 and msgId 57. A fetch sends deletedState "0" and no msgId.
                if (!del.equals("0")) {
                    getBuilder.addParam("deletedState", new HttpParams("1", true));
                    getBuilder.addParam("msgId", new HttpParams(del, false));
                } else {
                    getBuilder.addParam("deletedState", new HttpParams(del, true));
                }


                addSubscription(getBuilder.tag(this).execute(), new JsonCallback<String, NotifeListBean>(NotifeListBean.class) {

                    @Override
                    public void onSuccess(NotifeListBean model) {
                        // On rspCode 0, every row carrying the deleted id is removed through the
                        // iterator, so the list can be changed while it is walked. Because del is
                        // the receiver of equals, a row with a null id simply fails to match. Any
                        // rows in the reply then replace the list.
                        if (model.getRspCode() == 0 && !del.equals("0")) {
                            for (Iterator<NotifeListBean.NotifeBean> it = datas.iterator(); it.hasNext(); ) {
                                if (del.equals(it.next().getId())) it.remove();
                            }
                        }
                        coverXgNofife(model.getData());
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(msg);
                        ToastUtils.showLong(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        // Redraws datas after onSuccess changed it, and stops the indicator
                        // switched on before the request.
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

    @Override
    protected void onDestroy() {

        // Removes the registration made in initView before the base class's onDestroy runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
