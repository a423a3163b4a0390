/*
 * A service that cannot be bound and runs a NetworkUploadTask on a java.util.Timer from onCreate
 * until onDestroy. The first run comes after 10 minutes, then one every 30 minutes. It is also the
 * uploads' finished-listener, but that callback does nothing.
 */
package com.draralor.brasphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draralor.brasphone.analysis.UploadFinishedListener;

import java.util.Timer;

public class TimerManagerService extends Service implements UploadFinishedListener {
	static final String TAG = TimerManagerService.class.getSimpleName();

	private Timer uploadTimer;


	/**
	 * 启动定时上传任务
	 */
	private void startUploadTimer() {
		// A new Timer thread is made per onCreate; onDestroy cancels it and drops the reference so
		// no further runs happen.
		uploadTimer = new Timer();
		// Timer.schedule is fixed-delay: each run is timed from when the previous one actually
		// ran, so late runs shift later ones (600000 ms first, 1800000 ms period).
		uploadTimer.schedule(new NetworkUploadTask(this,this), 10 * 60 * 1000,
				30 * 60 * 1000);// 10分钟后首次检测，之后每30分钟检测一次
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        startUploadTimer();

	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = null;
		}

	}

	@Override
	public void onFinished() {
	}
}
