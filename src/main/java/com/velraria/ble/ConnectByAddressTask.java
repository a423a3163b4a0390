/*
 * Looks up a device by MAC address and opens a GATT link without auto-connect. The handle goes to
 * the owner's gatt, and events go to the owner's shared callback.
 */
package com.velraria.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ConnectByAddressTask implements Runnable {
	final BleConnection owner;
	final BluetoothAdapter adapter;
	final String address;
	ConnectByAddressTask(BleConnection owner, BluetoothAdapter adapter, String address) {
		this.owner = owner;
		this.adapter = adapter;
		this.address = address;
	}

	@Override
	public void run() {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		if (device != null) {
			owner.gatt = device.connectGatt(owner.context,false, owner.gattCallback);
		}
	}
}
