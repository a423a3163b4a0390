// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which is not served:
// keeps the application context and hands out the platforms the app names.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The WeChat platform for its NAME; null for a name no platform has.
     */
    public static Platform getPlatform(String name) {
        // Only WeChat is known here; ShareSDK returns every platform registered with it.
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        }
        return null;
    }
}
