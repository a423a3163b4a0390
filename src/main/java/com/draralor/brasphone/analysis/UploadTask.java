/*
 * Callable that the manager's executor runs for one UploadItem: type 1 goes to uploadFile, type 2
 * to uploadRecord, and other types do nothing. It returns runningCount as text, read right after
 * the upload was handed off.
 */
package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.UploadItem;
import com.framework.core.util.Logger;

import java.util.concurrent.Callable;

/**
 * 上传任务
 */
public class UploadTask implements Callable {

    final UploadManager uploader;

    private UploadItem item;

    public UploadTask(UploadManager uploader, UploadItem item) {
        this.uploader = uploader;
        this.item = item;
    }

    public String execute() {
        Logger.log(UploadManager.TAG, item.getType() + "++++");
        if (item.getType() == 1) {
            uploader.uploadFile(item.getFileRecord());
        } else if (item.getType() == 2) {
            uploader.uploadRecord(item.getMeasureRecord());
        }
        
        return uploader.runningCount.get() + "";
    }

    @Override
    public Object call() {
        return execute();
    }

}
