/*
 * Pages a user's history measurements from the server and posts each parsed page to a Handler.
 * loadMore asks for the next page on a new thread with action 1, and refresh asks again from
 * offset 0 on the calling thread with action 0. onResponse, the ApiRequest callback, advances
 * offset, sets finished and sends message 1 for a refresh or 2 for a load-more, with null on
 * failure.
 */
package com.draralor.brasphone.activity.trend;

import android.os.Handler;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.model.HistoryMeasurement;

import java.util.LinkedList;

import org.json.JSONArray;

public class HistoryPager implements ApiListener, PageLoader {
	private static final String TAG = HistoryPager.class.getName();

	String userId;
	ApiRequest requester;
	int offset = 0;
	final int pageSize;
	private Handler handler;
	private long lastTime;
	private long createdTime;
	private boolean loading;
	private boolean finished;

	public HistoryPager(String userId, int pageSize, Handler handler) {
		this.userId = userId;
		this.requester = new ApiRequest(this);
		this.pageSize = pageSize;
		this.lastTime = System.currentTimeMillis();
		this.createdTime = System.currentTimeMillis();
		this.handler = handler;
		this.finished = false;
		this.loading = false;
	}

	private void startLoading() {
		// The request runs off the calling thread; its reply comes back through onResponse.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 请求下一页
				requester.getHistory(userId, offset, pageSize, 1);
			}
		}).start();
	}

	@Override
	public void loadMore() {
		// One load-more at a time: a second one before the reply would ask for the same offset.
		if (!finished && !loading) {
			loading = true;
			startLoading();
		}
	}

	public void sendMessage(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	@Override
	public void onResponse(int code, Object o, int apiId, int actionId) {
		Logger.log(TAG, code + "--" + actionId);
		if (apiId == R.string.history) {
			// A load-more reply that a refresh has overtaken is dropped.
			if (actionId == 1 && !loading) {
				return;
			}
			loading = false;
			if (code == 0) {
				LinkedList<HistoryMeasurement> result = HistoryMeasurement.parseList((JSONArray) o);
				// Both kinds of reply advance offset: with pageSize 20, a refresh leaves it at 20,
				// so the next load-more asks from 20.
				offset += pageSize;
				if (actionId == 0) {
					sendMessage(1, result);
				} else {
					// With pageSize 20, a page of 7 stops further loadMore requests until refresh
					// clears finished.
					if (result == null || result.size() < pageSize) {
						// 全部加载完毕
						finished = true;
					}
					sendMessage(2, result);
				}
			} else {
				if (actionId == 0) {
					sendMessage(1, null);
				} else {
					sendMessage(2, null);
				}
			}
		}
	}

	@Override
	public void refresh() {
		finished = loading = false;
		offset = 0;
		requester.getHistory(userId, 0, pageSize, 0);
	}

}
