package com.velraria.ble;

import android.os.Message;

/**
 * Receives every message the dispatcher handles and must filter on msg.what itself.
 */
public interface MessageListener {
	/**
	 * 接收到消息 
	 * @param msg
	 */
	void onMessage(Message msg);
}
