/*
 * Home screen that keeps the device connection shown in one of four status panels and displays the
 * user's last measurement. onCreate takes the shared Bluetooth operator, registers this activity
 * for its messages and builds a loader for the last record. Each onResume re-fetches that record
 * and, only on the first resume, either reconnects a bound device or goes through the permission
 * request that leads to a scan. The scan, found, timeout and connection callbacks move the work
 * state kept in the DeviceStatus singleton, and most of them redraw the panels from it afterwards.
 * Measurement entries open only in state 2.
 */
package com.draralor.brasphone.activity.main;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.activity.device.AddDeviceActivity;
import com.draralor.brasphone.activity.device.DeviceManagerActivity;
import com.draralor.brasphone.activity.measure.HrMeasureActivity;
import com.draralor.brasphone.activity.measure.HrvMeasureActivity;
import com.draralor.brasphone.analysis.LastDataListener;
import com.draralor.brasphone.analysis.LastDataLoader;
import com.draralor.brasphone.base.BaseControlActivity;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.permission.PermissionCallback;
import com.draralor.brasphone.util.permission.PermissionChecker;
import com.draralor.brasphone.views.HrShowView;
import com.draralor.brasphone.views.HrvValueModeView;
import com.draralor.brasphone.views.wheel.ModeInfo;
import com.framework.core.util.Logger;
import com.velraria.ble.BleOperator;
import com.velraria.ble.MessageListener;
import com.velraria.ble.ScanListener;
import com.velraria.status.DeviceStatus;

