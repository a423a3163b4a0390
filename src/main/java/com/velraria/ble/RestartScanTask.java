/*
 * Stops and restarts the LE scan with the scanner as callback.
 */
package com.velraria.ble;

class RestartScanTask implements Runnable {
	final BleScanner owner;
	RestartScanTask(BleScanner owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.adapter.stopLeScan(owner);
		owner.adapter.startLeScan(owner);
	}

}
