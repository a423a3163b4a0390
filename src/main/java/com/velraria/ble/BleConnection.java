/*
 * Drives one GATT link to a device and turns link events into status updates and dispatcher
 * messages. connectDevice or connectAddress arms a 20-second timeout (message 2001) and opens the
 * link on a worker thread, which stores the handle in gatt. GattEventCallback later cancels that
 * timeout, sets controller and schedules 2002. handleMessage then runs the session steps: 2002
 * creates a CommandTimeoutHandler and sends the password, 2003 asks it for a command, and 10000 or
 * 10002 carry a result in arg1, where failure closes the link and posts 100003 with arg1 0.
 */
package com.velraria.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velraria.protocol.DataParser;
import com.draralor.brasphone.session.control.CommandTimeoutHandler;
import com.velraria.status.DeviceStatus;
import com.velraria.status.DeviceWorkInfo;

import java.io.FileWriter;
import java.io.IOException;

public class BleConnection implements Handler.Callback {
	private static final String TAG = BleConnection.class.getSimpleName();

	Handler handler;

	/**
	 * The parser is built around the dispatcher, so resetDispatcher must hand any new dispatcher
	 * to it.
	 */
	DataParser parser = null;
	MessageDispatcher dispatcher = null;
	DeviceController controller;
	Context context;
	private FileWriter logWriter;

	BluetoothGatt gatt;
	
	final BluetoothGattCallback gattCallback = new GattEventCallback(this);

	public BleConnection(Context ctx) {
		super();
		dispatcher = new MessageDispatcher();
		parser = new DataParser(dispatcher);
		context = ctx;
		handler = new Handler(this);
		initialize();
	}

	/**
	 * Counts connect attempts that reached the 20-second timeout. It is reset to 0 only by a
	 * successful 10000, and BleScanner re-enables the adapter once it reaches 2.
	 */
	private int timeoutCount;

	/**
	 * Holds at most one session, and release() is called on the old one before it is dropped or
	 * replaced.
	 */
	private CommandTimeoutHandler session;

	private void initialize() {
	}

	public void close() {
		if (logWriter != null) {
			try {
				logWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (session != null) {
			session.release();
			session = null;
		}
	}

	public void connectDevice(BluetoothAdapter mBluetoothAdapter, BluetoothDevice newDevice) {
		// The timeout is armed before the null checks, so it still fires and reports not connected
		// when no connect thread starts.
		handler.sendEmptyMessageDelayed(2001, 20000);// 连接延时时间, 20秒
		if (mBluetoothAdapter != null && newDevice != null) {
			new Thread(new ConnectByDeviceTask(this, mBluetoothAdapter, newDevice)).start();
		}
	}

	public void connectAddress(BluetoothAdapter mBluetoothAdapter, String macAddress) {
		handler.sendEmptyMessageDelayed(2001, 20000);// 连接延时时间, 20秒

		if (mBluetoothAdapter != null && !TextUtils.isEmpty(macAddress)) {
			new Thread(new ConnectByAddressTask(this, mBluetoothAdapter, macAddress)).start();
		}
	}

	/**
	 * Any exception from disconnect or close is ignored.
	 */
	public void disconnectGatt() {
		try {
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
			}
		} catch (Exception e) {

		}
	}

	public DeviceController getController() {
		return controller;
	}

	public MessageDispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Listeners registered on the old dispatcher are not carried over to the new one.
	 */
	public void resetDispatcher() {
		dispatcher = new MessageDispatcher();
		if (parser == null) {
			parser = new DataParser(dispatcher);
		} else {
			parser.setDispatcher(dispatcher);
		}
	}

	public int getTimeoutCount() {
		return timeoutCount;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The session is released whichever way arg1 goes, and arg1 > 0 means success.
		case 10000:
			if (session != null) {
				session.release();
				session = null;
			}
			if (msg.arg1 > 0) {
				timeoutCount = 0;
				// obj may be null, in which case the voltage keeps its old value, but obj is still
				// forwarded with arg1 1.
				DeviceWorkInfo dwi = (DeviceWorkInfo) msg.obj;
				DeviceStatus.getInstance().setWorkState(2);
				if(dwi != null){
					DeviceStatus.getInstance().setVoltage(dwi.getVoltage());
				}
				if (dispatcher != null) {
                    dispatcher.obtainMessage(100003, 1, 0, msg.obj)
                            .sendToTarget();

				}
			} else {
				disconnectGatt();
				DeviceStatus.getInstance().setWorkState(0);
				if (dispatcher != null) {
					dispatcher.obtainMessage(100003,
							0, 0).sendToTarget();
				}
			}
			break;
		case 10002:
			// On success a command request follows 50 ms later through 2003. On failure the
			// teardown matches a failed 10000.
			if (msg.arg1 > 0) {
				if (handler != null) {
					handler.sendEmptyMessageDelayed(2003, 50);
				}
			} else {
				if (session != null) {
					session.release();
					session = null;
				}
				disconnectGatt();
				DeviceStatus.getInstance().setWorkState(0);
				if (dispatcher != null) {
					dispatcher.obtainMessage(100003,
							0, 0).sendToTarget();
				}
			}
			break;
		// A connect timeout counts itself and reports not connected, but leaves gatt as it is.
		case 2001:// from connect device
			timeoutCount++;
			if (session != null) {
				session.release();
				session = null;
			}
			DeviceStatus.getInstance().setWorkState(0);
			if (dispatcher != null) {
				dispatcher.obtainMessage(100003,
						0, 0).sendToTarget();
			}
			break;
		// Any earlier session is released before the new one sends the password.
		case 2002:
			if (session != null) {
				session.release();
				session = null;
			}
			session = new CommandTimeoutHandler(dispatcher, controller, handler);
			session.sendPassword();
			break;
		// Does nothing once a failure or timeout has released the session.
		case 2003:
			if (session != null) {
				session.requestCommand();
			}
			break;
		default:
			break;
		}

		// Returning false lets the plain Handler's own handleMessage run as well, and that does
		// nothing.
		return false;
	}

}
