// Stands in for the maker's framework request base (com.framework.core.request.BaseRequest):
// builds the URL from the server base URL and a string resource formatted with the path values,
// and hands the request to RequestManager. Method 1 = GET, 2 = POST, 3 = PUT.
package com.framework.core.request;

import com.framework.core.net.http.Request;
import com.framework.core.net.http.RequestManager;

import java.util.List;
import java.util.Map;

public class BaseRequest {
    protected int responseType = 3;
    private final ResponseListener listener;

    public BaseRequest(ResponseListener listener) {
        this.listener = listener;
    }

    // withToken: send the vtoken header; the last two flags are not used by this stand-in.
    public void request(int method, int urlRes, boolean withToken, String[] pathValues, Map body,
            int requestCode, int responseType, boolean flag1, boolean flag2) {
        multipartRequest(method, urlRes, withToken, pathValues, body, null, null, requestCode, responseType, flag1, flag2);
    }

    public void simpleRequest(int method, int urlRes, boolean withToken, Map body, int requestCode) {
        request(method, urlRes, withToken, null, body, requestCode, responseType, false, false);
    }

    public void paramsRequest(int method, int urlRes, boolean withToken, Map body, int requestCode,
            int responseType, boolean flag1, boolean flag2) {
        request(method, urlRes, withToken, null, body, requestCode, responseType, flag1, flag2);
    }

    public void uploadRequest(int method, int urlRes, boolean withToken, String[] pathValues, Map params,
            Map<String, List<String>> files, int requestCode, int responseType, boolean flag1, boolean flag2) {
        multipartRequest(method, urlRes, withToken, pathValues, params, files, null, requestCode, responseType, flag1, flag2);
    }

    // headers: extra request headers (may be null).
    public void multipartRequest(int method, int urlRes, boolean withToken, String[] pathValues, Map params,
            Map<String, List<String>> files, Map headers, int requestCode, int responseType, boolean flag1, boolean flag2) {
        RequestManager.getInstance().execute(new Request(listener, method, urlRes, pathValues, params, files,
                headers, withToken, requestCode, responseType));
    }
}
