/*
 * Handles GATT link events for one BleConnection. On connect it starts service discovery. When
 * services are found, it subscribes to one characteristic, cancels the connect timeout, installs a
 * GattSender as controller and schedules the password step 2000 ms later. Each notified byte goes
 * through the owner's parser, and each completed frame is copied out and parsed. A disconnect
 * cancels the timeout and reports not connected, and RSSI reads are forwarded as 100005.
 */
package com.velraria.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.velraria.protocol.GattSender;
import com.velraria.status.DeviceStatus;

import java.util.UUID;

class GattEventCallback extends BluetoothGattCallback {
    final BleConnection owner;

    GattEventCallback(BleConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        // Only the characteristic that onServicesDiscovered subscribes to is parsed. Notifications
        // from any other characteristic are ignored.
        if (characteristic.getUuid().toString().equals("49535343-1e4d-4bd9-ba61-23c647249616")) {
            byte[] data = characteristic.getValue();
            int res;
            char c;
            byte[] packageData;
            // Bytes are fed one at a time, so one frame may span several notifications and one
            // notification may hold several frames.
            for (int i = 0; i < data.length; i++) {
                // The cast sign-extends, so a byte of 0x80 becomes char 0xFF80, not 0x80.
                c = (char) data[i];
                res = owner.parser.feed(c);
                // 返回1表示收到完整数据包
                if (res == 1) {
                    // Each frame gets a fresh 128-byte array.
                    packageData = new byte[128];
                    owner.parser.fillBuffer(packageData);
                    owner.parser.parseFrame(packageData);
                }

            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            // Discovery continues in onServicesDiscovered.
            boolean result = owner.gatt.discoverServices();
            if (result) {
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {

            // Cancelling the connect timeout keeps it from reporting a second failure after this
            // one.
            if (owner.handler != null) {
                owner.handler.removeMessages(2001);
            }

            DeviceStatus.getInstance().setWorkState(0);
            owner.dispatcher.obtainMessage(100003,
                    0, 0)
                    .sendToTarget();
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // rssi travels in arg1, and the GATT status travels in arg2.
        owner.dispatcher.obtainMessage(100005, rssi, status).sendToTarget();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On failure nothing happens, so the connect timeout stays armed and later reports not
        // connected.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattService gattService = gatt
                    .getService(UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455"));
            if (gattService != null) {
                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616"));// 读通道
                if (characteristic != null) {

                    // The device sends updates only with local notification turned on and the
                    // enable value written to the descriptor.
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic
                            .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);

                    // The timeout is cleared only once the subscription is requested. If the
                    // service or characteristic is missing, it is left to fire.
                    owner.handler.removeMessages(2001);
                    owner.controller = new GattSender(gatt, null);

                    // 设置密码
                    if (owner.handler != null) {
                        // Message 2002 makes BleConnection start a new session and send the
                        // password.
                        owner.handler.sendEmptyMessageDelayed(2002, 2000);
                    }
                }
            }

        }
    }
}
