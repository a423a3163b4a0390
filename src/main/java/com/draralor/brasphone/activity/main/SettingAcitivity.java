/*
 * Settings page showing the logged-in user's phone, name, avatar and device battery, plus the app
 * version, with entries to the profile, device manager, about page and logout. The user object is
 * read once in initViews, and its fields are redrawn on every onResume together with the device
 * state from the DeviceStatus singleton. Logout disconnects Bluetooth, clears the user data,
 * resets and saves the device state and clears the stored password before opening the login page.
 */
package com.draralor.brasphone.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.util.AppInfo;
import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.activity.device.DeviceManagerActivity;
import com.draralor.brasphone.activity.setting.AboutUsActivity;
import com.draralor.brasphone.activity.user.LoginActivity;
import com.draralor.brasphone.activity.user.SelfInfoActivity;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.ImageLoader;
import com.draralor.brasphone.util.UserPrefs;
import com.velraria.status.DeviceStatus;

public class SettingAcitivity extends BaseTitleActivity implements
		View.OnClickListener {
	private TextView tvMobile;
	private TextView tvName;
	private RelativeLayout rlSelfInfo;
	private TextView tvBattery;
	private View llDeviceManager;
	private TextView tvVersion;
	private ImageView ivHead;
	private AccountResult userInfo;

	private void initViews() {
		// Read once here and dereferenced in every onResume, so getUserInfo must not return null when
		// this page is created.
		this.userInfo = ((VitaPhoneApplication) this.getApplication())
				.getUserInfo();

		rlSelfInfo = (RelativeLayout) findViewById(R.id.rl_self_info);
		rlSelfInfo.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		ivHead = (ImageView) findViewById(R.id.iv_head);

		tvBattery = (TextView) findViewById(R.id.tv_battery);

		// 设备管理
		llDeviceManager = findViewById(R.id.ll_device_manager);
		llDeviceManager.setOnClickListener(this);

		// 关于我们
		findViewById(R.id.ll_about_us).setOnClickListener(this);

		// 退出登录
		findViewById(R.id.ll_login_out).setOnClickListener(this);

		tvVersion = (TextView) findViewById(R.id.tv_version);

		String version = AppInfo.getVersionName(this);
		tvVersion.setText(version);

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		this.showTitle("我的");
		this.setBackVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_self_info:
			Intent selfInfoIntent = new Intent(this, SelfInfoActivity.class);
			startActivity(selfInfoIntent);
			break;
		case R.id.ll_device_manager:
			// Device management is reachable only in the connected state 2; otherwise a toast
			// points the user to the home page.
			if (DeviceStatus.getInstance().getWorkState() == 2) {
				Intent deviceIntent = new Intent(this,
						DeviceManagerActivity.class);
				startActivity(deviceIntent);
			} else {
				DialogHelper.showToast(this, "未连接设备，请去主页连接设备");
			}
			break;
		case R.id.ll_about_us: // 关于
			Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.ll_login_out: // 退出登录
            ((VitaPhoneApplication)VitaPhoneApplication.getInstance()).getBluetooth().disconnect();
            ((VitaPhoneApplication)VitaPhoneApplication.getInstance()).getUserInfo().clear();
			// Resetting the shared state to 0 lets the home page's startConnect run again after
			// the next login. The singleton is then passed to its own save.
			DeviceStatus.getInstance().setWorkState(0);
			DeviceStatus.getInstance().save(DeviceStatus
					.getInstance());
			UserPrefs.setPassword(null);
			Intent loginIntent = new Intent(this, LoginActivity.class);
			// 关闭其他页面后打开登录页
			loginIntent.putExtra("isCloseActivity", true);
			startActivity(loginIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my);
		initTitleBar();
		// The current time in milliseconds stored here is read back in onResume as the signature
		// for the head-image load. It changes with each creation of this page but stays the same
		// across resumes.
		UserPrefs.setTimeImage(String.valueOf(System.currentTimeMillis()));
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvMobile.setText("手机号: " + this.userInfo.getPhone());
		// The name is the surname followed directly by the first name, with no separator; for
		// example "Li" and "Wei" give "LiWei". An empty surname blanks the name even when a first
		// name exists.
		if (!TextUtils.isEmpty(this.userInfo.getSurname())) {
			tvName.setText(this.userInfo.getSurname().concat(this.userInfo.getFirstname()));
		} else {
			tvName.setText("");
		}
		String signature = UserPrefs.getTimeImage();
		// The avatar address is the upload_photo string formatted with the stored pid.
		ImageLoader.loadHeadImage(this, String.format(
				getString(R.string.upload_photo), UserPrefs.getPid()), ivHead,
				signature);

		// Any state other than 2 counts as not connected. The connected text uses the same
		// resource as the home page's connected panel.
		if (DeviceStatus.getInstance().getWorkState() != 2) {
			tvBattery.setText("设备未连接");
		} else {
			tvBattery.setText(getString(R.string.home_page_device_connected, DeviceStatus.getInstance().getVoltage()));
		}
	}

}
