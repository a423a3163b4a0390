/*
 * Holds the bound device's identity and live state in one shared instance. getInstance fills the
 * number, name, MAC and loaded flag from stored values on first use, and save writes those four
 * back. Voltage, work state and extra info live only in memory. fromJson builds a separate object
 * from the first element of a JSON array, and that object is kept only if it is passed to save.
 */
package com.velraria.status;

import com.base.app.util.SpUtil;
import com.draralor.brasphone.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatus {
    private static DeviceStatus mInstance = null;
    private String deviceNum = ""; // 出厂设备号
    private String deviceName = ""; // 设备名称
    /**
     * BleScanner.onLeScan compares this with scanned addresses to decide which device to connect
     * to.
     */
    private String macAddress;
    private int voltage;
    /**
     * BleConnection sets this to 0 on each failure or disconnect and to 2 on a successful session
     * result.
     */
    private int workState;
    private boolean loaded = false;
    private String extraInfo; // 附加信息

    /**
     * Created on first call with the identity save stored last, and later calls return that same
     * object.
     */
    public static DeviceStatus getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceStatus();
            mInstance.setDeviceNum(SpUtil.getString("device_num"));
            mInstance.setDeviceName(SpUtil.getString("device_name"));
            mInstance.setMacAddress(SpUtil.getString("device_mac"));
            mInstance.setLoaded(SpUtil.getBoolean("device_loaded", false));
        }
        return mInstance;
    }

    /**
     * Keeps the identity and the loaded flag of status across restarts.
     */
    public void save(DeviceStatus status) {
        // Reads from the argument, not from this object, so the instance it is called on does not
        // matter.
        SpUtil.putString("device_num", status.getDeviceNum());
        SpUtil.putString("device_name", status.getDeviceName());
        SpUtil.putString("device_mac", status.getMacAddress());
        SpUtil.putBoolean("device_loaded", status.isLoaded());
    }



    public static DeviceStatus fromJson(JSONArray value) {
        DeviceStatus status = new DeviceStatus();
        // A null or empty array, or an unreadable first element, yields empty-string number and
        // name, a null MAC and loaded false.
        if (value != null
                && value.length() > 0) {
            JSONObject device_obj = null;
            try {
                // Only the first element is read, and any later ones are ignored.
                device_obj = value.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (device_obj != null) {
                String deviceNum = JsonUtils.getString(device_obj,"deviceNum");
                String macAddress = JsonUtils.getString(device_obj,"macAddress");
                String deviceName = JsonUtils.getString(device_obj,"deviceName");
                status.setDeviceNum(deviceNum);
                status.setMacAddress(macAddress);
                status.setDeviceName(deviceName);
                // loaded becomes true whenever the first element is an object, whatever values
                // were read.
                status.setLoaded(true);
            }
        }
        return status;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    /**
     * Acts on the argument and clears only the in-memory identity. Stored values stay until save
     * is called with the cleared object, and voltage and work state are kept.
     */
    public void clear(DeviceStatus status) {
        if (status != null) {
            status.setLoaded(false);
            status.setDeviceNum(null);
            status.setMacAddress(null);
            status.setDeviceName(null);
            status.setExtraInfo(null);
        }

    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getWorkState() {
        return workState;
    }

    public int getVoltage() {
        return voltage;
    }
}
