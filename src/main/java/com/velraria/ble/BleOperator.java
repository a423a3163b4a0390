/*
 * Operations that callers use to scan for, connect to and release a device link.
 */
package com.velraria.ble;

public interface BleOperator {
	void startDiscovery(ScanListener listener);

	void onConnectionChanged(String deviceNum, boolean value);

	void disconnect();

	void release();

	void stopScan();

	DeviceController getController();

	MessageDispatcher getDispatcher();

}
