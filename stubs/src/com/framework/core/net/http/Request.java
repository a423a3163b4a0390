// Stands in for the maker's framework request record (com.framework.core.net.http.Request).
package com.framework.core.net.http;

import com.framework.core.request.ResponseListener;

import java.util.List;
import java.util.Map;

public class Request {
    final ResponseListener listener;
    final int method;
    final int urlId;
    final String[] pathValues;
    final Map params;
    final Map<String, List<String>> files;
    final Map headers;
    final boolean withToken;
    final int requestCode;
    final int responseType;

    public Request(ResponseListener listener, int method, int urlId, String[] pathValues, Map params,
            Map<String, List<String>> files, Map headers, boolean withToken, int requestCode, int responseType) {
        this.listener = listener;
        this.method = method;
        this.urlId = urlId;
        this.pathValues = pathValues;
        this.params = params;
        this.files = files;
        this.headers = headers;
        this.withToken = withToken;
        this.requestCode = requestCode;
        this.responseType = responseType;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public int getResponseType() {
        return responseType;
    }

    public int getUrlId() {
        return urlId;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
