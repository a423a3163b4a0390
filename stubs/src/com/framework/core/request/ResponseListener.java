// Stands in for the maker's framework listener (com.framework.core.request.ResponseListener):
// gets each reply on the main thread.
package com.framework.core.request;

public interface ResponseListener {
    void onResponse(int state, Object data, int urlId, int requestCode);
}
