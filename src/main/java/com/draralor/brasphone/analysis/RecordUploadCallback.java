/*
 * Listener for record uploads. Each call lowers UploadManager.runningCount by exactly one, so the
 * count stays correct only if onUploadResult fires once per upload.
 */
package com.draralor.brasphone.analysis;

/**
 * Frees the dispatcher slot after a record upload, whatever the result value.
 */
class RecordUploadCallback implements RecordUploadListener {

    final UploadManager uploader;

    RecordUploadCallback(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onUploadResult(int errno) {
        uploader.runningCount.decrementAndGet();
    }
}
