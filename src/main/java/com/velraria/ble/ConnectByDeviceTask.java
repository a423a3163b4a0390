/*
 * Opens a GATT link without auto-connect, after first getting the adapter's own object for the
 * device's address. The handle goes to the owner's gatt, and events go to its shared callback.
 */
package com.velraria.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ConnectByDeviceTask implements Runnable {
	final BleConnection owner;
	final BluetoothAdapter adapter;
	final BluetoothDevice device;
	ConnectByDeviceTask(BleConnection owner, BluetoothAdapter adapter, BluetoothDevice device) {
		this.owner = owner;
		this.adapter = adapter;
		this.device = device;
	}
	@Override
	public void run() {
		BluetoothDevice device = adapter.getRemoteDevice(this.device.getAddress());
		if (device != null) {
			owner.gatt = device.connectGatt(owner.context, false, owner.gattCallback);
		}
	}
}
