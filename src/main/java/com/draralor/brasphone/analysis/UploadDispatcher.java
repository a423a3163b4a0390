package com.draralor.brasphone.analysis;

import com.framework.core.util.Logger;

import java.util.concurrent.Future;

/**
 * Submits the items in order and waits for runningCount to fall below 1 before each one and after
 * the last.
 */
class UploadDispatcher implements Runnable {
    final UploadManager uploader;

    UploadDispatcher(UploadManager manager) {
        this.uploader = manager;
    }

    @Override
    public void run() {
        for (int i = 0; i < uploader.items.size() || uploader.runningCount.get() > 0;) {
            // The index advances only after a submit. While a slot is busy, the loop re-checks
            // once per second; after the last submit it waits so until the last upload has ended.
            if (i < uploader.items.size() && uploader.runningCount.get() < 1) {
                uploader.runningCount.getAndIncrement();
                Logger.log("feng", i + "" + "--------------");
                Future<String> future = uploader.executor
                        .submit(new UploadTask(uploader, uploader.items.get(i)));
                uploader.futures.add(future);
                // A cancel stops submitting after the item just queued.
                if (uploader.cancelled.get())
                    break;
                i++;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (uploader.cancelled.get())
                    return;
            }

        }
        Logger.log(UploadManager.TAG, uploader.futures.size() + "=====" + uploader.items.size());
        // Only a run that produced a future for every item releases and notifies the listener.
        if (uploader.futures.size() == uploader.items.size()) {
            uploader.release();
            // 上传结束
            if (uploader.listener != null) {
                uploader.listener.onFinished();
            }
        }
    }


}
