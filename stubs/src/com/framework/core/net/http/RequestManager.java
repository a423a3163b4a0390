// Stands in for the maker's framework HTTP client (com.framework.core.net.http.RequestManager):
// runs each request over HttpURLConnection on the ThreadPool and hands the reply to the handler
// on the main thread. Keeps the vtoken the server sends (login) and sends it on later requests.
// Connection errors: 1001 bad URL, 1002 network, 1003 not found, 1004 server error, 1005 other.
package com.framework.core.net.http;

import android.os.Handler;
import android.os.Looper;

import com.base.lib.http.auth.TokenStore;
import com.framework.core.BaseApplication;
import com.framework.core.util.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class RequestManager {
    private static RequestManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseResponseHandler responseHandler;

    public static synchronized RequestManager getInstance() {
        if (instance == null) instance = new RequestManager();
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setResponseHandler(BaseResponseHandler handler) {
        this.responseHandler = handler;
    }

    public void execute(final Request request) {
        String path = request.pathValues == null ? BaseApplication.getInstance().getString(request.urlId)
                : BaseApplication.getInstance().getString(request.urlId, (Object[]) request.pathValues);
        final String url = HttpConfig.getServerUrl() + path;
        ThreadPool.execute(new Runnable() {
            public void run() {
                int error;
                String msg;
                try {
                    final byte[] body = send(url, request);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (responseHandler != null) responseHandler.handleResponse(request, body);
                        }
                    });
                    return;
                } catch (MalformedURLException e) {
                    error = 1001;
                    msg = e.toString();
                } catch (HttpError e) {
                    error = e.status == 404 ? 1003 : e.status >= 500 ? 1004 : 1005;
                    msg = "HTTP " + e.status;
                } catch (IOException e) {
                    error = 1002;
                    msg = e.toString();
                }
                final int code = error;
                final String text = msg;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (responseHandler != null) responseHandler.onError(code, request, text);
                    }
                });
            }
        });
    }

    static class HttpError extends IOException {
        final int status;

        HttpError(int status) {
            this.status = status;
        }
    }

    private static byte[] send(String url, Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(request.method == 2 ? "POST" : request.method == 3 ? "PUT" : "GET");
        if (request.withToken && TokenStore.getToken() != null) conn.setRequestProperty("vtoken", TokenStore.getToken());
        if (request.headers != null)
            for (Object key : request.headers.keySet()) conn.setRequestProperty(String.valueOf(key), String.valueOf(request.headers.get(key)));
        if (request.files != null) {
            String boundary = "----vita" + System.nanoTime();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (request.params != null)
                for (Object key : request.params.keySet()) {
                    if (request.params.get(key) == null) continue;
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                            + request.params.get(key) + "\r\n").getBytes("utf-8"));
                }
            for (Map.Entry<String, List<String>> entry : request.files.entrySet())
                for (String filePath : entry.getValue()) {
                    File file = new File(filePath);
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.write("\r\n".getBytes("utf-8"));
                }
            out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
            out.close();
        } else if (request.params != null && request.method != 1) {
            StringBuilder form = new StringBuilder();
            for (Object key : request.params.keySet()) {
                Object value = request.params.get(key);
                if (value == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(String.valueOf(key), "utf-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "utf-8"));
            }
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("utf-8"));
            out.close();
        }
        int status = conn.getResponseCode();
        if (status / 100 != 2) throw new HttpError(status);
        String token = conn.getHeaderField("vtoken");
        if (token != null) TokenStore.setToken(token);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        conn.disconnect();
        return bytes.toByteArray();
    }
}
