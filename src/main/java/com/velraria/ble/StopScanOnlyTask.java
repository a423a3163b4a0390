/*
 * Stops the LE scan. The scan timeout runs it on a worker thread.
 */
package com.velraria.ble;

class StopScanOnlyTask implements Runnable {
	final BleScanner owner;
	StopScanOnlyTask(BleScanner owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.adapter.stopLeScan(owner);
	}

}
