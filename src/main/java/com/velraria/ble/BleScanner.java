/*
 * Scans for LE devices by name and, during a connect scan, connects to the saved MAC address once
 * it is advertised. startDiscovery and startScan set scanRunning, arm a 20-second timeout (message
 * 10000) and run a task that enables the adapter if it is off and then posts 10002, which restarts
 * the LE scan with this object as callback. onLeScan reports devices with a matching name to the
 * listener. When the saved address appears during a connect scan, it stops scanning and posts 1001
 * 200 ms later to hand the device to BleConnection. On timeout the scanner stops scanning, reports
 * not connected if a connect was still wanted, and notifies and drops the listener.
 */
package com.velraria.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velraria.status.DeviceStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class BleScanner implements BluetoothAdapter.LeScanCallback, Handler.Callback, BleOperator {
	private static final String TAG = BleScanner.class.getSimpleName();

	Handler handler;
	BluetoothAdapter adapter;

	private BleConnection bleConnection;

	private Context context;

	/**
	 * This name is compared with the first seven characters of an advertised name, or searched for
	 * without regard to case in the raw scan record.
	 */
	private final String targetName = "Vita-B1";

	/**
	 * Holds addresses already reported to the listener, with the address as both key and value.
	 * startDiscovery clears it.
	 */
	private Map<String, String> seenAddresses;

	private volatile ScanListener listener;

	/**
	 * Set by startScan and cleared when onLeScan acts on the saved address, so each startScan
	 * posts at most one connect.
	 */
	private volatile boolean scanRequested = false;

	/**
	 * True from the start of a scan until stopScan or the timeout, and a second start while it is
	 * true launches nothing new.
	 */
	private boolean scanRunning = false;

	/**
	 * True only during a scan started by startScan. startDiscovery, stopScan, the timeout and 1001
	 * all clear it.
	 */
	private boolean connectWanted;

	public BleScanner(Context context) {
		super();
		this.context = context;
		// Filled on the Bluetooth callback thread, cleared on the caller's.
		seenAddresses = Collections.synchronizedMap(new HashMap<String, String>());
		handler = new Handler(this);

		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager.getAdapter();
		bleConnection = new BleConnection(context);


		scanRunning = false;
		connectWanted = false;
	}

	private void startScan()
	{
		scanRequested = true;
		connectWanted = true;
		if (!scanRunning) {
			scanRunning = true;

			if (handler != null) {
				// This timeout is re-armed by 10002 once the scan really starts, after any wait
				// for the adapter to enable.
				handler.sendEmptyMessageDelayed(10000, 20 * 1000);// 20秒超时
			}
			new Thread(new ShortDelayScanTask(this)).start();
		}


	}

	public void ensureAdapterEnabled()
	{
		if (adapter != null && !adapter.isEnabled()) {
			new Thread(new AdapterEnableTask(this)).start();
		}
	}

	@Override
	public void startDiscovery(ScanListener listener)
	{
		// This is cleared before the running check, so calling during a connect scan turns that
		// scan into a plain discovery even though nothing else changes.
		connectWanted = false;
		if (!scanRunning) {
			scanRunning = true;
			this.listener = listener;
			// Forgets earlier reports, so devices from a previous discovery are reported again.
			seenAddresses.clear();

			if (handler != null) {
				handler.sendEmptyMessageDelayed(10000, 20 * 1000);// 20秒超时，
																	// 发送timeout
																	// message
			}

			new Thread(new LongDelayScanTask(this)).start();
		}
	}


	@Override
	public void onConnectionChanged(String deviceNum, boolean value) {
		// When value is true, a connect scan restarts, and the adapter is re-enabled first after
		// two or more connect timeouts. Otherwise the link is dropped and deviceNum is connected
		// to directly as an address.
		if (bleConnection != null && value) {
			if (bleConnection.getTimeoutCount() > 1) {
				adapter.enable();
			}
			boolean reboot = Math.random()> 0.5?true:false;
			if(reboot){
			}

			startScanIfAvailable();
		} else {
			if (adapter != null) {
				// Enabling runs on a worker thread, and connectAddress starts right after without
				// waiting for it.
				if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
					ensureAdapterEnabled();
				}
				DeviceStatus.getInstance().setWorkState(0);
				disconnect();
				if (bleConnection != null) {
					bleConnection.connectAddress(adapter, deviceNum);
				}
			}
		}
	}

	public   void startScanIfAvailable() {
		if (adapter != null) {
			startScan();
		}
	}

	@Override
	public void disconnect() {
		if (bleConnection != null) {
			bleConnection.disconnectGatt();
		}
	}

	@Override
	public void release() {
		if (handler != null) {
			handler.removeMessages(10000);
			handler.removeMessages(10001);
			handler.removeMessages(1001);
			handler.removeMessages(10002);
		}
		stopScan();
		if (adapter != null) {
			adapter.disable();
		}
		if (bleConnection != null) {
			bleConnection.close();
		}
	}

	@Override
	public void stopScan() {
		connectWanted = false;
		scanRunning = false;
		if (adapter != null) {
			// Stopped on the calling thread: on a thread of its own the stop could land after the
			// restart of a connect scan that follows at once, and end that scan.
			new StopScanTask(this).run();
		}
		if (handler != null) {
			handler.removeMessages(10000);
		}
	}

	@Override
	public DeviceController getController()
	{
		// Recreates the connection when it is null. The controller stays null until services are
		// discovered on a link.
		if (bleConnection == null) {
			bleConnection = new BleConnection(context);
		}
		return bleConnection.getController();
	}

	@Override
	public MessageDispatcher getDispatcher() {
		if (bleConnection == null) {
			bleConnection = new BleConnection(context);
		}
		if (bleConnection.getDispatcher() == null) {
			bleConnection.resetDispatcher();
		}
		return bleConnection.getDispatcher();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The stop runs on a worker thread here. The listener is dropped after being told, so the
		// next discovery must pass one again.
		case 10000:// 扫描超时
			if (adapter != null) {
				new Thread(new StopScanOnlyTask(this)).start();
			}
			if (connectWanted) {
				MessageDispatcher dispatcher = getDispatcher();
				if (dispatcher != null) {
					// 通知未连接
					dispatcher.obtainMessage(100003,
							0, 0).sendToTarget();
				}
			}
			connectWanted = false;
			scanRunning = false;
			if (listener != null) {
				listener.onScanTimeout();
				listener = null;
			}
			break;
		// Delivers the device carried in obj to the current listener.
		case 10001:
			if (listener != null) {
				BluetoothDevice device = (BluetoothDevice) msg.obj;
				listener.onDeviceFound(device);
			}
			break;
		case 10002:
			// Re-arming the timeout makes the full 20 seconds count from the scan start, after the
			// 2000 or 5000 ms wait for the adapter.
			handler.removeMessages(10000);
			handler.sendEmptyMessageDelayed(10000, 20 * 1000);// 重置20秒超时
			if (adapter != null) {
				new Thread(new RestartScanTask(this)).start();
			}
			break;
		case 1001:
			// Hands the device to BleConnection, which arms its own 20-second connect timeout.
			connectWanted = false;
			if (bleConnection != null) {
				bleConnection.connectDevice(adapter,(BluetoothDevice) msg.obj);
			}
			break;
		default:
			break;

		}
		return false;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if(device != null) {
			// Read once: a scan timeout on the main thread may clear the field meanwhile.
			ScanListener listener = this.listener;
			String deviceNum = DeviceStatus.getInstance()
					.getMacAddress();
			String name = device.getName();


			// A name of six or fewer characters never matches. Each address is reported once per
			// discovery, using seenAddresses.
			if(!TextUtils.isEmpty(name) && name.length()>= 7 && TextUtils.equals(targetName,name.substring(0,7))){
				if (listener != null) {
					if (TextUtils.isEmpty(seenAddresses.get(device.getAddress()))) {
						seenAddresses.put(device.getAddress(), device.getAddress());
						listener.onDeviceFound(device);
					}
				}
			} else if(TextUtils.isEmpty(name)){
				// 设备名为空时在广播数据中查找
				String srcName = (new String(scanRecord)).toLowerCase();
				// srcName is the raw scan record read as text in the default charset and
				// lowercased, so the target can match anywhere in it.
				String destName = targetName.toLowerCase();
				if(srcName.contains(destName)){
					try {
						if (listener != null) {
							// This path records the address without checking it first, so the same
							// device may be reported on each advertisement.
							seenAddresses.put(device.getAddress(), device.getAddress());
							listener.onDeviceFound(device);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// This check is independent of the name checks, so any device whose address equals the
			// saved MAC can trigger the connect.
			if (TextUtils.equals(deviceNum,device.getAddress())) {
				if (connectWanted) {
					if (scanRequested) {
						// Cleared first, so the device is handed over once per startScan even if
						// it is seen again before the scan stops.
						scanRequested = false;
						// 停止扫描后延时200毫秒连接
						stopScan();
						if (handler != null) {
							handler.removeMessages(10000);
						}
						// The device travels in obj to case 1001, which runs on the handler's
						// thread.
						Message m = new Message();
						m.what = 1001;
						m.obj = device;
						if (handler != null) {
							handler.sendMessageDelayed(m, 200);
						}
					}
				}
			}
		}
	}



}
