/*
 * Logs a user in and then loads the bound device before reporting back. login keeps the
 * credentials and sends the login request. A successful reply stores them and the account's pid in
 * UserPrefs, sets the user on the application, and requests the bound device with the same
 * sequence. On success only that second reply reaches the listener, after the device fields are
 * copied into the shared DeviceStatus. A failed device lookup clears the application's user again,
 * while login failures go to the listener straight away.
 */
package com.draralor.brasphone.analysis;

import android.text.TextUtils;
import android.util.Log;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.util.UserPrefs;
import com.framework.core.util.Logger;
import com.velraria.status.DeviceStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager implements ApiListener {

    public static boolean loginInProgress = false;
    public static long lastActionTime = 0;

    static final String TAG = LoginManager.class.getSimpleName();

    private ApiRequest commandHandler;
    private String userName;
    private String password;
    private LoginListener listener;

    public LoginManager() {
        this(null);
    }

    public LoginManager(LoginListener listener) {
        commandHandler = new ApiRequest(this);
        this.listener = listener;
    }

    /**
     * Every outcome passes through here, so a manager built without a listener does its work
     * without reporting.
     */
    private void notifyListener(int errno, AccountResult user, String err, int seq) {
        if (listener != null) {
            listener.onLoginResult(errno, user, err, seq);
        }
    }

    @Override
    public void onResponse(final int errno, final Object data, int cmdId, int seq) {
        Logger.info(TAG, "state:" + errno + ", " + data);
        if (cmdId == R.string.login) {
            if (errno == 0) {
                UserPrefs.setUsername(userName);
                UserPrefs.setPassword(password);
                // The cast requires a successful login reply to carry a JSONObject.
                AccountResult user = AccountResult.parse((JSONObject) data);
                UserPrefs.setPid(user.getPid() + "");
                Log.i(TAG, "服务器登录");
                ((VitaPhoneApplication) VitaPhoneApplication.getInstance()).setUser(user);
                // The listener hears of the login once the bound device has been asked for.
                commandHandler.getBindDevice(user.getPid() + "", seq);
            } else if (errno == 1002) {
                // 1002 is passed on with no message, unlike other errors, whose data is taken as
                // the message string.
                notifyListener(1002, null, null, seq);
            } else {
                notifyListener(errno, null, (String) data, seq);
            }
        } else if (cmdId == R.string.get_bind_device) {
            if (errno == 0) {
                Logger.info(TAG,"data:" + data);
                // An empty or missing device list still ends in success with code 0, leaving
                // DeviceStatus as it was.
                if(data != null && !TextUtils.isEmpty(data.toString())) {
                    DeviceStatus appDeviceInfo = DeviceStatus.getInstance();
                    DeviceStatus deviceInfo = DeviceStatus.fromJson((JSONArray) data);
                    if (deviceInfo != null) {
                        // Fields are copied onto the shared instance rather than replacing it, so
                        // holders of DeviceStatus.getInstance() see the change.
                        appDeviceInfo.setDeviceNum(deviceInfo.getDeviceNum());
                        appDeviceInfo.setDeviceName(deviceInfo.getDeviceName());
                        appDeviceInfo.setMacAddress(deviceInfo.getMacAddress());
                        appDeviceInfo.setLoaded(deviceInfo.isLoaded());

                    }
                }
                notifyListener(0, null, null, seq);
            }else{
                ((VitaPhoneApplication) VitaPhoneApplication.getInstance()).setUser(null);

                // The failure is reported after clearing the user set at login, so a login only
                // stands when its device lookup succeeds.
                Logger.info(TAG,"获取设备失败原因:" + data);
                notifyListener(errno, null, (String) data, seq);
            }
        }

    }

    public void login(String userName, String password) {

        // The credentials are held until the reply, because they are written to UserPrefs only on
        // success. Sequence 0 is carried through both requests to the listener.
        this.userName = userName;
        this.password = password;
        commandHandler.login(userName, password, 0);

    }
}