public class HomePageAcitvity extends BaseControlActivity implements
		View.OnClickListener, ScanListener, MessageListener, LastDataListener,
		PermissionCallback {

	private Button btnReconnected;

	private TextView tvHrMeasure;
	private TextView tvHrvMeasure;
	private TextView tvBreathe;

	///////////////////////////////各页面情况//////////////////////////////////////
	// 未绑定设备//
	private View llNotBindDevice;
	// 正在连接设备//
	private View llConnectIngDevice;
	// 连接成功//
	private View llConnectSuccessDevice;
	//连接失败//
	private View llConnectFail;
	// 设备没有测量数据//
	private View llNotData;
	// 设备有测量数据//
	private View llHasData;
	///////////////////////////////各页面情况//////////////////////////////////////

	private TextView tvVol;

	// 心率
	private HrShowView hrShowView;

	// HRV 指标
	private HrvValueModeView hrvTired;
	private HrvValueModeView hrvJsyl;
	private HrvValueModeView hrvYlzs;
	private HrvValueModeView hrvKynl;

	private static final String TAG = HomePageAcitvity.class.getSimpleName();

	// 数据管理
	private LastDataLoader hrDataLoader;

	// 登录用户信息
	private String userIdText;

	// 蓝牙管理类
	private BleOperator bleManager;

	private VitaPhoneApplication app;

	// 栈顶窗口
	private volatile boolean visible;

	// 是否需要初始化
	private volatile boolean needInit;


	/**
	 * Puts the heart rate into the gauge and the four HRV values into their views. One ModeInfo
	 * built from this activity is shared by all four, and each view gets its own mode index from 0
	 * to 3 together with its value.
	 */
	private void showHrValues(int hr, int tiredValue, int jsylValue, int ylzsValue, int kynlValue){
		hrShowView.setHrValue(hr);
		ModeInfo info = new ModeInfo(this);
		hrvTired.setInfo(info);
		hrvJsyl.setInfo(info);
		hrvYlzs.setInfo(info);
		hrvKynl.setInfo(info);

		hrvTired.setModeAndValue(0,tiredValue);
		hrvJsyl.setModeAndValue(1,jsylValue);
		hrvYlzs.setModeAndValue(2,ylzsValue);
		hrvKynl.setModeAndValue(3,kynlValue);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Marks that the next onResume is the first one since creation, so the one-time connect
		// logic there runs once and later resumes skip it.
		needInit = true;

		app = ((VitaPhoneApplication) getApplication());
		bleManager = app.getBluetooth();
		// Registering here makes onMessage receive connection messages; onDestroy removes the same
		// listener, so the two calls must stay paired.
		bleManager.getDispatcher().addListener(this);

		// Without user info, userIdText stays null and that null is still passed to fetchLastData
		// on every resume.
		if (app != null && app.getUserInfo() != null) {
			userIdText = app.getUserInfo().getPid() + "";
			Logger.info(TAG, "userinfo:" + app.getUserInfo().toString());
		}

		// The loader reports back through onResult, which fills either the no-data or the has-data
		// panel.
		hrDataLoader = new LastDataLoader();
		hrDataLoader.setListener(this);

	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		tvHrMeasure = (TextView) findViewById(R.id.tv_hr_measure);
		tvHrMeasure.setOnClickListener(this);

		tvHrvMeasure = (TextView) findViewById(R.id.tv_hrv_measure);
		tvHrvMeasure.setOnClickListener(this);

		tvBreathe = (TextView) findViewById(R.id.tv_breathe);
		tvBreathe.setOnClickListener(this);

		llNotData = findViewById(R.id.ll_not_data);
		llHasData = findViewById(R.id.ll_has_data);

		llNotBindDevice = findViewById(R.id.ll_not_bind_device);
		llConnectIngDevice = findViewById(R.id.ll_connect_ing_device);
		llConnectSuccessDevice = findViewById(R.id.ll_connect_success_device);
		llConnectFail = findViewById(R.id.ll_connect_fail_device);
		// Only the not-bound and connected panels react to clicks; a failed connection is retried
		// through btnReconnected.
		llNotBindDevice.setOnClickListener(this);

		llConnectSuccessDevice.setOnClickListener(this);

		tvVol = (TextView) findViewById(R.id.tv_vol);

		hrShowView = (HrShowView) findViewById(R.id.hr_value);
		hrvTired = (HrvValueModeView) findViewById(R.id.hrv_tired);
		hrvJsyl = (HrvValueModeView) findViewById(R.id.hrv_jsyl);
		hrvYlzs = (HrvValueModeView) findViewById(R.id.hrv_ylzs);
		hrvKynl = (HrvValueModeView) findViewById(R.id.hrv_kynl);

		btnReconnected = (Button) findViewById(R.id.btn_reconnected);
		btnReconnected.setOnClickListener(this);

		// Zeroes the gauge and HRV views so they show defined values before onResult delivers a
		// record.
		showHrValues(0,0,0, 0, 0);


	}

	/**
	 * 刷新设备状态
	 * (状态: 0 连接失败, 1 连接中, 2 已连接, 4 扫描中)
	 */
	@SuppressLint("StringFormatMatches")
	private void refreshDeviceState() {

		// The same singleton is read by the settings screen, so state set here also decides what
		// that page shows.
		DeviceStatus stateData = DeviceStatus.getInstance();

		// Hide all four panels first so exactly one is visible after the branch; state 0 without a
		// bound device shows the not-bound panel, which leads to adding one.
		llNotBindDevice.setVisibility(View.GONE);

		llConnectIngDevice.setVisibility(View.GONE);

		llConnectSuccessDevice.setVisibility(View.GONE);

		llConnectFail.setVisibility(View.GONE);

		if (stateData.getWorkState() == 0 && !stateData.isLoaded()) {
			llNotBindDevice.setVisibility(View.VISIBLE);

		} else if (stateData.getWorkState() == 0) {
			llConnectFail.setVisibility(View.VISIBLE);

		} else if (stateData.getWorkState() == 1
				|| stateData.getWorkState() == 4) {
			llConnectIngDevice.setVisibility(View.VISIBLE);

		} else {
			llConnectSuccessDevice.setVisibility(View.VISIBLE);
			// Any state other than 0, 1 or 4, not just 2, reaches this branch; the voltage is
			// formatted into the connected text.
			tvVol.setText(getString(R.string.home_page_device_connected, stateData.getVoltage()));
		}

	}

	/**
	 * Called from onGranted and from the add-device result. The guard makes repeated calls during
	 * a scan or connect do nothing. Refreshing before discovery shows the connecting panel for the
	 * whole scan, and passing this as ScanListener routes onDeviceFound and onScanTimeout back
	 * here.
	 */
	private void startConnect() {
		Logger.info("BleBTDevice", "开始连接");
		// Only starts from state 0. Setting 4 before scanning lets onDeviceFound accept a
		// device and lets onScanTimeout fall back to 0.
		if (DeviceStatus.getInstance().getWorkState() == 0) {
			DeviceStatus.getInstance().setWorkState(4);
			refreshDeviceState();
			bleManager.startDiscovery(this);
		}
	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {
		Logger.info("BleBTDevice", "onScanBTInfo name=" + device.getName()
				+ " address=" + device.getAddress() + "  state"
				+ DeviceStatus.getInstance().getWorkState());
		// Only the first device reported in state 4 is taken; moving to state 1 makes later
		// reports ignored. The saved address is the one onResume uses to reconnect next time. No
		// redraw is needed, because states 4 and 1 both show the connecting panel.
		if (4 == DeviceStatus.getInstance().getWorkState()) {
			DeviceStatus.getInstance().setWorkState(1);
			DeviceStatus.getInstance().setMacAddress(device.getAddress());
			bleManager.stopScan();
			bleManager.onConnectionChanged(device.getAddress(), true);
		}

	}

	@Override
	public void onMessage(Message msg) {
		// Only message code 100003 is handled; every other code is ignored.
		switch (msg.what) {
		case 100003: {
			Logger.info("BleBTDevice", "蓝牙连接状态" + msg.arg1);
			Logger.info(TAG, "蓝牙连接状态：" + msg.arg1);
			// The dialog is dismissed only while this page is in front, which visible tracks
			// through onResume and onPause.
			if (visible) {
				DialogHelper.dismissDialog();
			}

			// A positive arg1 means connected. Zero or negative disconnects and returns to state
			// 0, which shows the fail panel (the not-bound panel without a bound device).
			if (msg.arg1 > 0) {
				DeviceStatus.getInstance().setWorkState(2);
			} else {
				if (bleManager != null) {
					bleManager.disconnect();
				}
				DeviceStatus.getInstance().setWorkState(0);
			}
			refreshDeviceState();
			break;
		}
		default:
			break;
		}
	}


	@Override
	public void onResult(boolean ret, MeasureRecord data, String message) {
		// A failed load is only logged, and both data panels keep their current visibility.
		if (!ret) {
			Logger.info(TAG, "获取数据失败：" + message);
		} else {
			// A successful load with a null record means the user has no measurement yet.
			if (data == null) {
				llNotData.setVisibility(View.VISIBLE);
				llHasData.setVisibility(View.INVISIBLE);
			} else {
				Logger.info(TAG, "获取最后一次测量数据：" + data.toString());
				llNotData.setVisibility(View.INVISIBLE);
				llHasData.setVisibility(View.VISIBLE);
				// 显示数据
				showHrValues(data.getHrave(),data.getTired(),data.getJsyl(),data.getYlzs(),data.getKynl());
			}
		}
	}

	@Override
	public void onGranted(int code) {
		Logger.info("BleBTDevice", "onGranted 已经授权");
		// The request code is not checked, and startConnect does nothing unless the state is 0.
		// onDenied only logs, so the state and panels stay unchanged.
		startConnect();
	}

	@Override
	public void onDenied(int code) {
		Logger.info("BleBTDevice", "onDenied 拒绝");
	}

	@Override
	public void onScanTimeout() {
		Logger.info("BleBTDevice", "onScanBTStop state=" + DeviceStatus.getInstance().getWorkState());
		// If the scan ends while still in state 4, no device was accepted; drop back to 0 so the
		// fail (or not-bound) panel shows.
		if (4 == DeviceStatus.getInstance().getWorkState()) {
			DeviceStatus.getInstance().setWorkState(0);
			refreshDeviceState();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1333 returning result 120 starts a connection; super still receives every
		// result.
		if(1333 == requestCode && resultCode == 120){
			startConnect();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_not_bind_device: // 连接设备
			Intent addDeviceIntent = new Intent(this, AddDeviceActivity.class);
			startActivity(addDeviceIntent);
			break;
		case R.id.ll_connect_success_device: // 跳到设备管理页面
			Intent deviceIntent = new Intent(this, DeviceManagerActivity.class);
			startActivity(deviceIntent);
			break;
		case R.id.btn_reconnected: //重新连接
			// The answer comes back through onGranted or onDenied, so a granted permission leads
			// to startConnect.
			PermissionChecker.requestPermissions(this,
					212, this);
			break;
		case R.id.tv_hr_measure: //心率测量
			// The three measurement entries require state 2 and otherwise show a toast. The
			// breathing entry reuses HrvMeasureActivity with the extra "type" set to 2.
			if (DeviceStatus.getInstance().getWorkState() == 2) {
				Intent devicehrIntent = new Intent(this, HrMeasureActivity.class);
				startActivity(devicehrIntent);
			} else {
				DialogHelper.showToast(this, "请先连接设备");
			}
			break;
		case R.id.tv_hrv_measure://心率变异测量
			if (DeviceStatus.getInstance().getWorkState() == 2) {
				Intent intent = new Intent(this, HrvMeasureActivity.class);
				startActivity(intent);
			} else {
				DialogHelper.showToast(this, "请先连接设备");
			}
			break;
		case R.id.tv_breathe:  //呼吸放松
			if (DeviceStatus.getInstance().getWorkState() == 2) {
				Intent intent = new Intent(this, HrvMeasureActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				DialogHelper.showToast(this, "请先连接设备");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views. initData must run in
		// onCreate because onResume uses the loader and the Bluetooth operator.
		setContentView(R.layout.activity_home_page);
		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bleManager.getDispatcher().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing visible stops connection messages that arrive while paused from dismissing
		// dialogs.
		visible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, not once, so a record saved while another screen was on top
		// appears on return.
		hrDataLoader.fetchLastData(userIdText);
		visible = true;
		if (needInit) {
			needInit = false;
			// A bound device in state 0 is reconnected by scanning for its saved address.
			// Otherwise the permission path leads to startConnect, which scans.
			if (DeviceStatus.getInstance().isLoaded() && DeviceStatus.getInstance().getWorkState() == 0) {
				// Setting state 1 before connecting shows the connecting panel on the refresh
				// below. It also keeps a startConnect triggered later from starting a parallel
				// scan, since that method only acts in state 0.
				DeviceStatus.getInstance().setWorkState(1);
				bleManager.onConnectionChanged(DeviceStatus.getInstance().getMacAddress(), true);
			} else {
				PermissionChecker.requestPermissions(this, 212, this);
			}
		}
		// Redrawn on every resume because other screens, such as logout in settings, change the
		// shared state.
		refreshDeviceState();
	}


}
