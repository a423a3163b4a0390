/*
 * Requests the user info of the chosen ShareSDK platform. share initialises the SDK, looks up the
 * platform named by setPlatform, calls SSOSetting(true), attaches a ShareListener and calls
 * showUser, and ShareListener posts the outcome to the Handler given here. Nothing happens until
 * setPlatform names a platform the SDK can find.
 */
package com.draralor.brasphone.share;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享工具类
 */
public class ShareManager {
    private ShareCallback callback;

    Handler handler;
    private String platform;

    public ShareManager(Handler handler) {
        this.handler = handler;
    }

    public void share(Context context) {
        if (platform != null) {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                plat.SSOSetting(true);
                plat.setPlatformActionListener(new ShareListener(this));
                plat.showUser(null);// 执行
            }
        }

    }

    /**
     * @param callback
     *            the callback to set
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * @param platform
     *            the platform to set
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
