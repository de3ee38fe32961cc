/*
 * Base activity for the sell screens: onCreate tints the status bar, builds a shared shell
 * (toolbar, pull-to-refresh layout, content frame), inflates the subclass layout from setContent()
 * into it, then calls initView, setListener and loadData in that order. Pulling to refresh calls
 * loadData again. Rx work added through addSubscription is delivered on the main thread and
 * cancelled together in onDestroy, along with the progress dialog and device scanning. The
 * Bluetooth path runs initBle, then the location permission result, then openBluetooth, then the
 * enable-request result, and ends in bleOpenSucc. The scan helpers defer to the application object
 * when its openScan flag is set.
 */
package com.melritix.sellmachine.lib.base;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;
import com.melritix.sellmachine.lib.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseSellActivity extends AppCompatActivity {

	/**
	 * Set to this in onCreate, so it is null until then.
	 */
	public Context context;
	public Toolbar toolbar;
	private TextView title;
	private FrameLayout re_content;
	public SwipeRefreshLayout swiperereshlayout;
	private CompositeSubscription mCompositeSubscription;
	public boolean isswiperEnable = false;
	public boolean isswiperEnable() {
		return isswiperEnable;
	}
	protected BluetoothManager bluetoothManager;
	protected BluetoothAdapter mBluetoothAdapter;
	/**
	 * Also applies the flag to the layout once it exists. initSwipe resets it to false during
	 * onCreate, so a subclass must enable refresh after super.onCreate, for example in initView.
	 */
	public void setIsswiperEnable(boolean isswiperEnable) {
		this.isswiperEnable = isswiperEnable;
		if (swiperereshlayout != null) {
			swiperereshlayout.setEnabled(isswiperEnable);
		}
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Runs before setContentView, so a subclass can read saved state before any view exists.
		 initDelegate(savedInstanceState);
		 // Window flags are added before the content view is set.
		 initBarInit();
		setContentView(R.layout.activity_sell_base);
		context = this;
		toolbar = findViewById(R.id.toolbar);
		toolbar.inflateMenu(R.menu.title_menu);
		// Menu item 0 starts hidden; showTitleLogin makes it visible.
		toolbar.getMenu().getItem(0).setVisible(false);
		 swiperereshlayout = findViewById(R.id.swiperereshlayout);
		 initSwipe();
		title = findViewById(R.id.toolbar_title);
		re_content = findViewById(R.id.base_content);
		// Inflating with a null parent drops the layout_ attributes on the subclass layout's root
		// view.
		re_content.removeAllViews();
		re_content.addView(LayoutInflater.from(this).inflate(setContent(),null));
		initToolbar();
		initDialog();
		initView();
		setListener();
		// Runs last so that views and listeners are ready; it runs again on each pull-to-refresh.
		loadData();
	}
	public void showTitleLogin(){
		toolbar.getMenu().getItem(0).setVisible(true);
	}
	 /**
	  * Nothing here stops the refresh spinner, so whatever loadData triggers has to end it.
	  */
	 public void initSwipe(){
		 setIsswiperEnable(false);
		 swiperereshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				 android.R.color.holo_green_light,
				 android.R.color.holo_orange_light);
		 swiperereshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			 @Override
			 public void onRefresh() {

			 loadData();
			 }
		 });
	 }




	/**
	 * Returns the layout resource id that onCreate inflates into base_content.
	 */
	public abstract int  setContent();

	public abstract void initView();
	public abstract void setListener();
	public abstract void loadData();


	/**
	 * Empty hook that runs before the layout and toolbar exist.
	 */
	public void  initDelegate(Bundle savedInstanceState){

	};

	public void setTextTitle(String name) {
		title.setText(name);
	}
	public void setTextTitle(int res) {
		title.setText(res);
	}

	public void hideBackLogo(){
		toolbar.setNavigationIcon(null);
	}
	private ItoolBarOtherListeren itoolBarOtherListeren;
	/**
	 * Replaces the back icon and its finish() action. A click is forwarded to the listener, which
	 * is read at click time so it can be set later; with no listener set the click does nothing.
	 */
	public void showLeftOtherLogo(){

		toolbar.setNavigationIcon(R.mipmap.icon_notife_no);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itoolBarOtherListeren!=null){
					itoolBarOtherListeren.onClick();
				}
			}
		});
	}







	/**
	 * Called in onCreate, so calling showLeftOtherLogo or hideBackLogo afterwards overrides this
	 * default.
	 */
	public void initToolbar() {
		toolbar.setNavigationIcon(R.mipmap.sell_back);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 状态栏沉浸式
	 */
	private void initBarInit() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintResource(R.color.color_08ad9c);

		}
	}

	public void addSubscription(rx.Observable observable, Subscriber subscriber) {
		// Defaults to the io scheduler; results still arrive on the main thread.
		addSubscription(observable, subscriber, Schedulers.io());
	}
	public void addSubscription(Observable observable, Subscriber subscriber, Scheduler scheduler) {
		// The composite is created on first use.
		if (mCompositeSubscription == null) {
			mCompositeSubscription = new CompositeSubscription();
		}

		mCompositeSubscription.add(observable
				.subscribeOn(scheduler)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber));
	}

	public void onUnsubscribe() {
		if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
			// The composite is kept after this call, and RxJava cancels anything added to an
			// unsubscribed CompositeSubscription straight away.
			mCompositeSubscription.unsubscribe();
		}
	}



	private Dialog progressDialog;
	/**
	 * An empty content string shows the default loading text. onCreate builds the dialog once as
	 * cancelable.
	 */
	private void initDialog(String content,boolean isCancel){
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(isCancel);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(TextUtils.isEmpty(content)?"正在加载中":content);
	}


	/**
	 * 初始化
	 */
	private void initDialog(){
		initDialog("",true);
	}
	private void initDialog(boolean isCancel){
		initDialog("",isCancel);
	}
	public void showDialog(){
		// Does nothing if the dialog has not been built yet.
		if(progressDialog!=null)
			progressDialog.show();
	}
	public void hiddDialog(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	@Override
	protected void onDestroy() {
		// Cancels pending work and scanning, and closes the progress dialog, before the activity is
		// torn down.
		onUnsubscribe();
		hiddDialog();
		stopScan();
		super.onDestroy();
	}
	/**
	 * True whenever the app's openScan flag is off. Otherwise only hasMacDevice sets it.
	 */
	public boolean isHasDevice;

	public void startScan(){
		// With scanning switched off, no scan starts and a device counts as present.
		if(!SellMachlineApp.instances.openScan)
		{
			isHasDevice = true;
		}else{
			SellMachlineApp.instances.startScan(this);
		}

	}
	public  void  stopScan(){
		if(!SellMachlineApp.instances.openScan)
		{
			isHasDevice = true;
		}else{
			SellMachlineApp.instances.stopScan(this);
		}
	}
public  void hasMacDevice(){
	if(SellMachlineApp.instances.openScan){
		// Asks the application whether a device with its stored mac was found.
		isHasDevice = SellMachlineApp.instances.hasDevcie(SellMachlineApp.instances.mac);
	}else{
		isHasDevice = true;
	}

}

	public interface  ItoolBarOtherListeren{
		public void onClick();
	}

	public ItoolBarOtherListeren getItoolBarOtherListeren() {
		return itoolBarOtherListeren;
	}

	public void setItoolBarOtherListeren(ItoolBarOtherListeren itoolBarOtherListeren) {
		this.itoolBarOtherListeren = itoolBarOtherListeren;
	}

/**
 * This class never registers with EventBus itself; the empty handler gives subclasses a String
 * event method to override.
 */
@Subscribe
public void onEvent(String  s){
}


	public void initBle(){
		// From Android M onward, BLE scanning needs location permission at runtime; older versions
		// go straight to enabling Bluetooth.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is matched in onRequestPermissionsResult, which calls
				// openBluetooth on grant.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					Toast.makeText(this,"shouldShowRequestPermissionRationale",Toast.LENGTH_SHORT).show();

				}
			}else {
				openBluetooth();
			}
		}else{
			openBluetooth();
		}
	}

	protected void openBluetooth() {
		bluetoothManager =  (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Ask the user to turn Bluetooth on if it is off.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 113 is matched in onActivityResult.
			startActivityForResult(enableBtIntent, 113);
		}else{
			bleOpenSucc();
		}

	}





	@Override
	public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==1){
			// An empty result array is treated the same as a denial.
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				openBluetooth();
			}else{
				ToastUtils.showLong(context,"请到应用设置界面打开权限");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==113){
			// Declining to enable Bluetooth closes the activity. Any other result code is ignored.
			switch (resultCode){
				case RESULT_OK:
					bleOpenSucc();
					break;
				case RESULT_CANCELED:
					finish();
					break;
			}
		}
	}

	/**
	 * Subclasses can override this to start Bluetooth work, and should call super to keep the
	 * application flag set.
	 */
	protected void bleOpenSucc(){
		SellMachlineApp.instances.isOk = true;
	}


}
