package com.velraria.ble;

/**
 * Output side of a connected device. GattSender fills this role once services are found.
 */
public interface DeviceController {

    public void clear();

    public void setName(String name);

    /**
     * 状态
     *
     * @param status
     */
    public void setStatus(int status);

    public void setProgress(int progress);

    public void setSteps(int steps);

    public void setValue(int value);

}
