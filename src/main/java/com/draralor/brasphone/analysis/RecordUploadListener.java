/*
 * Callback that receives the server's result code for one record upload.
 */
package com.draralor.brasphone.analysis;

public interface RecordUploadListener {

    void onUploadResult(int errno);
}
