/*
 * Receives matching devices and the scan timeout from BleScanner.
 */
package com.velraria.ble;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
	void onDeviceFound(BluetoothDevice newDevice);
	
	void onScanTimeout(); //扫描超时
}
