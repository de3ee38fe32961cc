/*
 * Runs the scan home screen: a camera preview whose decoded text, when it contains one of the
 * known prefixes, opens SellNewMainActivity with the scanned value, beside a side drawer for
 * login, user center, feedback, about and logout, and a banner carousel. The base screen's
 * setContent, initView, setListener and loadData hooks build the layout, wire views and handlers,
 * register with EventBus and push, and fetch unread system messages. Login state is read from
 * ACache under OkHttpConfig.USER_LOGIN and OkHttpConfig.LOGIN, and EventBus events refresh the
 * drawer header, rebind push and refresh the notification icon. The camera starts in onStart once
 * permission is held, recognition resumes in onResume, and the camera stops in onStop.
 */
package com.melritix.sellmachine;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.android.lib.utils.AndroidUtil;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pgyersdk.update.PgyUpdateManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.melritix.sellmachine.bean.NotifeListBean;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.SellNewMainActivity;
import com.melritix.sellmachine.lib.base.BaseSellActivity;
import com.melritix.sellmachine.lib.ble.BluetoothControlService;
import com.melritix.sellmachine.lib.manage.SellManageLoginActivity;
import com.melritix.sellmachine.lib.okhttp.JsonCallback;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.okhttp.bean.LoginResult;
import com.melritix.sellmachine.lib.okhttp.bean.NotifeEvent;
import com.melritix.sellmachine.lib.okhttp.bean.PhoneUserInfo;
import com.melritix.sellmachine.lib.okhttp.builder.HttpParams;
import com.melritix.sellmachine.lib.utils.ACache;
import com.melritix.sellmachine.lib.utils.IntentUtil;
import com.melritix.sellmachine.lib.utils.LogUtils;
import com.melritix.sellmachine.lib.utils.ToastUtils;
import com.melritix.sellmachine.lib.weight.ZXingView2;
import com.melritix.sellmachine.ui.AboutAsActivity;
import com.melritix.sellmachine.ui.FeedBackActivity;
import com.melritix.sellmachine.ui.LoginActivity;
import com.melritix.sellmachine.ui.NotifeActivity;
import com.melritix.sellmachine.ui.user.UserCenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import view.SellMachineScanResult;

public class MainActivity extends BaseSellActivity implements View.OnClickListener, QRCodeView.Delegate {

    /**
     * Scanner view with this activity as its delegate, so decoded text arrives in
     * onScanQRCodeSuccess and camera errors in onScanQRCodeOpenCameraError.
     */
    private ZXingView2 mQRCodeView;
    private ImageView img_light;
    private boolean isFlahLight = false;
    private static final String TAG = MainActivity.class.getSimpleName();
    private RollPagerView rollPagerView;
    private NomalAdapter mNormalAdapter;
    private DrawerLayout mDrawer_layout;
    private NavigationView nav_view;
    private ImageView iv_icon;
    private ActionBarDrawerToggle toggle;
    private TextView txt_version, txt_nickname;
    /**
     * Banner entries; only the list size matters, since each page shows the same local image and
     * never reads the strings.
     */
    private List<String> headImgs;
    /**
     * Cached user behind the drawer header and the center and login routes; null means no user was
     * ever cached, and updataUser replaces it from events.
     */
    private PhoneUserInfo.PhoneUserInfoBean userInfoBean;


    @Override
    public int setContent() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // 初始化
        PgyUpdateManager.register(this,"com.melritix.sellmachine.fileprovider");
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTextTitle("扫一扫");
        hideBackLogo();
        rollPagerView = findViewById(R.id.roll_page_view);
        txt_version = findViewById(R.id.txt_version);
        mQRCodeView = findViewById(R.id.zxingview);
        img_light = findViewById(R.id.img_light);
        mDrawer_layout = findViewById(R.id.drawer);
        nav_view = findViewById(R.id.nav_view);
        View headerView = nav_view.inflateHeaderView(R.layout.navigation_head_layout);
        txt_nickname = headerView.findViewById(R.id.txt_nickname);
        iv_icon = headerView.findViewById(R.id.iv_icon);
        // The delegate is set here, before onStart starts the camera, so no decode result is
        // dropped.
        mQRCodeView.setDelegate(this);


