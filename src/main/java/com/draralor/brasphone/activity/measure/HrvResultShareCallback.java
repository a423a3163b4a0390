package com.draralor.brasphone.activity.measure;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * All three outcome callbacks are empty, so the share result has no effect on this screen.
 */
class HrvResultShareCallback implements PlatformActionListener {
    final HrvResultShareClickListener clickListener;

    HrvResultShareCallback(HrvResultShareClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onCancel(Platform shareAction, int action) {
    }

    @Override
    public void onError(Platform shareAction, int action, Throwable throwable) {
    }

    @Override
    public void onComplete(Platform shareAction, int action, HashMap<String, Object> stringObjectHashMap) {
    }
}
