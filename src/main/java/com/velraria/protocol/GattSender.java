/*
 * Builds command frames and writes them to the device through one GATT characteristic. Each public
 * command picks a type byte and payload and goes through send, which frames the bytes with
 * DataParser's header and checksum so the device sees the same format the app parses.
 */
package com.velraria.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.velraria.ble.DeviceController;

import java.util.UUID;

/**
 * Writes command frames (format at the top of DataParser) to the device. The write characteristic
 * is 49535343-8841-43f4-a8d4-ecbe34729bb3 of the service GattEventCallback uses
 * (49535343-fe7d-4ae5-8fa9-9fafd205e455), next to its notify characteristic; a null second
 * argument looks it up there. A device without it gets no commands.
 */
public class GattSender implements DeviceController {
    private static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private static final UUID WRITE_CHARACTERISTIC = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");

    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;

    public GattSender(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.gatt = gatt;
        // Without an explicit characteristic, the service and write characteristic are looked up
        // once here, on the given gatt.
        this.characteristic = characteristic != null ? characteristic
                : gatt.getService(SERVICE).getCharacteristic(WRITE_CHARACTERISTIC);
    }

    @Override
    public void sendPassword(String password) {
        // getBytes encodes with the platform default charset.
        send(1, password.getBytes());
    }

    @Override
    public void sendQuery() {
        send(2, new byte[0]);
    }

    @Override
    public void startMeasure(int mode) {
        // The byte cast keeps only the low 8 bits of the mode.
        send(3, new byte[] { (byte) mode });
    }

    @Override
    public void stopMeasure(int mode) {
        send(4, new byte[] { (byte) mode });
    }

    @Override
    public void interruptMeasure(int mode) {
        send(5, new byte[] { (byte) mode });
    }

    @Override
    public void replyHandshake(int value) {
        send(6, new byte[] { (byte) value });
    }

    /**
     * Writes one frame; without the write characteristic nothing is sent.
     */
    private void send(int type, byte[] payload) {
        if (characteristic == null) {
            return;
        }
        // Example: startMeasure(2) builds AA 03 01 02 06, since 3 + 1 + 2 = 6.
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) DataParser.HEADER;
        frame[1] = (byte) type;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = (byte) DataParser.checksum(frame, payload.length);
        // writeCharacteristic sends the value stored on the characteristic, so setValue must come
        // first.
        characteristic.setValue(frame);
        gatt.writeCharacteristic(characteristic);
    }
}
