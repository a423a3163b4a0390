/*
 * Commands for a connected device. GattEventCallback installs a GattSender as the implementation.
 */
package com.velraria.ble;

public interface DeviceController {

    public void sendPassword(String password);

    /**
     * 状态
     */
    public void sendQuery();

    public void startMeasure(int mode);

    public void stopMeasure(int mode);

    public void interruptMeasure(int mode);

    public void replyHandshake(int value);

}
