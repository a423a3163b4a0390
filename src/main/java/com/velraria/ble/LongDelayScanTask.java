/*
 * Enables the adapter if it is off, then posts 10002 after 5000 ms (or at once) to start the scan.
 */
package com.velraria.ble;

class LongDelayScanTask implements Runnable {
	final BleScanner owner;
	LongDelayScanTask(BleScanner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int timeout = 0;
		if (!owner.adapter.isEnabled()) {
			owner.adapter.enable();
			timeout = 5000;
		}
		if (owner.handler != null) {
			owner.handler.sendEmptyMessageDelayed(10002, timeout);// 5秒超时
																	// 重新启动扫描
		}
	}
}
