/*
 * Runs the adapter enable call for BleScanner on its own thread.
 */
package com.velraria.ble;

class AdapterEnableTask implements Runnable {
	final BleScanner owner;
	AdapterEnableTask(BleScanner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adapter.enable();
	}
}
