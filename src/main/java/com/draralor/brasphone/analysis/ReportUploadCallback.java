/*
 * Listener for file uploads. Each call lowers UploadManager.runningCount by exactly one, so the
 * count stays correct only if it fires once per upload.
 */
package com.draralor.brasphone.analysis;

/**
 * Frees the dispatcher slot after a file upload, whatever the result value.
 */
class ReportUploadCallback implements ReportUploadListener {

    final UploadManager uploader;

    ReportUploadCallback(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onUploadResult(int errno) {
        uploader.runningCount.decrementAndGet();
    }
}
