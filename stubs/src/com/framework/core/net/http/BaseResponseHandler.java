// Stands in for the maker's framework reply handler (com.framework.core.net.http.BaseResponseHandler):
// RequestManager hands it each reply body, or an error code, on the main thread.
package com.framework.core.net.http;

import java.nio.charset.Charset;

public abstract class BaseResponseHandler {
    public abstract void handleResponse(Request request, byte[] body);

    public void onDataParsed(Request request, Object data) {
    }

    public void onError(int code, Request request, String msg) {
        if (request.getListener() != null)
            request.getListener().onResponse(code, msg, request.getUrlId(), request.getRequestCode());
    }

    public void onRawError(int code, Request request, byte[] body) {
        onError(code, request, body == null ? null : new String(body, Charset.forName("utf-8")));
    }
}
