/*
 * Each time a timer fires it, this task checks for a network connection on the timer's background
 * thread. If connected, it starts a new upload manager with argument 1 and registers the owning
 * service as that manager's listener; if not, it only logs and waits for the next run.
 */
package com.draralor.brasphone.service;

import android.content.Context;

import com.framework.core.util.Logger;
import com.draralor.brasphone.analysis.UploadManager;
import com.draralor.brasphone.util.CommonUtils;

import java.util.TimerTask;

class NetworkUploadTask extends TimerTask {
    /**
     * Passed to the upload manager as its listener, so upload-finished callbacks reach the
     * service.
     */
    final TimerManagerService service;
    private Context context;

    public NetworkUploadTask(TimerManagerService service,Context context) {
        this.service = service;
        this.context = context;
    }


    @Override
    public void run() {
        // The context is used only for this connectivity check.
        if (CommonUtils.isNetworkConnected(context)) {
            Logger.info(TimerManagerService.TAG, "有网络开始上传数据");
            UploadManager uploadManager = new UploadManager();
            if (uploadManager != null) {
                uploadManager.setListener(service);
                uploadManager.start(1);

            }
        } else {
            Logger.info(TimerManagerService.TAG, "没有网络不能上传数据");
        }
    }
}
