/*
 * Turns ShareSDK callbacks for the user-info action into Messages on the ShareManager's Handler:
 * what 1 for cancel with the Platform, 2 for error with the Throwable, and 3 for success with an
 * array of platform name and result map; arg2 holds the action. Callbacks for other actions are
 * only logged.
 */
package com.draralor.brasphone.share;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.framework.core.util.Logger;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {
	final ShareManager shareManager;

	ShareListener(ShareManager manager) {
		this.shareManager = manager;
	}

	@Override
	public void onCancel(Platform plat, int code) {
		Logger.log("feng", code + "");
		if (code == Platform.ACTION_USER_INFOR) {
			Message message = new Message();
			message.what = 1;
			message.arg2 = code;
			message.obj = plat;
			shareManager.handler.sendMessage(message);
		}

	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		Logger.log("feng", action + "");
		if (action == Platform.ACTION_USER_INFOR) {
			Message message = new Message();
			message.what = 2;
			message.arg2 = action;
			message.obj = throwable;
			shareManager.handler.sendMessage(message);
		}
		// The trace is printed for every error, whatever the action.
		throwable.printStackTrace();

	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Logger.log("feng", action + "");
		if (action == Platform.ACTION_USER_INFOR) {
			Message message = new Message();
			message.what = 3;
			message.arg2 = action;
			message.obj = new Object[] { plat.getName(), res };
			shareManager.handler.sendMessage(message);
		}

	}
}
