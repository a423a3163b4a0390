/*
 * Finds a Bluetooth device with a fixed name and, once a later dispatcher message reports success,
 * asks the server to bind it to the current user. onCreate registers the activity with the BLE
 * dispatcher, builds the not-found dialog and the views, then calls startScan. onDeviceFound
 * stores the match in the shared DeviceStatus singleton and hands its address to the operator.
 * onMessage reads those fields back for the bind request, and onResponse closes the page on every
 * reply to that request. A scan timeout without a match, or a failed message, opens a dialog whose
 * two buttons either leave the page or scan again.
 */
package com.draralor.brasphone.activity.device;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.base.BaseControlActivity;
import com.draralor.brasphone.dialog.TipDialog;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.views.CircleRadarScanView;
import com.framework.core.util.Logger;
import com.velraria.ble.BleOperator;
import com.velraria.ble.MessageListener;
import com.velraria.ble.ScanListener;
import com.velraria.status.DeviceStatus;

public class AddDeviceActivity extends BaseControlActivity implements View.OnClickListener, ScanListener, MessageListener, ApiListener {
    private final String TAG = AddDeviceActivity.class.getSimpleName();

    private VitaPhoneApplication app;
    private ApiRequest uploader;
    /**
     * Package-private, like notFoundDialog, so NotBindClickListener can disconnect through it; it
     * is the operator held by the application, fetched in initServices rather than created here.
     */
    BleOperator bindManager;
    
    /* views */
    private CircleRadarScanView radarView;
    private TextView notBindView;
    
    private String userId;
    
    TipDialog notFoundDialog;
    /**
     * Set in onDeviceFound and read in onScanTimeout. volatile makes a write from one callback
     * thread visible to another.
     */
    private volatile boolean deviceFound;
    
    /* 查找设备的蓝牙名称 */
    private final String targetDeviceName = "Vita-B1";
    
    /**
     * 初始化需要使用的服务对象
     */
    private void initServices() {
        app = (VitaPhoneApplication) getApplication();
        // Concatenating with the empty string turns the pid into text, so a pid of 42 becomes
        // "42", the form that bindDevice receives.
        userId = "" + app.getUserInfo().getPid();
        
        bindManager = app.getBluetooth();
        // Registering here is what routes onMessage calls to this activity; onDestroy removes it
        // again so the dispatcher stops calling a closed page.
        bindManager.getDispatcher().addListener(this);
        
        // Built with this activity, which implements ApiListener; onResponse picks out the bind
        // replies by their urlId.
        uploader = new ApiRequest(this);
    }
    
    /**
     * 初始化未找到设备对话框
     */
    private void initNotFoundDialog() {
        // The dialog is created once and reused for every failed scan, including scans restarted
        // from its own retry button.
        notFoundDialog = new TipDialog(this);
        notFoundDialog.setContentView(R.layout.dialog_not_find_device);

        Button notFoundLeft = (Button) notFoundDialog.getContentView().findViewById(R.id.btn_not_bind);
        Button notFoundRight = (Button) notFoundDialog.getContentView().findViewById(R.id.btn_replay);

        
        /* 未绑定设备，退出此页面 */
        notFoundLeft.setOnClickListener(new NotBindClickListener(this));
        
        /* 再次搜索设备 */
        notFoundRight.setOnClickListener(new ReplayClickListener(this));
    }
    
    /**
     * 初始化视图，设置监听处理器
     */
    private void initViews() {
        radarView = (CircleRadarScanView) findViewById(R.id.rs_view);
        notBindView = (TextView) findViewById(R.id.tv_not_bind);

        notBindView.setOnClickListener(this);
    }

    /**
     * Clears deviceFound before starting, so a rescan from ReplayClickListener is judged on its
     * own result. It is package-private so that listener can call it. The radar animation runs
     * alongside discovery and is stopped in showNotFoundDialog and onDestroy.
     */
    final void startScan() {
        deviceFound = false;
        radarView.startScan();
        bindManager.startDiscovery(this);
    }
    
