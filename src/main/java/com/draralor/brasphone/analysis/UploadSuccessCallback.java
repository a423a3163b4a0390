package com.draralor.brasphone.analysis;

/**
 * Frees the dispatcher slot after a file upload, whatever the result value.
 */
class UploadSuccessCallback implements ReportUploadListener {

    final UploadManager uploader;

    UploadSuccessCallback(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onUploadResult(int reult) {
        uploader.runningCount.decrementAndGet();
    }
}