        // The adapter is assigned inline so mNormalAdapter exists before setImgs below.
        rollPagerView.setAdapter(mNormalAdapter = new NomalAdapter());
        rollPagerView.setHintView(new ColorPointHintView(context, getResources().getColor(R.color.color_eaf2f4), getResources().getColor(R.color.capture_green)));
        rollPagerView.setPlayDelay(4000);
        // Two empty strings give the carousel two pages, each with the same background image.
        headImgs = new ArrayList<>();
        headImgs.add("");
        headImgs.add("");
        mNormalAdapter.setImgs(headImgs);

        showTitleLogin();
        setDrawerToggle();
        // Passing null makes initXinGe fall back to the LoginResult cached under
        // OkHttpConfig.LOGIN.
        initXinGe(null);//初始化信鸽推送
        queryVipSystemMsg();

    }

    /**
     * Picks the header icon from SellMachlineApp.isEZ, binds the drawer toggle to the toolbar, and
     * shows the menu item at position 4 with a display name only for a cached, logged-in user. The
     * name falls back from name to nickname to phone: name "" and nickname "Kai" gives "Kai".
     */
    private void setDrawerToggle() {
        if (SellMachlineApp.isEZ)
            iv_icon.setImageResource(R.mipmap.icon_user_pig);
        else
            iv_icon.setImageResource(R.mipmap.ic_launcher);
        toggle = new ActionBarDrawerToggle(this, mDrawer_layout, toolbar, 0, 0);
        mDrawer_layout.addDrawerListener(toggle);
        // syncState matches the toolbar indicator to whether the drawer is open right now.
        toggle.syncState();
        //判断是否登录
        userInfoBean = (PhoneUserInfo.PhoneUserInfoBean) ACache.get(context).getAsObject(OkHttpConfig.USER_LOGIN);
        if (userInfoBean != null) {
            if (userInfoBean.isLogin()) {
                // The menu is addressed by position, so reordering the drawer menu changes which
                // item this shows or hides.
                nav_view.getMenu().getItem(4).setVisible(true);
                String name = "";
                if (TextUtils.isEmpty(userInfoBean.getName())) {
                    if (TextUtils.isEmpty(userInfoBean.getNickName())) {
                        name = userInfoBean.getPhone();
                    } else {
                        name = userInfoBean.getNickName();
                    }
                } else {
                    name = userInfoBean.getName();
                }
                txt_nickname.setText(name);
            } else {
                nav_view.getMenu().getItem(4).setVisible(false);
            }
        } else {
            nav_view.getMenu().getItem(4).setVisible(false);
        }

    }


    @Override
    public void setListener() {
        // The icon starts as the no-unread variant until coverXgNofife sets it from the query
        // result.
        toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_notife_no);
        toolbar.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                IntentUtil.gotoActivity(context, NotifeActivity.class);
                return true;
            }
        });
        img_light.setOnClickListener(this);
        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                nav_view.setCheckedItem(item.getItemId());
                switch (item.getItemId()) {
                    case R.id.action_login:
                        //群管理登录
                        rouetManage();
                        break;
                    case R.id.action_center:
                        //个人中心
                        if (userInfoBean == null) {
                            IntentUtil.gotoActivity(context, LoginActivity.class);
                        } else {
                            if (userInfoBean.isLogin()) {
                                IntentUtil.gotoActivity(context, UserCenterActivity.class);
                            } else {
                                IntentUtil.gotoActivity(context, LoginActivity.class);
                            }
                        }
                        break;
                    case R.id.action_fook:
                        //反馈
                        IntentUtil.gotoActivity(context, FeedBackActivity.class);
                        break;

                    case R.id.action_about:
                        //关于我们
                        rouetAboutAs();
                        break;
                    case R.id.action_exit:
                        //安全退出
                        loginOut();
                        break;
                }
                // The drawer closes after every selection, and returning true marks the item as
                // handled.
                mDrawer_layout.closeDrawers();
                return true;
            }
        });
        // Tapping the header name opens login only when no logged-in user is cached; otherwise it
        // does nothing.
        txt_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rouetLogin();
            }
        });
    }

    @Override
    public void loadData() {
        txt_version.setText("版本：" + AndroidUtil.getVersionName(context));

    }

    /**
     * Opens the manage login with KEY_ROTE_MANAGE false; the forced-offline dialog's re-login
     * button uses it too.
     */
    public void rouetManage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_ROTE_MANAGE", false);
        IntentUtil.gotoActivity(context, SellManageLoginActivity.class, bundle);
    }


    public void rouetLogin() {
        if (userInfoBean == null) {
            IntentUtil.gotoActivity(context, LoginActivity.class);
        } else {
            if (!userInfoBean.isLogin())
                IntentUtil.gotoActivity(context, LoginActivity.class);
        }

    }

    /**
     * Acts only for a logged-in user: it hides the position-4 item, writes the user back to the
     * cache as logged out so the next setDrawerToggle sees that state, resets the header text and
     * opens login.
     */
    public void loginOut() {
        if (userInfoBean != null)
            if (userInfoBean.isLogin()) {
                nav_view.getMenu().getItem(4).setVisible(false);
                userInfoBean.setLogin(false);
                ACache.get(context).put(OkHttpConfig.USER_LOGIN, userInfoBean);
                txt_nickname.setText("登录/注册");
                IntentUtil.gotoActivity(context, LoginActivity.class);
            }
    }

    public void rouetAboutAs() {
        IntentUtil.gotoActivity(context, AboutAsActivity.class);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_light:
                // The torch state is tracked only in this flag; onStop resets it, as stopping the
                // camera turns the torch off.
                if (isFlahLight) {
                    mQRCodeView.closeFlashlight();
                    isFlahLight = false;
                } else {
                    mQRCodeView.openFlashlight();
                    isFlahLight = true;

                }
                break;
        }
    }

    /**
     * Runs on the main thread for posted scan results. Model values "7", CODE_SIZE_NUM642 and
     * CODE_SIZE_NUM664 are copied into KEY_CODE_SIZE; any other model starts the screen with no
     * size extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSellMachineReuslt(SellMachineScanResult sellMachineScanResult) {
        if (sellMachineScanResult != null) {
            Intent intent = new Intent();
            intent.setClass(this, SellNewMainActivity.class);
            intent.putExtra("KEY_MODEL_LIGHT", sellMachineScanResult.getResult());
            if (sellMachineScanResult.getModel().equals("7")) {
                intent.putExtra("KEY_CODE_SIZE", "7");
            } else if (sellMachineScanResult.getModel().equals("CODE_SIZE_NUM642")) {
                intent.putExtra("KEY_CODE_SIZE", "CODE_SIZE_NUM642");
            } else if (sellMachineScanResult.getModel().equals("CODE_SIZE_NUM664")) {
                intent.putExtra("KEY_CODE_SIZE", "CODE_SIZE_NUM664");
            }
            startActivity(intent);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The permission check runs on every start, because onStop stops the camera and it has to
        // be started again here.
        initCameraPrimiss();


    }

    /**
     * Checked on every onStart. Request code 2 must match the check in doNext; 1 is the base screen's location request.
     */
    private void initCameraPrimiss() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            mQRCodeView.startCamera();
            mQRCodeView.showScanRect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //获取权限后回调
        doNext(requestCode, grantResults);
    }

    /**
     * Reacts only to request code 2. An empty grantResults, as when the request is interrupted,
     * counts as a denial, so the screen shows the message and finishes.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //处理代码
                mQRCodeView.startCamera();
                mQRCodeView.showScanRect();
            } else {
                ToastUtils.showLong(context, "请在应用管理中打开“相机”访问权限！");
                finish();
            }
        }
    }


    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        mQRCodeView.stopCamera();
        // Stopping the camera turns the torch off, so the flag is cleared to match.
        isFlahLight = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Resumes recognition after sendSell stopped it, so a return to this screen scans again.
        mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        super.onResume();
    }


    @Override
    protected void onRestart() {
        LogUtils.d("onRestart");
        super.onRestart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tells the push SDK that this activity has left the foreground.
        XGPushManager
                .onActivityStoped(this);
    }


    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches a screen being destroyed, then releases the
        // scanner and runs BluetoothControlService.allClose, as the back key also does.
        EventBus.getDefault().unregister(this);
        mQRCodeView.onDestroy();// 销毁二维码扫描控件
        BluetoothControlService.allClose();
        super.onDestroy();
    }

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // A 200 ms buzz confirms each decoded code.
        vibrator.vibrate(200);
    }


    /**
     * Text containing the first prefix is passed whole to sendSell. Text containing any of the
     * other six prefixes passes only what follows the first "=", and text matching none is
     * ignored.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.d(TAG, "result:" + result);
        vibrate();
        // Recognition is restarted right away for text that opens no cabinet; sendSell stops it,
        // and onResume starts it again when the scan screen comes back.
        mQRCodeView.startSpot();

        if (result.contains("http://weixin.qq.com/")) {
            sendSell(result);
        } else if (result.contains("https://www.51youcome.com/ykeg") || result.contains("https://www.51youcome.com/ykyg") || result.contains("https://www.e.amjhome.com/amjez") || result.contains("https://e.amjhome.com/amjez") || result.contains("https://e.amjhome.com/ykeg") || result.contains("https://www.51youcome.com/amjez")) {
            // Example: for "x?code=A1" the "=" is at index 6 and the substring from 7 is "A1". A
            // missing "=" (-1) or one at index 0 sends nothing.
            int index = result.indexOf("=");
            if (index > 0) {
                sendSell(result.substring(index + 1, result.length()));
            }
        }
    }

    /**
     * Wraps the value with an empty model and stops recognition so that further decodes open no
     * second screen. Unlike the event path, the intent carries only KEY_MODEL_LIGHT, with no
     * KEY_CODE_SIZE.
     */
    private void sendSell(String resultString) {
        SellMachineScanResult sellMachineScanResult = new SellMachineScanResult();
        sellMachineScanResult.setModel("");
        sellMachineScanResult.setResult(resultString);
        mQRCodeView.stopSpot();
        if (sellMachineScanResult != null) {
            Intent intent = new Intent();
            intent.setClass(this, SellNewMainActivity.class);
            intent.putExtra("KEY_MODEL_LIGHT", sellMachineScanResult.getResult());
            startActivity(intent);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtils.e(TAG, "打开相机出错");
    }

    /**
     * Back goes to the home screen instead of finishing, so this activity stays alive, and true
     * consumes the key. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键回到桌面而不是关闭页面
                BluetoothControlService.allClose();
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }


    /**
     * With a null argument the cached LoginResult is used, and with none cached no binding
     * happens. On a successful account bind the token is stored into that LoginResult and written
     * back under OkHttpConfig.LOGIN.
     */
    private void initXinGe(LoginResult loginResult) {

        //初始化信鸽推送
        if (loginResult == null) {
            loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
        }
        if (loginResult != null) {
            /**
             * 打开debug开关, 使用带调试功能的初始化函数后可以开启logcat日
             * 志输出, 观察注册过程。
             */
            XGPushConfig.enableDebug(this, true);

            /* 增加针对账号的信鸽消息推送 */
            final LoginResult finalLoginResult = loginResult;
            XGPushManager.bindAccount(context, loginResult.getAccout(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtils.d("TPush", "+++ register push sucess. token:" + data
                            + "flag" + flag);
                    finalLoginResult.setToken(data.toString());
                    ACache.get(context).put(OkHttpConfig.LOGIN, finalLoginResult);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.d("TPush", "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:" + msg);
                }
            });

        }

    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so push binding starts
     * from whichever thread posted the login.
     */
    @Subscribe
    public void receveLoginResult(LoginResult loginResult) {
        initXinGe(loginResult);
    }

    //用户登录获取系统消息
    private void queryVipSystemMsg() {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
        if (loginResult == null) {
            return;
        }
        if (!loginResult.isLogin()) {
            return;
        }
        addSubscription(SellMachlineApp.instances.mMyOkHttp.get()
                .url(OkHttpConfig.URL)
                .addParam("action", new HttpParams("queryVipSystemMsg", true))
                .addParam("vipId", new HttpParams(loginResult.getCustomerId() + "", true))
                .addParam("type", new HttpParams("0", false))
                .addParam("classType", new HttpParams("2", true))
                .addParam("deletedState", new HttpParams("0", true))
                .tag(this)
                .execute(), new JsonCallback<String, NotifeListBean>(NotifeListBean.class) {
            @Override
            public void onSuccess(NotifeListBean model) {
                coverXgNofife(model.getData());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(msg);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Unread means any entry whose number is not "0". For numbers "0" and "3" the loop stops at
     * "3" and shows icon_notife; a null or empty list shows the no-unread icon.
     */
    private void coverXgNofife(List<NotifeListBean.NotifeBean> model) {
        boolean isNoRead = false;
        if (model != null && model.size() > 0) {
            for (NotifeListBean.NotifeBean bean : model) {
                if (!bean.getNumber().equals("0")) {
                    //有未读
                    isNoRead = true;
                    break;
                }
            }
        }
        if (isNoRead) {
            toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_notife);
        } else {
            toolbar.getMenu().getItem(0).setIcon(R.mipmap.icon_notife_no);

        }

    }

    /**
     * Code 1 repeats the system-message query; code 2 and any other code change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNotife(NotifeEvent event) {
        if (event != null) {
            if (event.getCode() == 1) {
                queryVipSystemMsg();
            } else if (event.getCode() == 2) {

            }
        }
    }

    /**
     * The field is replaced even when the event is null, but the views change only for a non-null
     * user. Unlike setDrawerToggle, a logged-out user here also resets the header text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUser(PhoneUserInfo.PhoneUserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        if (userInfoBean != null) {
            if (userInfoBean.isLogin()) {
                nav_view.getMenu().getItem(4).setVisible(true);
                String name = "";
                if (TextUtils.isEmpty(userInfoBean.getName())) {
                    if (TextUtils.isEmpty(userInfoBean.getNickName())) {
                        name = userInfoBean.getPhone();
                    } else {
                        name = userInfoBean.getNickName();
                    }
                } else {
                    name = userInfoBean.getName();
                }
                txt_nickname.setText(name);
            } else {
                nav_view.getMenu().getItem(4).setVisible(false);
                txt_nickname.setText("登录/注册");
            }
        }
    }


    AlertDialog.Builder builder;

    /**
     * Marks the cached LoginResult logged out and clears magageUserName before showing the
     * forced-offline dialog. Its re-login button opens the manage login, and cancel only closes
     * the dialog.
     */
    private void shoaAlterDialog() {
        LoginResult loginResult = (LoginResult) ACache.get(context).getAsObject(OkHttpConfig.LOGIN);
        if (loginResult != null) {
            loginResult.setLogin(false);
            ACache.get(context).put(OkHttpConfig.LOGIN, loginResult);
        }
        SellMachlineApp.instances.magageUserName = "";
        builder = new AlertDialog.Builder(context);
        builder.setMessage("该账号在另一设备登录，您被迫下线");
        builder.setTitle("提示");
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rouetManage();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Created at field initialization, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a "loginout" extra equal to 1 schedules the offline dialog, after a 1000 ms delay;
        // a missing extra or any other value does nothing.
        if (intent.hasExtra("loginout")) {
            int flag = intent.getIntExtra("loginout", 0);
            if (flag == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shoaAlterDialog();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Page count equals the size of imgs, and each page inflates the same item layout with a fixed
     * image and an empty click listener.
     */
    private class NomalAdapter extends StaticPagerAdapter {
        List<String> imgs = new ArrayList<>();

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Inflating with a null parent leaves the container's layout params unused for the
            // item's root view.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.itme_sell_head, null);
            ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(R.mipmap.icon_head_bg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }
    }
}