    /**
     * The isShowing check keeps a second failure, such as a timeout followed by a failed message,
     * from calling show on a dialog that is already open.
     */
    private void showNotFoundDialog() {
        radarView.stopScan();
        if (notFoundDialog != null && !notFoundDialog.isShowing()) {
            notFoundDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        
        this.initServices();
        this.initNotFoundDialog();
        this.initViews();

        // The scan starts only after initViews, because startScan uses radarView.
        this.startScan();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.radarView.stopScan();
        this.bindManager.stopScan();
        this.bindManager.getDispatcher().removeListener(this);
        // notFoundDialog is always created in onCreate, so it is not null here; a dialog still
        // open is dismissed as the page goes away.
        if (notFoundDialog.isShowing()) {
            notFoundDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        /* 未绑定设备 */
        case R.id.tv_not_bind : {
            // Drops the connection and marks the device as not loaded before leaving, the same
            // exit that NotBindClickListener takes from the dialog.
            bindManager.disconnect();
            DeviceStatus.getInstance().setLoaded(false);
            this.finish();
            break;
        }
        default :
            break;
        }
    }

    @Override
    public void onResponse(int state, Object resultJson, int urlId, int requestCode) {
        Logger.log(TAG, "state=" + state);
        // Only replies to the bind request are handled; replies for any other urlId are ignored.
        if (urlId == R.string.bind_free_device) {
            switch (state) {
            
            // States 0 and 957 both count as a successful bind. Every branch, success or not,
            // closes the page.
            case 0 :
            case 957 : {
                DeviceStatus.getInstance().setLoaded(true);
                DialogHelper.showToast(this, "绑定成功");
                this.finish();
                break;
            }
            
            case 950 : {
                /* 该设备不存在 */
                DialogHelper.showToast(this, "该设备不存在");
                this.finish();
                break;
            }
            
            case 951 : {
                /* 该设备已被其他用户绑定 */
                this.bindManager.disconnect();
                DialogHelper.showToast(this, "该设备已被其他用户绑定");
                this.finish();
                break;
            }
            
            default : {
                DialogHelper.showToast(this, "绑定失败");
                this.finish();
                break;
            }
            
            } // switch
            
        }
    }

    
    @Override
    public void onDeviceFound(BluetoothDevice device) {
        String deviceName = device.getName();
        Logger.log(TAG, "扫描到蓝牙为：" + deviceName);
        // TextUtils.equals accepts null, so a device that reports no name simply does not match.
        if (TextUtils.equals(deviceName, this.targetDeviceName)) {
            this.deviceFound = true;
            // Scanning stops before connecting. DeviceStatus is filled first because the bind
            // request in onMessage reads these fields once the connection succeeds.
            this.bindManager.stopScan();
            DeviceStatus.getInstance().setDeviceName(deviceName);
            DeviceStatus.getInstance().setMacAddress(device.getAddress());

            this.bindManager.onConnectionChanged(device.getAddress(), false);
        }
    }

    @Override
    public void onScanTimeout() {
        // A timeout that comes after a match is ignored, since the flow has already moved on to
        // the connection step.
        if (!deviceFound) {
            /* 没有找到设备 */
            showNotFoundDialog();
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        /* 连接成功后向服务器绑定设备，否则提示未找到设备 */
        case 100003 : {
            // An arg1 above zero sends the bind request with the name and address stored in
            // onDeviceFound; zero or below falls through to the not-found dialog.
            if (msg.arg1 > 0) {
                uploader.bindDevice(userId,
                        DeviceStatus.getInstance().getMacAddress(), DeviceStatus.getInstance().getDeviceNum(),
                        DeviceStatus.getInstance().getDeviceName());
                break;
            }
            this.showNotFoundDialog();
            break;
        }
        default :
            break;
        }
    }
}
