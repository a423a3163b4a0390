/*
 * Enables the adapter if it is off, then posts 10002 after 2000 ms (or at once) to start the scan.
 */
package com.velraria.ble;

class ShortDelayScanTask implements Runnable {
	final BleScanner owner;
	ShortDelayScanTask(BleScanner owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		int timeout = 0;
		if (!owner.adapter.isEnabled()) {
			owner.adapter.enable();
			timeout = 2000;
		}
		if (owner.handler != null) {
			owner.handler.sendEmptyMessageDelayed(10002, timeout);// 2秒超时 重新启动扫描
		}
	}


}
