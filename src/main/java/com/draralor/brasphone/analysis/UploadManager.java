/*
 * Runs one upload pass over everything not yet uploaded: file records first as type 1 items, then
 * measure records as type 2. start builds that list and, when it is not empty, creates a
 * single-thread executor and an UploadDispatcher thread, which submits one UploadTask per item
 * while runningCount is below 1. release empties the lists, sets cancelled and shuts the executor
 * down.
 */
package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.FileUploadRecord;
import com.draralor.brasphone.model.MeasureRecord;
import com.draralor.brasphone.model.UploadItem;
import com.framework.core.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadManager {

    public static final String TAG = UploadManager.class.getSimpleName();
    List<UploadItem> items;
    ExecutorService executor;

    List<Future<String>> futures;

    /**
     * Counts the uploads in flight: the dispatcher raises it before each submit and waits for it
     * to fall back to 0 before the next one.
     */
    AtomicInteger runningCount = new AtomicInteger(0);

    /**
     * The dispatcher reads this after each submit and each wait; release sets it and start clears
     * it.
     */
    AtomicBoolean cancelled;

    private final int maxThreads = 1;

    UploadFinishedListener listener;

    public UploadManager() {
        cancelled = new AtomicBoolean(false);
    }

    public void setListener(UploadFinishedListener listener) {
        this.listener = listener;
    }

    void uploadRecord(MeasureRecord record) {
        new RecordUploader(record, new RecordUploadCallback(this)).submit();
    }

    void uploadFile(FileUploadRecord record) {
        String path = record.getFileName();
        File file = new File(path);
        if (!file.exists()) {
            // A missing file starts no upload, so the slot the dispatcher took is given back here;
            // without this, the dispatcher would keep waiting.
            runningCount.decrementAndGet();
        } else
            new ReportUploader(record, new ReportUploadCallback(this))
                    .submit();
    }

    private List<UploadItem> buildUploadItems(int type) {
        List<UploadItem> currentItems = new ArrayList<UploadItem>();
        List<FileUploadRecord> fileUploadRecords = FileUploadRecord.loadNotUploaded();
        if (fileUploadRecords != null && !fileUploadRecords.isEmpty()) {
            for (int i = 0; i < fileUploadRecords.size(); i++) {
                UploadItem item = new UploadItem();
                item.setType(1);
                item.setFileRecord(fileUploadRecords.get(i));
                currentItems.add(item);
            }

        }
        List<MeasureRecord> measureRecords = MeasureRecord.loadNotUploaded();
        if (measureRecords != null && !measureRecords.isEmpty()) {
            for (int i = 0; i < measureRecords.size(); i++) {
                UploadItem item = new UploadItem();
                item.setType(2);
                item.setMeasureRecord(measureRecords.get(i));
                currentItems.add(item);
            }
        }
        return currentItems;
    }

    /**
     * 释放资源
     * 
     */
    public void release() {
        if (futures != null) {
            futures.clear();
            futures = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        if (executor != null) {
            cancelled.set(true);
            executor.shutdown();
            executor = null;
        }
    }

    public void start(int type) {
        // A non-empty list means a pass is still running, so a second start is ignored; release
        // sets items to null, which lets the next start proceed.
        if (items != null) {
            Logger.log(TAG, items.size() + "");
            if (items.size() != 0) {
                return;
            }
        }
        runningCount.set(0);
        cancelled.set(false);

        futures = new ArrayList<Future<String>>();

        items = buildUploadItems(type);

        Logger.log(TAG, items.size() + "");

        if (items == null || items.isEmpty()) {

            // With nothing to upload, the listener is called at once on the calling thread, and no
            // executor or thread is created.
            if (listener != null) {
                listener.onFinished();
            }

        } else {
            Logger.log(TAG, "有数据开始上传");
            executor = Executors.newSingleThreadExecutor();
            new Thread(new UploadDispatcher(this)).start();
        }
    }


}
