package com.velraria.ble;

/**
 * Stops LE scanning on a worker thread for stopScan.
 */
class StopScanTask implements Runnable {
	final BleScanner owner;
	StopScanTask(BleScanner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adapter.stopLeScan(owner);
	}
}
