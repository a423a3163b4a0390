/*
 * Uploads one stored measurement record on a pool thread and reports the server's code. submit
 * queues run, which picks the upload call by the record's measure type. onResponse passes the code
 * to the listener and then deletes the record on 0 or 402, so any other code keeps it stored.
 */
package com.draralor.brasphone.analysis;

import android.text.TextUtils;

import com.framework.core.util.Logger;
import com.framework.core.util.ThreadPool;
import com.draralor.brasphone.R;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.model.MeasureRecord;

public class RecordUploader implements ApiListener, Runnable {
    private static final String TAG = RecordUploader.class.getSimpleName();

    private ApiRequest commandHandler;

    private MeasureRecord record;
    private RecordUploadListener listener;

    public RecordUploader(MeasureRecord record, RecordUploadListener listener) {
        commandHandler = new ApiRequest(this);
        this.listener = listener;
        this.record = record;
    }

    public void submit() {
        ThreadPool.execute(this);
    }

    @Override
    public void onResponse(int errno, Object data, int cmdId, int seq) {
        Logger.info(TAG, "state:" + errno);

        if (cmdId == R.string.upload_result) {
            if (listener != null) {
                // The listener hears the code before the record is deleted.
                listener.onUploadResult(errno);
            }
            if (errno == 0) {
                // discard record
                MeasureRecord.delete(record);
            } else if (errno == 402) {
                // discard record
                MeasureRecord.delete(record);
            }
        }
    }

    @Override
    public void run() {
        if (commandHandler != null) {
            // A type other than "hr" or "hrv" sends nothing, so no response and no callback
            // follow.
            if (TextUtils.equals("hr", record.getMeasureType())) {
                commandHandler.uploadHealthData(record);
            } else if (TextUtils.equals("hrv", record.getMeasureType())) {
                commandHandler.uploadDetailData(record);
            }
        }
    }

}
