package com.draralor.brasphone.download;

/**
 * Told on the main thread when a MeasureFileDownloader request ends.
 */
public interface MeasureDownloadCallback {

    /**
     * @param ok   true when the server answered; the file exists only if it sent one
     * @param url  the address asked for
     * @param path the file written to
     */
    void onDownloadFinished(boolean ok, String url, String path);
}
