/*
 * Uploads one stored report file on a pool thread and reports the server's code. submit queues
 * run, which sends the report's account, measure type, file name and sts with sequence 0.
 * onResponse handles only replies to the upload command. It tells the listener first and then
 * deletes the stored report on 0 or 402; any other code leaves it stored.
 */
package com.draralor.brasphone.analysis;

import com.framework.core.util.Logger;
import com.framework.core.util.ThreadPool;
import com.draralor.brasphone.R;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.model.FileUploadRecord;

public class ReportUploader implements ApiListener, Runnable {

    private static final String TAG = ReportUploader.class.getSimpleName();

    private ApiRequest commandHandler;

    private FileUploadRecord report;
    private ReportUploadListener listener;

    public ReportUploader(FileUploadRecord report, ReportUploadListener listener) {
        commandHandler = new ApiRequest(this);
        this.listener = listener;
        this.report = report;
    }

    public void submit() {
        ThreadPool.execute(this);
    }

    @Override
    public void onResponse(int errno, Object data, int cmdId, int seq) {
        Logger.info(TAG, "state:" + errno);

        if (cmdId == R.string.upload) {
            if (listener != null) {
                listener.onUploadResult(errno);
            }
            if (errno == 0) {
                // discard record
                FileUploadRecord.delete(report);
            } else if (errno == 402) {
                // discard record
                FileUploadRecord.delete(report);
            }
        }
    }

    @Override
    public void run() {
        // report must be non-null here, since its toString is logged before the send.
        Logger.info(TAG, report.toString());
        if (commandHandler != null) {
            commandHandler.uploadFile(report.getAccount(), report.getMeasureType(), report.getFileName(), report.getSts(), 0);
        }
    }
}
