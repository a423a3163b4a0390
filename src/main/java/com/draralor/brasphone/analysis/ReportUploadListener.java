/*
 * Callback that receives the result code of one report file upload.
 */
package com.draralor.brasphone.analysis;

public interface ReportUploadListener {

    void onUploadResult(int errno);
}
