/*
 * Runs one GET per download call on ThreadPool and streams the body into the target file when the
 * server answers 200. It then posts the outcome to MeasureDownloadCallback on the main thread.
 * Each request carries the vtoken header from TokenStore, and a failure deletes the target file so
 * no partial file remains.
 */
package com.draralor.brasphone.download;

import android.os.Handler;
import android.os.Looper;

import com.base.lib.http.auth.TokenStore;
import com.framework.core.util.Logger;
import com.framework.core.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a measurement file with an HTTP GET into a local path, off the main thread.
 */
public class MeasureFileDownloader {
    private static final String TAG = MeasureFileDownloader.class.getSimpleName();

    /**
     * The file is written only when the server sends it (HTTP 200); any other answer leaves no
     * file but still counts as finished. A failed connection or write reports false.
     */
    public static void download(final String url, final String path, final MeasureDownloadCallback callback) {
        // Created here but bound to the main Looper, so the callback runs on the main thread
        // whichever thread calls download.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File file = new File(path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestProperty("vtoken", TokenStore.getToken());
                    // getResponseCode sends the request; a non-200 answer skips the copy and
                    // leaves the path untouched.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        file.getParentFile().mkdirs();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                    }
                    conn.disconnect();
                    ok = true;
                } catch (Exception e) {
                    Logger.error(TAG, "download " + url, e);
                    // This also removes a file already at path when the failure happens before
                    // writing starts.
                    file.delete();
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is called without a null check, so it must be non-null.
                        callback.onDownloadFinished(success, url, path);
                    }
                });
            }
        });
    }
}
