/*
 * Receives ShareSDK platform action results for the login screen; the cancel, complete and error
 * callbacks all return without acting.
 */
package com.draralor.brasphone.activity.user;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareCallbackListener implements PlatformActionListener {
    final LoginActivity activity;

    ShareCallbackListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }
}
