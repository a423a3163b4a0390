/*
 * Shows the stored device's battery level and lets the user unbind the device. A click on the
 * button resets the work state, shows a loading dialog and sends the same bindDevice call as the
 * add page, but with a trailing "1". onResponse then closes the loading dialog and, on success,
 * clears the shared DeviceStatus, drops the Bluetooth link and finishes the page.
 */
package com.draralor.brasphone.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.util.DialogHelper;
import com.velraria.ble.BleOperator;
import com.velraria.status.DeviceStatus;

public class DeviceManagerActivity extends BaseTitleActivity implements View.OnClickListener, ApiListener {

    /* 上传服务 */
    private ApiRequest uploader;
    
    private VitaPhoneApplication app;
    private String userId;
    
    /* views */
    private TextView volumeView;
    private Button freeDeviceButton;
    
    /**
     * 初始化需要使用的服务对象
     */
    private void initServices() {
        uploader = new ApiRequest(this);
        app = (VitaPhoneApplication) getApplication();
        // Concatenating with the empty string turns the pid into text, so 42 becomes "42".
        userId = "" + app.getUserInfo().getPid();
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        this.volumeView = (TextView) findViewById(R.id.tv_vol);
        
        this.freeDeviceButton = (Button) this.findViewById(R.id.btn_free_device);
        this.freeDeviceButton.setOnClickListener(this);
    }
    
    /**
     * 显示电量信息
     */
    private void showVolume() {
        // The stored value is shown with a percent sign, so 80 becomes "80%". It is read once in
        // onCreate, so a later change appears only when the page is opened again.
        volumeView.setText(DeviceStatus.getInstance().getVoltage() + "%");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);

        this.showTitle("设备管理");
        this.initServices();
        this.initViews();
        this.showVolume();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        /* 解除绑定设备 */
        case R.id.btn_free_device : {
            // The work state is reset before the request whether or not a Bluetooth operator
            // exists. With no operator, no request is sent and no loading dialog appears.
            DeviceStatus.getInstance().setWorkState(0);
            
            BleOperator bleManager = app.getBluetooth();
            if (bleManager != null) {
                // The reply to bind_free_device drops the connection and closes the page.
                DialogHelper.showCancelableLoading(this, "请稍等...");
                DeviceStatus status = DeviceStatus.getInstance();
                // All four values come from the DeviceStatus singleton; the extra "1" argument is
                // the only difference from the bind call on the add page.
                uploader.bindDevice(userId, status.getMacAddress(), status.getDeviceNum(), status.getDeviceName(), "1");
            }
            break;
        }
        default :
            break;
        }
    }

    /**
     * ApiListener callback
     */
    @Override
    public void onResponse(int state, Object resultJson, int urlId, int requestCode) {
        // A reply that arrives while the page is closing is dropped, so no dialog or toast is
        // touched on a finished activity.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        // The loading dialog is dismissed for every reply, whatever its urlId.
        DialogHelper.dismissDialog();
        if (urlId == R.string.bind_free_device) {
            switch (state) {
            // States 0 and 958 count as success, and only that case finishes the page; 1002 and
            // every other state leave the page open for another try.
            case 0 :
            case 958 : {
                DeviceStatus.getInstance().setLoaded(false);
                DeviceStatus.getInstance().setWorkState(0);
                this.app.getBluetooth().disconnect();
                DialogHelper.showToast(DeviceManagerActivity.this, getResources().getString(R.string.device_disconnect_success));
                this.finish();
                break;
            }
            
            case 1002 : {
                DialogHelper.showToast(DeviceManagerActivity.this, this.getString(R.string.net_error));
                break;
            }
            
            default : {
                DialogHelper.showToast(DeviceManagerActivity.this, getResources().getString(R.string.device_disconnect_fail));
                break;
            }
            
            } // switch
        }  
    }

}
