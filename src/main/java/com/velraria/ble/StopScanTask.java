package com.velraria.ble;

/**
 * Stops LE scanning for stopScan, on the calling thread.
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
