// Stands in for the maker's framework server setting (com.framework.core.net.http.HttpConfig):
// the base URL comes from the string resource server_url.
package com.framework.core.net.http;

import com.draralor.brasphone.R;
import com.framework.core.BaseApplication;

public class HttpConfig {
    public static String getServerUrl() {
        return BaseApplication.getInstance().getString(R.string.server_url);
    }
}
